/*
 * Shows the settings screen from a preference XML resource and attaches click and change listeners
 * to individual preferences looked up by key. relaunchActivity and onViewCreated work as a pair.
 * relaunchActivity saves the list's layout-manager state into the "scroll_position" extra of a
 * fresh SettingsActivity intent, finishes the current activity and starts the new one.
 * onViewCreated then reads that extra back and restores the scroll offset. An optional theme
 * string is handed to ActivityLayoutHelper.applyTheme between finishing and restarting.
 */
package com.norlatia.oasth.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.DynamicColors;
import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.SettingsActivity;

import unnamed.ActivityLayoutHelper;
import unnamed.AppHttpFactory;
import unnamed.SettingsActions;

public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The extras come from the intent that launched the hosting activity. Only an activity
        // started by relaunchActivity carries a saved position; a normal launch has no such extra,
        // so nothing is restored.
        Bundle extras = requireActivity().getIntent().getExtras();
        Parcelable scrollPosition = extras == null ? null : extras.getParcelable("scroll_position");
        if (scrollPosition != null) {
            // Posted to the list view's queue rather than run at once, so the restore happens
            // after the current pass, once the preference list has been bound and laid out.
            getListView().post(() -> getListView().getLayoutManager().onRestoreInstanceState(scrollPosition));
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String key) {
        // key is the root preference key passed in by the framework; null inflates the whole
        // hierarchy.
        setPreferencesFromResource(R.xml.preferences, key);

        // ⚙️ Set custom actions
        Preference about = findPreference("pref_key_about");
        // Each lookup is null-checked, so a key missing from the XML just leaves that preference
        // without a listener. The integer given to SettingsActions selects which action that one
        // listener class performs; 0 to 3 are used here.
        if (about != null)
            about.setOnPreferenceClickListener(new SettingsActions(this, 0));

        Preference privacyPolicy = findPreference("pref_key_privacy_policy");
        if (privacyPolicy != null)
            privacyPolicy.setOnPreferenceClickListener(new SettingsActions(this, 1));

        Preference theme = findPreference("pref_key_theme");
        if (theme != null)
            theme.setOnPreferenceChangeListener(new SettingsActions(this, 2));

        CheckBoxPreference useDynamicColors = (CheckBoxPreference) findPreference("pref_key_use_dynamic_colors");
        if (useDynamicColors != null) {
            boolean isDynamicColorsAvailable = DynamicColors.isDynamicColorAvailable();
            // The checkbox is enabled only where dynamic colours are available.
            useDynamicColors.setEnabled(isDynamicColorsAvailable);
            // Tests the preference's own enabled state after the assignment above. When it is off,
            // the box is also unchecked and its summary is replaced with the not-available text,
            // so it does not show as active.
            if (!useDynamicColors.isEnabled()) {
                useDynamicColors.setChecked(false);
                final String summary = requireContext().getResources().getString(R.string.pref_use_dynamic_colors_not_available);
                useDynamicColors.setSummary(summary);
            }
            // The change listener is attached whether or not the box ended up enabled.
            useDynamicColors.setOnPreferenceChangeListener(new SettingsActions(this, 3));
        }

        Preference lineNumPosition = findPreference("pref_key_line_nums_pos");
        if (lineNumPosition != null) {
            lineNumPosition.setOnPreferenceChangeListener(new AppHttpFactory());
        }
    }

    /**
     * Relaunch the SettingsActivity, keeping the scroll position and optionally applying a new theme.
     *
     * @param theme the new pref_key_theme value to apply, or null to apply none
     */
    public final void relaunchActivity(final String theme) {
        final Intent restartIntent = new Intent(requireContext(), SettingsActivity.class);
        // save scroll position
        RecyclerView.LayoutManager layoutManager;
        Parcelable scrollPosition;
        // The position must be captured before finish() below, while this fragment's list still
        // holds its layout state. If the list or its layout manager is absent, no extra is added
        // and the new screen opens at the top.
        if (getListView() != null && (layoutManager = getListView().getLayoutManager()) != null) {
            scrollPosition = layoutManager.onSaveInstanceState();
        } else {
            scrollPosition = null;
        }
        // pass scroll position to new activity
        if (scrollPosition != null)
            restartIntent.putExtra("scroll_position", scrollPosition);
        // close this activity
        requireActivity().finish();
        // apply the new theme
        if (theme != null) {
            // Runs after finishing this activity and before startActivity, so the theme value is
            // handed over before the replacement activity is launched.
            ActivityLayoutHelper.applyTheme(theme);
        }
        // restart activity
        startActivity(restartIntent);
        // Replaces the default window animation with a fade-in of the new screen and a fade-out of
        // the old one.
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
