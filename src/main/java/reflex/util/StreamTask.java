package reflex.util;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamTask {
    private boolean done;
    private boolean running;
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
        this.done = false;
        this.running = false;
        if (BaseCheck.getMarker() == null) {
            current++;
            setState(current);
        }

    }

    public boolean isDone() {
        return this.done;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setRunning(boolean running) {
        this.running = running;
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
