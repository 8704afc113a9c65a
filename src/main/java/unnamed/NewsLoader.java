/*
 * Fetches the old site's list page for one news category and turns it into events. attach builds
 * the address from the category's slug and queues the call, and OkHttp then calls onFailure or
 * onResponse on its own thread. Results go out on the default event bus as an ErrorEvent or a
 * NewsListEvent and are never returned. The body is first narrowed to the category's list widget,
 * then scanned entry by entry with a second pattern.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;

import com.norlatia.oasth.PliroforiesOasthApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads one category's list page from the old site (news or contests) and posts its items, or the
 * failure, on the event bus.
 */
public class NewsLoader implements Callback {
    public final NewsCategory category;

    public NewsLoader(NewsCategory category) {
        this.category = category;
    }

    /**
     * Starts the fetch with the application's client. The answer arrives on an OkHttp thread.
     */
    public void attach(Activity activity) {
        OkHttpClient client = ((PliroforiesOasthApplication) activity.getApplicationContext()).getOkHttpClient();
        // The slug forms the path, so NEWS requests the news list and CONTESTS the contests list.
        Request request = new Request.Builder().url("https://old.oasth.gr/el/" + category.slug + "/").build();
        client.newCall(request).enqueue(this);
    }

    /**
     * Failures are reported through the default event bus rather than returned.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        ErrorEvent error = new ErrorEvent(e);
        EventBus.getDefault().post(error);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            ErrorEvent error = new ErrorEvent(new IOException("Unexpected code " + response));
            EventBus.getDefault().post(error);
        } else {
            String body = response.body().string();
            // An empty body is posted as an error, not as an empty list.
            if (body.isEmpty()) {
                ErrorEvent error = new ErrorEvent(new IOException("Null response."));
                EventBus.getDefault().post(error);
                return;
            }

            // With DOTALL the lazy group can span line breaks.
            // It still stops at the first closing div.
            Matcher sectionMatcher = Pattern.compile("<div class=\"" + category.slug + "List widget\">(.*?)</div>", Pattern.DOTALL | Pattern.MULTILINE).matcher(body);
            boolean found = sectionMatcher.find();
            String section = null;
            // group() is the whole match, with the opening div included, and the item pattern
            // searches that text.
            if (found) {
                section = sectionMatcher.group();
            }

            ArrayList newsList = null;
            // A page without the widget still posts a NewsListEvent, with an empty list.
            if (section == null) {
                newsList = new ArrayList();
            } else {
                // For any category other than NEWS and CONTESTS, the event carries a null list.
                if (category != NewsCategory.NEWS && category != NewsCategory.CONTESTS) {
                    newsList = null;
                } else {
                    newsList = new ArrayList();
                    // Group 1 is the entry's path under the slug and group 2 its title, which the
                    // backreferences require to repeat in the title attribute and the link text.
                    // Group 3 is the date after the date label, and an entry that differs in any
                    // part is skipped.
                    Matcher item = Pattern.compile("<li class=\"newitem\"><h3><a href=\"https://old\\.oasth\\.gr/el/" + category.slug + "/(.*?)/\" alt=\"(.*?)\" title=\"\\2\" >\\2</a></h3>\\s*<ul>\\s*<li><strong>Ημερομηνία Καταχώρησης:</strong><i>(.*?)</i></li>", Pattern.DOTALL | Pattern.MULTILINE).matcher(section);

                    while (item.find()) {
                        String id = item.group(1);
                        // Html.fromHtml turns markup and entities in the title into plain text.
                        String title = Html.fromHtml(item.group(2)).toString();
                        String date = item.group(3);
                        newsList.add(new NewsItem("https://old.oasth.gr/el/news/" + id + '/', title, date, category));
                    }
                }
            }

            NewsListEvent result = new NewsListEvent(newsList);
            EventBus.getDefault().post(result);
        }
    }
}
