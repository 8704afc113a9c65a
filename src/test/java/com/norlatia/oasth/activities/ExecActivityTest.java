/*
 * Tests how ExecActivity dispatches by position and extras, and how the line and stop pickers,
 * line info and the easter egg screen behave. Each test starts a screen from the intent the screen
 * before it started, so the extras that reach the next screen are checked as they are passed on.
 * insertRows fills the app database with the rows before each test, and forgetFavorites clears the
 * favorites cache after it. exec builds the ExecActivity intents, follow, start and next chain the
 * screens through Robolectric, waitFor polls for filter results, and layout forces a list to
 * position its rows so scroll positions can be read.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.FavoritesHelper;
import unnamed.LineInfo;

/**
 * The menu dispatch and the line and stop pickers, line info and the easter egg, each started as
 * the screen before it starts it. Rows: line 01 (row 1, code 101) with two directions, the
 * circular line 02 (row 2, code 102), lines 10 and 52 without stops, the subway line Μ1 (row 4,
 * code 900); stop n has _id n, realId 1000+n, intId 5000+n.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecActivityTest {

    /**
     * The ARGB value checked for a highlighted row: alpha 0x80 over grey 0x646464, the same value
     * TimesAdapter gives the next departure.
     */
    private static final int SHADED = 0x80646464;

    private final PliroforiesOasthApplication app = (PliroforiesOasthApplication) RuntimeEnvironment.getApplication();

    @Before
    public void insertRows() {
        // Rows are written straight into the helper's database with bound arguments.
        SQLiteDatabase db = app.getDbHelper().database;
        Object[][] lines = {{1, 101, "01", "ΒΕΝΙΖΕΛΟΥ - ΙΚΕΑ", 0}, {2, 102, "02", "ΚΥΚΛΙΚΗ ΚΕΝΤΡΟΥ", 0},
                {3, 110, "10", "ΚΑΜΑΡΑ - ΙΚΕΑ", 0}, {4, 900, "Μ1", "ΜΕΤΡΟ", 1}, {5, 152, "52", "ΚΑΛΑΜΑΡΙΑ - ΤΟΥΜΠΑ", 0}};
        for (Object[] line : lines) {
            db.execSQL("INSERT INTO Leoforeia VALUES (?, ?, ?, ?, ?)", line);
        }
        String[] names = {"ΒΕΝΙΖΕΛΟΥ", "ΚΑΜΑΡΑ (1)", "ΚΑΜΑΡΑ (12)", "ΙΚΕΑ", "ΣΙΝΤΡΙΒΑΝΙ"};
        // Stops 1 to 5 take the names above and stops 21 to 40 become ΣΤΑΣΗ (1) to ΣΤΑΣΗ (20), so
        // stop 30 is ΣΤΑΣΗ (10). Stops 6 to 20 are left out. The last column is 1 only for stop 5,
        // ΣΙΝΤΡΙΒΑΝΙ, which the stop arrivals picker refuses.
        for (int n = 1; n <= 40; n++) {
            if (n <= 5 || n > 20) {
                db.execSQL("INSERT INTO Staseis VALUES (?, ?, ?, ?, 40.6, 22.9, ?)", new Object[]{n, 1000 + n,
                        5000 + n, n <= 5 ? names[n - 1] : "ΣΤΑΣΗ (" + (n - 20) + ")", n == 5 ? 1 : 0});
            }
        }
        // The SearchTemp row for stop 1002, ΚΑΜΑΡΑ (1), adds the third text ΕΓΝΑΤΙΑΣ, which the
        // name picker shows in text3.
        db.execSQL("INSERT INTO SearchTemp VALUES (?, ?, ?, ?)", new Object[]{1002, "ΚΑΜΑΡΑ (1)", "ΕΓΝΑΤΙΑΣ", 1});
        route(db, 101, 0, 1, 2, 3);
        route(db, 101, 1, 4, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 1);
        route(db, 102, 2, 4, 1);
        route(db, 900, 0, 5);
        route(db, 900, 1, 5);
    }

    @After
    public void forgetFavorites() {
        // ShowLineInfo's star loads the favorites into this static cache.
        FavoritesHelper.favorites = null;
    }

    /**
     * Route rows hold the stop's realId (1000 + n) and a 1-based order, so stops[i] is placed i +
     * 1.
     */
    private static void route(SQLiteDatabase db, int lineId, int direction, int... stops) {
        for (int i = 0; i < stops.length; i++) {
            db.execSQL("INSERT INTO Dromologia VALUES (?, ?, ?, ?)", new Object[]{lineId, direction, 1000 + stops[i], i + 1});
        }
    }

    /**
     * A null argument leaves that extra out. Giving a stop also sets direction 1, so these intents
     * stand for a stop picked on the return direction.
     */
    private static Intent exec(int pos, Integer busId, Integer stasi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExecActivity.class).putExtra("pos", pos);
        if (busId != null) intent.putExtra("busId", (int) busId);
        if (stasi != null) intent.putExtra("stasi", (int) stasi).putExtra("direction", 1);
        return intent;
    }

    /** Starts the screen the intent names and returns the intent that screen starts at once, if any. */
    private static Intent follow(Intent intent) {
        // A screen that starts another in onCreate has done so once setup returns; null means it
        // started nothing.
        Activity screen = start(intent);
        return shadowOf(screen).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent can be followed without
            // knowing its screen; an unknown class fails the test as an AssertionError.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so a second call with nothing started since
        // gives null, which assertNull(next(...)) depends on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> screen, Intent started) {
        // Checking for null first gives a named failure instead of a NullPointerException on
        // getComponent.
        assertNotNull(screen.getSimpleName() + " expected", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Filter results arrive asynchronously, so this polls up to 400 times with 25 ms sleeps,
        // about 10 s, idling the main looper each time so posted results are applied; the final
        // assertTrue fails the test on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the list out at the given height, so that its first visible row shows where it scrolled to. */
    private static void layout(ListView list, int height) {
        // A ListView places its rows only on layout. The width is fixed at 480 and the caller
        // chooses the height; a height of 10 leaves the row the list jumped to as the first
        // visible one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private static String shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // A row without a background counts as 0, the same value as Color.TRANSPARENT, so an
        // unshaded row compares to 0 either way.
        return row.getBackground() == null ? 0 : ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void dispatchOpensTheScreenOfEachPositionAtEachLevel() {
        // The screen for each position 0 to 7 when only pos is given; null at 1 and 3 means the
        // stop selection method decides.
        Class<?>[] menu = {SelectBus.class, null, SelectBus.class, null, KontinesStaseis.class,
                ShowFavorites.class, NewsActivity.class, SettingsActivity.class};
        for (String method : new String[]{"by_line", "by_name"}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("pref_key_stop_selection_method", method).commit();
            // Each position is tried with and without longClick under both stop selection methods.
            for (boolean longClick : new boolean[]{false, true}) {
                for (int pos = 0; pos < 8; pos++) {
                    ExecActivity exec = Robolectric.buildActivity(ExecActivity.class,
                            exec(pos, null, null).putExtra("longClick", longClick)).create().get();
                    // At positions 1 and 3 a long click swaps the method: by_line without it, or
                    // by_name with it, opens SelectBus. For example by_name and longClick true
                    // gives false != true, so SelectBus.
                    Class<?> expected = menu[pos] != null ? menu[pos]
                            : method.equals("by_line") != longClick ? SelectBus.class : SelectStasiList.class;
                    Intent started = next(exec);
                    assertStarts(expected, started);
                    assertTrue(exec.isFinishing());
                    // Positions 0 to 3 pass their pos on to the picker, which sends it back to
                    // ExecActivity; the settings screen at 7 is opened with CLEAR_TOP.
                    if (pos < 4) assertEquals(pos, started.getIntExtra("pos", -1));
                    if (pos == 7) assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                }
            }
        }

        // A line picked (busId = its row id): its stops, or its info.
        Class<?>[] line = {SelectStasiNew.class, SelectStasiNew.class, ShowLineInfo.class, SelectStasiNew.class, null, null, null, null};
        for (int pos = 0; pos < 8; pos++) {
            Intent started = follow(exec(pos, 1, null));
            if (line[pos] == null) {
                assertNull(started);
            } else {
                assertStarts(line[pos], started);
                assertEquals(pos == 2 ? 101 : 1, started.getIntExtra("busId", -1));
            }
        }
        // No line has row id 99, so line info is not opened and the noLineInfo toast shows.
        assertNull(follow(exec(2, 99, null)));
        assertEquals(app.getString(R.string.noLineInfo), ShadowToast.getTextOfLatestToast());

        // A line (busId = its code) and a stop (stasi = realId) picked; no screen sends pos 2 here.
        Class<?>[] stop = {ShowArrivals.class, ShowArrivals.class, null, ShowStasiInfo.class, null, null, null, null};
        for (int pos = 0; pos < 8; pos++) {
            if (pos == 2) continue;
            // Line code 101 with stop realId 1002 sends stop intId 5002 on. Only ShowArrivals at
            // pos 0 gets the line and direction 1 from exec; stop arrivals at pos 1 and stop info
            // at pos 3 get -1 for both.
            Intent started = follow(exec(pos, 101, 1002));
            if (stop[pos] == null) {
                assertNull(started);
                continue;
            }
            assertStarts(stop[pos], started);
            assertEquals(5002, started.getIntExtra("intId", -1));
            assertEquals(pos == 0 ? 101 : -1, started.getIntExtra("lineId", -1));
            assertEquals(pos == 0 ? 1 : -1, started.getIntExtra("direction", -1));
        }
    }

    @Test
    public void linePickerListsSubwayFirstRefusesItForArrivalsAndGoesOnWithTheRowId() {
        SelectBus picker = start(follow(exec(0, null, null)));
        ListView list = picker.busList;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Column 1 is the line number; Μ1 is listed first although its row id is 4, and only
            // its row shows the subway icon.
            titles.add(((Cursor) list.getItemAtPosition(i)).getString(1));
        }
        assertEquals(Arrays.asList("Μ1", "01", "02", "10", "52"), titles);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgSubway).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgSubway).getVisibility());

        // Row 0 is Μ1: line arrivals are refused with a toast and nothing is started.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        assertNull(next(picker));
        assertEquals(app.getString(R.string.subway_function_not_supported), ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent toExec = next(picker);
        assertStarts(ExecActivity.class, toExec);
        assertEquals(1, toExec.getIntExtra("busId", -1));
        assertEquals(0, toExec.getIntExtra("pos", -1));
        assertStarts(SelectStasiNew.class, follow(toExec));

        // Line info is offered for a subway line too.
        SelectBus forInfo = start(follow(exec(2, null, null)));
        forInfo.busList.performItemClick(null, 0, forInfo.busList.getItemIdAtPosition(0));
        // Row 0 of the info picker is Μ1, sent on with its row id 4.
        assertEquals(4, next(forInfo).getIntExtra("busId", -1));
    }

    @Test
    public void linePickerFilterFieldNarrowsTheListByNumberOrRoute() throws InterruptedException {
        SelectBus picker = start(follow(exec(2, null, null)));
        assertNotNull(picker.filterInput);
        picker.filterInput.setText("52");
        waitFor(() -> picker.busList.getCount() == 1);
        Cursor row = (Cursor) picker.busList.getItemAtPosition(0);
        assertEquals("52", row.getString(row.getColumnIndexOrThrow("Grammi")));
        picker.filterInput.setText("ΙΚΕΑ");
        waitFor(() -> picker.busList.getCount() == 2);
        picker.busList.performItemClick(null, 1, picker.busList.getItemIdAtPosition(1));
        assertEquals(3, next(picker).getIntExtra("busId", -1));
    }

    @Test
    public void digitPadSitsLeftRightOrNowhereAsSet() {
        for (String place : new String[]{"left", "right", "hidden"}) {
            // The pad sits before or after the list in the layout root, or is left out so that the
            // list is the root's only child.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_line_nums_pos", place).commit();
            SelectBus picker = start(follow(exec(0, null, null)));
            // The activity's own root view, the first child of android.R.id.content.
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            if (place.equals("hidden")) {
                assertEquals(1, root.getChildCount());
                assertNull(picker.findViewById(R.id.button0));
            } else {
                assertEquals(2, root.getChildCount());
                View pad = root.getChildAt(place.equals("left") ? 0 : 1);
                for (int d = 0; d < 10; d++) {
                    assertEquals(String.valueOf(d), digit(pad, d).getText().toString());
                }
                assertNotNull(root.getChildAt(place.equals("left") ? 1 : 0).findViewById(android.R.id.list));
            }
        }
    }

    @Test
    public void digitPadJumpsToTheDigitsSectionAndPicksATypedNumber() {
        SelectBus picker = start(follow(exec(0, null, null)));
        ListView list = picker.busList;
        // Pairs of digit pressed and expected first visible row, in the order Μ1, 01, 02, 10, 52:
        // 5 goes to row 4 (52), 1 to row 3 (10), 0 to row 0.
        int[] jumps = {5, 4, 1, 3, 0, 0};
        for (int i = 0; i < jumps.length; i += 2) {
            picker.firstDigitPressTime = 0; // as if the first press were more than 1.5 s ago
            digit(picker, jumps[i]).performClick();
            layout(list, 10);
            assertEquals(jumps[i + 1], list.getFirstVisiblePosition());
        }
        // Single digit presses only scroll; none of them opens a line.
        assertNull(next(picker));
        // 0 then 1 at once reads 01: the second row, after the subway line.
        digit(picker, 1).performClick();
        // The press of 1 comes right after the loop's press of 0, with no reset between, so the
        // two read 01 and the picker goes on with row id 1.
        Intent toExec = next(picker);
        assertStarts(ExecActivity.class, toExec);
        assertEquals(1, toExec.getIntExtra("busId", -1));
    }

    private static Button digit(View pad, int digit) {
        // The buttons button0 to button9 are looked up by resource name in the app's package at
        // run time.
        return pad.findViewById(pad.getResources().getIdentifier("button" + digit, "id", "com.norlatia.oasth"));
    }

    private static Button digit(Activity picker, int digit) {
        return digit(picker.getWindow().getDecorView(), digit);
    }

    @Test
    public void easterEggOpensOnNineThreeWhileTheFilterReadsNinetyThree() {
        SelectBus picker = start(follow(exec(0, null, null)));
        digit(picker, 9).performClick();
        digit(picker, 3).performClick();
        assertNull(next(picker));

        // With the filter reading 93 and both presses within the window, the picker opens
        // EasterEgg instead of a line.
        picker.filterInput.setText("93");
        picker.firstDigitPressTime = 0; // as if the first press were more than 1.5 s ago
        digit(picker, 9).performClick();
        digit(picker, 3).performClick();
        EasterEgg egg = start(next(picker));
        assertEquals("93", shown(egg, R.id.txtLine));
        // The route shown is one of these three; the test does not fix which one. The map and
        // times buttons are disabled and the list has 100 rows.
        assertTrue(Arrays.asList("ΚΑΛΑΜΑΡΙΑ - ΒΕΝΙΖΕΛΟΥ", "ΙΚΕΑ - Κ.Τ.Ε.Λ. ΜΕΣΩ ΕΓΝΑΤΙΑΣ", "Α.Σ. ΙΚΕΑ-Ν.Σ.ΣΤΑΘΜΟΣΧΟΛΗΜΑΚΕΔΟΝ")
                .contains(shown(egg, R.id.txtDromologio)));
        assertFalse(egg.findViewById(R.id.cmdMap).isEnabled());
        assertFalse(egg.findViewById(R.id.cmdTimes).isEnabled());
        ListView list = egg.findViewById(android.R.id.list);
        assertEquals(100, list.getCount());

        // The arrivals button shows a dialog with content; after it is dismissed, tapping row 7
        // shows another dialog.
        egg.findViewById(R.id.cmdAfiksiGrammis).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertNotNull(image.findViewById(android.R.id.content));
        image.dismiss();
        list.performItemClick(null, 7, 7);
        assertTrue(ShadowDialog.getLatestDialog() != image && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stopsOfALineShowBothDirectionsUnderHeadersAndGoOnWithDirection() {
        SelectStasiNew picker = start(follow(exec(0, 1, null)));
        ListView list = picker.stopList;
        // 27 rows: a header, 3 stops, a header, 22 stops; returnSectionStart holds the position of
        // the return header, 4.
        assertEquals(27, list.getCount());
        assertEquals(4, picker.returnSectionStart);
        assertEquals("Μετάβαση", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // A row shows the stop's place in its direction and its name: row 3 is stop 3, row 5 is
        // stop 4 as return stop 1, and row 26 is the 22nd return stop, stop 1.
        assertEquals("3. ΚΑΜΑΡΑ (12)", text(list, 3));
        assertEquals("Επιστροφή", ((TextView) list.getAdapter().getView(4, null, list)).getText().toString());
        assertEquals("1. ΙΚΕΑ", text(list, 5));
        assertEquals("22. ΒΕΝΙΖΕΛΟΥ", text(list, 26));

        // The list is laid out before and after each radio click so its first visible row reflects
        // the scroll: the return radio scrolls to the header at 4, the departure radio back to 0.
        layout(list, 400);
        picker.returnRadio.performClick();
        layout(list, 400);
        assertEquals(4, list.getFirstVisiblePosition());
        picker.departureRadio.performClick();
        layout(list, 400);
        assertEquals(0, list.getFirstVisiblePosition());

        // Headers are no stops.
        list.performItemClick(null, 0, -1);
        list.performItemClick(null, 4, -1);
        // Neither header tap starts anything.
        assertNull(next(picker));
        // Each entry is row, expected realId and expected direction: row 3 is stop 3 in direction
        // 0, row 5 is stop 4 and row 26 is stop 1, both in direction 1. The line goes on as its
        // code 101.
        int[][] taps = {{3, 1003, 0}, {5, 1004, 1}, {26, 1001, 1}};
        for (int[] tap : taps) {
            list.performItemClick(null, tap[0], list.getItemIdAtPosition(tap[0]));
            Intent toExec = next(picker);
            assertStarts(ExecActivity.class, toExec);
            assertEquals(101, toExec.getIntExtra("busId", -1));
            assertEquals(tap[1], toExec.getIntExtra("stasi", -1));
            assertEquals(tap[2], toExec.getIntExtra("direction", -1));
        }

        // A circular line: one list with no headers, its first row a stop.
        SelectStasiNew circle = start(follow(exec(3, 2, null)));
        // The circular line lists its 2 stops, hides the departure radio and labels the return
        // radio circle; its stops go on with direction 2, and ExecActivity at pos 3 opens stop
        // info for intId 5004.
        assertEquals(2, circle.stopList.getCount());
        assertEquals(View.GONE, circle.departureRadio.getVisibility());
        assertEquals(app.getString(R.string.circle), circle.returnRadio.getText().toString());
        circle.stopList.performItemClick(null, 0, circle.stopList.getItemIdAtPosition(0));
        Intent toExec = next(circle);
        assertEquals(102, toExec.getIntExtra("busId", -1));
        assertEquals(1004, toExec.getIntExtra("stasi", -1));
        assertEquals(2, toExec.getIntExtra("direction", -1));
        Intent stopInfo = follow(toExec);
        assertStarts(ShowStasiInfo.class, stopInfo);
        assertEquals(5004, stopInfo.getIntExtra("intId", -1));

        // A line with no stops stored.
        SelectStasiNew none = start(follow(exec(0, 3, null)));
        assertTrue(none.isFinishing());
        assertEquals(app.getString(R.string.noLineInfo), ShadowToast.getTextOfLatestToast());
    }

    private static String text(ListView list, int position) {
        // The stop's text sits in R.id.stasi inside each stop row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.stasi)).getText().toString();
    }

    @Test
    public void stopNamePickerMergesVariantsAndGoesOnWithTheStop() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_stop_selection_method", "by_name").commit();
        // With by_name set, pos 3 opens SelectStasiList.
        SelectStasiList picker = start(follow(exec(3, null, null)));
        ExpandableListView list = picker.stopList;
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            names.add(((Cursor) groups.getGroup(g)).getString(1));
        }
        // Groups hold names without the bracketed suffix, in order: ΚΑΜΑΡΑ (1) and ΚΑΜΑΡΑ (12)
        // share ΚΑΜΑΡΑ, and the 20 ΣΤΑΣΗ stops form one group.
        assertEquals(Arrays.asList("ΒΕΝΙΖΕΛΟΥ", "ΙΚΕΑ", "ΚΑΜΑΡΑ", "ΣΙΝΤΡΙΒΑΝΙ", "ΣΤΑΣΗ"), names);
        assertEquals(20, groups.getChildrenCount(4));
        assertEquals(2, groups.getChildrenCount(2));
        // Child 0 of ΚΑΜΑΡΑ is ΚΑΜΑΡΑ (1), showing its realId and the SearchTemp text.
        View child = groups.getChildView(2, 0, false, null, list);
        assertEquals("ΚΑΜΑΡΑ (1)", shown(child, R.id.text1));
        assertEquals("1002", shown(child, R.id.text2));
        assertEquals("ΕΓΝΑΤΙΑΣ", shown(child, R.id.text3));

        // Child 1 is ΚΑΜΑΡΑ (12), stop 3. No line was picked, so busId must arrive as -1 (the
        // default read here is 0); ExecActivity then opens stop info for 5003.
        Intent toExec = clickChild(picker, 2, 1);
        assertEquals(-1, toExec.getIntExtra("busId", 0));
        assertEquals(1003, toExec.getIntExtra("stasi", -1));
        Intent stopInfo = follow(toExec);
        assertStarts(ShowStasiInfo.class, stopInfo);
        assertEquals(5003, stopInfo.getIntExtra("intId", -1));

        picker.filterInput.setText("ΚΑΜ");
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("ΚΑΜΑΡΑ", ((Cursor) list.getExpandableListAdapter().getGroup(0)).getString(1));

        // Stop arrivals: a subway stop is refused.
        SelectStasiList arrivals = start(follow(exec(1, null, null)));
        assertNull(clickChild(arrivals, 3, 0));
        assertEquals(app.getString(R.string.subway_function_not_supported), ShadowToast.getTextOfLatestToast());
        Intent stopArrivals = follow(clickChild(arrivals, 0, 0));
        assertStarts(ShowArrivals.class, stopArrivals);
        assertEquals(5001, stopArrivals.getIntExtra("intId", -1));
    }

    @Test
    public void stopNameFilterKeepsEachOpenGroupOnItsOwnName() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_stop_selection_method", "by_name").commit();
        SelectStasiList picker = start(follow(exec(3, null, null)));
        ExpandableListView list = picker.stopList;
        // ΒΕΝΙΖΕΛΟΥ, ΚΑΜΑΡΑ and ΣΤΑΣΗ are expanded before filtering. After ΚΑΜ the one group
        // ΚΑΜΑΡΑ stays expanded, 3 flat rows. After ΙΚΕ, group 0 is ΙΚΕΑ, never expanded, so it is
        // collapsed and counts 1 row: expansion follows the name, not the index.
        for (int group : new int[]{0, 2, 4}) {
            list.expandGroup(group);
        }
        picker.filterInput.setText("ΚΑΜ");
        // ΚΑΜΑΡΑ and its two stops, once.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(3, list.getAdapter().getCount());
        picker.filterInput.setText("ΙΚΕ");
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && ((Cursor) list.getExpandableListAdapter().getGroup(0)).getString(1).equals("ΙΚΕΑ"));
        assertFalse(list.isGroupExpanded(0));
        assertEquals(1, list.getAdapter().getCount());
    }

    private static Intent clickChild(SelectStasiList picker, int group, int child) {
        ExpandableListView list = picker.stopList;
        // Child rows are in the flat list only while their group is expanded; the packed position
        // is turned into the flat row that the ListView clicks.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, list.getExpandableListAdapter().getChildId(group, child));
        return next(picker);
    }

    @Test
    public void lineInfoShowsTheRouteAndStopsAndOpensStopMapTimesAndArrivals() {
        SelectBus picker = start(follow(exec(2, null, null)));
        picker.busList.performItemClick(null, 1, picker.busList.getItemIdAtPosition(1));
        Intent toInfo = follow(next(picker));
        assertStarts(ShowLineInfo.class, toInfo);
        ShowLineInfo info = start(toInfo);
        assertEquals("01", shown(info, R.id.txtLine));
        assertEquals("ΒΕΝΙΖΕΛΟΥ - ΙΚΕΑ", shown(info, R.id.txtDromologio));
        ListView going = info.findViewById(android.R.id.list);
        ListView returning = info.findViewById(R.id.lstEpistrofi);
        // Direction 0 lists 3 stops and direction 1 lists 22, so the return list is shown.
        assertEquals(3, going.getCount());
        assertEquals(22, returning.getCount());
        assertEquals(View.VISIBLE, returning.getVisibility());

        // Row 1 going is stop 2, intId 5002; row 0 returning is stop 4, which opens stop info for
        // 5004.
        going.performItemClick(null, 1, going.getItemIdAtPosition(1));
        assertEquals(5002, next(info).getIntExtra("intId", -1));
        returning.performItemClick(null, 0, returning.getItemIdAtPosition(0));
        Intent stopInfo = next(info);
        assertStarts(ShowStasiInfo.class, stopInfo);
        assertEquals(5004, stopInfo.getIntExtra("intId", -1));

        // Map and times get the code 101, while the stop picker gets the row id 1.
        info.findViewById(R.id.cmdMap).performClick();
        Intent map = next(info);
        assertStarts(ShowStaseisMap.class, map);
        assertEquals(101, map.getIntExtra("busId", -1));
        info.findViewById(R.id.cmdTimes).performClick();
        Intent times = next(info);
        assertStarts(ShowLineTimes.class, times);
        assertEquals(101, times.getIntExtra("busId", -1));
        info.findViewById(R.id.cmdAfiksiGrammis).performClick();
        Intent stops = next(info);
        assertStarts(SelectStasiNew.class, stops);
        assertEquals(1, stops.getIntExtra("busId", -1));
    }

    @Test
    public void highlightedStopIsShadedAndCarriedThroughMapAndLineArrivals() {
        // Stop info's line button opens line info with the stop (Staseis._id 30, ΣΤΑΣΗ (10)) highlighted.
        new LineInfo(app, 101, 0).openLine(30, -1);
        // openLine starts its screen from the application context, so the intent is read from the
        // application's shadow.
        ShowLineInfo info = start(shadowOf(app).getNextStartedActivity());
        ListView returning = info.findViewById(R.id.lstEpistrofi);
        // Stop 30 is row 10 of the return list (4, then 21 to 29 before it). At height 300 the
        // list scrolls so that row's top is at 100; row 10 is shaded and row 9 is not.
        layout(returning, 300);
        assertEquals(100, returning.getChildAt(10 - returning.getFirstVisiblePosition()).getTop());
        assertEquals(SHADED, background(returning.getAdapter().getView(10, null, returning)));
        assertEquals(0, background(returning.getAdapter().getView(9, null, returning)));
        info.findViewById(R.id.cmdMap).performClick();
        Intent map = next(info);
        // The map gets the stop's Staseis._id 30 and its direction 1.
        assertEquals(30, map.getIntExtra("highlight", -1));
        assertEquals(1, map.getIntExtra("highlightDir", -1));

        info.findViewById(R.id.cmdAfiksiGrammis).performClick();
        SelectStasiNew picker = start(next(info));
        ListView list = picker.stopList;
        layout(list, 400);
        // In the stop picker stop 30 is row 15: five rows (two headers and three stops) come
        // before the return stops, then 10 more. It too lands at top 100, shaded, with the row
        // after it plain.
        int row = 15 - list.getFirstVisiblePosition();
        assertEquals(100, list.getChildAt(row).getTop());
        assertEquals(SHADED, background(list.getChildAt(row)));
        assertEquals(0, background(list.getChildAt(row + 1)));

        list.performItemClick(list.getChildAt(row), 15, list.getItemIdAtPosition(15));
        Intent arrivals = follow(next(picker));
        assertStarts(ShowArrivals.class, arrivals);
        assertEquals(101, arrivals.getIntExtra("lineId", 0));
        assertEquals(5030, arrivals.getIntExtra("intId", 0));
        assertEquals(1, arrivals.getIntExtra("direction", 0));
        assertEquals(-1, arrivals.getIntExtra("vehicleId", 0));
    }

    @Test
    public void lineInfoOfACircularLineHasOneListAndOfASubwayLineDimsTimesAndArrivals() {
        ShowLineInfo circle = start(follow(exec(2, 2, null)));
        // The circular line has one list of 2 stops, hides the return list and its header, and
        // labels the first header circle.
        assertEquals(2, ((ListView) circle.findViewById(android.R.id.list)).getCount());
        assertEquals(View.GONE, circle.findViewById(R.id.lstEpistrofi).getVisibility());
        assertEquals(View.GONE, circle.findViewById(R.id.txtEpistrofi).getVisibility());
        assertEquals(app.getString(R.string.circle), shown(circle, R.id.txtMetavasi));

        ShowLineInfo subway = start(follow(exec(2, 4, null)));
        // For Μ1 the map stays at full alpha, while times and stop arrivals are dimmed to 0.5 and
        // refused with a toast. Resetting before each click makes the check see that click's
        // toast, not the one before.
        assertEquals(1f, subway.findViewById(R.id.cmdMap).getAlpha(), 0);
        for (int button : new int[]{R.id.cmdTimes, R.id.cmdAfiksiGrammis}) {
            assertEquals(0.5f, subway.findViewById(button).getAlpha(), 0);
            ShadowToast.reset();
            subway.findViewById(button).performClick();
            assertNull(next(subway));
            assertEquals(app.getString(R.string.subway_function_not_supported), ShadowToast.getTextOfLatestToast());
        }
        subway.findViewById(R.id.cmdMap).performClick();
        assertStarts(ShowStaseisMap.class, next(subway));

        // No line has busId 999, so line info finishes with the noLineInfo toast.
        ShowLineInfo missing = start(new Intent(app, ShowLineInfo.class).putExtra("busId", 999));
        assertTrue(missing.isFinishing());
        assertEquals(app.getString(R.string.noLineInfo), ShadowToast.getTextOfLatestToast());
    }
}
