/*
 * Serves as both the change listener and the click listener for settings preferences, with the
 * action chosen by the integer given at construction. On a change, choice 2 relaunches the
 * fragment's activity with the new value as a string, and every other choice relaunches with null.
 * On a click, choice 0 builds and shows an about dialog with app and database versions and three
 * buttons; any other choice opens a privacy page in a viewer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.norlatia.oasth.R;
import com.norlatia.oasth.fragments.SettingsFragment;

public final class SettingsActions
        implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * Selects which branch both listener methods take; it is fixed for the life of the instance.
     */
    public final int choice;

    public SettingsActions(SettingsFragment sf, int choice) {//this is constructor which instantiates class fields
        this.choice = choice;
        this.fragment = sf;
    }
    public final SettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        int i = this.choice;
        SettingsFragment sf = this.fragment;
        switch (i) {
            case 2:
                // getClass() throws NullPointerException on a null value, so a null never reaches
                // the cast and relaunch.
                obj.getClass();
                sf.relaunchActivity((String) obj);
                break;
            default:
                sf.relaunchActivity(null);
                break;
        }
        // True, so the preference stores the new value.
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final int i = this.choice;
        final SettingsFragment fromFragment = this.fragment;
        switch (i) {
            case 0:
                final Context context = fromFragment.requireContext();
                @SuppressLint("InflateParams") final View aboutView = LayoutInflater.from(fromFragment.requireContext()).inflate(R.layout.dlg_about, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context); //constructor
                builder.setView(aboutView);
                builder.setTitle(R.string.aboutShort);
                final AlertDialog aboutDialog = builder.create();
                // The version stays empty if the package lookup fails, and the text then shows the
                // format string with an empty version.
                String version = "";

                // get Package Info
                PackageInfo info = null;
                try {
                    info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    version = info.versionName;
                }

                View child = aboutView.findViewById(R.id.txtAppVersion);
                ((TextView) child).setText(fromFragment.requireContext().getResources().getString(R.string.appVersion, version));  //here txet view seted from resources
                child = aboutView.findViewById(R.id.txtDbVersion);
                ((TextView) child).setText(fromFragment.requireContext().getResources().getString(R.string.dbVersion, 107)); // set the last db version here so as to be visible on the screen


                child = aboutView.findViewById(R.id.btnFacebook);
                // Each button is wired only if the inflated layout contains it, so a layout
                // without one does not crash.
                if (child != null) {
                    child.setOnClickListener(new SocialPageClickListener(fromFragment, context, 1));
                }

                child = aboutView.findViewById(R.id.btnPlayStore);
                if (child != null) {
                    // ClickAction receives the fragment here and the context for the libraries
                    // button.
                    child.setOnClickListener(new ClickAction(0, fromFragment));
                }

                child = aboutView.findViewById(R.id.btnLibraries);
                if (child != null) {
                    child.setOnClickListener(new ClickAction(1, context));
                }

                // Show the dialog for about the app
                aboutDialog.show();
                break;
            default:
                // Πολυτική προστασίας
                fromFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pliroforiesoasth.github.io/privacy")));
                break;
        }
        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
