/*
 * Shows the stops of one bus line as a single list and hands the tapped stop to ExecActivity.
 * onCreate reads the line's direction type and line id, then fills items: for a two-way line a
 * label row, the outbound stops, a second label row and the return stops; for direction 2
 * (circular) one unlabelled run of stops. The index of the second label, kept in
 * returnSectionStart, is shared by the radio buttons that jump to either section, the scroll
 * listener that checks the radio for the visible section, and the item click that skips labels and
 * picks the direction passed on.
 */
package com.norlatia.oasth.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.util.ArrayList;

import unnamed.TransitDao;
import unnamed.StasiAdapter;
import unnamed.StasiItem;
import unnamed.ActivityLayoutHelper;
import unnamed.Stop;

/**
 * Activity that makes the initial database query for a bus line and retrieves
 * its stops (stations) to display them to end user
 */
public class SelectStasiNew extends AppCompatActivity implements AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView stopList;
    public final ArrayList items = new ArrayList<StasiItem>();
    public TransitDao database;
    /**
     * Index of the second label row; with 10 outbound stops the first label is 0, the stops 1 to
     * 10, and this is 11. It stays 0 for circular lines.
     */
    public int returnSectionStart = 0; // Item number where return section starts

    // The direction of the line. Possible values 0, 1, 2
    public int direction = 0;

    // Radio buttons
    public RadioButton departureRadio;
    public RadioButton returnRadio;
    /**
     * The id of the bus line obtained from the previous activity
     */
    public int busId;
    /**
     * The line id, passed on to the next activity as "busId"
     */
    public int lineId;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.act_select_stasi, true);

        // Set up action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.chooseStop);

        stopList = (ListView) findViewById(android.R.id.list);
        BaseBundle extras = getIntent().getExtras();
        // Get extras
        final int highlight = extras.getInt("highlight", -1);
        // The caller's busId goes into both the local lineId used for the queries and the busId
        // field; the lineId field is overwritten from the database row below.
        final int lineId = busId = extras.getInt("busId");
        int highlightRealId = -1;

        final TransitDao database = this.database = ((PliroforiesOasthApplication) getApplication()).getDbHelper();
        Cursor stopsCursor = database.queryLineDirection(lineId);

        // The cursor's current row is read directly; when there is no row to read,
        // CursorIndexOutOfBoundsException is thrown and the activity closes with a toast instead
        // of building the list.
        try {
            direction = stopsCursor.getInt(stopsCursor.getColumnIndexOrThrow("direction"));
            this.lineId = stopsCursor.getInt(stopsCursor.getColumnIndex("lineId"));
            stopsCursor.close();
        } catch (CursorIndexOutOfBoundsException e) {
            // No entry
            stopsCursor.close();
            Toast.makeText(this, R.string.noLineInfo, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        departureRadio = (RadioButton) findViewById(R.id.radioMetavasi);
        returnRadio = (RadioButton) findViewById(R.id.radioEpistrofi);

        if (highlight != -1) {
            // The highlight is mapped to a realId so it can be compared with the realId column
            // below. highlightRealId stays -1 when there is no highlight.
            highlightRealId = new Stop(this, highlight, 2).realId;
        }
        // List index to scroll to on open; 0 means no highlighted stop was found.
        int topPos;
        if (direction != 2) {
            // Label row at index 0, with -1 in place of a stop id.
            items.add(new StasiItem(1, "\u039c\u03b5\u03c4\u03ac\u03b2\u03b1\u03c3\u03b7", -1));
            stopsCursor = database.queryStopsByLineDirection(lineId, 0);
            stopsCursor.moveToFirst();
            topPos = 0;
            while (!stopsCursor.isAfterLast()) {

                final int id = stopsCursor.getInt(stopsCursor.getColumnIndex("realId"));
                // Only the first match is kept because topPos leaves 0 once set; since the label
                // sits at index 0, a match here always gives at least 1.
                if ((topPos == 0) && (highlightRealId == id)) {
                    topPos = items.size();
                }
                // Stops are numbered from 1 within their section using the cursor position, so the
                // third row becomes "3. " followed by its name.
                items.add(new StasiItem(0, (stopsCursor.getPosition() + 1) + ". " + stopsCursor.getString(stopsCursor.getColumnIndex("name")), id));
                stopsCursor.moveToNext();
            }
            stopsCursor.close();
            // Outbound stop count plus the leading label gives the return label's index, which
            // equals the size of items at this point.
            returnSectionStart = stopsCursor.getCount() + 1;
            items.add(new StasiItem(1, "\u0395\u03c0\u03b9\u03c3\u03c4\u03c1\u03bf\u03c6\u03ae", -1));
            stopsCursor = database.queryStopsByLineDirection(lineId, 1);
            stopsCursor.moveToFirst();
            while (!stopsCursor.isAfterLast()) {

                final int id = stopsCursor.getInt(stopsCursor.getColumnIndex("realId"));
                if ((topPos == 0) && (highlightRealId == id)) {
                    topPos = items.size();
                }
                items.add(new StasiItem(0, (stopsCursor.getPosition() + 1) + ". " + stopsCursor.getString(stopsCursor.getColumnIndex("name")), id));
                stopsCursor.moveToNext();
            }
            stopsCursor.close();

        } else {
            // A circular line has a single section, so only the second radio is kept, relabelled,
            // given an icon above its text and its margins cleared.
            departureRadio.setVisibility(View.GONE);
            returnRadio.setText(R.string.circle);
            returnRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_refresh, 0, 0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) returnRadio.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            returnRadio.setLayoutParams(lp);

            stopsCursor = database.queryStopsByLineDirection(lineId, 2);
            stopsCursor.moveToFirst();
            topPos = 0;
            while (!stopsCursor.isAfterLast()) {

                final int id = stopsCursor.getInt(stopsCursor.getColumnIndex("realId"));
                // With no label row, a highlighted first stop leaves topPos at 0, which scrolls to
                // the same place anyway.
                if ((topPos == 0) && (highlightRealId == id)) {
                    topPos = items.size();
                }
                items.add(new StasiItem(0, (stopsCursor.getPosition() + 1) + ". " + stopsCursor.getString(stopsCursor.getColumnIndex("name")), id));
                stopsCursor.moveToNext();
            }
            stopsCursor.close();
        }
        stopList.setAdapter(new StasiAdapter(this, items, highlightRealId));
        stopList.setOnItemClickListener(this);
        departureRadio.setOnClickListener(this);
        returnRadio.setOnClickListener(this);

        stopList.setOnScrollListener(this);
        // Places the highlighted row, or the first row, 100 pixels below the list's top edge.
        stopList.setSelectionFromTop(topPos, 100);
    }

    @Override
    public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
    }

    @Override
    public void onClick(View v) {
        // The radios only navigate on two-way lines, where returnSectionStart marks the return
        // label.
        if (direction != 2) {
            if (v.getId() == R.id.radioMetavasi) {
                stopList.setSelectionFromTop(0, 0);
            } else if (v.getId() == R.id.radioEpistrofi) {
                stopList.setSelectionFromTop(returnSectionStart, 0);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                Intent intent = new Intent(this, GridMenu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onItemClick(final AdapterView paramAdapterView, final View paramView, final int position, final long id) {
        // Skip section labels. A circular line has none: its position 0 is the first stop.
        if (direction == 2 || (position != 0 && position != returnSectionStart)) {
            // The adapter row id is passed on as the stop id.
            final int stopId = (int) id;
            new Stop(this, stopId, 0);
            Intent intent = new Intent(this, ExecActivity.class);
            // The caller's extras are copied first so the puts below override its busId with the
            // database lineId and add the stop and direction.
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("busId", lineId);
            intent.putExtra("stasi", stopId);
            if (direction != 2) {
                // Rows before the second label belong to the outbound section (direction 0), rows
                // after it to the return section (1).
                if (position < returnSectionStart) {
                    intent.putExtra("direction", 0);
                } else {
                    intent.putExtra("direction", 1);
                }
            } else {
                intent.putExtra("direction", 2);
            }
            startActivity(intent);
        }
    }

    @Override
    public final void onScroll(AbsListView localAbsListView, int pos, int numItems, int totalItems) {
        // A circular line shows only one radio, so nothing is toggled.
        if (direction == 2) {
            return;
        }
        // Selects which radio button to check based on
        // return section's start position
        if (pos < returnSectionStart - 5) {
            // pos is the first visible row; the switch happens 5 rows before the return label, so
            // with returnSectionStart 11 rows 0 to 5 check departure and 6 onward check return.
            departureRadio.setChecked(true);
        } else {
            returnRadio.setChecked(true);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
    }
}
