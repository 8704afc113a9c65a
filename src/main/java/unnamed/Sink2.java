/*
 * Generic interface exposing a Helper state and accepting untyped objects.
 */
package unnamed;

public interface Sink2<T> {
    Helper getState();

    void accept(Object obj);
}
