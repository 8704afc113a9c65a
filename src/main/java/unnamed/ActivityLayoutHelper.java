package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * The screens' shared layout and theme helpers.
 */
public final class ActivityLayoutHelper {

    /**
     * Sets the layout as the content itself, with no wrapper, and shows Up on every screen but the
     * main menu.
     */
    public static void setContentLayout(AppCompatActivity activity, int layoutId, boolean showUp) {
        activity.setContentView(layoutId);
        if (showUp && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Applies the pref_key_theme value: light, dark, or anything else to follow the system.
     */
    public static void applyTheme(String theme) {
        if ("light".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if ("dark".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
