package unnamed;

/**
 * Posted on the event bus with the metro's line status: the status colour (green, yellow or red),
 * its title and body, and the ticker announcement. Each is null when the page lacks it.
 */
public class MetroStatusEvent {
    public final String status;
    public final String title;
    public final String body;
    public final String announcement;

    public MetroStatusEvent(String status, String title, String body, String announcement) {
        this.status = status;
        this.title = title;
        this.body = body;
        this.announcement = announcement;
    }
}
