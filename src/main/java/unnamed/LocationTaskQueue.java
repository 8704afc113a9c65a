package unnamed;

import java.util.ArrayDeque;

// Play-services internals that the compiled app had merged into TransitDao; out of the build.
public final class LocationTaskQueue implements BiAcceptor {

  @Override
  public void accept(Object first, Object second) {
    Request request = (Request) first;
    ResultSink resultSink = (ResultSink) second;
    final Payload payload;
    final boolean draining;
    // The payload is taken and cleared in one step, so it is handed on at most once; a later call
    // without a new payload reports FALSE.
    synchronized (this) {
      payload = ((PayloadHolder) database).payload;
      draining = this.draining;
      ((PayloadHolder) database).payload = null;
    }
    if (payload == null) resultSink.setResult(Boolean.FALSE);
    else PlatformHelper.removeLocationUpdates(request, payload, draining, resultSink);
  }

  /**
   * This hands out the shared holder itself, so callers see later changes to its payload.
   */
  public synchronized PayloadHolder getState() {
    return (PayloadHolder) database;
  }

  /**
   * Adding happens under the database lock, the same one drainQueue polls under.
   */
  public void enqueue(final Task task) {
    synchronized (database) {
      if (queue == null) queue = new ArrayDeque<>();
      ((ArrayDeque<Task>) queue).add(task);
    }
  }

  // Runs every queued task; only one caller drains at a time
  public void drainQueue(final TaskContext context) {
    final Object lock = database;
    synchronized (lock) {
      // The queue is created lazily by enqueue, so before the first enqueue there is nothing to
      // drain.
      if (queue == null || draining) return;
      draining = true;
    }
    while (true) {
      final Task queuedTask;
      synchronized (lock) {
        queuedTask = ((ArrayDeque<Task>) queue).poll();
        // Draining is cleared under the same lock as the poll that found the queue empty, so a
        // task enqueued after this point waits for the next drainQueue call.
        if (queuedTask == null) {
          draining = false;
          return;
        }
      }
      queuedTask.run(context);
    }
  }

  // The SQLiteDatabase for the queries, the PayloadHolder for accept, and the queue's lock
  public Object database;
  public Object queue;
  public boolean draining;
}
