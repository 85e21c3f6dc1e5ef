/*
 * The event that reduceState reads as "the first launch completed".
 */
package app.update;

public final class IgnoredEvent implements InstallEvent {

    public static final IgnoredEvent INSTANCE = new IgnoredEvent();

    private IgnoredEvent() {
    }
}
