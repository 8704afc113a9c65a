package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Brings stored favorites to version 2, "fav<N>" = "<activity class>[,<extra>:<int>]...". The
 * entries already in that form stay; any other "fav" entry is dropped.
 */
public final class PreferencesMigrator {

    public static void migrateFavorites(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        int lastFav = preferences.getInt("lastFav", -1);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith("fav") || key.equals("favoritesVersion")) {
                continue;
            }
            if (key.matches("fav\\d+") && entry.getValue() instanceof String
                    && ((String) entry.getValue()).matches("[\\w.$]+(,\\w+:-?\\d+)*")) {
                // The star issues "lastFav" + 1 next, so it must not name a kept entry.
                lastFav = Math.max(lastFav, Integer.parseInt(key.substring(3)));
            } else {
                editor.remove(key);
            }
        }
        editor.putInt("lastFav", lastFav);
        editor.putInt("favoritesVersion", 2);
        editor.commit();
        FavoritesHelper.favorites = null;
    }
}
