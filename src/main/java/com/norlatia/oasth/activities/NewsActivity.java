package com.norlatia.oasth.activities;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsSpinner;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.util.ArrayList;

import unnamed.ak0;
import unnamed.av;
import unnamed.br;
import unnamed.BaseActivity;
import unnamed.e5;
import unnamed.NewsPage;
import unnamed.f50;
import unnamed.i9;
import unnamed.kj0;
import unnamed.NewsPagerAdapter;
import unnamed.PlatformHelper;
import unnamed.NewsLoader;
import unnamed.SiteParser;
import unnamed.n90;
import unnamed.o90;
import unnamed.p90;
import unnamed.CachePolicy;
import unnamed.u10;
import unnamed.NewsCategory;
import unnamed.LegacyFactory;
import unnamed.zj0;

/**
 * Shows the news categories as swipeable tabs. The menu has an "open in browser" action (item 2)
 * and a favorite star (item 1).
 */
public class NewsActivity extends BaseActivity {

    public kj0 pager;

    public NewsPagerAdapter pagerAdapter;

    public NewsActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setupPager calls super.onCreate itself after building the pager, so it must run before
        // any action bar or tab work below.
        setupPager(savedInstanceState);
        o().g(true);
        setTitle(R.string.news);
        // Adds one tab per news category
        addNewsTab(R.string.news_caps, NewsCategory.NEWS);
        // This tab order must match the index-to-URL mapping in onOptionsItemSelected: 0 news, 1
        // OSETH, 2 metro, 3 contests.
        addNewsTab(R.string.news_oseth_caps, NewsCategory.OSETH_NEWS);
        addNewsTab(R.string.news_metro_caps, NewsCategory.METRO_NEWS);
        addNewsTab(R.string.competitions, NewsCategory.CONTESTS);

        // Only NEWS and CONTESTS use NewsLoader. The OSETH and metro tabs are fed by the page
        // fetches below.
        new NewsLoader(NewsCategory.NEWS).attach(this);
        new NewsLoader(NewsCategory.CONTESTS).attach(this);

        // fetch the OSETH news page
        LegacyFactory listener = new LegacyFactory(13);
        // Every fetch uses the application's shared client, and each page's parser is built with
        // its own tag.
        u10 client = ((PliroforiesOasthApplication) getApplicationContext()).getOkHttpClient();
        br requestBuilder = new br();
        requestBuilder.h("https://oseth.com.gr/el/nea-anakoinoseis");
        new f50(client, new e5(requestBuilder)).e(new SiteParser(13, listener));

        // fetch the metro news page
        LegacyFactory l = new LegacyFactory(12);
        u10 metroClient = ((PliroforiesOasthApplication) getApplicationContext()).getOkHttpClient();
        br metroRequestBuilder = new br();
        metroRequestBuilder.h("https://www.thessmetro.gr/%ce%bd%ce%ad%ce%b1-%ce%b1%ce%bd%ce%b1%ce%ba%ce%bf%ce%b9%ce%bd%cf%8e%cf%83%ce%b5%ce%b9%cf%82");
        new f50(metroClient, new e5(metroRequestBuilder)).e(new SiteParser(12, l));

        // fetch the metro home page
        new CachePolicy(12);
        u10 homeClient = ((PliroforiesOasthApplication) getApplicationContext()).getOkHttpClient();
        br homeRequestBuilder = new br();
        homeRequestBuilder.h("https://www.thessmetro.gr/");
        new f50(homeClient, new e5(homeRequestBuilder)).e(new PlatformHelper());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The browser action uses item ID 2 so it can't clash with the favorite star, which is ID
        // 1.
        menu.add(0, 2, 0, R.string.openInWebBrowser).setIcon(R.drawable.ic_action_web_browser).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return addFavoriteMenuItem(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Item 2 is not consumed here. After the browser opens, toggleFavorite passes it on to the
        // superclass.
        if (item.getItemId() == 2) {
            String url;
            // Index 0, and any value outside 1..3, falls back to the general news page.
            int newsIndex = o().c();
            if (newsIndex == 1) {
                url = "https://oseth.com.gr/category/%ce%bd%ce%ad%ce%b1-%ce%b1%ce%bd%ce%b1%ce%ba%ce%bf%ce%b9%ce%bd%cf%8e%cf%83%ce%b5%ce%b9%cf%82/";
            } else if (newsIndex == 2) {
                url = "https://www.thessmetro.gr/%ce%bd%ce%ad%ce%b1-%ce%b1%ce%bd%ce%b1%ce%ba%ce%bf%ce%b9%ce%bd%cf%8e%cf%83%ce%b5%ce%b9%cf%82/";
            } else if (newsIndex == 3) {
                url = "https://old.oasth.gr/el/contests/";
            } else {
                url = "https://old.oasth.gr/el/news/";
            }
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(viewIntent);
        }
        return toggleFavorite(item);
    }

    /**
     * Adds a tab showing the news of the given category.
     */
    public final void addNewsTab(int stringId, NewsCategory newsType) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putSerializable("newsType", newsType);
        NewsPagerAdapter adapter = pagerAdapter;
        String title = getString(stringId);
        NewsPage page = new NewsPage(fragmentArgs);
        ak0 actionBar = adapter.actionBar;
        zj0 tab = new zj0(actionBar);
        tab.c = title;
        tab.a = adapter;
        tab.b = page;
        adapter.tabs.add(page);

        // add the tab view to the action bar's tab container
        ArrayList tabs = actionBar.j;
        // This must be read before the new tab is appended, so only the very first tab gets
        // selected.
        boolean isFirstTab = tabs.isEmpty();
        actionBar.b();
        p90 tabContainer = actionBar.i;
        o90 tabView = tabContainer.a(tab, false);
        tabContainer.d.addView(tabView, new av(0, -1, 1.0F));
        AbsSpinner spinner = tabContainer.e;
        if (spinner != null) {
            ((n90) spinner.getAdapter()).notifyDataSetChanged();
        }
        if (isFirstTab) {
            tabView.setSelected(true);
        }
        if (tabContainer.f) {
            tabContainer.requestLayout();
        }

        // The tab is always appended, so its position is the current size. The renumbering loop
        // only matters for an insert in the middle and runs zero times here.
        int position = tabs.size();
        // tab.a was set to the adapter just above, so the error branch is reached only if
        // pagerAdapter is null, that is, if setupPager has not run.
        if (tab.a != null) {
            tab.d = position;
            tabs.add(position, tab);
            int count = tabs.size();
            for (int i = position + 1; i < count; i++) {
                ((zj0) tabs.get(i)).d = i;
            }
            if (isFirstTab) {
                actionBar.f(tab);
            }
            // notify the pager that its pages changed
            synchronized (adapter) {
                // The pager's observer is read and notified under the adapter's lock.
                DataSetObserver observer = adapter.b;
                if (observer != null) {
                    observer.onChanged();
                }
            }
            adapter.a.notifyChanged();
            return;
        }
        i9.t("Action Bar Tab must have a Callback");
    }

    public final void setupPager(Bundle savedInstanceState) {
        pager = new kj0(this);
        pagerAdapter = new NewsPagerAdapter(this, pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pagerAdapter);
        // A limit of 3 means three pages kept on each side, so all four news pages stay loaded
        // while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setId(2131034096);
        // super.onCreate runs after the pager and adapter exist, and before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(pager);
    }

}
