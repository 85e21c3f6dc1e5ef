/*
 * Routes calls from one of four Flutter method channels to Android services on behalf of the
 * hosting activity, with the channel chosen once by the constructor's handlerType. Each call is
 * matched by its method name, its arguments are checked, and it is then answered through the
 * result object, either with a value or with a fixed error code. Handler 0 hands over a pending
 * code stored on the activity. Handler 1 toggles the screen-awake flag. Handler 2 checks install
 * permission and installs an APK, and every other value drives DownloadManager to enqueue, remove
 * or query update downloads.
 */
package app.update;

import a4.l_2;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.zam.client.MainActivity;

import b4.m_2;
import b4.n_2;
import b4.o_2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ChannelHandler implements n_2 {
    // Selects which channel's calls this handler serves.
    public final int handlerType;
    public final MainActivity activity;

    public ChannelHandler(MainActivity mainActivity, int handlerType) {
        this.handlerType = handlerType;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(m_2 call, o_2 result) throws IOException {
        String localPath;
        // 0, 1 and 2 each select one channel, and any other handlerType value, negative ones
        // included, falls to the download branch.
        switch (handlerType) {
            case 0:
                if (call.a.equals("takeHandoffCode")) {
                    // The handoff code is handed out only once.
                    String handoffCode = activity.pendingHandoffCode;
                    // The field is cleared before replying, so a second takeHandoffCode call gets
                    // null until the activity stores a new code.
                    activity.pendingHandoffCode = null;
                    ((l_2) result).c(handoffCode);
                    return;
                }
                ((l_2) result).a();
                return;
            case 1:
                if (!call.a.equals("setEnabled")) {
                    ((l_2) result).a();
                    return;
                }
                Object arguments = call.b;
                // A null or non-Boolean argument is rejected before anything on the activity
                // changes.
                if (!(arguments instanceof Boolean)) {
                    ((l_2) result).b("SCREEN_AWAKE_ARGUMENT_INVALID", null, null);
                    return;
                }
                Boolean enabled = (Boolean) arguments;
                // The flag is stored first so that applyScreenAwake, called with the current
                // window focus, works from the new value.
                activity.keepScreenAwake = enabled;
                activity.applyScreenAwake(activity.hasWindowFocus());
                ((l_2) result).c(null);
                return;
            case 2:
                String installMethod = call.a;
                // The hash only narrows the match, and each branch still confirms with equals,
                // because different names can share a hash code; an unmatched name reaches the
                // fallback reply at the end of this case.
                int hashCode = installMethod.hashCode();
                if (hashCode != -1703055564) {
                    if (hashCode != 114012600) {
                        if (hashCode == 900412033 && installMethod.equals("installApk")) {
                            String path = (String) call.a("path");
                            if (path == null || StringsKt.isBlank(path)) {
                                ((l_2) result).b("UPDATE_APK_PATH_REQUIRED", null, null);
                                return;
                            }
                            // Permission is checked before the file is touched, so a missing grant
                            // reports UPDATE_INSTALL_PERMISSION_REQUIRED even for a bad path.
                            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                                ((l_2) result).b("UPDATE_INSTALL_PERMISSION_REQUIRED", null, null);
                                return;
                            }
                            File apkFile = new File(path);
                            // The path must name an existing regular file, and the extension text
                            // is lowercased with Locale.ROOT so the comparison does not depend on
                            // the device locale.
                            if (!apkFile.isFile() || !StringsKt.substringAfterLast(apkFile.getName(), '.', "").toLowerCase(Locale.ROOT).equals("apk")) {
                                ((l_2) result).b("UPDATE_APK_INVALID", null, null);
                                return;
                            }
                            // The authority is built from the package name and must match a
                            // FileProvider declared under that exact string, or no content URI can
                            // be produced for the APK.
                            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".update-file-provider", apkFile);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            ((l_2) result).c(null);
                            return;
                        }
                    } else if (installMethod.equals("canInstallPackages")) {
                        ((l_2) result).c(Boolean.valueOf(activity.getPackageManager().canRequestPackageInstalls()));
                        return;
                    }
                } else if (installMethod.equals("openInstallSettings")) {
                    // The package: URI scopes the settings screen to this app's own
                    // unknown-sources permission rather than the global list.
                    activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
                    ((l_2) result).c(null);
                    return;
                }
                ((l_2) result).a();
                return;
            default:
                String downloadMethod = call.a;
                switch (downloadMethod.hashCode()) {
                    case -1594257912:
                        if (downloadMethod.equals("enqueue")) {
                            String urlString = (String) call.a("url");
                            String fileName = (String) call.a("fileName");
                            String title = (String) call.a("title");
                            // url and fileName are required, and title is optional and gets a
                            // default further down.
                            if (urlString == null || StringsKt.isBlank(urlString) || fileName == null || StringsKt.isBlank(fileName)) {
                                ((l_2) result).b("UPDATE_DOWNLOAD_ARGUMENTS_REQUIRED", null, null);
                                return;
                            }
                            Uri url = Uri.parse(urlString);
                            // Only http and https URLs go on to DownloadManager; any other scheme,
                            // or none, is refused here.
                            if (!Intrinsics.areEqual(url.getScheme(), "https") && !Intrinsics.areEqual(url.getScheme(), "http")) {
                                ((l_2) result).b("UPDATE_DOWNLOAD_URL_INVALID", null, null);
                                return;
                            }
                            try {
                                File updatesDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates");
                                // The result of mkdirs is ignored, because the folder may already
                                // exist.
                                updatesDir.mkdirs();
                                // This clears any leftover file at the same updates/fileName
                                // target that the request below writes to, so an earlier download
                                // does not occupy that name.
                                new File(updatesDir, fileName).delete();
                                DownloadManager.Request request = new DownloadManager.Request(url);
                                if (title == null) {
                                    title = "ZAM";
                                }
                                request.setTitle(title);
                                request.setDescription("Загрузка обновления приложения");
                                request.setMimeType("application/vnd.android.package-archive");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setAllowedOverMetered(true);
                                request.setAllowedOverRoaming(true);
                                // This destination resolves to the same folder and name deleted
                                // above, so the two paths must stay in step.
                                request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "updates/" + fileName);
                                // The returned download id is the handle that remove and query
                                // expect as downloadId.
                                ((l_2) result).c(Long.valueOf(((DownloadManager) activity.getSystemService("download")).enqueue(request)));
                                return;
                            } catch (Exception e) {
                                ((l_2) result).b("UPDATE_DOWNLOAD_ENQUEUE_FAILED", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case -934610812:
                        if (downloadMethod.equals("remove")) {
                            Number number = (Number) call.a("downloadId");
                            // The id may arrive as any Number type and is widened to long; a
                            // missing id, 0 or a negative value such as -5 is rejected.
                            Long downloadId = number != null ? Long.valueOf(number.longValue()) : null;
                            if (downloadId == null || downloadId.longValue() < 1) {
                                ((l_2) result).b("UPDATE_DOWNLOAD_ID_REQUIRED", null, null);
                                return;
                            }
                            ((DownloadManager) activity.getSystemService("download")).remove(downloadId.longValue());
                            ((l_2) result).c(null);
                            return;
                        }
                        break;
                    case 107944136:
                        if (downloadMethod.equals("query")) {
                            Number queryNumber = (Number) call.a("downloadId");
                            Long queryDownloadId = queryNumber != null ? Long.valueOf(queryNumber.longValue()) : null;
                            if (queryDownloadId == null || queryDownloadId.longValue() < 1) {
                                ((l_2) result).b("UPDATE_DOWNLOAD_ID_REQUIRED", null, null);
                                return;
                            }
                            // The query filters on a single id, so at most the first row matters.
                            Cursor cursor = ((DownloadManager) activity.getSystemService("download")).query(new DownloadManager.Query().setFilterById(queryDownloadId.longValue()));
                            try {
                                // No row means the download was removed or never existed, which is
                                // reported as cancelled below.
                                if (cursor.moveToFirst()) {
                                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                                    Pair[] pairs = new Pair[2];
                                    // receivedBytes and totalBytes go in first, so the map always
                                    // lists them ahead of status and any extra key.
                                    pairs[0] = new Pair("receivedBytes", Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"))));
                                    pairs[1] = new Pair("totalBytes", Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("total_size"))));
                                    LinkedHashMap queryResult = new LinkedHashMap<>(MapsKt.mapCapacity(2));
                                    MapsKt.putAll(queryResult, pairs);
                                    // The raw status maps as follows: 1 and 4 become pending, 2
                                    // running, 8 successful and 16 failed, and any other value
                                    // becomes cancelled.
                                    if (status != DownloadManager.STATUS_PENDING) {
                                        if (status == DownloadManager.STATUS_RUNNING) {
                                            queryResult.put("status", "running");
                                        } else if (status != DownloadManager.STATUS_PAUSED) {
                                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                                queryResult.put("status", "successful");
                                                String localUri = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
                                                if (localUri == null || (localPath = Uri.parse(localUri).getPath()) == null) {
                                                    localPath = "";
                                                }
                                                queryResult.put("localPath", localPath);
                                            } else if (status != DownloadManager.STATUS_FAILED) {
                                                queryResult.put("status", "cancelled");
                                            } else {
                                                queryResult.put("status", "failed");
                                                int reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
                                                // Reasons are grouped for the caller, so 1001, 1006
                                                // and 1009 give storage_full, 1002, 1004 and 1005
                                                // give network, and anything else gives unknown; for
                                                // example, reason 1004 reports network.
                                                queryResult.put("failure", (reason == DownloadManager.ERROR_FILE_ERROR || reason == DownloadManager.ERROR_INSUFFICIENT_SPACE || reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) ? "storage_full"
                                                        : (reason == DownloadManager.ERROR_UNHANDLED_HTTP_CODE || reason == DownloadManager.ERROR_HTTP_DATA_ERROR || reason == DownloadManager.ERROR_TOO_MANY_REDIRECTS) ? "network" : "unknown");
                                            }
                                        } else {
                                            queryResult.put("status", "pending");
                                        }
                                    } else {
                                        queryResult.put("status", "pending");
                                    }
                                    ((l_2) result).c(queryResult);
                                } else {
                                    ((l_2) result).c(Collections.singletonMap("status", "cancelled"));
                                }
                            } catch (Throwable error) {
                                // On failure the cursor and the error are passed to CloseableKt.closeFinally while
                                // the error is rethrown, so the close call below only runs on the
                                // normal path.
                                try {
                                    throw error;
                                } finally {
                                    CloseableKt.closeFinally(cursor, error);
                                }
                            }
                            cursor.close();
                            return;
                        }
                        // A hash match whose equals check fails breaks out to the same fallback
                        // reply as an unknown method.
                        break;
                }
                ((l_2) result).a();
                return;
        }
    }
}
