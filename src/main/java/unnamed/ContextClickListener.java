package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlatia.oasth.fragments.SettingsFragment;

/**
 * The about dialog's social-page button: opens the app's page with ACTION_VIEW. The page address
 * is not in the first commit, so PAGE_URL is a placeholder.
 */
public final class ContextClickListener implements View.OnClickListener {
    static final String PAGE_URL = "https://www.facebook.com/pliroforiesoasth";

    public final SettingsFragment fragment;

    /**
     * The context and the kind (1, the social page, at the one call site) are those of the about
     * dialog; the page is opened from the fragment.
     */
    public ContextClickListener(SettingsFragment fragment, Context context, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // With no app for the link, the click does nothing, as on the store button.
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE_URL)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
