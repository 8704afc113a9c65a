/*
 * Supplies search-box suggestions for stops and lines. The base class handles the recent-query
 * setup, but this class answers queries itself. It reads matching rows from the app's shared
 * TransitDao and copies them into an in-memory cursor laid out as suggestion columns. Whether the
 * database is open is checked once, in onCreate, and query refuses to search if it was not.
 * Inserting, deleting and updating through this provider always throw.
 */
package com.norlatia.oasth.providers;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import unnamed.TransitDao;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    /**
     * Column order matters, because each row that query adds supplies its values by position in
     * exactly this order.
     */
    public final static String[] COLUMNS = new String[] {
        BaseColumns._ID,
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_ICON_1,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
        SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
    };

    /**
     * Shared DAO taken from the application in onCreate; it is null until then.
     */
    public TransitDao transitDao;
    /**
     * Within this class it is set only in onCreate, so a database that opens later is not seen by
     * query.
     */
    public boolean databaseOpen = false;

    public SearchSuggestionsProvider() {
        // Registers this authority with the base class, and DATABASE_MODE_2LINES requires
        // DATABASE_MODE_QUERIES, which is set as well.
        this.setupSuggestions("com.norlatia.oasth.providers.SearchSuggestionsProvider", DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES);
    }

    @Override
    public final boolean onCreate() {
        // The cast assumes the application object is a PliroforiesOasthApplication; any other type
        // throws ClassCastException.
        PliroforiesOasthApplication app = (PliroforiesOasthApplication)getContext().getApplicationContext();
        this.transitDao = app.getDbHelper();

        if (transitDao.opened) {
            Log.d("oasth", "SearchSuggestionsProvider: Database is open");
            this.databaseOpen = true;
        } else {
            Log.w("oasth", "SearchSuggestionsProvider: Database is not open");
            this.databaseOpen = false;
        }

        return super.onCreate();
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The typed text arrives as the first selection argument, so a null or empty selectionArgs
        // array throws here, before the checks below.
        String query = selectionArgs[0];

        // Returning null means no suggestions, for empty input or a closed database.
        if (query == null || query.length() == 0 || !databaseOpen) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        try
        {
            // Type 0 gets the line icon and any other value gets the stop icon.
            Cursor stopsCursor = transitDao.searchStops(query);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty cursor is returned.
            stopsCursor.moveToFirst();
            while (!stopsCursor.isAfterLast())
            {
                int id = stopsCursor.getInt(stopsCursor.getColumnIndex("_id"));
                String name = stopsCursor.getString(stopsCursor.getColumnIndex("Data1"));
                String number = stopsCursor.getString(stopsCursor.getColumnIndex("Data2"));
                int icon = stopsCursor.getInt(stopsCursor.getColumnIndex("Type")) == 0 ? R.drawable.ic_lineinfo : R.drawable.ic_stasiinfo;

                // Values follow the order of COLUMNS. The row id doubles as the intent data, and the
                // suggestion is never to be made a shortcut.
                cursor.addRow(new Object[]{id, name, number, icon, id, Intent.ACTION_VIEW, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT});
                stopsCursor.moveToNext();
            }
            stopsCursor.close();
        } catch (Exception e) {
            // Any failure drops the whole result, including rows already added, and returns null.
            Log.e("SearchSuggestionsProvider", "Failed to lookup " + query, e);
            return null;
        }
        return cursor;
    }
}
