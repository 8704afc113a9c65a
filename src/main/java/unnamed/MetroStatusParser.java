package unnamed;

import android.text.Html;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the metro's line status from its home page into a MetroStatusEvent. Failures are silent.
 */
public class MetroStatusParser implements Callback {

    /**
     * An unsuccessful response publishes nothing. A null body publishes null instead of a
     * MetroStatusEvent.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            return;
        }
        String html = response.body().string();
        String ticker = null;
        MetroStatusEvent event = null;
        if (html != null) {
            // DOTALL lets '.' also cross line breaks in the HTML. Each pattern that fails to match
            // leaves its field null.
            Matcher wrapperMatcher = Pattern.compile("id=\"eventbox\" class=\"events-wrapper (.*?)\"", Pattern.DOTALL).matcher(html);
            String status = wrapperMatcher.find() ? wrapperMatcher.group(1).trim() : null;
            Matcher titleMatcher = Pattern.compile("<div (data-rocket-location-hash=\".*?\" )?class=\"eventbox-header-operation-name\">(.*?)</div>", Pattern.DOTALL).matcher(html);
            String title = titleMatcher.find() ? Html.fromHtml(titleMatcher.group(2).trim()).toString() : null;
            // Group 3 is the body text; groups 1 and 2 are optional attributes that may appear
            // before the class.
            Matcher bodyMatcher = Pattern.compile("<div (data-rocket-location-hash=\"[^\"]*\")? ?class=\"eventbox-body collapse\" id=\"collapseEventBody\">\\s*<div (data-rocket-location-hash=\".*?\")? ?class=\"\">(.*?)</div>", Pattern.DOTALL).matcher(html);
            String body = bodyMatcher.find() ? Html.fromHtml(bodyMatcher.group(3).trim()).toString() : null;
            Matcher tickerMatcher = Pattern.compile("<div class=\"ticker__item\">(.*?)</div>\\s*</div>", Pattern.DOTALL).matcher(html);
            if (tickerMatcher.find()) {
                ticker = Html.fromHtml(tickerMatcher.group(1).trim()).toString();
            }
            event = new MetroStatusEvent(status, title, body, ticker);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
