/*
 * Presents the keys of an ArrayMapBase as a Set view. Reads, removals and clear go straight to the
 * backing map, so changes show in both the map and the view, while add and addAll throw
 * UnsupportedOperationException. Membership uses containsKey and containsAllKeys, and iteration
 * uses a MapIterator built with 0. The hash, retain and array methods walk the entries by index
 * through elementAt.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySetView implements Set {
    public final ArrayMapBase backingMap;

    public MapKeySetView(ArrayMapBase arrayMap) {
        super();
        backingMap = arrayMap;
    }

    @Override
    public final boolean add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        backingMap.clear();
    }

    @Override
    public final boolean contains(Object element) {
        return backingMap.containsKey(element);
    }

    @Override
    public final boolean containsAll(Collection elements) {
        return backingMap.containsAllKeys(elements);
    }

    @Override
    public final boolean equals(Object other) {
        // The sets are equal when the sizes match and the map holds every element of the other
        // set. A NullPointerException or ClassCastException during that check means not equal.
        if(this != other) {
            if(other instanceof Set) {
                Set otherSet = (Set) other;
                try {
                    if(backingMap.size == otherSet.size() && backingMap.containsAllKeys(otherSet)) {
                        return true;
                    }
                } catch(NullPointerException ignored) {
                } catch(ClassCastException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        IndexedArrayMap internalMap = backingMap;
        int keyInt = 0;
        int index = internalMap.size - 1;
        // Sums the element hash codes, with null counting as 0, as Set.hashCode requires; e.g.
        // keys "a" (97) and "b" (98) give 195.
        while(index >= 0) {
            Object key = internalMap.elementAt(index);
            keyInt += key == null ? 0 : key.hashCode();
            index--;
        }
        return keyInt;
    }

    @Override
    public final boolean isEmpty() {
        return backingMap.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new MapIterator(backingMap, 0);
    }

    @Override
    public final boolean remove(Object o) {
        IndexedArrayMap internalMap = backingMap;
        int index = internalMap.indexOf(o);
        if(index >= 0) {
            internalMap.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection elements) {
        return backingMap.removeAllElements(elements);
    }

    @Override
    public final boolean retainAll(Collection elements) {
        IndexedArrayMap internalMap = backingMap;
        int originalSize = internalMap.size;
        int i = originalSize - 1;
        // Walks from the end so that removeAt never shifts an index still to be visited.
        while(i >= 0) {
            if(!elements.contains(internalMap.elementAt(i))) {
                internalMap.removeAt(i);
            }
            i--;
        }
        // A change is reported only when the size dropped.
        if(originalSize != internalMap.size) {
            return true;
        }
        return false;
    }

    @Override
    public final int size() {
        return backingMap.size;
    }

    @Override
    public final Object[] toArray(Object[] result) {
        IndexedArrayMap internalMap = backingMap;
        int size = internalMap.size;
        // An array that is too small is replaced by a new one of the same component type and exact
        // size.
        if(result.length < size) {
            result = (Object[]) Array.newInstance(result.getClass().getComponentType(), size);
        }

        int index = 0;
        while(index < size) {
            result[index] = internalMap.elementAt(index);
            index++;
        }
        // A longer array gets null right after the last key, as Collection.toArray specifies; e.g.
        // 2 keys into length 5 sets index 2 to null.
        if(result.length > size) {
            result[size] = null;
        }
        return result;
    }

    @Override
    public final Object[] toArray() {
        IndexedArrayMap internalMap = backingMap;
        int size = internalMap.size;
        Object[] array = new Object[size];
        int index = 0;
        while(index < size) {
            array[index] = internalMap.elementAt(index);
            index++;
        }
        return array;
    }
}
