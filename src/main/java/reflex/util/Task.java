package reflex.util;

/**
 * A named unit of work handed to a TaskScheduler; subclasses do their work in {@link #execute()}.
 */
public abstract class Task implements Runnable {

    // Obfuscator guard: null is the path on which tasks are scheduled.
    private static int[] flags;

    private final String name;

    public Task(String name) {
        this.name = name;
    }

    public abstract void execute();

    @Override
    public void run() {
        // run delegates to execute, so a Task fits wherever a Runnable does.
        execute();
    }

    public String getName() {
        return name;
    }

    public static Task of(String name, Runnable runnable) {
        // Wraps a plain Runnable under a name.
        return new RunnableTask(name, runnable);
    }

    /**
     * No setter here; returns the shared array.
     */
    public static int[] getFlags() {
        return flags;
    }
}
