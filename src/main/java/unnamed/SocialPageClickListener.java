package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlatia.oasth.R;
import com.norlatia.oasth.fragments.SettingsFragment;

/**
 * The about dialog's social-page button: opens the social site with ACTION_VIEW. The page's own
 * address is not known, so the button opens a search there for the app's label
 * (R.string.app_name, URL-encoded and read at click time), which names no page of its own.
 */
public final class SocialPageClickListener implements View.OnClickListener {
    static final String SEARCH_URL = "https://www.facebook.com/search/top?q=";

    public final SettingsFragment fragment;

    /**
     * The context and the kind (1, the social page, at the one call site) are those of the about
     * dialog; the page is opened from the fragment.
     */
    public SocialPageClickListener(SettingsFragment fragment, Context context, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // With no app for the link, the click does nothing, as on the store button.
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH_URL + Uri.encode(fragment.getString(R.string.app_name)))));
        } catch (ActivityNotFoundException e) {
        }
    }
}
