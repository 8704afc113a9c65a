package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The android XML namespace, needed to read android: attributes from the searchable XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void insertALineAndAStop() {
        SQLiteDatabase db = ((PliroforiesOasthApplication) app).getDbHelper().database;
        db.execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio) VALUES (?, ?, ?, ?)", new Object[]{7, 52, "52", "ΚΑΛΑΜΑΡΙΑ - ΚΕΝΤΡΟ"});
        // Search knows the stop by realId 1052, while the stop screen takes intId 852; the mapping
        // between them is checked below.
        db.execSQL("INSERT INTO Staseis (_id, realId, intId, name) VALUES (?, ?, ?, ?)", new Object[]{3, 1052, 852, "ΚΑΜΑΡΑ"});
        db.execSQL("INSERT INTO SearchTemp VALUES (?, ?, ?, ?)", new Object[]{52, "ΚΑΛΑΜΑΡΙΑ - ΚΕΝΤΡΟ", "52", 0});
        db.execSQL("INSERT INTO SearchTemp VALUES (?, ?, ?, ?)", new Object[]{1052, "ΚΑΜΑΡΑ", "1052", 1});
    }

    private Intent startedBy(SearchActivity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void suggestionsMatchAGreekNameTypedInLatinOrLowerCaseAndOpenTheStop() throws Exception {
        // The platform asks the provider that SearchActivity's searchable XML names, with its selection.
        int searchable = app.getPackageManager().getActivityInfo(new ComponentName(app, SearchActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.searchable");
        // The "android.app.searchable" meta-data holds the searchable XML's resource id, so the
        // authority and selection are read from the same file the platform uses.
        XmlResourceParser xml = app.getResources().getXml(searchable);
        // Skips to the first start tag, the root element that carries the search attributes.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        Uri uri = Uri.parse("content://" + xml.getAttributeValue(ANDROID, "searchSuggestAuthority")
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50");
        String selection = xml.getAttributeValue(ANDROID, "searchSuggestSelection");

        // Latin letters and lower-case accented Greek must both match the upper-case unaccented
        // stop name and match only it, since "kam" does not match the line's name.
        for (String typed : new String[]{"kam", "κάμ"}) {
            Cursor suggestions = app.getContentResolver().query(uri, null, selection, new String[]{typed}, null);
            assertEquals(typed, 1, suggestions.getCount());
            suggestions.moveToFirst();
            assertEquals("ΚΑΜΑΡΑ", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            assertEquals(Intent.ACTION_VIEW, suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));
            // The suggestion's intent data is the realId as text, which SearchActivity's VIEW
            // handling reads back.
            assertEquals("1052", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }

        SearchActivity view = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("1052"))).setup().get();
        // A stop number opens ShowStasiInfo with the intId and finishes, and a line number opens
        // ShowLineInfo with busId set to the lineId.
        assertEquals(852, startedBy(view, ShowStasiInfo.class).getIntExtra("intId", -1));
        assertTrue(view.isFinishing());

        SearchActivity line = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("52"))).setup().get();
        assertEquals(52, startedBy(line, ShowLineInfo.class).getIntExtra("busId", -1));
    }

    @Test
    public void aNonNumericViewJustCloses() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("abc"))).setup().get();
        // Data that is not a number gives no screen to open, so the activity only finishes.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultsOpenTheirScreensFollowTheTypedTextAndCollapsingCloses() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ka")).setup().get();
        // Idling delivers the result of the search for "ka", which matches both rows with the line
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.resultsList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getCount());
        View lineRow = list.getChildAt(0);
        assertEquals("ΚΑΛΑΜΑΡΙΑ - ΚΕΝΤΡΟ", ((TextView) lineRow.findViewById(R.id.txtFunc)).getText().toString());
        assertEquals(R.drawable.ic_lineinfo, shadowOf(((ImageView) lineRow.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_stasiinfo, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());

        // Each click passes the row id the adapter reports, as a real tap would.
        list.performItemClick(lineRow, 0, list.getItemIdAtPosition(0));
        ShowLineInfo lineInfo = Robolectric.buildActivity(ShowLineInfo.class, startedBy(activity, ShowLineInfo.class)).setup().get();
        assertEquals("52", ((TextView) lineInfo.findViewById(R.id.txtLine)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ShowStasiInfo stopInfo = Robolectric.buildActivity(ShowStasiInfo.class, startedBy(activity, ShowStasiInfo.class)).setup().get();
        assertEquals("ΚΑΜΑΡΑ", ((TextView) stopInfo.findViewById(R.id.txtStasi)).getText().toString());

        assertEquals("ka", activity.searchInput.getText().toString());
        // No looper idle follows the edit, so the list must change as soon as the text is set.
        activity.searchInput.setText("kam");
        assertEquals(1, activity.resultsList.getCount());
        // The remaining row's id is the stop's realId 1052.
        assertEquals(1052, activity.resultsList.getItemIdAtPosition(0));

        Toolbar bar = activity.findViewById(R.id.action_bar);
        // The search view starts expanded, and collapsing it finishes the activity rather than
        // just closing the field.
        assertTrue(bar.hasExpandedActionView());
        bar.collapseActionView();
        assertTrue(activity.isFinishing());
    }
}
