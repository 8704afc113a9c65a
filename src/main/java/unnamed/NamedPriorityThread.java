/*
 * Thread named "fonts-androidx" that runs its Runnable at background priority.
 */
package unnamed;

import android.os.Process;

public final class NamedPriorityThread extends Thread {
    public final int threadPriority;

    public NamedPriorityThread(Runnable runnable) {
        super(runnable, "fonts-androidx");
        threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public final void run() {
        // Set inside run() because Process.setThreadPriority applies to the calling thread, which
        // is this thread only once it has started.
        Process.setThreadPriority((int) threadPriority);
        super.run();
    }
}
