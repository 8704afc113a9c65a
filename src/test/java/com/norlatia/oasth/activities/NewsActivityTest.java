/*
 * Robolectric tests of the news screen against a local stub HTTP server. TransitServer starts once
 * for the class on a free port, and the "oasth.server" system property points the app at it.
 * NewsPages reads the items from a stub file, and serve() registers them, optionally making some
 * sites answer 503. openNews starts NewsActivity as ExecActivity does for grid position 6 and
 * waits until the app's OkHttp dispatcher has no running or queued calls. It then keys the four
 * NewsFragment pages by category. Tests compare tab rows with the served items and check the metro
 * status header, the browser action, a failing site's error text and a tapped item's page.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubs.NewsPages;
import stubs.TransitServer;
import unnamed.NewsCategory;
import unnamed.NewsFragment;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private static TransitServer server;
    private static NewsPages pages;
    private ActivityController<NewsActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which server.port() then reports for the
        // property.
        server = new TransitServer(0, Paths.get("stubs/trips.txt"), Clock.systemUTC()).start();
        pages = new NewsPages(Paths.get("stubs/news.txt"));
        System.setProperty("oasth.server", "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that the property does not outlive this class in the shared JVM.
        System.clearProperty("oasth.server");
        server.stop();
    }

    @After
    public void closeScreen() {
        // The controller stays null when a test fails before openNews builds the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Serves the news sites, those named in failing with a server error. */
    private void serve(String... failing) {
        pages.addTo(server);
        for (String host : failing) {
            // Every path under "/" on that host answers 503 with a text body, which the app treats
            // as a failed fetch.
            server.route(host, "/", exchange -> TransitServer.send(exchange, 503, "text/plain", "Unavailable"));
        }
    }

    /**
     * Polls up to 400 times, 25 ms apart, about 10 s in all, idling the main looper each round so
     * results posted from other threads get delivered; the final assertion turns a timeout into a
     * test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the news from the main menu's dispatcher (grid position 6), lets the fetches answer and returns the tabs' pages. */
    private Map<NewsCategory, NewsFragment> openNews() throws InterruptedException {
        ExecActivity exec = Robolectric.buildActivity(ExecActivity.class, new Intent().putExtra("pos", 6)).setup().get();
        Intent started = shadowOf(exec).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(NewsActivity.class, started).setup();
        Dispatcher calls = ((PliroforiesOasthApplication) RuntimeEnvironment.getApplication()).getOkHttpClient().dispatcher();
        // The fetches run on OkHttp's own threads, and once both counts are zero all have
        // finished; the next idle then delivers what the last ones posted.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        Map<NewsCategory, NewsFragment> tabs = new EnumMap<>(NewsCategory.class);
        for (Object fragment : controller.get().getSupportFragmentManager().getFragments()) {
            tabs.put(((NewsFragment) fragment).newsType, (NewsFragment) fragment);
        }
        // Four entries means one page for each category, since a repeated newsType would overwrite
        // its key.
        assertEquals(4, tabs.size());
        return tabs;
    }

    private static List<String> rows(NewsFragment tab) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            rows.add(tab.adapter.getItem(i).title + " " + tab.adapter.getItem(i).date);
        }
        return rows;
    }

    @Test
    public void eachTabListsTheServedItemsAndTheMetroTabShowsTheStatus() throws Exception {
        serve();
        Map<NewsCategory, NewsFragment> tabs = openNews();
        // These names are indexed by ordinal, so they must stay in NewsCategory's declaration
        // order.
        String[] sites = {"news", "oseth", "metro", "contests"};
        for (NewsCategory category : NewsCategory.values()) {
            List<String> served = new ArrayList<>();
            for (NewsPages.Item item : pages.items) {
                if (item.site.equals(sites[category.ordinal()])) {
                    // Dates are expected in the dd/MM/yyyy form that the adapter items hold.
                    served.add(item.title + " " + item.date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                }
            }
            assertFalse(served.isEmpty());
            assertEquals(category.name(), served, rows(tabs.get(category)));
            // A hidden progress bar shows that the tab's loading finished.
            assertEquals(View.GONE, tabs.get(category).progressBar.getVisibility());
        }

        NewsFragment metro = tabs.get(NewsCategory.METRO_NEWS);
        assertEquals(1, metro.listView.getHeaderViewsCount());
        // The header sits at position 0 of the HeaderViewListAdapter that wraps the tab's own
        // adapter.
        View header = ((HeaderViewListAdapter) metro.listView.getAdapter()).getView(0, null, metro.listView);
        assertEquals(R.drawable.ic_dot_green, shadowOf(((ImageView) header.findViewById(R.id.imgStatusIndicator)).getDrawable()).getCreatedFromResId());
        // The title, body and announcement come from status entries 1 to 3, in that order.
        assertEquals(pages.status[1], ((TextView) header.findViewById(R.id.txtStatusTitle)).getText().toString());
        assertEquals(pages.status[2], ((TextView) header.findViewById(R.id.txtStatusBody)).getText().toString());
        assertEquals(pages.status[3], ((TextView) header.findViewById(R.id.txtAnnouncement)).getText().toString());
        // The header is no item
        metro.listView.performItemClick(null, 0, 0);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A swipe to the metro page selects its tab, and the browser action opens that tab's page
        controller.get().pager.setCurrentItem(2);
        assertEquals(2, controller.get().getSupportActionBar().getSelectedNavigationIndex());
        shadowOf(controller.get()).clickMenuItem(2);
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Decoding lets the Greek path be compared as text instead of in its percent-escaped form.
        assertEquals("https://www.thessmetro.gr/νέα-ανακοινώσεις/", Uri.decode(browser.getDataString()));
    }

    @Test
    public void aServerErrorShowsTheErrorTextOnTheTabsLeftEmpty() throws Exception {
        // Only the old site fails, so the NEWS tab stays empty and shows errorLoading filled with
        // the exception's simple class name, while the OSETH_NEWS tab still gets its one item.
        serve(NewsPages.OLD_SITE);
        Map<NewsCategory, NewsFragment> tabs = openNews();
        NewsFragment news = tabs.get(NewsCategory.NEWS);
        assertEquals(0, news.adapter.getCount());
        assertEquals(View.GONE, news.progressBar.getVisibility());
        assertEquals(View.VISIBLE, news.emptyView.getVisibility());
        assertEquals(news.getString(R.string.errorLoading, "IOException"), news.emptyView.getText().toString());
        assertEquals(1, tabs.get(NewsCategory.OSETH_NEWS).adapter.getCount());
    }

    @Test
    public void tappingAnItemShowsItsPage() throws Exception {
        serve();
        Map<NewsCategory, NewsFragment> tabs = openNews();
        // The old site's pages are asked for with ?a=1, the second operator's as they are
        String[][] cases = {{"NEWS", "https://old.oasth.gr/el/news/1234/?a=1", "1234"},
                {"OSETH_NEWS", "https://oseth.com.gr/el/news/anakoinosi-1", "anakoinosi-1"}};
        for (String[] c : cases) {
            NewsFragment tab = tabs.get(NewsCategory.valueOf(c[0]));
            // Position 0 is the first item, since these tabs have no header.
            tab.listView.performItemClick(null, 0, 0);
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(ShowNewsItem.class.getName(), started.getComponent().getClassName());
            ShowNewsItem item = Robolectric.buildActivity(ShowNewsItem.class, started).setup().get();
            ShadowWebView webView = shadowOf(item.webView);
            // The page is fetched and then passed to loadDataWithBaseURL, so the test waits for
            // that call before checking its base URL and content.
            waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
            assertEquals(c[1], webView.getLastLoadDataWithBaseURL().baseUrl);
            // The served item is matched by id, to check that its text made it into the loaded
            // data.
            for (NewsPages.Item served : pages.items) {
                if (served.id.equals(c[2])) {
                    assertTrue(webView.getLastLoadDataWithBaseURL().data.contains(served.text));
                }
            }
        }
    }
}
