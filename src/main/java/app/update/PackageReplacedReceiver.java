/*
 * Receives MY_PACKAGE_REPLACED: the new build is installed, which moves a stored update attempt on.
 */
package app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new UpdateStateStore(context).applyEvent(new PackageReplaced(installedBuild(context), System.currentTimeMillis()));
    }

    /** The installed build: this package's long version code. */
    public static long installedBuild(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
