/*
 * Shows a line's departure times for the day type chosen in an action-bar spinner, as one list per
 * direction, or a single list for a circular line. setupTimeSpinner loads the available days and
 * installs list navigation. Choosing a day calls refreshTimes, which queries and formats the times
 * for the selected day. The mergeLines preference, true by default, decides whether queries use
 * only the line id or also the line name. Toggling it from the options menu saves the preference
 * and rebuilds the day list. The terminal labels show the first stop of each direction and can be
 * clicked.
 */
package com.norlatia.oasth.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import unnamed.ActivityLayoutHelper;
import unnamed.BaseActivity;
import unnamed.ClickHandler;
import unnamed.DayEntries;
import unnamed.DepartureSchedule;
import unnamed.LineInfo;
import unnamed.ScheduleUtils;
import unnamed.TerminalClickListener;
import unnamed.TimesAdapter;
import unnamed.TransitDao;

public class ShowLineTimes extends BaseActivity implements ActionBar.OnNavigationListener {

	private static final int MENU_MERGE_LINES = Menu.FIRST + 1;
	public int busId;
	public TransitDao dataSource;
	public LineInfo lineInfo;
	public ListView timesList;
	public String[] timeOptions;
	/**
	 * Mirrors the "mergeLines" preference and is read in onCreate before the spinner is built,
	 * since both the day list and the times depend on it.
	 */
	public boolean mergeLines = true;

	public ShowLineTimes() {
		super(0);
	}

	@Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		refreshTimes();
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		busId = getIntent().getExtras().getInt("busId");
		dataSource = ((PliroforiesOasthApplication) getApplication()).getDbHelper();
		ActivityLayoutHelper.setContentLayout(this, R.layout.line_times, true);
		
		setTitle("Ώρες αναχώρησης");
		
		timesList = (ListView) findViewById(android.R.id.list);

		lineInfo = new LineInfo(this, busId, 0);
		// One ClickHandler of kind 5 serves both the line name and the description views.
		ClickHandler clickHandler = new ClickHandler(5, this);

		TextView textView = (TextView) findViewById(R.id.txtLine);
		textView.setText(lineInfo.name);
		textView.setOnClickListener(clickHandler);

		textView = (TextView) findViewById(R.id.txtDromologio);
		textView.setText(lineInfo.description);
		textView.setOnClickListener(clickHandler);

		textView = (TextView) findViewById(R.id.txtAfetiria);

		Cursor stopsCursor;

