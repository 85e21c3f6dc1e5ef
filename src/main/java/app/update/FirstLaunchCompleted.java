/*
 * The new build's first launch completed: its window got focus.
 */
package app.update;

public final class FirstLaunchCompleted implements InstallEvent {

    public static final FirstLaunchCompleted INSTANCE = new FirstLaunchCompleted();

    private FirstLaunchCompleted() {
    }
}
