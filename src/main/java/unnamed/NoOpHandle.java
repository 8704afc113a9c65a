/*
 * Shared handle that does nothing: dispose has no effect and onError declines every error by
 * returning false.
 */
package unnamed;

public final class NoOpHandle implements DisposableHandle, ErrorHandler2 {
    public static final NoOpHandle INSTANCE = new NoOpHandle();

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean onError(Throwable th) {
        return false;
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
