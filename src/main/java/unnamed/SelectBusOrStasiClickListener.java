/*
 * Handles taps on digit keys. For kind 0 on SelectBus, quick digits build up a line number that is
 * selected as soon as it matches a title, while a digit after a pause jumps the list to the
 * section for that digit. Other kinds, on ShowStasiInfo, open arrivals for the stop using the
 * button's digit.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.EasterEgg;
import com.norlatia.oasth.activities.SelectBus;
import com.norlatia.oasth.activities.ShowStasiInfo;

import java.util.Arrays;

public final class SelectBusOrStasiClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity owner;
    public final int digit;

    public SelectBusOrStasiClickListener(Activity owner, int digit, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.digit = digit;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int digit = this.digit;
        Activity owner = this.owner;
        switch (kind) {
            case 0:
                long currentTimeMillis = System.currentTimeMillis();
                SelectBus bus = (SelectBus)owner;
                // Digits pressed within 1.5 s of the sequence's first digit extend the typed line number
                if (currentTimeMillis - bus.firstDigitPressTime <= 1500L) {
                    // Example: 9 then 3 within the window gives filterText 93.
                    bus.filterText = bus.filterText + digit;
                    // Both the typed digits and the filter field must read 93 before EasterEgg
                    // opens instead of a line.
                    if (bus.filterText.equals("93") && bus.filterInput.getText().toString().equals("93")) {
                        bus.startActivity(new Intent(bus, EasterEgg.class));
                    } else {
                        LineCursorAdapter lineAdapter = bus.busAdapter;
                        String text = bus.filterText;
                        // titles are in list order, subway lines first, so they are searched in
                        // order. A miss gives a negative index and leaves the selection alone.
                        int titleIndex = Arrays.asList(lineAdapter.titles).indexOf(text);
                        if (titleIndex >= 0) {
                            bus.busList.setSelectionFromTop(titleIndex, 0);
                            ListView listView = bus.busList;
                            // Calls onItemClick directly, with no row view, as if the matched row
                            // were tapped.
                            bus.onItemClick(listView, null, titleIndex, listView.getAdapter().getItemId(titleIndex));
                        }
                    }
                } else {
                    LineCursorAdapter lineAdapter = bus.busAdapter;
                    int position;
                    if (digit != 0) {
                        // Sections are compared as strings. Found at index 3, the position is the
                        // stored value for sections[2] plus one; found at 0, the top; not found,
                        // or no stored value, gives -1 and the list does not move.
                        int binarySearch = Arrays.binarySearch(lineAdapter.sections, String.valueOf(digit));
                        if (binarySearch > 0) {
                            Integer integer = (Integer)lineAdapter.sectionIndexMap.get("" + lineAdapter.sections[binarySearch - 1]);
                            if (integer != null) {
                                position = integer + 1;
                            } else {
                                position = -1;
                            }
                        } else if (binarySearch == 0) {
                            position = 0;
                        } else {
                            position = -1;
                        }
                    } else {
                        lineAdapter.getClass();
                        // Digit 0 always scrolls to the top.
                        position = 0;
                    }
                    if (position != -1) {
                        bus.busList.setSelectionFromTop(position, 0);
                    }
                    bus.filterText = String.valueOf(digit);
                    // Only this branch restarts the clock, starting a new sequence from this
                    // digit.
                    bus.firstDigitPressTime = System.currentTimeMillis();
                }
                break;
            default:
                ShowStasiInfo info = (ShowStasiInfo)owner;
                Stop stop = info.stopInfo;
                // Stops of type 1 get the not-supported message and no arrivals.
                if (stop.type == 1) {
                    Toast.makeText(info, R.string.subway_function_not_supported, Toast.LENGTH_LONG).show();
                    break;
                } else {
                    // The digit is handed to openArrivals unchanged.
                    stop.openArrivals(digit);
                }
        }
    }
}
