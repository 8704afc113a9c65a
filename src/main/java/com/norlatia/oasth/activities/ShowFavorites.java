/*
 * Lists the favorites kept in default SharedPreferences under keys "fav" plus a number, and lets
 * the user reorder them, delete them or turn one into a home-screen shortcut from a context menu.
 * Tapping a row starts the activity the favorite describes. refreshFavorites rebuilds the shared
 * favorites list from preferences, migrating the old format first, then sorts it. It runs on each
 * resume and after every context action. When the activity is launched with
 * ACTION_CREATE_SHORTCUT, no context menu is registered and a tap opens the shortcut-name dialog
 * instead.
 */
package com.norlatia.oasth.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norlatia.oasth.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ActivityLayoutHelper;
import unnamed.BaseActivity;
import unnamed.DialogButtonListener;
import unnamed.FavoriteEntry;
import unnamed.FavoritesAdapter;
import unnamed.FavoritesHelper;
import unnamed.PreferencesMigrator;
import unnamed.RenameShortcutListener;

public class ShowFavorites extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int MENU_MOVE_UP       = Menu.FIRST + 1;
	private static final int MENU_DELETE       = Menu.FIRST + 2;
	private static final int MENU_HOMESCREEN   = Menu.FIRST + 3;
	private static final int MENU_MOVE_DOWN    = Menu.FIRST + 4;
	/**
	 * Holds FavoriteEntry objects and is shared with favoritesAdapter, so it is cleared and
	 * refilled in place rather than replaced. Each entry's index is the number taken from its
	 * preference key.
	 */
	public final ArrayList favorites = new ArrayList();
	/**
	 * True only when the launcher opened this activity to pick a shortcut; it changes what a row
	 * tap does.
	 */
	public boolean shortcutMode = false;
	public FavoritesAdapter favoritesAdapter;
	public ListView listView;
	public TextView infoText;

	public ShowFavorites() {
		super(0);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Every stored favorite key is removed, the list is edited, and then each entry is written
		// back as fav0..favN-1 in list order, so numbering is compacted on every action. Example:
		// stored fav2, fav5 and fav7; moving the second one up gives fav0=(old fav5), fav1=(old
		// fav2), fav2=(old fav7), with lastFav=2.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();

		// Drop all stored favorites; they are written back below in the new order
		for (int i = 0; i < favorites.size(); i++) {
			// The entry's own stored index is used here, not the list position, because stored
			// keys can have gaps.
			editor.remove("fav" + ((FavoriteEntry) favorites.get(i)).index);
		}
		editor.commit();

		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case MENU_MOVE_UP:
			// The first row has nothing above it, so moving it up leaves the order unchanged.
			if (menuInfo.position != 0)
				Collections.swap(favorites, menuInfo.position,
						menuInfo.position - 1);
			break;
		case MENU_MOVE_DOWN:
			// Likewise, the last row is never swapped downward.
			if (menuInfo.position != (favorites.size() - 1))
				Collections.swap(favorites, menuInfo.position,
						menuInfo.position + 1);
			break;
		case MENU_HOMESCREEN:
			// Creating a shortcut leaves the list as it is, so the rewrite below only renumbers
			// the same entries.
			showShortcutNameDialog(menuInfo.position, false);
			break;
		case MENU_DELETE:
			// The deleted entry's key was already removed above and is not written back.
			favorites.remove(menuInfo.position);
			break;
		}

		for (int i = 0; i < favorites.size(); i++) {
			editor.putString("fav" + i,
					((FavoriteEntry) favorites.get(i)).serialized);
		}
		// lastFav is the highest index written; it becomes -1 when the list is empty.
		editor.putInt("lastFav", favorites.size() - 1);
		editor.commit();
		// The star's in-memory copy holds the old numbers; it is reloaded on next use.
		FavoritesHelper.favorites = null;

		// Reloading from preferences makes each entry's index match its newly written key.
		refreshFavorites();
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.act_listview, true);
		setTitle("Αγαπημένες λειτουργίες");

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		infoText = (TextView) findViewById(R.id.txtInfo);

		favoritesAdapter = new FavoritesAdapter(this, favorites);
		listView.setAdapter(favoritesAdapter);

		// The launcher sends ACTION_CREATE_SHORTCUT when it asks this activity to supply a
		// shortcut.
		if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent()
				.getAction())) {
			infoText.setText(R.string.chooseFav);
			infoText.setVisibility(View.VISIBLE);
			shortcutMode = true;
		} else {
			registerForContextMenu(listView);
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The order values 0 to 3, not the item ids, decide the menu order: Move up, Delete,
		// Create shortcut, Move down.
		menu.add(0, MENU_MOVE_UP, 0, R.string.moveUp);
		menu.add(0, MENU_DELETE, 1, R.string.delete);

		menu.add(0, MENU_HOMESCREEN, 2, R.string.createShortcut);
		menu.add(0, MENU_MOVE_DOWN, 3, R.string.moveDown);
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (shortcutMode) {
			// The true flag asks RenameShortcutListener to create the shortcut; the context-menu
			// path passes false.
			showShortcutNameDialog((int) id, true);
			return;
		}

		// The row id is used directly as the index into favorites.
		FavoriteEntry fe = (FavoriteEntry) favorites.get((int) id);

		Context parentActivity = fe.context;
		LinkedHashMap params = fe.params;

		try {
			// The "className" parameter names the activity to start. Each other parameter is
			// parsed as an int and added as an extra under its own key.
			Intent intent = new Intent(parentActivity, Class.forName(
					(String) params.get("className")));
			Iterator i = params.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				if (!key.equals("className"))
					intent.putExtra(key, Integer.parseInt((String) params
							.get(key)));
			}
			parentActivity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			// If the class cannot be found, the trace is printed and no activity is started.
			e.printStackTrace();
		} catch (CursorIndexOutOfBoundsException e) {
		}

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Item id 1 reloads the list from preferences.
		case 1:
			refreshFavorites();
			return true;
		}
		return result;
	}

	@Override
	public final void onResume() {
		super.onResume();
		refreshFavorites();
	}

	public final void refreshFavorites() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Favorites stored in the old format are migrated first
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"favoritesVersion", 1) < 2) {
			PreferencesMigrator.migrateFavorites(this);
		}

		Map map = sharedPreferences.getAll();
		Iterator iterator = map.keySet().iterator();

		favorites.clear();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// Only keys with the prefix "fav" are taken, excluding "favoritesVersion"; "lastFav"
			// does not match. The text after the prefix is the index, so "fav12" gives index 12.
			if (key.substring(0, 3).equals("fav")
					&& !key.equals("favoritesVersion"))
				favorites.add(new FavoriteEntry(this, Integer
						.parseInt(key.substring(3)), map.get(key).toString()));
		}

		if (favorites.size() == 0) {
			infoText.setText(R.string.noFavs);
			infoText.setVisibility(View.VISIBLE);
		} else {
			infoText.setVisibility(View.GONE);
		}

		// getAll returns keys in no set order, so the list is sorted by FavoriteEntry's natural
		// ordering before the adapter is notified.
		Collections.sort(favorites);
		favoritesAdapter.notifyDataSetChanged();
	}

	/**
	 * itemIndex must be a valid position in favorites. The text field starts with the entry's
	 * title, and OK hands the field, the entry and the flag to RenameShortcutListener.
	 */
	public final void showShortcutNameDialog(int itemIndex, boolean createShortcut) {
		// Set an EditText view to get user input
		final EditText input = new EditText(this);

		FavoriteEntry fe = (FavoriteEntry) favorites.get(itemIndex);
		input.setText(fe.title);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.shortcutNameTitle);
		dialog.setMessage(R.string.shortcutNameDesc);
		dialog.setView(input);

		RenameShortcutListener renameListener = new RenameShortcutListener(this, input,
				fe, createShortcut);

		dialog.setPositiveButton(android.R.string.ok, renameListener);
		DialogButtonListener cancelListener = new DialogButtonListener(2);
		dialog.setNegativeButton(android.R.string.cancel, cancelListener);
		dialog.create().show();
	}
}
