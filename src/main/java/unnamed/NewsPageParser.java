/*
 * Parses news list pages fetched by OkHttp and publishes the result on the default event bus. The
 * mode chosen at construction picks the layout: 12 is the metro page and any other value is the
 * OSETH page. Both layouts take the same steps. An unsuccessful response or an empty body becomes
 * an ErrorEvent. Otherwise one pattern is matched repeatedly over the HTML, each match becomes a
 * NewsItem of that category, and the list is posted as a NewsListEvent.
 */
package unnamed;

import android.text.Html;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a fetched news page into a NewsListEvent: mode 12 is the metro news page, any other mode
 * the OSETH news page.
 */
public class NewsPageParser implements Callback {
    public final int mode;

    public NewsPageParser(int mode) {
        this.mode = mode;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        // Both cases post the same ErrorEvent, so the mode makes no difference to network
        // failures.
        switch (mode) {
            case 12:
                EventBus.getDefault().post(new ErrorEvent(e));
                break;
            default:
                EventBus.getDefault().post(new ErrorEvent(e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Every path of case 12 ends in break, so a metro response never falls through to the
        // OSETH parsing.
        switch (mode) {
            case 12:
                if (!response.isSuccessful()) {
                    EventBus.getDefault().post(new ErrorEvent(new IOException("Unexpected code " + response)));
                    break;
                } else {
                    ResponseBody body = response.body();
                    String html = body.string();
                    if (html.length() != 0) {
                        // With DOTALL the lazy groups span line breaks; the groups are
                        // date, link and title HTML.
                        Matcher matcher = Pattern.compile("<div class=\"post-date.*?\">(.*?)</div>\\s*<a href=\"(.*?)\".*?>(.*?)</a>", Pattern.DOTALL).matcher(html);
                        ArrayList arrayList = new ArrayList();
                        // Each match is one post: its date div, then the first link that follows
                        // it.
                        while (matcher.find()) {
                            String date = matcher.group(1).trim();
                            String link = matcher.group(2).trim();
                            String title = matcher.group(3).trim();
                            // Dots in the date become slashes, in line with the dd/MM/yyyy dates
                            // of the OSETH items, and the title HTML is reduced to plain text.
                            arrayList.add(new NewsItem(link, Html.fromHtml(title).toString(), date.replace('.', '/'), NewsCategory.METRO_NEWS));
                        }
                        EventBus.getDefault().post(new NewsListEvent(arrayList));
                        break;
                    } else {
                        EventBus.getDefault().post(new ErrorEvent(new IOException("Null response.")));
                        break;
                    }
                }
            default:
                if (!response.isSuccessful()) {
                    EventBus.getDefault().post(new ErrorEvent(new IOException("Unexpected code " + response)));
                    break;
                } else {
                    ResponseBody body2 = response.body();
                    String html2 = body2.string();
                    if (html2.length() != 0) {
                        // Group 1 is the two-digit day, group 2 the month name and year, group 3
                        // the link path and group 4 the title inside the span.
                        Matcher matcher2 = Pattern.compile("<span class=\"release-day\">\\s*(\\d{2})\\s*</span>\\s*(.*?)</div>.*?<h2 class=\"title-label\">\\s*<a href=\"(.*?)\".*?><span.*?>(.*?)</span>.*?</a>.*?<div class=\"clearfix.*?field--name-body.*?\">\\s*(.*?)\\s*</div>", Pattern.DOTALL).matcher(html2);
                        ArrayList arrayList2 = new ArrayList();
                        // The month is written out in Greek, so parsing uses the standalone month
                        // pattern LLLL with the Greek locale. The second format is the one stored
                        // in the items.
                        DateFormat dateFormat = new SimpleDateFormat("dd LLLL yyyy", new Locale("el", "GR"));
                        DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                        while (matcher2.find()) {
                            String day = matcher2.group(1).trim();
                            String monthYear = matcher2.group(2).trim();
                            String path = matcher2.group(3).trim();
                            String title = matcher2.group(4).trim();
                            try {
                                String date = dateFormat2.format(dateFormat.parse(day + " " + monthYear));
                                // The item address is the OSETH host followed by the captured
                                // path.
                                arrayList2.add(new NewsItem("https://oseth.com.gr" + path, Html.fromHtml(title).toString(), date, NewsCategory.OSETH_NEWS));
                            } catch (ParseException e) {
                                // A date that fails to parse throws out of onResponse, so no
                                // NewsListEvent is posted for that response.
                                throw new RuntimeException(e);
                            }
                        }
                        EventBus.getDefault().post(new NewsListEvent(arrayList2));
                        break;
                    } else {
                        EventBus.getDefault().post(new ErrorEvent(new IOException("Null response.")));
                        break;
                    }
                }
        }
    }
}
