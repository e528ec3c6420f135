/*
 * Null checks that return their argument, so they can be used inline, and throw
 * NullPointerException carrying the given message.
 */
package me.belrarix;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null)
            throw new NullPointerException(message);
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message, Object... args) {
        if (reference == null)
            throw new NullPointerException(args.length == 0 ? message : String.format(message, args));
        return reference;
    }

    public static <T> T notNull(T reference, String message, Object... args) {
        return checkNotNull(reference, message, args);
    }

}
