/*
 * Runs each dispatched task on the main thread by posting it to an asynchronous Handler on the
 * main Looper.
 */
package app.messaging;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor implements TaskRunner {

    public final Handler handler;

    public MainThreadExecutor() {
        this.handler = Handler.createAsync(Looper.getMainLooper());
    }

    @Override
    public final void dispatch(ScheduledTask scheduledTask) {
        this.handler.post(scheduledTask);
    }
}
