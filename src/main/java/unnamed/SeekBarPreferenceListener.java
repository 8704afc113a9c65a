/*
 * Links a SeekBar to its SeekBarPreference. Touch start and stop set and clear the preference's S
 * flag. Progress changes either update text view U or call y, and stopping a touch calls y only
 * when the value moved.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

public final class SeekBarPreferenceListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBarPreference preference;

    public SeekBarPreferenceListener(SeekBarPreference seekBarPreference) {
        this.preference = seekBarPreference;
    }

    @Override
//  android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        SeekBarPreference seekBarPreference = this.preference;
        // Non-user changes, and user changes while S is set and X is not, only refresh U with
        // progress plus P, so progress 5 with P at 10 shows "15". Other user changes go to y.
        if (!z || (!seekBarPreference.X && seekBarPreference.S)) {
            int i2 = i + seekBarPreference.P;
            TextView textView = seekBarPreference.U;
            if (textView != null) {
                textView.setText(String.valueOf(i2));
                return;
            }
            return;
        }
        seekBarPreference.y(seekBar);
    }

    @Override
//  android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.preference.S = true;
    }

    @Override
//  android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        SeekBarPreference seekBarPreference = this.preference;
        seekBarPreference.S = false;
        // y runs only when progress plus P differs from O.
        if (seekBar.getProgress() + seekBarPreference.P != seekBarPreference.O) {
            seekBarPreference.y(seekBar);
        }
    }
}
