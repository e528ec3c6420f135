/*
 * Static guard helpers that throw when an argument is null or, for char arrays, empty, and
 * otherwise hand it back.
 */
package me.belrarix.easysockets;

public class Preconditions {

    public static Object requireNonNull(Object arg, String message) {
        if (arg == null) throw new NullPointerException(message);
        return arg;
    }

    public static char[] requireNonEmpty(char[] chars, String message) {
        // Runs the null check first, so null gets a NullPointerException and only a zero-length
        // array gets ArrayIndexOutOfBoundsException, both with the same message.
        if (((char[]) requireNonNull(chars, message)).length == 0) throw new ArrayIndexOutOfBoundsException(message);
        return chars;
    }

}
