/*
 * Shows one line's stops, either as a forward and a return list or as a single list for a circular
 * line, along with buttons for the map, the times and the arrivals. It reads the busId, highlight
 * and vehicleId extras, and closes if they are missing or the line lookup fails. Direction codes
 * are 0 for forward, 1 for return and 2 for circular; they pick both the stop query and the
 * adapter. highlightDirection records which list contains the highlighted stop, and taps on either
 * list open that stop's info with the vehicle id.
 */
package com.norlatia.oasth.activities;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import unnamed.ActivityLayoutHelper;
import unnamed.BaseActivity;
import unnamed.ItemClickListener;
import unnamed.LineInfo;
import unnamed.LineInfoClickListener;
import unnamed.Stop;
import unnamed.StopCursorAdapter;
import unnamed.TransitDao;

public class ShowLineInfo extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * A value of -1, the default when the extra is absent, matches no stop id, so nothing is
	 * highlighted or scrolled to.
	 */
	public int highlightId = -1;
	public int vehicleId = -1;
	public int busId;
	public TransitDao dataSource;
	public LineInfo lineInfo;
	public ListView stopList;
	/**
	 * Stays -1 if the highlighted stop is in neither list. If it is in both, the forward or
	 * circular list wins.
	 */
	public int highlightDirection = -1;

	public ShowLineInfo() {
		super(0);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras there is no line to show, so the activity closes before any layout is
		// set.
		if (extras == null) {
			finish();
			return;
		} else {
			busId = extras.getInt("busId");
			highlightId = extras.getInt("highlight", -1);
			vehicleId = extras.getInt("vehicleId", -1);
		}

		dataSource = ((PliroforiesOasthApplication) getApplication()).getDbHelper();

		ActivityLayoutHelper.setContentLayout(this, R.layout.act_line_info, true);
		setTitle("Πληροφορίες γραμμής");

		stopList = (ListView) findViewById(android.R.id.list);
		stopList.setOnItemClickListener(this);

		try {
			// A CursorIndexOutOfBoundsException from LineInfo is treated as no data for this line:
			// a toast is shown and the activity closes.
			lineInfo = new LineInfo(this, busId, 0);
		} catch (CursorIndexOutOfBoundsException e) {
			Toast.makeText(this, R.string.noLineInfo, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		((TextView) findViewById(R.id.txtLine)).setText(lineInfo.name);
		((TextView) findViewById(R.id.txtDromologio)).setText(lineInfo.description);

		Button buttonMap = (Button) findViewById(R.id.cmdMap);
		buttonMap.setOnClickListener(new LineInfoClickListener(this, 0));

		Button buttonTimes = (Button) findViewById(R.id.cmdTimes);
		buttonTimes.setOnClickListener(new LineInfoClickListener(this, 1));

		Button buttonPricing = (Button) findViewById(R.id.cmdAfiksiGrammis);
		buttonPricing.setOnClickListener(new LineInfoClickListener(this, 2));

		// For lines of kind 1 the times and arrival buttons are dimmed, but their click listeners
		// stay attached.
		if (lineInfo.kind == 1) {
			buttonTimes.setAlpha(0.5f);
			buttonPricing.setAlpha(0.5f);
		}

		Cursor cursor = dataSource.queryStopsByLineDirection(lineInfo.rowId,
				lineInfo.circular ? 2 : 0);
		// startManagingCursor ties the cursor's lifecycle to the activity, so it is not closed
		// here.
		startManagingCursor(cursor);
		String[] from = new String[] { "name" };
		int[] to = new int[] { R.id.stasi };
		StopCursorAdapter lineStopAdapter = new StopCursorAdapter(this, cursor, from, to,
				highlightId, lineInfo.rowId, lineInfo.circular ? 2 : 0);
		stopList.setAdapter(lineStopAdapter);

		// Each row id is compared with highlightId. The first match is scrolled to 100 px below
		// the top, and its list's direction is recorded.
		for (int i = 0; i < stopList.getCount(); i++) {
			if ((int) stopList.getItemIdAtPosition(i) == highlightId) {
				stopList.setSelectionFromTop(i, 100);
				highlightDirection = lineInfo.circular ? 2 : 0;
				break;
			}
		}

		ListView returnList = (ListView) findViewById(R.id.lstEpistrofi);

		if (!lineInfo.circular) {
			Cursor returnCursor = dataSource.queryStopsByLineDirection(lineInfo.rowId, 1);
			startManagingCursor(returnCursor);
			from = new String[] { "name" };
			to = new int[] { R.id.stasi };
			StopCursorAdapter returnStopAdapter = new StopCursorAdapter(this, returnCursor, from, to,
					highlightId, lineInfo.rowId, 1);
			returnList.setAdapter(returnStopAdapter);
			// Return-list taps go through ItemClickListener kind 4 to this activity's onItemClick.
			returnList.setOnItemClickListener(new ItemClickListener(4, this));

			for (int i = 0; i < returnList.getCount(); i++) {
				if ((int) returnList.getItemIdAtPosition(i) == highlightId) {
					returnList.setSelectionFromTop(i, 100);
					// Set to 1 only if the forward list did not already contain the stop.
					if (highlightDirection == -1) highlightDirection = 1;
					break;
				}
			}
		} else {
			// A circular line has only direction 2, so the return list and its title are hidden
			// and the forward title is relabelled.
			TextView returnTitle = (TextView) findViewById(R.id.txtEpistrofi);
			TextView forwardTitle = (TextView) findViewById(R.id.txtMetavasi);
			returnList.setVisibility(View.GONE);
			returnTitle.setVisibility(View.GONE);
			forwardTitle.setText(R.string.circle);
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row id is the stop id. vehicleId is passed on as-is, including -1 when no vehicle
		// was given.
		Stop stop = new Stop(this, (int) id, 2);
		stop.openStationInfo(vehicleId);
	}

}
