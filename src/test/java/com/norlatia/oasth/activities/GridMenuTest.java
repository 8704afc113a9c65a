/*
 * Robolectric tests of the launcher's main menu, each starting it through startLauncher, which
 * also asserts that the launcher intent resolves to GridMenu. Short and long grid taps must both
 * start ExecActivity with the tapped position, and the long tap adds "longClick". The
 * "last_launched_version" preference decides which dialog appears: when it is unset the changelog
 * shows once and 127 is stored, and when 127 is stored and the database helper is unopened, the
 * database error dialog closes the menu.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridMenuTest {

    /**
     * Resolving the intent through the package manager proves the manifest makes GridMenu the
     * launcher entry, and setup() then takes the built activity through create, start and resume.
     */
    private ActivityController<GridMenu> startLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(GridMenu.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(GridMenu.class, launcher).setup();
    }

    @Test
    public void showsTheEightEntriesAndATapStartsTheDispatcherWithItsPosition() {
        GridMenu menu = startLauncher().get();
        GridView grid = menu.findViewById(R.id.GridView01);
        String[] labels = menu.getResources().getStringArray(R.array.testArray);
        assertEquals(8, grid.getAdapter().getCount());
        // Rows exist as children only after a measure and layout pass, and the 4000 px height
        // leaves room for all eight cells, so getChildAt(0) to getChildAt(7) are non-null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        for (int i = 0; i < 8; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txtFunc)).getText().toString());
        }

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ExecActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("pos", -1));
        assertFalse(started.hasExtra("longClick"));

        // The listener is called directly, skipping touch handling, and the next started intent is
        // the long tap's because the short tap's intent was already taken.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("pos", -1));
        assertTrue(started.getBooleanExtra("longClick", false));
    }

    @Test
    public void changelogShowsOnTheFirstStartOnly() {
        startLauncher();
        Dialog changelog = ShadowDialog.getLatestDialog();
        assertNotNull(changelog);
        assertTrue(changelog.isShowing());
        assertEquals(127, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("last_launched_version", 0));
        changelog.dismiss();
        // The shadow keeps the latest dialog across launches, so it must be reset for the null
        // check below to mean that the second launch showed none.
        ShadowDialog.reset();

        startLauncher();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void databaseErrorDialogShowsAndClosesTheMenu() {
        ((PliroforiesOasthApplication) RuntimeEnvironment.getApplication()).getDbHelper().opened = false;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("last_launched_version", 127).commit();
        GridMenu menu = startLauncher().get();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        TextView message = error.findViewById(android.R.id.message);
        assertEquals(menu.getString(R.string.dbError), message.getText().toString());

        error.dismiss();
        // Dismiss callbacks run through a main-thread message, so the looper must be idled before
        // the finishing state can be seen.
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isFinishing());
    }
}
