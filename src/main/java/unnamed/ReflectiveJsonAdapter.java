/*
 * Maps a JSON object onto a new instance by setting fields through reflection, and writes an
 * instance back out as an object with one member per bound field. The constructor turns a
 * name-sorted map into two parallel arrays, so the index that selectName returns for a JSON name
 * picks the matching binding. Reading builds the instance first, then fills only those fields
 * whose names appear. Reflection access failures surface as AssertionError.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.TreeMap;

// Reads and writes an object's fields by reflection, one binding per JSON name
public final class ReflectiveJsonAdapter<T> extends JsonTypeAdapter<T> {

    public static final AdapterFactory FACTORY =
            new AdapterFactory(1);

    public final CharMath constructor;
    public final FieldAdapterBinding[] fieldBindings;
    public final o5 fieldNames;

    /**
     * TreeMap iterates in sorted key order, so values() and keySet() line up: fieldNames entry i
     * and fieldBindings[i] describe the same field.
     */
    public ReflectiveJsonAdapter(CharMath constructor, TreeMap<String, FieldAdapterBinding> fieldBindings) {
        this.constructor = constructor;
        this.fieldBindings = fieldBindings.values().toArray(new FieldAdapterBinding[fieldBindings.size()]);
        this.fieldNames = o5.of(fieldBindings.keySet().toArray(new String[fieldBindings.size()]));
    }

    @Override
    public T read(JsonTokenReader reader) {
        T result;

        try {
            result = (T) constructor.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // The throw after rethrowCause lets the compiler treat this branch as ending, so
            // result counts as assigned below.
            JsonUtil.rethrowCause(e);
            throw null;
        } catch (IllegalAccessException e) {
            throw new AssertionError();
        }

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                int index = reader.selectName(fieldNames);
                // A name with no binding is skipped along with its value, so unknown members leave
                // the object's fields untouched.
                if (index == -1) {
                    reader.skipName();
                    reader.skipValue();
                    continue;
                }
                FieldAdapterBinding fieldBinding = fieldBindings[index];
                Object value = fieldBinding.adapter.read(reader);
                // Fields missing from the JSON keep whatever the constructor set.
                fieldBinding.field.set(result, value);
            }
            reader.endObject();
        } catch (IllegalAccessException e) {
            throw new AssertionError();
        }

        return result;
    }

    @Override
    public void write(JsonTokenWriter writer, T value) {
        try {
            writer.beginObject();
            // Members are written in sorted name order, whatever order the class declares its
            // fields in.
            for (FieldAdapterBinding fieldBinding : fieldBindings) {
                writer.name(fieldBinding.name);
                Object fieldValue = fieldBinding.field.get(value);
                fieldBinding.adapter.write(writer, fieldValue);
            }
            writer.endObject();
        } catch (IllegalAccessException e) {
            throw new AssertionError();
        }
    }

    @Override
    public String toString() {
        return "JsonAdapter(" + constructor + ")";
    }
}
