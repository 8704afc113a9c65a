/*
 * Lists every line in the Leoforeia table, higher type values first and then by line name, and
 * acts on the line that is tapped. When opened to configure a home screen widget, it saves the
 * chosen line's id in shared preferences under a key built from the widget id. It then redraws
 * that widget through TimesWidgetProvider and returns RESULT_OK. Otherwise it forwards its own
 * extras plus the tapped id to ExecActivity. A result that comes back to it is copied into this
 * activity's result before it finishes, and optional digit buttons and a collapsible filter field
 * are wired to helper listeners built with this activity.
 */
package com.norlatia.oasth.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;
import com.norlatia.oasth.providers.TimesWidgetProvider;

import unnamed.LineCursorAdapter;
import unnamed.TransitDao;
import unnamed.LineInfo;
import unnamed.ActivityLayoutHelper;
import unnamed.FilterTextWatcher;
import unnamed.StasiFilter;
import unnamed.SelectBusOrStasiClickListener;

public class SelectBus extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Cursor over the lines query; it backs busAdapter and is closed in onDestroy.
     */
    public Cursor busCursor;

    public TransitDao db;

    public ListView busList;

    public EditText filterInput;

    public LineCursorAdapter busAdapter;

    /**
     * Created with mode 1, added to filterInput when the menu is built, and removed with the same
     * reference in onDestroy.
     */
    public final FilterTextWatcher filterWatcher = new FilterTextWatcher(this, 1);

    public long firstDigitPressTime = 0;

    public String filterText = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Under the widget configuration protocol, a configuration that ends without RESULT_OK
        // drops the new widget. So the result starts as cancelled, and only a successful pick in
        // onItemClick replaces it.
        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(getIntent().getAction())) {
            // cancel the widget setup unless a line gets chosen
            setResult(RESULT_CANCELED);
        }
        ActivityLayoutHelper.setContentLayout(this, R.layout.act_listview, true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PliroforiesOasthApplication application = (PliroforiesOasthApplication) getApplication();
        db = application.getDbHelper();

        setTitle("\u0395\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03b3\u03c1\u03b1\u03bc\u03bc\u03ae");

        SQLiteDatabase database = db.database;

        String[] args = null;
        String where = null;

        String[] columns = new String[]{"_id", "Grammi", "Dromologio", "lineID", "type"};

        String orderBy = "type DESC, Grammi ASC";

        // where and args are null, so every row is returned, for example all bus lines followed by
        // all lines of a lower type.
        busCursor = database.query("Leoforeia", columns, where, args, null, null, orderBy);

        String[] from = new String[]{"Grammi", "Dromologio"};
        int[] to = new int[]{R.id.line, R.id.dest};
        // Create the adapter for the lines list

        busAdapter = new LineCursorAdapter(this, busCursor, from, to);

        busList = (ListView) findViewById(android.R.id.list);
        busList.setTextFilterEnabled(true);
        busList.setOnItemClickListener(this);
        busList.setAdapter(busAdapter);

        // add buttons for entering line digits
        String linesPref = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_line_nums_pos", "left");
        // With the default "left" the digit buttons go before the list, "hidden" leaves them out,
        // and any other value puts them after the list.
        if (!linesPref.equals("hidden")) {
            int targetPos;
            // This is the root of act_listview inside the content frame, so addView index 0 places
            // the buttons before its first child and index 1 after it.
            ViewGroup decorView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            LayoutInflater inflater = this.getLayoutInflater();
            // Inflated with attachToRoot false so that the parent's layout params apply, while the
            // addView index below picks the position.
            View buttonsView = inflater.inflate(R.layout.incl_buttons, decorView, false);
            if (linesPref.equals("left")) {
                targetPos = 0;
                decorView.addView(buttonsView, targetPos);
            } else {
                targetPos = 1;
                decorView.addView(buttonsView, targetPos);
            }
            String pkg = getPackageName();
            // The buttons button0 to button9 are found by resource name, so incl_buttons must
            // define all ten; each listener gets its digit i and mode 0.
            for (int i = 0; i < 10; i++) {
                int buttonId = getResources().getIdentifier("button" + i, "id", pkg);
                Button button = (Button) findViewById(buttonId);
                button.setOnClickListener(new SelectBusOrStasiClickListener(this, i, 0));
            }
        }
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

        StasiFilter expandListener = new StasiFilter(this, filterInput);
        searchItem.setOnActionExpandListener(expandListener);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (filterInput != null) {
            filterInput.removeTextChangedListener(filterWatcher);
        }
        if (busCursor != null) {
            busCursor.close();
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = getIntent();
        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction())) {
            // Stays -1 when the intent has no extras; with extras but no widget id it becomes
            // INVALID_APPWIDGET_ID.
            int appWidgetId = -1;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            LineInfo lineInfo;
            try {
                // A line without stored info makes the LineInfo constructor throw
                // CursorIndexOutOfBoundsException; the activity then stays open and its result
                // remains cancelled.
                lineInfo = new LineInfo(this, (int) id, 1);
            } catch (CursorIndexOutOfBoundsException e) {
                Toast.makeText(this, R.string.noLineInfo, Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SelectBus.this);
            SharedPreferences.Editor editor = settings.edit();
            // Example: widget 17 and line id 52 store the pair "widget_times_line_17" and 52.
            editor.putInt("widget_times_line_" + appWidgetId, lineInfo.lineId);
            // commit returns only after the write, so the line is stored before the widget is
            // redrawn below.
            editor.commit();

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_times_layout);
            // The RemoteViews are filled for this widget id and then pushed to the home screen by
            // updateAppWidget.
            TimesWidgetProvider.updateWidget(SelectBus.this, views, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);

            Intent result = new Intent();
            // The result echoes the widget id, as the widget configuration protocol requires.
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            // Extras must not be null on this path. pos 2 and 3 launch straight away, and any
            // other value first checks the tapped row's type.
            int pos = extras.getInt("pos");
            if (pos == 2 || pos == 3) {
                Intent execIntent = new Intent(this, ExecActivity.class);
                execIntent.putExtras(extras);
                execIntent.putExtra("busId", (int) id);
                startActivity(execIntent);
            } else {
                // getItem returns the adapter's cursor moved to this position, so the type that is
                // read belongs to the tapped line.
                Cursor cursor = (Cursor) busAdapter.getItem(position);
                int typeIndex = cursor.getColumnIndex("type");
                int type = cursor.getInt(typeIndex);
                if (type == 1) {
                    // Functionality not available for subway lines
                    Toast.makeText(this, R.string.subway_function_not_supported, Toast.LENGTH_LONG).show();
                } else {
                    Intent execIntent = new Intent(this, ExecActivity.class);
                    execIntent.putExtras(extras);
                    execIntent.putExtra("busId", (int) id);
                    startActivity(execIntent);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancel is relayed. The four values are read with getInt, so a
        // missing key comes through as 0.
        if (resultCode != RESULT_CANCELED) {
            Bundle dataBundle = data.getExtras();
            if (dataBundle != null) {
                final int pos = dataBundle.getInt("pos");
                final int busId = dataBundle.getInt("busId");
                final int direction = dataBundle.getInt("direction");
                final int stasi = dataBundle.getInt("stasi");

                Intent intent = new Intent();
                intent.putExtra("pos", pos);
                intent.putExtra("busId", busId);
                intent.putExtra("direction", direction);
                intent.putExtra("stasi", stasi);
                // pass the selection back to the caller
                setResult(RESULT_OK, intent);
                finish();
            }

        }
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
