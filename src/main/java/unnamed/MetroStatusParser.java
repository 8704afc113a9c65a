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
        String e = response.body().string();
        String ticker = null;
        Object event = null;
        if (e != null) {
            // Flag 32 is Pattern.DOTALL, so '.' also crosses line breaks in the HTML. Each pattern
            // that fails to match leaves its field null.
            Matcher wrapperMatcher = Pattern.compile("id=\"eventbox\" class=\"events-wrapper (.*?)\"", 32).matcher(e);
            String trim = wrapperMatcher.find() ? wrapperMatcher.group(1).trim() : null;
            Matcher matcher = Pattern.compile("<div (data-rocket-location-hash=\".*?\" )?class=\"eventbox-header-operation-name\">(.*?)</div>", 32).matcher(e);
            String obj = matcher.find() ? Html.fromHtml(matcher.group(2).trim()).toString() : null;
            // Group 3 is the body text; groups 1 and 2 are optional attributes that may appear
            // before the class.
            Matcher matcher2 = Pattern.compile("<div (data-rocket-location-hash=\"[^\"]*\")? ?class=\"eventbox-body collapse\" id=\"collapseEventBody\">\\s*<div (data-rocket-location-hash=\".*?\")? ?class=\"\">(.*?)</div>", 32).matcher(e);
            String obj2 = matcher2.find() ? Html.fromHtml(matcher2.group(3).trim()).toString() : null;
            Matcher tickerMatcher = Pattern.compile("<div class=\"ticker__item\">(.*?)</div>\\s*</div>", 32).matcher(e);
            if (tickerMatcher.find()) {
                ticker = Html.fromHtml(tickerMatcher.group(1).trim()).toString();
            }
            event = new MetroStatusEvent(trim, obj, obj2, ticker);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(Call call, IOException backoffTrigger) {
    }
}
