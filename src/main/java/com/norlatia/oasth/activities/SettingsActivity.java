/*
 * Shows the settings screen with an Up arrow and sends both the system back action and Up through
 * the same back-press callback.
 */
package com.norlatia.oasth.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.R;

import unnamed.SettingsCallback;

/**
 * Activity that displays application settings
 *
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        setTitle(R.string.settings);

        // Enable the Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The callback is tied to this activity's lifecycle and receives back presses while the
        // activity is started.
        getOnBackPressedDispatcher().addCallback(this, new SettingsCallback(this));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
