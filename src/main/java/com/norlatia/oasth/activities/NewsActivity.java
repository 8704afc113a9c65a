package com.norlatia.oasth.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.BaseActivity;
import unnamed.NewsPage;
import unnamed.NewsPagerAdapter;
import unnamed.MetroStatusParser;
import unnamed.NewsLoader;
import unnamed.NewsPageParser;
import unnamed.NewsCategory;

/**
 * Shows the news categories as swipeable tabs. The menu has an "open in browser" action (item 2)
 * and a favorite star (item 1).
 */
public class NewsActivity extends BaseActivity {

    public ViewPager pager;

    public NewsPagerAdapter pagerAdapter;

    public NewsActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setupPager calls super.onCreate itself before building the pager, so it must run before
        // any action bar or tab work below.
        setupPager(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.news);
        // Adds one tab per news category
        addNewsTab(R.string.news_caps, NewsCategory.NEWS);
        // This tab order must match the index-to-URL mapping in onOptionsItemSelected: 0 news, 1
        // OSETH, 2 metro, 3 contests.
        addNewsTab(R.string.news_oseth_caps, NewsCategory.OSETH_NEWS);
        addNewsTab(R.string.news_metro_caps, NewsCategory.METRO_NEWS);
        addNewsTab(R.string.competitions, NewsCategory.CONTESTS);

        // The pages subscribe to the event bus when the pager first lays them out, after
        // onResume; the fetches start after that layout, so that no answer comes before them.
        pager.post(() -> {
            // Only NEWS and CONTESTS use NewsLoader. The OSETH and metro tabs are fed by the page
            // fetches below.
            new NewsLoader(NewsCategory.NEWS).attach(this);
            new NewsLoader(NewsCategory.CONTESTS).attach(this);

            // fetch the OSETH news page
            // Every fetch uses the application's shared client, and each page's parser is built with
            // its own tag.
            OkHttpClient client = ((PliroforiesOasthApplication) getApplicationContext()).getOkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://oseth.com.gr/el/nea-anakoinoseis");
            client.newCall(requestBuilder.build()).enqueue(new NewsPageParser(13));

            // fetch the metro news page
            Request.Builder metroRequestBuilder = new Request.Builder();
            metroRequestBuilder.url("https://www.thessmetro.gr/%ce%bd%ce%ad%ce%b1-%ce%b1%ce%bd%ce%b1%ce%ba%ce%bf%ce%b9%ce%bd%cf%8e%cf%83%ce%b5%ce%b9%cf%82");
            client.newCall(metroRequestBuilder.build()).enqueue(new NewsPageParser(12));

            // fetch the metro home page
            Request.Builder homeRequestBuilder = new Request.Builder();
            homeRequestBuilder.url("https://www.thessmetro.gr/");
            client.newCall(homeRequestBuilder.build()).enqueue(new MetroStatusParser());
        });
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
            int newsIndex = getSupportActionBar().getSelectedNavigationIndex();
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
        ActionBar actionBar = adapter.actionBar;
        ActionBar.Tab tab = actionBar.newTab().setText(title).setTabListener(adapter).setTag(page);
        adapter.tabs.add(page);

        // add the tab to the action bar; the very first tab gets selected
        actionBar.addTab(tab);
        // notify the pager that its pages changed
        adapter.notifyDataSetChanged();
    }

    public final void setupPager(Bundle savedInstanceState) {
        // super.onCreate runs before the adapter, which sets the action bar to tabs, and before
        // setContentView.
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pagerAdapter = new NewsPagerAdapter(this, pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pagerAdapter);
        // A limit of 3 means three pages kept on each side, so all four news pages stay loaded
        // while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setId(2131034096);
        setContentView(pager);
    }

}
