package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.norlatia.oasth.activities.ShowFavorites;

/**
 * The shortcut name dialog's OK: a home-screen shortcut to the favorite under the typed name, or
 * under its title when the name was cleared. For CREATE_SHORTCUT it is the activity's result; from
 * the context menu it is a pin request.
 */
public final class RenameShortcutListener implements DialogInterface.OnClickListener {
    public final ShowFavorites activity;
    public final EditText input;
    public final FavoriteEntry favorite;
    public final boolean createShortcut;

    public RenameShortcutListener(ShowFavorites activity, EditText input, FavoriteEntry favorite, boolean createShortcut) {
        this.activity = activity;
        this.input = input;
        this.favorite = favorite;
        this.createShortcut = createShortcut;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same intent as a tap in the list: the stored class, every other value an int extra.
        Intent intent;
        try {
            intent = new Intent(activity, Class.forName(favorite.params.get("className")));
        } catch (ClassNotFoundException e) {
            return;
        }
        for (String key : favorite.params.keySet()) {
            if (!key.equals("className")) {
                intent.putExtra(key, Integer.parseInt(favorite.params.get(key)));
            }
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "fav" + favorite.index)
                .setShortLabel(input.length() > 0 ? input.getText().toString() : favorite.title)
                .setIcon(IconCompat.createWithResource(activity, favorite.iconRes))
                .setIntent(intent)
                .build();
        if (createShortcut) {
            activity.setResult(Activity.RESULT_OK, ShortcutManagerCompat.createShortcutResultIntent(activity, shortcut));
            activity.finish();
        } else {
            ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
        }
    }
}
