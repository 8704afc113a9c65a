package unnamed;

/**
 * The news tabs, in tab order. The slug names the old site's list page and its items' links; only
 * NEWS and CONTESTS are loaded from there.
 */
public enum NewsCategory {
    NEWS("news"),
    OSETH_NEWS(null),
    METRO_NEWS(null),
    CONTESTS("contests");

    public final String slug;

    NewsCategory(String slug) {
        this.slug = slug;
    }
}
