/*
 * Kind 0 wraps an Iterable and gives a fresh iterator on each call, while any other kind returns
 * the stored Iterator itself, shared by every call.
 */
package unnamed;

import java.util.Iterator;

public final class IterableSource implements LazySequence {
    public final int kind;
    public final Object source;

    public IterableSource(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((Iterable) this.source).iterator();
            default:
                return (Iterator) this.source;
        }
    }
}
