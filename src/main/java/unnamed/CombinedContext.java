/*
 * Immutable chain of context elements: each node holds one element plus a parent that is either
 * another node or, at the tail, a single element. Lookup walks from this node's element toward the
 * tail; equality compares element counts and then checks that each element is found in the other;
 * removal rebuilds only the nodes above the removed element.
 */
package unnamed;

import java.io.Serializable;

public final class CombinedContext implements Helper, Serializable {
    public final Helper parent;
    public final ContextElement element;

    public CombinedContext(ContextElement element, Helper parent) {
        // Rejects a null parent with a NullPointerException.
        parent.getClass();
        this.parent = parent;
        this.element = element;
    }

    @Override
    public final boolean equals(Object o) {
        boolean equals;

        if (this != o) {
            if (!(o instanceof CombinedContext)) {
                return false;
            }

            CombinedContext creator = (CombinedContext) o;
            // Counting starts at 2 because the last node's parent is a single element. Example:
            // node, node, element gives 3.
            int leftLen = 2;

            for (CombinedContext c = creator; ; ) {
                c = c.parent instanceof CombinedContext ? (CombinedContext) c.parent : null;

                if (c == null) {
                    break;
                }

                leftLen++;
            }

            int rightLen = 2;
            for (CombinedContext c = this; ; ) {
                c = c.parent instanceof CombinedContext ? (CombinedContext) c.parent : null;

                if (c == null) {
                    break;
                }

                rightLen++;
            }

            // With equal counts, finding every element of this context in the other is enough to
            // treat them as equal, whatever their order.
            if (rightLen != leftLen) {
                return false;
            }

            // Every element of this context must be present in the other one
            CombinedContext current = this;

            while (true) {
                equals = CharMath.areEqual(creator.get(current.element.getKey()), current.element);
                if (!equals) {
                    break;
                }

                if (!(current.parent instanceof CombinedContext)) {
                    Helper tail = current.parent;
                    // Tail reached: the parent is the lone element, checked last.
                    tail.getClass();

                    equals = CharMath.areEqual(creator.get(((ContextElement) tail).getKey()), (ContextElement) tail);
                    break;
                }

                current = (CombinedContext) current.parent;
            }

            return equals;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Recursively this sums every element's hash, so the result does not depend on element
        // order, in line with equals.
        return parent.hashCode() + element.hashCode();
    }

    @Override
    public final Object fold(Object initial, ContextFolder operation) {
        // The parent is folded first, so elements are combined from the tail up to this node's
        // element last.
        return operation.combine(parent.fold(initial, operation), element);
    }

    @Override
    public final Helper plus(Helper context) {
        return CharMath.plusContexts(this, context);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        key.getClass();

        CombinedContext current = this;

        while (true) {
            ContextElement element = current.element.get(key);
            if (element != null) {
                return element;
            }

            Helper next = current.parent;

            current = next instanceof CombinedContext ? (CombinedContext) next : null;
            if (current == null) {
                // The tail is a single element; its answer, possibly null, is final.
                return next.get(key);
            }
        }
    }

    @Override
    public final String toString() {
        String accumulated = (String) fold("", new StringAccumulator(0));
        return "[" + accumulated + "]";
    }

    @Override
    public final Helper minusKey(ContextKey key) {
        key.getClass();
        ContextElement element = this.element;
        if (element.get(key) != null) {
            return parent;
        }

        Helper result = parent.minusKey(key);
        // An unchanged parent means the key was absent, so this node is reused without allocating.
        if (result == parent) {
            return this;
        }

        // Only this element remains, so it is returned alone instead of wrapped around an empty
        // context.
        if (result == EmptyContext.INSTANCE) {
            return element;
        }

        return new CombinedContext(element, result);
    }
}
