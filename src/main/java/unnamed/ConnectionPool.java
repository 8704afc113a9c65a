/*
 * Holds settings for pooled connections: a five-minute idle limit, the config's task runner, a
 * cleanup task named after ConnectionUtil.label, and a connection queue. pruneLeakedConnections
 * walks one connection's reference list. It removes each entry whose referent has been cleared and
 * logs a leak warning with the call stack stored on that entry. If the last reference goes, the
 * connection's idle time is moved back by the full limit.
 */
package unnamed;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool {
    public final long closeIdleNanos;
    public final TaskRunner taskRunner;
    public final CleanupRunnable cleanupTask;
    public final ConcurrentLinkedQueue connectionQueue;

    public ConnectionPool(ConnectionConfig taskRunner) {
        long nanos = TimeUnit.MINUTES.toNanos(5);
        closeIdleNanos = nanos;
        this.taskRunner = taskRunner.getTaskRunner();
        String name = StringConcat.concat(new StringBuilder(), ConnectionUtil.label, " ConnectionPool connection closer");
        this.cleanupTask = new CleanupRunnable(this, name);
        this.connectionQueue = new ConcurrentLinkedQueue();
    }

    /**
     * Drops cleared references of the connection, logging each as a leak, and returns how many remain.
     */
    public final int pruneLeakedConnections(RealConnection realConnection, long nowNanos) {
        int i;
        TimeZone timeZone = ConnectionUtil.ensureUtcLoaded;
        ArrayList references = realConnection.references;
        i = 0;
        while(i < references.size()) {
            Reference reference = (Reference) references.get(i);
            if(reference.get() != null) {
                i++;
            } else {
                CallReference callReference = (CallReference) reference;
                String host = realConnection.route.address.host;
                String message = "A connection to " + host + " was leaked. Did you forget to close a response body?";
                LeakLogger.INSTANCE.warn(callReference.callStackTrace, message);
                references.remove(i);
                // The last reference going sets idleAtNanos a full idle limit back, so the
                // connection already counts as five minutes idle; e.g. now 1,000,000,000,000 ns
                // gives 700,000,000,000 ns.
                if(references.isEmpty()) {
                    realConnection.idleAtNanos = nowNanos - closeIdleNanos;
                    break;
                }
            }
        }
        return references.size();
    }
}
