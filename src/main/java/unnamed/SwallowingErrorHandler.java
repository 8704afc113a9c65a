/*
 * ErrorHandler that reports every throwable as non-fatal; its constructor only forwards the input
 * to the superclass.
 */
package unnamed;

public final class SwallowingErrorHandler extends ErrorHandler {
    @Override
    public final boolean isFatal(Throwable throwable) {
        return false;
    }

    public SwallowingErrorHandler(ErrorHandlerInput input) {
        super(input);
    }
}
