/*
 * Provides the main menu: a grid of entries from a string array with click and long-click
 * handlers. onCreate shows the changelog dialog once per recorded version number. onStart runs
 * each time the activity becomes visible. It first checks whether the application managed to open
 * the database, then rebuilds the grid adapter. The search action in the action bar starts the
 * system search.
 */
package com.norlatia.oasth.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import it.gmariotti.changelibs.library.view.ChangeLogListView;

import java.io.File;

import unnamed.ActivityLayoutHelper;
import unnamed.DatabaseErrorListener;
import unnamed.DialogButtonListener;
import unnamed.GridAdapter;
import unnamed.GridLongClickListener;
import unnamed.ItemClickListener;

public class GridMenu extends AppCompatActivity {
	public GridView gridView;

	 @Override
	 public final void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

      ActivityLayoutHelper.setContentLayout(this, R.layout.act_main_menu,
      false);
      int lastlaunched = PreferenceManager.
              getDefaultSharedPreferences(this).
              getInt("last_launched_version", 0);
      // On a fresh install the stored value defaults to 0, so the changelog shows. Storing 127
      // below keeps it hidden until this constant is raised.
      if (127 > lastlaunched) {
          ChangeLogListView chgList = (ChangeLogListView)
                  ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                          .inflate(R.layout.dlg_changelog, null);
          AlertDialog.Builder adb = new AlertDialog.Builder(this);
          adb.setTitle(R.string.changelog);
          adb.setView(chgList);
          adb.setOnDismissListener(new DialogButtonListener(0));
          adb.create().show();
          SharedPreferences sp = PreferenceManager
                  .getDefaultSharedPreferences(this);
          SharedPreferences.Editor spe = sp.edit();
          spe.putInt("last_launched_version", 127);
          // commit() writes synchronously, so the new value is on disk before the dialog is used.
          spe.commit();
      }
	 }

	 @Override
	 public final boolean onCreateOptionsMenu(Menu menu) {
	  // The search icon is always shown in the action bar, never moved into the overflow menu.
	  menu.add(R.string.search).setIcon(R.drawable.ic_search)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	  return true;
	 }

	 @Override
	 public final boolean onOptionsItemSelected(MenuItem item) {
      // Every menu item starts a search, because search is the only item this activity adds.
      onSearchRequested();
	  return super.onOptionsItemSelected(item);
	 }

	 @Override
	 public final void onStart() {
		 super.onStart();

		 // The flag is false when the open in PliroforiesOasthApplication.attachBaseContext threw.
		 // The database file is then deleted and an error dialog is shown, with
		 // DatabaseErrorListener handling its dismissal.
		 if ( !((PliroforiesOasthApplication) getApplication()).getDbHelper().opened ) {
             File dbFile = new File(getApplicationInfo().dataDir +
                     "/databases/data");
             dbFile.delete();
			 AlertDialog.Builder adb = new AlertDialog.Builder(this);
			 adb.setTitle(R.string.error);
			 adb.setMessage(R.string.dbError);
			 adb.setOnDismissListener(new DatabaseErrorListener(0, this));
			 adb.create().show();

		 }
		 
		 // Get a reference to the grid in the view hierarchy
		 gridView = (GridView) findViewById(R.id.GridView01);
		 // Declare a new grid adapter
		 GridAdapter gridAdapter = new GridAdapter();
		 // Because this runs in onStart, a new adapter is built every time the activity returns to
		 // the foreground.
		 gridAdapter.context = this;
		 // The grid cells come from the R.array.testArray resource.
		 gridAdapter.items = getResources().getStringArray(R.array.testArray);
		 gridView.setAdapter(gridAdapter);
		 
		 
         gridView.setOnItemClickListener(new ItemClickListener(2, this));

         gridView.setOnItemLongClickListener(new GridLongClickListener(this));
	 }
}
