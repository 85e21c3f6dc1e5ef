/*
 * Exercises the four channels through DartSide on a launched activity and compares the text each
 * answer leaves in FlutterJNI: String.valueOf of a success value, "error CODE" for an error, and
 * "" for the empty response given to unknown methods and channels.
 */
package app.zam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // The launch carries "first" as its handoff code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("handoffCode", "first");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private String call(String channel, String method, Object arguments) throws InterruptedException {
        return DartSide.call(activity, channel, method, arguments);
    }

    @Test
    public void handoffCodeIsHandedOutOnce() throws InterruptedException {
        assertEquals("first", call("handoff", "takeHandoffCode", null));
        // "null" is String.valueOf(null): the code was handed out once and then cleared, unlike
        // "", which would be the empty response.
        assertEquals("null", call("handoff", "takeHandoffCode", null));
        controller.newIntent(new Intent().putExtra("handoffCode", "second"));
        // An intent without the extra keeps "second" pending.
        controller.newIntent(new Intent());
        assertEquals("second", call("handoff", "takeHandoffCode", null));
        assertEquals("", call("handoff", "other", null));
    }

    @Test
    public void screenAwakeFollowsTheSwitchAndTheFocus() throws InterruptedException {
        // The switch alone sets no flag; the flag appears only once the window gains focus.
        assertEquals("null", call("screen_awake", "setEnabled", true));
        controller.windowFocusChanged(true);
        assertTrue(keepsScreenOn());
        controller.windowFocusChanged(false);
        assertEquals(false, keepsScreenOn());
        controller.windowFocusChanged(true);
        // With focus held, turning the switch off clears the flag at once.
        assertEquals("null", call("screen_awake", "setEnabled", false));
        assertEquals(false, keepsScreenOn());
        assertEquals("error SCREEN_AWAKE_ARGUMENT_INVALID", call("screen_awake", "setEnabled", "yes"));
        assertEquals("", call("screen_awake", "other", true));
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void installAsksForThePermissionAndOpensTheApk() throws Exception {
        // The test environment denies package installs by default, so installApk is refused with
        // the permission error.
        assertEquals("false", call("update_install", "canInstallPackages", null));
        File updates = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates");
        updates.mkdirs();
        // The upper-case .APK extension is accepted, as the later successful install shows.
        File apk = Files.write(new File(updates, "app.APK").toPath(), new byte[]{1}).toFile();
        assertEquals("error UPDATE_INSTALL_PERMISSION_REQUIRED", call("update_install", "installApk", Map.of("path", apk.getPath())));

        assertEquals("null", call("update_install", "openInstallSettings", null));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings intent names this package through a package: URI.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:app.zam.client", settings.getDataString());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("true", call("update_install", "canInstallPackages", null));
        assertEquals("null", call("update_install", "installApk", Map.of("path", apk.getPath())));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file under Downloads/updates is exposed as updates/app.APK through the package's
        // update-file-provider authority.
        assertEquals("content://app.zam.client.update-file-provider/updates/app.APK", view.getDataString());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A blank path, a directory and a non-apk file are each rejected.
        assertEquals("error UPDATE_APK_PATH_REQUIRED", call("update_install", "installApk", Map.of("path", " ")));
        assertEquals("error UPDATE_APK_INVALID", call("update_install", "installApk", Map.of("path", updates.getPath())));
        File text = Files.write(new File(updates, "app.txt").toPath(), new byte[]{1}).toFile();
        assertEquals("error UPDATE_APK_INVALID", call("update_install", "installApk", Map.of("path", text.getPath())));
        assertEquals("", call("update_install", "other", null));
    }

    @Test
    public void downloadIsEnqueuedQueriedAndRemoved() throws InterruptedException {
        // The first enqueue's answer is ignored; only the id from the second is queried.
        Map<String, String> request = Map.of("url", "https://example.org/app.apk", "fileName", "app.apk");
        call("update_download", "enqueue", request);
        long id = Long.parseLong(call("update_download", "enqueue", request));
        assertTrue(id >= 1);
        Map<String, Long> query = Map.of("downloadId", id);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(shadowOf(downloads).getRequest(id));

        shadowRequest.setStatus(DownloadManager.STATUS_RUNNING);
        shadowRequest.setBytesSoFar(5);
        shadowRequest.setTotalSize(10);
        // A running download reports byte counts and status, in that key order.
        assertEquals("{receivedBytes=5, totalBytes=10, status=running}", call("update_download", "query", query));
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File target = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates/app.apk");
        // A successful download adds localPath, the updates/app.apk file under the app's Downloads
        // directory.
        assertEquals("{receivedBytes=5, totalBytes=10, status=successful, localPath=" + target.getPath() + "}",
                call("update_download", "query", query));
        shadowRequest.setStatus(DownloadManager.STATUS_FAILED);
        // A failure with no reason reports failure=unknown.
        assertEquals("{receivedBytes=5, totalBytes=10, status=failed, failure=unknown}", call("update_download", "query", query));

        // The id is passed as an int here and as a Long elsewhere; both are accepted, and once
        // removed the download reports only status=cancelled.
        assertEquals("null", call("update_download", "remove", Map.of("downloadId", (int) id)));
        assertEquals("{status=cancelled}", call("update_download", "query", query));
    }

    @Test
    public void downloadRejectsMissingOrBadArguments() throws InterruptedException {
        // A missing fileName, an ftp URL, a missing id and a zero id each give their own error
        // code.
        assertEquals("error UPDATE_DOWNLOAD_ARGUMENTS_REQUIRED", call("update_download", "enqueue", Map.of("url", "https://example.org/a.apk")));
        assertEquals("error UPDATE_DOWNLOAD_URL_INVALID", call("update_download", "enqueue", Map.of("url", "ftp://example.org/a.apk", "fileName", "a.apk")));
        assertEquals("error UPDATE_DOWNLOAD_ID_REQUIRED", call("update_download", "query", null));
        assertEquals("error UPDATE_DOWNLOAD_ID_REQUIRED", call("update_download", "remove", Map.of("downloadId", 0)));
        assertEquals("", call("update_download", "other", null));
    }

    @Test
    public void unknownChannelGetsTheEmptyAnswer() throws InterruptedException {
        // A channel with no handler gets the empty response straight from the messenger.
        assertEquals("", call("unknown", "takeHandoffCode", null));
    }
}
