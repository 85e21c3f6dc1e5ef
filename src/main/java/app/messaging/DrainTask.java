/*
 * The drain task that SerialTaskExecutor submits for each dispatch: it runs the queued tasks in
 * arrival order, never two at once, and looks again after letting go of isRunning, so a task that
 * arrived while another ran is not left behind.
 */
package app.messaging;

public final class DrainTask implements Runnable {

    public final SerialTaskExecutor executor;

    public DrainTask(SerialTaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void run() {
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
