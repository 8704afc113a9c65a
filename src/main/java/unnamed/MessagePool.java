/*
 * Recycles message nodes that carry a handler and a payload, drawing them from a shared static
 * list so that repeated sends reuse objects.
 */
package unnamed;

import java.util.ArrayList;

public final class MessagePool
{
  public Object payload;
  public Subscription handler;
  public MessagePool next;

  public static final ArrayList pool = new ArrayList();

  public static MessagePool obtain(Subscription handler, Object payload)
  {
    // The list itself serves as the lock. Only the reuse path runs inside it, and a fresh node is
    // built outside it.
    ArrayList lock = MessagePool.pool;
    synchronized(lock)
    {
      // Reuse a pooled instance when one is available
      if (MessagePool.pool.size() > 0)
      {
        ArrayList available = MessagePool.pool;
        MessagePool recycled = (MessagePool) available.remove(available.size() - 1);
        recycled.payload = payload;
        recycled.handler = handler;
        // Clearing next stops a recycled node from keeping its old chain link.
        recycled.next = null;
        return recycled;
      }
    }

    MessagePool created = new MessagePool();
    created.payload = payload;
    created.handler = handler;
    return created;
  }
}
