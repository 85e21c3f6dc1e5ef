/*
 * Keeps the worker count given at construction and nothing more.
 */
package pool;

public final class WorkerPool {

    public final int workerCount;

    public WorkerPool(int workerCount) {
        this.workerCount = workerCount;
    }
}
