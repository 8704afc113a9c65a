/*
 * Tracks whether a timed object is registered for timeout handling, using enterCount under one
 * static lock shared by all instances. enter sets the count to 1 and schedules the object, but
 * only when a timeout or deadline exists. exit resets the count to 0, drops a still-registered
 * object from the pool and reports whether the count was 2. Static state holds a DayEntries pool
 * with eight starting slots, the lock with its condition, and a sixty-second keep-alive.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PooledResource extends Task2 {

    public final static DayEntries pool = new DayEntries();
    public static final long keepAliveMillis = 60000;
    public static final long keepAliveNanos;
    public static PooledResource poolHead;

    public static final ReentrantLock poolLock = new ReentrantLock();
    public static final Condition poolCondition = poolLock.newCondition();
    public int poolIndex = -1;
    public int enterCount;
    public long idleAtNanos;

    static {
        pool.entries = new PooledResource[8];
        keepAliveNanos = TimeUnit.MILLISECONDS.toNanos(60000);
    }

    public void onReleased() {
    }

    public IOException handleTimeout(IOException exception) {
        throw null;
    }

    /**
     * Registers this instance when a timeout or deadline is set; entering twice is an error.
     */
    public final void enter() {
        // timeoutNanos and hasDeadline come from Task2; with a zero timeout and no deadline
        // nothing is scheduled and enterCount stays 0.
        long timeout = this.timeoutNanos;
        boolean hasDeadline = this.hasDeadline;
        if (timeout != 0L || hasDeadline) {
            ReentrantLock lock = poolLock;
            lock.lock();

            try {
                // enterCount must be 0 here, so a second enter without an exit between them
                // throws.
                if (this.enterCount != 0) {
                    throw new IllegalStateException("Unbalanced enter/exit");
                }

                this.enterCount = 1;
                SiteParser.scheduleTimeout(this);
            } finally {
                lock.unlock();
            }

        }
    }

    /**
     * Resets the state and returns whether it was 2 when leaving.
     */
    public final boolean exit() {
        ReentrantLock lock = poolLock;
        lock.lock();

        boolean result;
        try {
            int state = this.enterCount;
            this.enterCount = 0;
            // State 1 means still registered, so the object is taken out of the pool and false is
            // returned; finally still releases the lock.
            if (state == 1) {
                pool.remove(this);
                return false;
            }

            // Any other state returns false unless it is 2, e.g. 0 after an enter that scheduled
            // nothing.
            result = state == 2;
        } finally {
            lock.unlock();
        }

        return result;
    }
}
