/*
 * An event that moves a stored update attempt on (see UpdateStateCodecKt.reduceState).
 */
package app.update;

public interface InstallEvent {
}
