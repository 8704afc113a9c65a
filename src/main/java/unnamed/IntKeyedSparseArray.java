/*
 * Maps int keys to objects kept in two parallel arrays with keys in ascending order, so lookups
 * use binary search over the first size slots. Keys larger than every stored key are appended
 * without searching; others are placed by insertInternal, which shifts later entries up. Slots
 * whose value is the DELETED marker count as absent and can be refilled in place.
 */
package unnamed;

import java.util.Arrays;

public final class IntKeyedSparseArray implements Cloneable {
    public int[] keys;
    public Object[] values;
    public int size;

    public IntKeyedSparseArray() {
        int n = 4;
        while (true) {
            if (n >= 32) {
                n = 40;
                break;
            }
            // Takes the first value of (1 << n) - 12 that is at least 40: n = 6 gives 52, so the
            // capacity is 52 / 4 = 13.
            int i = (1 << n) - 12;
            if (40 <= i) {
                n = i;
                break;
            }
            n++;
        }
        int capacity = n / 4;
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }

    public final void put(int key, Object value) {
        // Fast path for an empty array or a key above all stored keys; an equal or smaller key
        // goes to insertInternal.
        if (size == 0 || key > keys[size - 1]) {
            if (size >= keys.length) {
                // Growth trace: size 13 gives 56; rounding passes 52 and stops at 116, so the new
                // length is 116 / 4 = 29. If the exponent reaches 32, the unrounded value is
                // divided by 4 instead.
                int capacity = (size + 1) * 4;
                int roundedArrayLength = 4;

                while (true) {
                    if (roundedArrayLength >= 32) {
                        roundedArrayLength = capacity;
                        break;
                    }

                    int sizeValue = (1 << roundedArrayLength) - 12;

                    if (capacity <= sizeValue) {
                        roundedArrayLength = sizeValue;
                        break;
                    }

                    roundedArrayLength++;
                }

                int capacityNum = roundedArrayLength / 4;
                keys = Arrays.copyOf(keys, capacityNum);
                values = Arrays.copyOf(values, capacityNum);
            }

            keys[size] = key;
            values[size] = value;
            size = size + 1;
            return;
        }

        insertInternal(key, value);
    }

    @Override
    public final IntKeyedSparseArray clone() {
        IntKeyedSparseArray clone;
        try {
            Object copied = super.clone();
            copied.getClass();
            clone = (IntKeyedSparseArray) copied;
            // The arrays are cloned so the copy can change independently; the stored value objects
            // themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (Throwable throwable) {
            // Checked exceptions from clone are rethrown unchanged without a throws clause.
            throw rethrow(throwable);
        }
        return clone;
    }

    public final Object get(int key) {
        int index = BinarySearch.binarySearch(size, key, keys);
        // A missing key and a deleted entry both give null, as does a stored null.
        return index >= 0 && values[index] != EmojiTextDelegate.DELETED ? values[index] : null;
    }

    public final void insertInternal(int key, Object value) {
        int i = BinarySearch.binarySearch(size, key, keys);

        if (i >= 0) {
            values[i] = value;
            return;
        }

        // A negative search result encodes the insertion point as its bitwise complement.
        int index = ~i; // insertion index

        // Reusing a deleted slot at the insertion point keeps keys sorted, since the new key falls
        // between its neighbours there.
        if (index < size && values[index] == EmojiTextDelegate.DELETED) {
            keys[index] = key;
            values[index] = value;
            return;
        }

        if (size >= keys.length) {
            int capacity = (size + 1) * 4;
            int roundedArrayLength = 4;

            while (true) {
                if (roundedArrayLength >= 32) {
                    roundedArrayLength = capacity;
                    break;
                }

                int sizeValue = (1 << roundedArrayLength) - 12;

                if (capacity <= sizeValue) {
                    roundedArrayLength = sizeValue;
                    break;
                }

                roundedArrayLength++;
            }

            int newSize = roundedArrayLength / 4;
            keys = Arrays.copyOf(keys, newSize);
            values = Arrays.copyOf(values, newSize);
        }

        // Opens a gap at index by moving the entries from index to size - 1 up one place; skipped
        // when appending at the end.
        if (size - index != 0) {
            int[] keysArray = keys;
            ArrayUtils.arraycopyInts(index + 1, index, size, keysArray, keysArray);

            ArrayUtils.arraycopyObjects(values, values, index + 1, index, size);
        }

        keys[index] = key;
        values[index] = value;
        size++;
    }

    @Override
    public final String toString() {
        if (size <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');

        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            int key = keys[i];
            buffer.append(key);
            buffer.append('=');

            Object value = values[i];
            // An array holding itself is printed as a marker to avoid endless recursion.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
