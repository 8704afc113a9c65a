package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The favorites in memory: each stored key ("class,extra:value,...") mapped to its N in "fav<N>".
 * Null until first used; whoever rewrites the "fav<N>" preferences sets it back to null.
 */
public final class FavoritesHelper {
    public static Map<String, Integer> favorites;

    public static void loadFavorites(Context context) {
        favorites = new HashMap<>();
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("fav") && !key.equals("favoritesVersion")) {
                favorites.put(entry.getValue().toString(), Integer.parseInt(key.substring(3)));
            }
        }
    }

    /** Returns N of the "fav<N>" entry holding this key, or null when it is not a favorite. */
    public static Integer findFavoriteId(Context context, String key) {
        if (favorites == null) {
            loadFavorites(context);
        }
        return favorites.get(key);
    }
}
