package com.norlatia.oasth.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.norlatia.oasth.R;

import unnamed.ComponentOwner;
import unnamed.SettingsCallback;

/**
 * Activity that displays application settings
 *
 */
public class SettingsActivity extends ComponentOwner {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        setTitle(R.string.settings);

        // Enable the Action Bar
        getActionBarHelper().setHomeAsUpEnabled(true);
        // Registers the callback with this activity as its owner, so it is tied to this activity's
        // lifecycle.
        getCallbackHost().register(new SettingsCallback(this), this);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                getCallbackHost().getDispatcher().dispatch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
