package unnamed;

/**
 * Posted on the event bus when a news page could not be fetched or read.
 */
public class ErrorEvent {
    public final Throwable error;

    public ErrorEvent(Throwable error) {
        this.error = error;
    }
}
