/*
 * Throws an IllegalStateException with no message when called.
 */
package checks;

public final class Failures {

    public static void raise() {
        throw new IllegalStateException();
    }
}
