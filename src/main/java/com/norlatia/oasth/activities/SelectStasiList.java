/*
 * Shows stop names grouped so that numbered variants of one name fall under a single entry, and
 * opens ExecActivity for the stop that is picked. onCreate runs GROUPS_QUERY over the Staseis
 * table and hands its cursor to StasiExpandableAdapter, which supplies the child rows. A child
 * click forwards this activity's extras, with busId set to -1 and the child's id as stasi. The
 * options menu adds the filter field with its watcher and expand listener, and onDestroy removes
 * the watcher and closes the group cursor.
 */
package com.norlatia.oasth.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import unnamed.StasiExpandableAdapter;
import unnamed.StasiFilter;
import unnamed.TransitDao;
import unnamed.ActivityLayoutHelper;
import unnamed.FilterTextWatcher;

public class SelectStasiList extends AppCompatActivity implements ExpandableListView.OnChildClickListener {

    public Cursor stopCursor;

    public int nameColumn;

    public StasiExpandableAdapter stopAdapter;

    public TransitDao db;

    public ExpandableListView stopList;

    public EditText filterInput;

    /**
     * Created with mode 2, attached in onCreateOptionsMenu and detached through the same reference
     * in onDestroy.
     */
    public final FilterTextWatcher filterWatcher = new FilterTextWatcher(this, 2);

    // stop names grouped without their " (N)" / " (NN)" suffixes
    public static final String[] GROUPS_ARGS = {"% (_)", "% (__)", "% (_)", "% (__)", " (__)"};
    /**
     * The first branch keeps names without a suffix, and the other two cut off the last 4 or 5
     * characters. Example: "Center (2)" has length 10, so substr(name, 1, 6) gives "Center", and
     * UNION merges it with a plain "Center" row into one group.
     */
    public static final String GROUPS_QUERY = "SELECT rowid AS _id, name FROM (SELECT name AS name FROM Staseis WHERE name NOT LIKE ? AND name NOT LIKE ? UNION SELECT substr(name, 1, length(name) - 4) AS name FROM Staseis WHERE name LIKE ? GROUP BY name UNION SELECT substr(name, 1, length(name) - 5) AS name FROM Staseis WHERE name LIKE ? AND name NOT LIKE ?)";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.act_select_stasi_list, true);
        setTitle(R.string.chooseStop);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        stopList = (ExpandableListView) findViewById(R.id.expandableListView);
        stopList.setTextFilterEnabled(true);
        stopList.setFastScrollEnabled(true);
        stopList.setOnChildClickListener(this);

        PliroforiesOasthApplication application = (PliroforiesOasthApplication) getApplication();
        db = application.getDbHelper();

        Cursor cur = db.database.rawQuery(GROUPS_QUERY, GROUPS_ARGS);
        if (cur != null) {
            // moveToFirst puts the cursor on the first group before the adapter reads it; an empty
            // result leaves it without a current row.
            cur.moveToFirst();
        }
        stopCursor = cur;
        // getColumnIndexOrThrow throws at once if the query result has no name column.
        nameColumn = cur.getColumnIndexOrThrow("name");

        // Groups map name to text1, and child rows map name, _id and Data2 to text1, text2 and
        // text3.
        stopAdapter = new StasiExpandableAdapter(this, stopCursor,
                this, new String[]{"name"}, new int[]{android.R.id.text1},
                new String[]{"name", "_id", "Data2"}, new int[]{
                R.id.text1, R.id.text2, R.id.text3});

        stopList.setAdapter(stopAdapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(0, 1, 0, R.string.search);
        searchItem.setIcon(R.drawable.ic_search);
        searchItem.setActionView(R.layout.collapsible_edittext);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        View searchView = searchItem.getActionView();
        filterInput = (EditText) searchView.findViewById(R.id.txtSearch);
        filterInput.addTextChangedListener(filterWatcher);

        StasiFilter listener = new StasiFilter(this, filterInput);
        searchItem.setOnActionExpandListener(listener);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (filterInput != null) {
            filterInput.removeTextChangedListener(filterWatcher);
        }
        if (stopCursor != null) {
            stopCursor.close();
        }

    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long childId) {
        Bundle extras = getIntent().getExtras();
        // Extras must be present here, and pos 1 is the only value that checks the stop's type
        // before launching.
        int pos = extras.getInt("pos");

        if (pos != 1) {
            Intent intent = new Intent(this, ExecActivity.class);
            intent.putExtras(extras);
            // busId is set to -1, and childId, the child row's id, is passed as stasi.
            intent.putExtra("busId", -1);
            intent.putExtra("stasi", (int) childId);
            startActivity(intent);
        } else {
            // getChild returns a cursor on the tapped child row, and the type column is read from
            // that row.
            Cursor cursor = stopAdapter.getChild(groupPosition, childPosition);
            int typeIndex = cursor.getColumnIndex("type");
            int type = cursor.getInt(typeIndex);
            if (type == 1) {
                // Functionality not available for subway lines
                Toast.makeText(this, R.string.subway_function_not_supported, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, ExecActivity.class);
                intent.putExtras(extras);
                intent.putExtra("busId", -1);
                intent.putExtra("stasi", (int) childId);
                startActivity(intent);
            }
        }

        // Returning true marks the click as handled in every case, including when only the toast
        // is shown.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home returns to GridMenu and clears the activities above it.
                Intent intent = new Intent(this, GridMenu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
