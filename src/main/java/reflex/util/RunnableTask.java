/*
 * Wraps a Runnable as a named Task whose execute runs it directly on the calling thread.
 */
package reflex.util;

final class RunnableTask extends Task {
    final Runnable runnable;

    RunnableTask(String name, Runnable runnable) {
        super(name);

        this.runnable = runnable;
    }

    @Override
    public void execute() {
        this.runnable.run();
    }
}
