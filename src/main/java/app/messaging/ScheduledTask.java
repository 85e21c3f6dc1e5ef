/*
 * One task handed to a TaskRunner.
 */
package app.messaging;

public interface ScheduledTask extends Runnable {
}
