package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatia.oasth.activities.ShowNewsItem;

/**
 * Opens the links of a news page in the browser instead of in the page's WebView.
 */
public class NewsWebViewClient extends WebViewClient {
    public final ShowNewsItem activity;

    public NewsWebViewClient(ShowNewsItem activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
