/*
 * Tasks are appended in arrival order to a concurrent queue, which can be used from many threads.
 * Each dispatch then submits one DrainTask built around this executor to the backing ExecutorService,
 * and isRunning starts out false.
 */
package app.messaging;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SerialTaskExecutor implements TaskRunner {

    public final ConcurrentLinkedQueue queue;

    public final AtomicBoolean isRunning;

    public final ExecutorService executor;

    public SerialTaskExecutor(ExecutorService executor) {
        this.executor = executor;
        this.queue = new ConcurrentLinkedQueue<>();
        this.isRunning = new AtomicBoolean(false);
    }

    @Override
    public final void dispatch(ScheduledTask scheduledTask) {
        this.queue.add(scheduledTask);
        this.executor.execute(new DrainTask(this));
    }
}
