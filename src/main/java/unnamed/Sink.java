/*
 * Destination for bytes taken from a DataBuffer, with flush, close and a timeout accessor.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
   void write(final DataBuffer source, final long byteCount);
   @Override void flush();
   Task2 timeout();
   @Override void close();
}
