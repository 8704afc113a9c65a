package unnamed;

import android.os.Bundle;

/**
 * One tab of the news pager: the arguments of its NewsFragment.
 */
public class NewsPage {
    public final Bundle args;

    public NewsPage(Bundle args) {
        this.args = args;
    }
}
