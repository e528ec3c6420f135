package me.belrarix.easysockets;

public class Preconditions {

    public static Object requireNonNull(Object arg, String m) {
        if (arg == null) throw new NullPointerException(m);
        return arg;
    }

    public static char[] requireNonEmpty(char[] s, String m) {
        if (((char[]) requireNonNull(s, m)).length == 0) throw new ArrayIndexOutOfBoundsException(m);
        return s;
    }

}
