/*
 * Adapts a plain Runnable to BaseTask, passing the delay and blocking flag to the base
 * constructor; run only calls the wrapped runnable.
 */
package unnamed;

public final class TaskRunnable extends BaseTask {
    public final Runnable runnable;

    public TaskRunnable(Runnable runnable, long delay, boolean blocking) {
        super(delay, blocking);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }

    @Override
    public final String toString() {
        // Produces Task[Name@hex, delay, Blocking], or Non-blocking, from the runnable's simple
        // class name, BinarySearch.hexAddress of the runnable and the numeric delay.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Task[");
        Runnable runnable = this.runnable;
        String simpleName = runnable.getClass().getSimpleName();
        StringBuilder append = stringBuilder.append(simpleName);
        append.append('@');
        append = append.append(BinarySearch.hexAddress(runnable));
        append.append(", ");
        append.append(this.delay);
        append.append(", ");
        append.append(this.blocking ? "Blocking" : "Non-blocking");
        stringBuilder.append(']');
        return stringBuilder.toString();
    }
}
