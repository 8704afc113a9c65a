/*
 * Searches stops and lines in the app's database and opens whichever result is picked. A search
 * intent stores its query in lastQuery, and runSearch swaps in a new SimpleCursorAdapter over the
 * cursor that db.searchStops returns. A view intent instead carries a numeric id, which is opened
 * directly before the activity finishes. The options menu builds an expanded search field, refills
 * it from lastQuery and attaches searchWatcher; onDestroy detaches that watcher and drops the last
 * cursor. Ids from 1 to 999 are treated as lines and every other id as a stop, both for view
 * intents and for list taps.
 */
package com.norlatia.oasth.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import unnamed.TransitDao;
import unnamed.LineInfo;
import unnamed.ActivityLayoutHelper;
import unnamed.Stop;
import unnamed.FilterTextWatcher;
import unnamed.ResultViewBinder;
import unnamed.SearchCloser;

public class SearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    public TransitDao db;

    public ListView resultsList;

    public SimpleCursorAdapter resultsAdapter;

    public EditText searchInput;

    /**
     * Query from the last ACTION_SEARCH intent; onCreateOptionsMenu copies it into the search
     * field, so the field starts empty when the activity was opened without a search.
     */
    public String lastQuery;

    /**
     * The same instance is added in onCreateOptionsMenu and removed in onDestroy, so the removal
     * only works because both use this one reference.
     */
    public final FilterTextWatcher searchWatcher = new FilterTextWatcher(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.act_listview, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PliroforiesOasthApplication application = (PliroforiesOasthApplication) getApplication();
        db = application.getDbHelper();

        setTitle(R.string.search);

        resultsList = (ListView) findViewById(android.R.id.list);
        resultsList.setOnItemClickListener(this);

        // Runs only after db and resultsList are set, because a search intent goes straight to
        // runSearch, which uses both.
        handleIntent(getIntent());
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(0, 1, 0, R.string.search);
        searchItem.setIcon(R.drawable.ic_search);
        searchItem.setActionView(R.layout.collapsible_edittext);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // expand the search field
        searchItem.expandActionView();
        // set initial text (saved)
        View searchView = searchItem.getActionView();
        searchInput = (EditText) searchView.findViewById(R.id.txtSearch);
        searchInput.setText(lastQuery);
        // assign listener for search events
        searchInput.addTextChangedListener(searchWatcher);
        SearchCloser expandListener = new SearchCloser(this);
        searchItem.setOnActionExpandListener(expandListener);

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field exists only once the options menu has been built, so it can still be null
        // here.
        if (searchInput != null) {
            searchInput.removeTextChangedListener(searchWatcher);
        }
        // changeCursor closes the last search's cursor.
        if (resultsAdapter != null) {
            resultsAdapter.changeCursor(null);
        }
    }


    public final void handleIntent(Intent intent) {

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            try {
                // Integer.parseInt throws NumberFormatException for a non-numeric or null data
                // string, and the catch below then just finishes.
                int uriId = Integer.parseInt(intent.getDataString());
                if (uriId < 1000 && uriId > 0) {
                    new LineInfo(this, uriId, 0).show();
                } else {
                    new Stop(this, uriId, 3).openStationInfo(-1);
                }
                finish();
            } catch (NumberFormatException ne) {
                finish();
            }
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            lastQuery = intent.getStringExtra(SearchManager.QUERY);

            runSearch(lastQuery);
        }
    }

    public final void runSearch(String filter) {
        // The previous search's cursor is replaced below, so changeCursor closes it.
        if (resultsAdapter != null) {
            resultsAdapter.changeCursor(null);
        }
        // Each call queries again with the new filter; the old adapter and its cursor are
        // replaced, not reused.
        Cursor filterCursor = db.searchStops(filter);
        String[] from = new String[]{"Data1", "Data2", "Type"};
        int[] to = new int[]{R.id.txtFunc, R.id.txtDesc, R.id.imgIcon};
        // Columns Data1, Data2 and Type of each row fill the two text views and the icon of
        // row_favorite; the binder set next controls how each value is written into its view.
        resultsAdapter = new SimpleCursorAdapter(this, R.layout.row_favorite, filterCursor, from, to, 0);
        resultsAdapter.setViewBinder(new ResultViewBinder());
        resultsList.setAdapter(resultsAdapter);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the row's _id column, split at the same 1 to 999 line range as handleIntent.
        if (id < 1000 && id > 0) {
            new LineInfo(this, (int) id, 0).show();
        } else {
            new Stop(this, (int) id, 3).openStationInfo(-1);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity handles a new search or view intent exactly as it does the one it was
        // created with.
        handleIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home returns to GridMenu, and FLAG_ACTIVITY_CLEAR_TOP closes the activities
                // above it if it is already in the task.
                Intent intent = new Intent(this, GridMenu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
