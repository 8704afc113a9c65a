package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowNewsItem;

import java.io.IOException;

/**
 * Fetches a news item's page with the application's client and shows it in the activity's
 * WebView. A failure shows the loading error as a toast.
 */
@SuppressWarnings("deprecation")
public class NewsLoadTask extends AsyncTask<String, Void, String> {
    public final ShowNewsItem activity;
    public final int kind;
    public IOException error;

    public NewsLoadTask(ShowNewsItem activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return HttpFetcher.get(activity, urls[0]);
        } catch (IOException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String html) {
        if (html == null) {
            Toast.makeText(activity, activity.getString(R.string.errorLoading, error.getClass().getSimpleName()), Toast.LENGTH_LONG).show();
            return;
        }
        // The page's own address is the base, so its relative links and images resolve.
        activity.webView.loadDataWithBaseURL(activity.url, html, "text/html", "UTF-8", null);
    }
}
