/*
 * Shows the news items of one NewsType as a list, filled from events that an event registry
 * delivers. onActivityCreated reads the type from the arguments and builds an empty list and
 * adapter. onResume subscribes this fragment to the registry and onPause removes every
 * subscription it holds, so events arrive only while it is resumed. A list event adds the items of
 * the matching type, an error event sets the empty-list text, and a metro status event adds a
 * header row on the metro news list. Tapping a row opens ShowNewsItem with that item's url and
 * type.
 */
package com.norlatia.oasth.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.NewsActivity;
import com.norlatia.oasth.activities.ShowNewsItem;

import java.util.ArrayList;
import java.util.List;

import t.NewsAdapter;

import u.MetroStatus;
import u.NewsItem;
import u.NewsType;

import v.NewsErrorEvent;
import v.NewsListEvent;

import x.EventRegistry;
import x.SubscriberMethod;
import x.SubscriberMethodFinder;
import x.Subscription;

public class AnnouncementsFragment extends SherlockListFragment {

    public ArrayList<NewsItem> items;
    public NewsAdapter adapter;
    public NewsType newsType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // The arguments must be present and hold a NewsType under "newsType", since the item
        // filter and the metro header check both depend on it.
        newsType = (NewsType) args.getSerializable("newsType");

        items = new ArrayList<NewsItem>();
        adapter = new NewsAdapter(getActivity(), items);
    }

    public void onEventMainThread(NewsListEvent event){
        // The event holds items of every type, and only those equal to newsType are appended to
        // the ones the adapter already holds.
        for(NewsItem item : (List<NewsItem>) event.items){
            if(item.type == newsType){
                adapter.add(item);
            }
        }

        // Until an adapter is set, the list fragment shows its progress indicator, so the list
        // appears only after the first list or error event.
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Reading through the ListView rather than from items keeps positions right when the metro
        // header occupies row 0; that header row yields null and is skipped.
        final Object item = getListView().getItemAtPosition(position);
        if (item == null) {
            return;
        }
        // The cast requires the host activity to be a NewsActivity.
        NewsActivity activity = (NewsActivity) getActivity();
        NewsItem newsItem = (NewsItem) item;
        Intent intent = new Intent(activity, ShowNewsItem.class);
        intent.putExtra("url", newsItem.url);
        intent.putExtra("type", newsItem.type);
        activity.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventRegistry registry = EventRegistry.getInstance();
        // Locking the registry keeps typesBySubscriber and subscriptionsByEventType consistent
        // with other threads that subscribe or unregister.
        synchronized (registry) {
            List subscribedTypes = (List) registry.typesBySubscriber.get(this);
            if (subscribedTypes != null) {
                for (Class eventType : (List<Class>) subscribedTypes) {
                    List subscriptions = (List) registry.subscriptionsByEventType.get(eventType);
                    if (subscriptions != null) {
                        int size = subscriptions.size();
                        for (int i = 0; i < size; i++) {
                            Subscription subscription = (Subscription) subscriptions.get(i);
                            if (subscription.subscriber == this) {
                                subscription.active = false;
                                subscriptions.remove(i);
                                // Removing at i shifts later entries down, so i and size both drop
                                // to recheck the same index; with 3 entries and a match at 0, i
                                // returns to 0 and size becomes 2.
                                i--;
                                size--;
                            }
                        }
                    }
                }
                // Dropping the type list means a second onPause without an onResume takes the
                // warning branch.
                registry.typesBySubscriber.remove(this);
            } else {
                Log.w(EventRegistry.TAG, "Subscriber to unregister was not registered before: " + String.valueOf(getClass()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventRegistry registry = EventRegistry.getInstance();
        synchronized (registry) {
            for (SubscriberMethod method : (List<SubscriberMethod>) SubscriberMethodFinder.findSubscriberMethods(getClass())) {
                // Each method the finder reports for this class is subscribed, and onPause later
                // undoes every one of these.
                registry.subscribe(this, method);
            }
        }
    }

    public void onEventMainThread(NewsErrorEvent event) {
        // The message names the failure by its simple class name, for example IOException.
        setEmptyText(getString(R.string.errorLoading,
                event.cause.getClass().getSimpleName()));
        // Setting the adapter, even when it is empty, replaces the progress indicator with the
        // empty text.
        setListAdapter(adapter);
    }

    public void onEventMainThread(MetroStatus event) {
        if(newsType != NewsType.METRO_NEWS){
            return;
        }
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_metro_status, getListView(), false);
        ImageView imgStatusIndicator = (ImageView) headerView.findViewById(R.id.imgStatusIndicator);
        // Any status other than these three leaves the indicator image as the layout defines it.
        if("green".equals(event.status)){
            imgStatusIndicator.setImageResource(R.drawable.ic_dot_green);
        }
        else if("yellow".equals(event.status)){
            imgStatusIndicator.setImageResource(R.drawable.ic_dot_yellow);
        }
        else if("red".equals(event.status)){
            imgStatusIndicator.setImageResource(R.drawable.ic_dot_red);
        }

        TextView txtStatusTitle = (TextView) headerView.findViewById(R.id.txtStatusTitle);
        txtStatusTitle.setText(event.title);

        TextView txtBody = (TextView) headerView.findViewById(R.id.txtStatusBody);
        txtBody.setText(event.body);

        TextView txtAnnouncement = (TextView) headerView.findViewById(R.id.txtAnnouncement);
        if(event.announcement == null){
            txtAnnouncement.setVisibility(View.GONE);
        }
        else {
            txtAnnouncement.setText(event.announcement);
        }

        // Each status event adds a further header row.
        getListView().addHeaderView(headerView);
    }
}
