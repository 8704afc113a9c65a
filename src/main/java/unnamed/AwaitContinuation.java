/*
 * Resolves which exception a Deferred should see by reading the shared StateHolder and preferring
 * an exception recorded in that state over the Deferred's own default.
 */
package unnamed;

public final class AwaitContinuation extends ResponseSink
{
    public final StateHolder state;

    public AwaitContinuation(final Sink2 sink, final StateHolder state)
    {
        super(sink);
        this.state = state;
    }

    @Override
    public final Throwable getException(final Deferred deferred)
    {
        // A CompletedValue with a null exception falls through, so the Failure check or the
        // default decides.
        final Object state = this.state.getValue();
        if (state instanceof CompletedValue)
        {
            final Throwable cause = ((CompletedValue) state).getException();
            if (cause != null) return cause;
        }

        if (state instanceof Failure) return ((Failure) state).cause;
        return deferred.getDefaultException();
    }

    @Override
    public final String getDebugName()
    {
        return "AwaitContinuation";
    }
}