		// Each direction's stop query supplies its terminal. Text and a TerminalClickListener are
		// set only when the query returns rows, and each cursor is closed right after it is read.
		if (!lineInfo.circular) {
			stopsCursor = dataSource.queryStopsByLineDirection(lineInfo.rowId, 0);

			if (stopsCursor.getCount() > 0) {
				textView.setText(stopsCursor.getString(stopsCursor.getColumnIndex("name")));
				int intId = stopsCursor.getInt(stopsCursor.getColumnIndex("intId"));
				textView.setOnClickListener(new TerminalClickListener(this, intId, 0));
			}
			stopsCursor.close();

			textView = (TextView) findViewById(R.id.txtTerma);
			stopsCursor = dataSource.queryStopsByLineDirection(lineInfo.rowId, 1);
			if (stopsCursor.getCount() > 0) {
				textView.setText(stopsCursor.getString(stopsCursor.getColumnIndex("name")));
				int intId = stopsCursor.getInt(stopsCursor.getColumnIndex("intId"));
				textView.setOnClickListener(new TerminalClickListener(this, intId, 1));
			}
			stopsCursor.close();
		} else {
			stopsCursor = dataSource.queryStopsByLineDirection(lineInfo.rowId, 2);

			if (stopsCursor.getCount() > 0) {
				textView.setText(stopsCursor.getString(stopsCursor.getColumnIndex("name")));
				int intId = stopsCursor.getInt(stopsCursor.getColumnIndex("intId"));
				textView.setOnClickListener(new TerminalClickListener(this, intId, 2));
			}
			stopsCursor.close();
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mergeLines = preferences.getBoolean("mergeLines", true);

		// The return value is the number of day options; zero means the line has no schedule, so
		// the activity shows a toast and closes.
		int optionsCount = setupTimeSpinner();

		if (optionsCount == 0) {
			Toast.makeText(this, R.string.noDepartureTimes, Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			refreshTimes();
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// The checkable item starts checked to match mergeLines.
		menu.add(Menu.NONE, MENU_MERGE_LINES, 0, R.string.mergeLines)
			.setCheckable(true).setChecked(mergeLines);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MERGE_LINES:
			// The day list depends on mergeLines, so after toggling and saving, the spinner is
			// rebuilt; if no days remain the activity closes and false is returned.
			mergeLines = !mergeLines;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("mergeLines", mergeLines);
			editor.commit();

			item.setChecked(mergeLines);

			int optionsCount = setupTimeSpinner();
			if (optionsCount == 0) {
				Toast.makeText(this, "Δεν βρέθηκαν πληροφορίες ώρας αναχώρησης για αυτήν τη γραμμή.", Toast.LENGTH_SHORT).show();
				finish();
				return false;
			} else {
				refreshTimes();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public final void refreshTimes() {
		// timeOptions must already be filled by setupTimeSpinner; the action bar's selected index
		// picks the day string from it.
		String selectedDay = timeOptions[getSupportActionBar().getSelectedNavigationIndex()];

		Cursor timesCursor = null;

		// When merging, the line name is also passed, so the query is not limited to this line
		// alone.
		if (!mergeLines)
			timesCursor = dataSource.queryMinutes(lineInfo.lineId, selectedDay,
					lineInfo.circular ? 2 : 0);
		else
			timesCursor = dataSource.queryTimes(lineInfo.lineId, lineInfo.circular ? 2 : 0,
					lineInfo.name, selectedDay);

		// createDepartureSchedule can return null, which leaves the list empty.
		DepartureSchedule schedule = ScheduleUtils.createDepartureSchedule(timesCursor, lineInfo, mergeLines);
		// The adapter is cleared first, so a null schedule does not leave the previous day's times
		// on screen.
		timesList.setAdapter(null);

		if (schedule != null) {
			String selectedTime = schedule.nextTime;
			TimesAdapter timeAdapter = new TimesAdapter(this, schedule.times, selectedTime);
			timesList.setAdapter(timeAdapter);

			// Scrolls to the row whose text equals nextTime, 100 px from the top; if no row
			// matches, the position is left unchanged.
			for (int i = 0; i < timesList.getCount(); i++) {
				String time = (String) timesList.getItemAtPosition(i);
				if (time.equals(selectedTime)) {
					timesList.setSelectionFromTop(i, 100);
					break;
				}
			}
		}

		timesCursor.close();

		ListView returnList = (ListView) findViewById(R.id.lstTerma);
		returnList.setAdapter(null);
		// Only a non-circular line has a return direction, code 1.
		if (!lineInfo.circular) {
			Cursor returnCursor = null;

			if (!mergeLines)
				returnCursor = dataSource.queryMinutes(lineInfo.lineId, selectedDay, 1);
			else
				returnCursor = dataSource.queryTimes(lineInfo.lineId, 1, lineInfo.name,
						selectedDay);

			DepartureSchedule returnSchedule = ScheduleUtils.createDepartureSchedule(returnCursor, lineInfo, mergeLines);

			if (returnSchedule != null) {
				String returnSelectedTime = returnSchedule.nextTime;
				TimesAdapter returnTimeAdapter = new TimesAdapter(this, returnSchedule.times,
						returnSelectedTime);
				returnList.setAdapter(returnTimeAdapter);

				for (int i = 0; i < returnList.getCount(); i++) {
					String time = (String) returnList.getItemAtPosition(i);
					if (time.equals(returnSelectedTime)) {
						returnList.setSelectionFromTop(i, 100);
						break;
					}
				}
			}
			// Closed once the return schedule has been built from it.
			returnCursor.close();
		} else {
			// txtTerma doubles as the return-list title, so it is hidden along with the list for
			// circular lines.
			TextView returnTitle = (TextView) findViewById(R.id.txtTerma);
			returnList.setVisibility(View.GONE);
			returnTitle.setVisibility(View.GONE);
		}
	}

	public final int setupTimeSpinner() {
		Cursor cursor;

		if (!mergeLines)
			cursor = dataSource.queryDaysByLine(lineInfo.lineId);
		else
			cursor = dataSource.queryDaysByLineOrPrefix(lineInfo.lineId, lineInfo.name);

		// loadDayEntries turns the cursor into the day strings plus the position to preselect; the
		// cursor is closed once they are read.
		DayEntries daysAndIndex = ScheduleUtils.loadDayEntries(cursor);
		cursor.close();

		timeOptions = daysAndIndex.days;
		int indexId = daysAndIndex.selectedPosition;

		ActionBar actionBar = getSupportActionBar();
		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
				android.R.layout.simple_spinner_item, timeOptions);

		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The action bar hosts the day spinner used for list navigation
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(dayAdapter, this);
		// The preselected day comes from loadDayEntries; the count returned tells the caller
		// whether any day exists.
		actionBar.setSelectedNavigationItem(indexId);
		return timeOptions.length;
	}
}
