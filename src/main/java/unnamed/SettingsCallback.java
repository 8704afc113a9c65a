package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.OnBackPressedCallback;

import com.norlatia.oasth.activities.GridMenu;

/**
 * Back (and Up, which the settings screen dispatches as back) returns to the main menu, the same
 * way Up works on every other screen.
 */
public final class SettingsCallback extends OnBackPressedCallback {
    public final Activity activity;

    public SettingsCallback(Activity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.startActivity(new Intent(activity, GridMenu.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
