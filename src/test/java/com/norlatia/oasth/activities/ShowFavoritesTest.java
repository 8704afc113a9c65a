/*
 * Exercises favourites across screens. The star menu item on the line and stop screens writes
 * numbered "fav" keys to the default shared preferences, and ShowFavorites reads them back into a
 * list whose taps open the stored screen. Its context menu reorders or deletes entries by
 * rewriting the keys as a dense run from 0. ShowFavorites is also driven as a launcher's shortcut
 * picker, and its result intent is checked. FavoritesHelper's static cache is cleared around each
 * test, so each test starts from what its own preferences hold.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FavoritesHelper;

@RunWith(RobolectricTestRunner.class)
public class ShowFavoritesTest {
    /**
     * The stored form of a favourite is the activity class name followed by ",extra:value" for the
     * extra it needs; NEWS carries none.
     */
    private static final String LINE = ShowLineInfo.class.getName() + ",busId:52";
    private static final String STOP = ShowStasiInfo.class.getName() + ",intId:852";
    private static final String NEWS = NewsActivity.class.getName();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void insertALineAndAStop() {
        FavoritesHelper.favorites = null;
        SQLiteDatabase db = ((PliroforiesOasthApplication) app).getDbHelper().database;
        // The line's _id 7 differs from its lineId 52, and the stop's realId 1052 differs from its
        // intId 852, so the stored strings show which id each screen keys favourites by.
        db.execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio) VALUES (?, ?, ?, ?)", new Object[]{7, 52, "52", "ΚΑΛΑΜΑΡΙΑ"});
        db.execSQL("INSERT INTO Staseis (_id, realId, intId, name) VALUES (?, ?, ?, ?)", new Object[]{3, 1052, 852, "ΚΑΜΑΡΑ"});
    }

    @After
    public void resetTheCache() {
        FavoritesHelper.favorites = null;
    }

    private Menu menuOf(Activity screen) {
        // Pending main-looper work runs first, so the toolbar menu reflects the star state after
        // the last tap.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu();
    }

    private void tapStar(Activity screen) {
        // Item id 1 is the star.
        menuOf(screen).performIdentifierAction(1, 0);
    }

    private ListView listOf(ShowFavorites favorites) {
        ListView list = favorites.listView;
        // Measuring and laying out creates the row views that title and performItemClick reach
        // through getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private String title(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.txtFunc)).getText().toString();
    }

    private void storeThree() {
        // Sparse keys 3, 7 and 9 with lastFav 9; the list follows the key order, so it shows line,
        // stop, news.
        prefs.edit().putString("fav3", LINE).putString("fav7", STOP).putString("fav9", NEWS).putInt("lastFav", 9).commit();
    }

    @Test
    public void theStarAddsThenRemovesAndTheListOpensWhatItStored() {
        ShowLineInfo line = Robolectric.buildActivity(ShowLineInfo.class,
                new Intent(app, ShowLineInfo.class).putExtra("busId", 52)).setup().get();
        MenuItem star = menuOf(line).findItem(1);
        assertEquals(app.getString(R.string.addToFavs), star.getTitle().toString());
        tapStar(line);
        // The first favourite goes under fav0.
        assertEquals(LINE, prefs.getString("fav0", null));
        assertEquals(app.getString(R.string.removeFromFavs), star.getTitle().toString());
        tapStar(line);
        // Removing a favourite deletes its key.
        assertFalse(prefs.contains("fav0"));
        assertEquals(app.getString(R.string.addToFavs), star.getTitle().toString());
        tapStar(line);
        // The re-added line takes fav1, not the freed fav0.
        assertEquals(LINE, prefs.getString("fav1", null));

        ShowStasiInfo stop = Robolectric.buildActivity(ShowStasiInfo.class,
                new Intent(app, ShowStasiInfo.class).putExtra("intId", 852)).setup().get();
        tapStar(stop);
        assertEquals(STOP, prefs.getString("fav2", null));

        // Grid position 5 goes through the dispatcher to the list.
        ExecActivity exec = Robolectric.buildActivity(ExecActivity.class,
                new Intent(app, ExecActivity.class).putExtra("pos", 5)).setup().get();
        Intent started = shadowOf(exec).getNextStartedActivity();
        assertEquals(ShowFavorites.class.getName(), started.getComponent().getClassName());
        ShowFavorites favorites = Robolectric.buildActivity(ShowFavorites.class, started).setup().get();
        ListView list = listOf(favorites);
        assertEquals(2, list.getCount());
        // The line's title joins Grammi and Dromologio; the stop shows its name.
        assertEquals("52 ΚΑΛΑΜΑΡΙΑ", title(list, 0));
        assertEquals("ΚΑΜΑΡΑ", title(list, 1));

        // Position 1 is the stop, which was added after the line.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ShowStasiInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals(852, opened.getIntExtra("intId", -1));
    }

    @Test
    public void theContextMenuReordersAndDeletesRewritingTheKeys() {
        storeThree();
        ShowFavorites favorites = Robolectric.buildActivity(ShowFavorites.class).setup().get();
        // The entries in the current format stay through the migration.
        assertEquals(2, prefs.getInt("favoritesVersion", 1));
        assertEquals(Integer.valueOf(9), FavoritesHelper.findFavoriteId(app, NEWS));

        // Moving the first entry down swaps line and stop. All entries are then stored again under
        // fav0 to fav2, and lastFav is set to the last index.
        contextItem(favorites, 0, R.string.moveDown);
        assertEquals(STOP, prefs.getString("fav0", null));
        assertEquals(LINE, prefs.getString("fav1", null));
        assertEquals(NEWS, prefs.getString("fav2", null));
        assertEquals(2, prefs.getInt("lastFav", -1));
        assertFalse(prefs.contains("fav3") || prefs.contains("fav7") || prefs.contains("fav9"));

        // Deleting position 1, now the line, closes the gap: news moves from fav2 to fav1.
        contextItem(favorites, 1, R.string.delete);
        assertEquals(STOP, prefs.getString("fav0", null));
        assertEquals(NEWS, prefs.getString("fav1", null));
        assertFalse(prefs.contains("fav2"));
        assertEquals(1, prefs.getInt("lastFav", -1));
        assertEquals(2, listOf(favorites).getCount());
        // The star finds the entry under its new key.
        assertEquals(Integer.valueOf(1), FavoritesHelper.findFavoriteId(app, NEWS));
    }

    private void contextItem(ShowFavorites favorites, int position, int title) {
        ListView list = listOf(favorites);
        // performLongClick returns true when the long click was handled; here that opens the
        // context menu as an AlertDialog.
        assertTrue(list.getChildAt(position).performLongClick());
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) menu).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their shown title, so the menu's order doesn't matter.
            if (items.getItemAtPosition(i).toString().equals(app.getString(title))) {
                shadowOf((AlertDialog) menu).clickOnItem(i);
                return;
            }
        }
        // Reached only when no item has the wanted title.
        throw new AssertionError("no item " + app.getString(title));
    }

    /** A launcher's CREATE_SHORTCUT: taps the stored stop, types the name over its title and presses OK. */
    private ShowFavorites createShortcutNamed(String typed) {
        storeThree();
        ShowFavorites favorites = Robolectric.buildActivity(ShowFavorites.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        ListView list = listOf(favorites);
        // Position 1 is the stop from storeThree.
        list.performItemClick(list.getChildAt(1), 1, 1);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is the first child of the dialog's custom view and starts out holding the
        // favourite's title.
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("ΚΑΜΑΡΑ", name.getText().toString());
        name.setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the OK button posts before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return favorites;
    }

    @Test
    public void createShortcutReturnsTheFavoriteUnderTheTypedName() {
        ShowFavorites favorites = createShortcutNamed("Καμάρα");

        assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());
        Intent result = shadowOf(favorites).getResultIntent();
        assertEquals("Καμάρα", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShowStasiInfo.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(852, shortcut.getIntExtra("intId", -1));
        // Returning the shortcut also finishes the activity.
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void createShortcutWithTheNameClearedTakesTheFavoritesTitle() {
        // An emptied name field falls back to the stored title.
        ShowFavorites favorites = createShortcutNamed("");
        assertEquals("ΚΑΜΑΡΑ", shadowOf(favorites).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }
}
