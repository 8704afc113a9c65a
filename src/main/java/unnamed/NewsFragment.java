/*
 * Shows one category of news items in a ListView, filled by events from the default EventBus.
 * onCreateView inflates the layout and wires the list, its empty view and the progress bar;
 * onViewCreated then reads the category from the arguments and attaches a NewsAdapter. Events
 * arrive only between onResume and onPause, and each handler runs on the main thread. Errors and
 * news lists hide the progress bar, metro status adds a list header, and a tap opens ShowNewsItem
 * for the chosen item.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.NewsActivity;
import com.norlatia.oasth.activities.ShowNewsItem;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener {
	public NewsAdapter adapter;
	public ListView listView;
	public TextView emptyView;
	public ProgressBar progressBar;
	public ArrayList<NewsItem> newsItems;
	public NewsCategory newsType;

	public void onEventMainThread(ErrorEvent event) {
		progressBar.setVisibility(View.GONE);
		// The message is filled with the exception's simple class name, such as IOException, and
		// is visible only while the adapter is empty.
		String error = requireContext().getResources().getString(R.string.errorLoading, event.error.getClass().getSimpleName());
		emptyView.setText(error);
	}

	public void onEventMainThread(NewsListEvent event) {
		progressBar.setVisibility(View.GONE);
		// Items of other categories are dropped, and nothing is cleared first, so each delivered
		// event appends its matches to the rows already shown.
		for (NewsItem item : event.items) {
			if (item.type == newsType) {
				adapter.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(MetroStatusEvent event) {
		if (newsType != NewsCategory.METRO_NEWS) {
			return;
		}

		// The list is passed as parent only for layout params; each delivered event adds one more
		// header.
		View headerView = LayoutInflater.from(requireActivity()).inflate(R.layout.view_metro_status, listView, false);
		ImageView indicatorImageView = (ImageView) headerView.findViewById(R.id.imgStatusIndicator);
		String status = event.status;
		// An unknown status leaves the indicator image as the layout sets it.
		if ("green".equals(status)) {
			indicatorImageView.setImageResource(R.drawable.ic_dot_green);
		} else if ("yellow".equals(status)) {
			indicatorImageView.setImageResource(R.drawable.ic_dot_yellow);
		} else if ("red".equals(status)) {
			indicatorImageView.setImageResource(R.drawable.ic_dot_red);
		}

		TextView statusTitleText = (TextView) headerView.findViewById(R.id.txtStatusTitle);
		statusTitleText.setText(event.title);

		TextView statusBodyText = (TextView) headerView.findViewById(R.id.txtStatusBody);
		statusBodyText.setText(event.body);

		TextView announcementsText = (TextView) headerView.findViewById(R.id.txtAnnouncement);
		if (event.announcement == null) {
			announcementsText.setVisibility(View.GONE);
		} else {
			announcementsText.setText(event.announcement);
		}

		listView.addHeaderView(headerView);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = listView.getItemAtPosition(position);

		// Headers added with addHeaderView(View) carry null data, so a tap on the metro status
		// header stops here.
		if (item == null) {
			return;
		}

		// The cast requires the host activity to be a NewsActivity.
		Context context = (NewsActivity) requireActivity();
		NewsItem newsItem = (NewsItem) item;
		Intent intent = new Intent(context, ShowNewsItem.class);
		intent.putExtra("url", newsItem.url);
		intent.putExtra("type", newsItem.type);
		context.startActivity(intent);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		progressBar.setVisibility(View.VISIBLE);
		Bundle args = getArguments();
		// The fragment must be created with arguments holding a NewsCategory under "newsType";
		// progressBar is already set because onCreateView ran first.
		newsType = (NewsCategory) args.getSerializable("newsType");

		newsItems = new ArrayList<>();
		FragmentActivity activity = requireActivity();
		adapter = new NewsAdapter(R.layout.row_news, activity, newsItems);
		adapter.activity = activity;
		listView.setAdapter(adapter);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_announcements, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		emptyView = (TextView) view.findViewById(R.id.empty);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_indicator);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);

		return view;
	}

	// Unregisters this fragment from the event bus.
	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	// Registers this fragment's event methods with the event bus.
	@Override
	public final void onResume() {
		super.onResume();
		// Events arrive only while resumed; onPause undoes this.
		EventBus.getDefault().register(this);
	}
}
