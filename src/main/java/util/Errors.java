/*
 * Helpers that throw: IllegalArgumentException with a message, or IllegalStateException saying
 * Unreachable.
 */
package util;

public final class Errors {

    public static void fail(final String message) {
        throw new IllegalArgumentException(message);
    }

    public static void unreachable() {
        throw new IllegalStateException("Unreachable");
    }
}
