/*
 * Base for stream-based tasks: subclasses supply execute and the hooks that receive or wrap an
 * input or output stream, while doInput and doOutput, both false until set, say which side a
 * caller should use. A constructor raises the shared static counter by one whenever
 * BaseCheck.getMarker() returns null.
 */
package reflex.util;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamTask {
    private boolean doInput;
    private boolean doOutput;
    /**
     * Static, so one value is shared by every instance and read or changed only through getState
     * and setState.
     */
    private static int state;

    static {
        if (getState() != 0) {
            setState(74);
        }
    }

    protected abstract void execute();

    protected abstract void onInput(InputStream input);

    protected abstract InputStream wrapInput(InputStream input);

    protected abstract void onOutput(OutputStream output);

    protected abstract OutputStream wrapOutput(OutputStream output);

    public StreamTask() {
        int current = getState();
        this.doInput = false;
        this.doOutput = false;
        if (BaseCheck.getMarker() == null) {
            current++;
            setState(current);
        }

    }

    public boolean isDoInput() {
        return this.doInput;
    }

    public boolean isDoOutput() {
        return this.doOutput;
    }

    public void setDoInput(boolean doInput) {
        this.doInput = doInput;
    }

    public void setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
    }

    public static void setState(int state) {
        StreamTask.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getCode() {
        if (getState() == 0) return 53;
        else return 0;
    }
}
