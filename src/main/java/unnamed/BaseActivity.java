package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.GridMenu;

import java.util.Iterator;
import java.util.Set;

/**
 * The app's base for the screens that open a line or a stop. The kind is kept as given; it is not
 * a layout, so it is not handed to AppCompatActivity. Every such screen gets Up and the favorite
 * star (item 1) from here.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public final int kind;

    public String favoriteKey;

    public BaseActivity(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return addFavoriteMenuItem(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return toggleFavorite(item);
    }

    /**
     * Handles up navigation and the favorite star (item 1). Any other ID goes to the superclass.
     * Favorites are stored in the default preferences as "fav<N>" entries, and "lastFav" holds the
     * highest N ever issued.
     */
    public final boolean toggleFavorite(MenuItem favItem) {
        switch (favItem.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, GridMenu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case 1: {
                // The key is built lazily, and addFavoriteMenuItem may have filled it already.
                if (favoriteKey == null) {
                    favoriteKey = buildFavoriteKey();
                }
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = settings.edit();
                Integer favoriteId = FavoritesHelper.findFavoriteId(this, favoriteKey);
                boolean isFavorite = favoriteId != null;
                // A non-null ID means this exact key is already a favorite, so the click removes
                // it.
                if (!isFavorite) {
                    // new favorite
                    int lastFavId = settings.getInt("lastFav", -1);
                    // With no "lastFav" stored, -1 becomes 0 and the first favorite is written as
                    // "fav0". The next one is "fav1". Removal never lowers "lastFav", so an ID is
                    // never handed out twice.
                    lastFavId++;
                    editor.putInt("lastFav", lastFavId);
                    editor.putString("fav" + lastFavId, favoriteKey);
                    // commit() writes synchronously, so the entry is on disk before the in-memory
                    // map is updated below.
                    editor.commit(); // Save the new preferences
                    // The in-memory map is filled on first use, and the put keeps it in step with
                    // the preference just written.
                    if (FavoritesHelper.favorites == null) {
                        FavoritesHelper.loadFavorites(this);
                    }
                    FavoritesHelper.favorites.put(favoriteKey, lastFavId);
                    favItem.setIcon(R.drawable.ic_star_filled).setTitle(R.string.removeFromFavs);
                } else {
                    // remove existing
                    editor.remove("fav" + favoriteId);
                    editor.commit(); // Save the new preferences
                    if (FavoritesHelper.favorites == null) {
                        FavoritesHelper.loadFavorites(this);
                    }
                    FavoritesHelper.favorites.remove(favoriteKey);
                    favItem.setIcon(R.drawable.ic_star).setTitle(R.string.addToFavs);
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(favItem);
        }
    }

    /**
     * Returns a key that identifies this activity and its extras,
     * used to store it as a favorite.
     */
    public final String buildFavoriteKey() {
        // The key is the class name followed by ",key:value" for each extra, in keySet order. With
        // no extras it is "com.norlatia.oasth.activities.NewsActivity"; with pos=2 it becomes
        // "...NewsActivity,pos:2".
        String favorite = getClass().getName();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Set<String> ks = extras.keySet();
            Iterator<String> iterator = ks.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                favorite = favorite + "," + key + ":" + extras.get(key).toString();
            }
        }
        return favorite;
    }

    public final boolean addFavoriteMenuItem(Menu menu) {
        // The superclass menu is built first, and its return value is passed through.
        boolean retval = super.onCreateOptionsMenu(menu);
        if (favoriteKey == null) {
            favoriteKey = buildFavoriteKey();
        }
        // The star's icon and title show the stored state when the menu is created. toggleFavorite
        // updates them on each click.
        boolean isFavorite = FavoritesHelper.findFavoriteId(this, favoriteKey) != null;
        menu.add(Menu.NONE, 1, Menu.NONE, isFavorite ? R.string.removeFromFavs : R.string.addToFavs)
                .setIcon(isFavorite ? R.drawable.ic_star_filled : R.drawable.ic_star).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return retval;
    }
}
