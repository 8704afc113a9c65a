package com.norlatia.oasth.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.SettingsActivity;

import unnamed.ActivityLayoutHelper;
import unnamed.AppHttpFactory;
import unnamed.BasePreferenceFragment;
import unnamed.DynamicColorSupport;
import unnamed.LayoutManagerWrapper;
import unnamed.PreferenceManagerX;
import unnamed.PreferenceXmlInflater;
import unnamed.ScrollRestoreRunnable;
import unnamed.SettingsActions;
import unnamed.StringBuilderUtil;

/**
 * Settings screen built from R.xml.preferences. It attaches click and change handlers to
 * preferences found by key, and it can relaunch its own activity while keeping the list's scroll
 * position.
 */
public final class SettingsFragment extends BasePreferenceFragment {

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The "scroll_position" extra is put there only by relaunchActivity. A normal start has no
        // such extra, so no restore is posted.
        Bundle extras = requireActivity().getIntent().getExtras();
        Parcelable scrollPosition = extras == null ? null : extras.getParcelable("scroll_position");
        if (scrollPosition != null) {
            // The restore is posted to the list so that it runs after onViewCreated returns, not
            // during view creation.
            recyclerView.post(new ScrollRestoreRunnable(this, scrollPosition, 4));
        }
    }

    @Override
    public final void onCreatePreferences(String key) {
        // preferenceManager is set by the base class's onCreate. Calling this any earlier fails
        // here with a clear message.
        PreferenceManagerX preferenceManagerX = this.preferenceManager;
        if (preferenceManagerX == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = requireContext();
        // storage stays true only while the XML is inflated and attached. It is reset to false
        // once the pending edits are applied.
        preferenceManagerX.storage = true;
        PreferenceXmlInflater preferenceInflater = new PreferenceXmlInflater(context, preferenceManagerX);
        XmlResourceParser xml = context.getResources().getXml(R.xml.preferences);
        PreferenceGroup inflated;
        try {
            // The parser is closed in finally, so a failing inflate still releases the XML
            // resource.
            inflated = preferenceInflater.inflate(xml);
        } finally {
            xml.close();
        }
        PreferenceScreen preferenceScreen = (PreferenceScreen) inflated;
        preferenceScreen.onAttachedToHierarchy(preferenceManagerX);
        // Edits queued while attaching the screen are written with apply() before storage is
        // cleared.
        SharedPreferences.Editor editor = preferenceManagerX.pendingEditor;
        if (editor != null) {
            editor.apply();
        }
        preferenceManagerX.storage = false;
        Preference preference = preferenceScreen;
        // A non-null key selects a nested screen and must name a PreferenceScreen. Anything else
        // goes to the error helper, and setup stops there.
        if (key != null) {
            preference = preferenceScreen.findPreference(key);
            if (!(preference instanceof PreferenceScreen)) {
                AppHttpFactory.throwIllegalArgumentMessage(StringBuilderUtil.concat("Preference object with key ", key, " is not a PreferenceScreen"));
                return;
            }
        }
        PreferenceScreen targetScreen = (PreferenceScreen) preference;
        PreferenceManagerX currentManager = this.preferenceManager;
        PreferenceGroup preferenceGroup = currentManager.preferenceScreen;
        // When the screen changes, the old root is detached before it is replaced. The rebind
        // message is sent only if the fragment is ready and no such message is already queued, so
        // repeated calls post at most one.
        if (targetScreen != preferenceGroup) {
            if (preferenceGroup != null) {
                preferenceGroup.onDetached();
            }
            currentManager.preferenceScreen = targetScreen;
            this.pendingRebind = true;
            // post a rebind of the preference list
            if (this.isReady && !this.handler.hasMessages(1)) {
                this.handler.obtainMessage(1).sendToTarget();
            }
        }

        // ⚙️ Set custom actions
        Preference about = findPreference("pref_key_about");
        if (about != null)
            about.mOnClickListener = new SettingsActions(this, 0);

        Preference privacyPolicy = findPreference("pref_key_privacy_policy");
        if (privacyPolicy != null)
            privacyPolicy.mOnClickListener = new SettingsActions(this, 1);

        Preference theme = findPreference("pref_key_theme");
        if (theme != null)
            theme.mOnChangeListener = new SettingsActions(this, 2);

        CheckBoxPreference useDynamicColors = (CheckBoxPreference) findPreference("pref_key_use_dynamic_colors");
        if (useDynamicColors != null) {
            boolean isDynamicColorsAvailable = DynamicColorSupport.isAvailable();
            // The checkbox is forced to match whether dynamic colours are available. Dependents
            // are notified only when the value actually changes.
            if (useDynamicColors.mChecked != isDynamicColorsAvailable) {
                useDynamicColors.mChecked = isDynamicColorsAvailable;
                useDynamicColors.notifyDependencyChange(useDynamicColors.shouldDisableDependents());
                useDynamicColors.notifyChanged();
            }
            if (!useDynamicColors.g()) {
                useDynamicColors.x(false);
                final String summary = requireContext().getResources().getString(R.string.pref_use_dynamic_colors_not_available);
                // A summary provider and a fixed summary cannot both be set. Returning here also
                // skips this checkbox's listener and the line-number listener below.
                if (useDynamicColors.mSummaryProvider != null) {
                    AppHttpFactory.throwIllegalState("Preference already has a SummaryProvider set.");
                    return;
                }
                // The summary is set and redrawn only when the text differs.
                if (!TextUtils.equals(useDynamicColors.mSummary, summary)) {
                    useDynamicColors.mSummary = summary;
                    useDynamicColors.notifyChanged();
                }
            }
            useDynamicColors.mOnChangeListener = new SettingsActions(this, 3);
        }

        Preference lineNumPosition = findPreference("pref_key_line_nums_pos");
        if (lineNumPosition != null) {
            lineNumPosition.mOnChangeListener = new AppHttpFactory();
        }
    }

    /**
     * Relaunch the SettingsActivity, keeping the scroll position and optionally showing a message.
     *
     * @param message message to show, or null to show none
     */
    public final void relaunchActivity(final String message) {
        final Intent restartIntent = new Intent(requireContext(), SettingsActivity.class);
        // save scroll position
        LayoutManagerWrapper layoutManager;
        Parcelable scrollPosition;
        // Scroll state is saved only when both the list and its layout manager exist. Otherwise no
        // extra is added, and the new activity skips the restore.
        if (recyclerView != null && (layoutManager = recyclerView.getLayoutManager()) != null) {
            scrollPosition = layoutManager.saveState();
        } else {
            scrollPosition = null;
        }
        // pass scroll position to new activity
        if (scrollPosition != null)
            restartIntent.putExtra("scroll_position", scrollPosition);
        // close this activity
        requireActivity().finish();
        // show message
        if (message != null) {
            requireContext();
            ActivityLayoutHelper.showMessage(message);
        }
        // restart activity
        startActivity(restartIntent);
        // This must follow startActivity so the fade replaces the default animation for this
        // transition.
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
