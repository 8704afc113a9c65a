package unnamed;

import java.util.List;

/**
 * Posted on the event bus with the items of one list page.
 */
public class NewsListEvent {
    public final List<NewsItem> items;

    public NewsListEvent(List<NewsItem> items) {
        this.items = items;
    }
}
