package unnamed;

/**
 * One news entry of a list page: the item page's address, its title and date, and its tab.
 */
public class NewsItem {
    public final String url;
    public final String title;
    public final String date;
    public final NewsCategory type;

    public NewsItem(String url, String title, String date, NewsCategory type) {
        this.url = url;
        this.title = title;
        this.date = date;
        this.type = type;
    }
}
