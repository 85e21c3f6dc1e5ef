/*
 * The drain task that SerialTaskExecutor submits for each dispatch (kind 11): it runs the queued
 * tasks in arrival order, never two at once, and looks again after letting go of isRunning, so a
 * task that arrived while another ran is not left behind.
 */
package androidx.lifecycle;

import app.messaging.SerialTaskExecutor;

import util.Errors;

public final class h0_2 implements Runnable {

    public final int kind;

    public final Object target;

    public h0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.kind != 11) {
            Errors.unreachable();
        }
        SerialTaskExecutor executor = (SerialTaskExecutor) this.target;
        while (!executor.queue.isEmpty() && executor.isRunning.compareAndSet(false, true)) {
            try {
                Runnable task;
                while ((task = (Runnable) executor.queue.poll()) != null) {
                    task.run();
                }
            } finally {
                executor.isRunning.set(false);
            }
        }
    }
}
