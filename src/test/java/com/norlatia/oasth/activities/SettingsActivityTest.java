/*
 * Robolectric tests of the settings screen and of how its preferences change other screens.
 * openFromTheGrid opens SettingsActivity as ExecActivity does for grid position 7 and checks the
 * CLEAR_TOP flag, and fragment() finds SettingsFragment by its container id. choose() stands in
 * for a list dialog. dispatch() returns the intent ExecActivity starts for a position, so a target
 * can be compared before and after a setting. Preferences persist in the default shared
 * preferences between the activities of one test. Tests cover back and up navigation, stop
 * selection, pad position, theme and dynamic-colour relaunches, the about dialog and the privacy
 * link.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatia.oasth.R;
import com.norlatia.oasth.fragments.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void resetNightMode() {
        // AppCompatDelegate holds night mode process-wide, so without this reset a dark theme
        // chosen in one test would carry into the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Grid position 7 through the dispatcher, as the main menu starts it. */
    private static SettingsActivity openFromTheGrid() {
        ExecActivity exec = Robolectric.buildActivity(ExecActivity.class,
                new Intent().putExtra("pos", 7)).setup().get();
        Intent started = shadowOf(exec).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    private static SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    /** Chooses a list entry as the list dialog does: the listener first, then the stored value. */
    private static void choose(SettingsFragment fragment, String key, String value) {
        ListPreference preference = fragment.findPreference(key);
        // When the listener returns false the value is not stored, as with a real dialog, so the
        // test sees only what the fragment's listener did itself.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }

    private static Intent dispatch(int position) {
        ExecActivity exec = Robolectric.buildActivity(ExecActivity.class,
                new Intent().putExtra("pos", position)).setup().get();
        // Only the next started intent is returned, and it is null if ExecActivity started
        // nothing.
        return shadowOf(exec).getNextStartedActivity();
    }

    @Test
    public void backAndUpGoToTheMainMenu() {
        SettingsActivity settings = openFromTheGrid();
        // Back does not just finish: it starts GridMenu with CLEAR_TOP so the existing menu comes
        // forward, and the up button does the same.
        settings.getOnBackPressedDispatcher().onBackPressed();
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(GridMenu.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(GridMenu.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopSelectionMethodChangesTheDispatcherTargetOfTheStopEntry() {
        // Position 1 starts SelectBus by default and SelectStasiList once "by_name" is stored.
        assertEquals(SelectBus.class.getName(), dispatch(1).getComponent().getClassName());
        choose(fragment(openFromTheGrid()), "pref_key_stop_selection_method", "by_name");
        assertEquals(SelectStasiList.class.getName(), dispatch(1).getComponent().getClassName());
    }

    @Test
    public void padPositionMovesTheLinePad() {
        choose(fragment(openFromTheGrid()), "pref_key_line_nums_pos", "right");
        // Position 0 opens the line screen, and with "right" the pad holding button0 moves from
        // the first child of the content root to the second.
        SelectBus lines = Robolectric.buildActivity(SelectBus.class, dispatch(0)).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) lines.findViewById(android.R.id.content)).getChildAt(0);
        assertNull(root.getChildAt(0).findViewById(R.id.button0));
        assertNotNull(root.getChildAt(1).findViewById(R.id.button0));
    }

    @Test
    public void themeChangeAppliesNightModeAndRelaunchesAtTheSameScrollPosition() {
        SettingsActivity settings = openFromTheGrid();
        RecyclerView list = fragment(settings).getListView();
        // Scrolling to item 7 makes the first visible position greater than 0, so a restored
        // position can be told apart from a fresh start at the top.
        list.scrollToPosition(7);
        ShadowLooper.idleMainLooper();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);

        // Choosing "dark" sets night mode, finishes this instance and starts a new
        // SettingsActivity.
        choose(fragment(settings), "pref_key_theme", "dark");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(settings.isFinishing());
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), relaunch.getComponent().getClassName());

        // The new instance is built from the relaunch intent alone, with no saved instance state,
        // so the scroll position has to reach it through that intent or through stored
        // preferences.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, relaunch).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("dark", ((ListPreference) fragment(again).findPreference("pref_key_theme")).getValue());
        assertEquals(first, ((LinearLayoutManager) fragment(again).getListView().getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** The theme's applied styles, as Resources.Theme lists them. */
    private static boolean hasDynamicColours(SettingsActivity activity) {
        return activity.getTheme().toString().contains("DynamicColors");
    }

    @Test
    public void dynamicColoursCheckboxReachesTheRelaunchedScreen() {
        SettingsActivity settings = openFromTheGrid();
        assertTrue(hasDynamicColours(settings));
        CheckBoxPreference box = fragment(settings).findPreference("pref_key_use_dynamic_colors");
        assertTrue(box.isEnabled());
        // Same pattern as choose(): the checkbox changes only when its listener accepts.
        if (box.callChangeListener(false)) {
            box.setChecked(false);
        }
        // Unchecking relaunches the screen, and the new theme lacks the dynamic colour styles.
        assertTrue(settings.isFinishing());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertFalse(hasDynamicColours(again));
    }

    /** Dynamic colours need SDK 31; the platform version is what DynamicColors reads. */
    @Test
    public void dynamicColoursCheckboxIsOffWithItsSummaryWhereUnavailable() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as 30 only while the screen is built and is restored in finally, so an
        // exception cannot leave other tests on the wrong version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        CheckBoxPreference box;
        try {
            box = fragment(openFromTheGrid()).findPreference("pref_key_use_dynamic_colors");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(box.isEnabled());
        assertFalse(box.isChecked());
        assertEquals(box.getContext().getString(R.string.pref_use_dynamic_colors_not_available), box.getSummary());
        // Reading with a default of true proves the fragment wrote false rather than leaving the
        // key unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_key_use_dynamic_colors", true));
    }

    @Test
    public void aboutShowsTheVersionsAndItsButtonsOpenTheirPages() {
        SettingsFragment fragment = fragment(openFromTheGrid());
        fragment.findPreference("pref_key_about").performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The version name and database version are formatted through the same string resources
        // the dialog uses, so only the values are compared.
        assertEquals(fragment.getString(R.string.appVersion, "12.7"),
                ((TextView) about.findViewById(R.id.txtAppVersion)).getText().toString());
        assertEquals(fragment.getString(R.string.dbVersion, 107),
                ((TextView) about.findViewById(R.id.txtDbVersion)).getText().toString());

        about.findViewById(R.id.btnFacebook).performClick();
        // The first button's page carries the app name as its "q" query parameter.
        Uri page = shadowOf(fragment.requireActivity()).getNextStartedActivity().getData();
        assertEquals(fragment.getString(R.string.app_name), page.getQueryParameter("q"));
        about.findViewById(R.id.btnPlayStore).performClick();
        Intent store = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        // The store button opens a market details URI for this package.
        assertEquals("market://details?id=" + fragment.requireContext().getPackageName(), store.getDataString());
        about.findViewById(R.id.btnLibraries).performClick();
        Dialog libraries = ShadowDialog.getLatestDialog();
        // getText keeps styling, so both sides are compared as plain strings.
        assertEquals(fragment.getText(R.string.librariesTxt).toString(),
                ((TextView) libraries.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void privacyOpensTheBrowser() {
        SettingsFragment fragment = fragment(openFromTheGrid());
        fragment.findPreference("pref_key_privacy_policy").performClick();
        Intent browser = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme and path are checked, not the host.
        assertEquals("https", browser.getData().getScheme());
        assertEquals("/privacy", browser.getData().getPath());
    }
}
