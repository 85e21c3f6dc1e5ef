/*
 * Runs the tasks that carry channel calls, each runner in its own way.
 */
package app.messaging;

public interface TaskRunner {

    void dispatch(ScheduledTask scheduledTask);
}
