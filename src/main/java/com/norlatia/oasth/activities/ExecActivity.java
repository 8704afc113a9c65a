/*
 * Acts as a dispatcher with no UI. It reads the extras it was started with, decides the next
 * screen from which keys are present and the "pos" value, starts that screen and then finishes.
 * With no "busId" the position is a main-menu choice. With "busId" but no "stasi" a line has been
 * chosen. With both, a line and a stop are known and arrivals or stop info open directly. The
 * stop-selection preference and a long press together decide whether a line or a stop list comes
 * first.
 */
package com.norlatia.oasth.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.norlatia.oasth.R;

import unnamed.LineInfo;
import unnamed.Stop;

public class ExecActivity extends Activity {
	 @Override
	 public final void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      Bundle extras = getIntent().getExtras();
      // Started without extras there is nothing to dispatch on, so the activity closes at once.
      if (extras == null) {
          finish();
          return;
      }
      // getInt returns 0 for a missing key. That is why the branches below test containsKey
      // instead of these values.
      int position = extras.getInt("pos");
      int busId = extras.getInt("busId");
      int direction = extras.getInt("direction");
      final int stopId = extras.getInt("stasi");
      boolean longPressed = extras.getBoolean("longClick");
      SharedPreferences sp =
              PreferenceManager.getDefaultSharedPreferences(this);
      // plithis is true when the preference is "by_line", which is also the default.
      boolean plithis = sp.
              getString("pref_key_stop_selection_method", "by_line").
              equals("by_line");
      // A long press inverts the preference. For example, with "by_line" set and a long press,
      // positions 1 and 3 open SelectStasiList instead of SelectBus.
      if (longPressed) {
          plithis = !plithis;
      }
      if (!extras.containsKey("busId")) {
          switch(position) {
              // Positions 0 and 2 always go to bus selection, whatever the preference says.
              case 0:
              case 2:
                  Intent busOpen = new Intent(this, SelectBus.class);
                  busOpen.putExtras(extras);
                  startActivity(busOpen);
                  break;
              case 1:
              case 3:
                  if (plithis) {
                      Intent intent = new Intent(this, SelectBus.class);
                      intent.putExtras(extras);
                      startActivity(intent);
                  } else {
                      Intent stasiIntents =
                              new Intent(this, SelectStasiList.class);
                      stasiIntents.putExtras(extras);
                      startActivity(stasiIntents);
                  }
                  break;
              case 4:
                  startActivity(new Intent(this, KontinesStaseis.class));
                  break;
              case 5:
                  startActivity(new Intent(this, ShowFavorites.class));
                  break;
              case 6:
                  startActivity(new Intent(this, NewsActivity.class));
                  break;
              case 7:
                  Intent settingsIntent = new Intent(this, SettingsActivity.class);
                  // CLEAR_TOP reuses an existing SettingsActivity in the task instead of stacking
                  // another copy.
                  settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(settingsIntent);
                  break;
              default: break;
          }
      } else if (!extras.containsKey("stasi")) {
          // A line is known but no stop, so positions 0, 1 and 3 continue to stop selection with
          // the same extras.
          switch(position) {
              case 0:
              case 1:
                  Intent intent = new Intent(this, SelectStasiNew.class);
                  intent.putExtras(extras);
                  startActivity(intent);
                  break;
              case 2:
                  try {
                      new LineInfo(this, busId, 1).show();
                  } catch (CursorIndexOutOfBoundsException e) {
                      Toast.makeText(
                              this, R.string.noLineInfo, Toast.LENGTH_SHORT)
                              .show();
                  }
                  break;
              case 3:
                  Intent intent1 = new Intent(this, SelectStasiNew.class);
                  intent1.putExtras(extras);
                  startActivity(intent1);
                  break;
              default: break;
          }
      } else {
          // lineInfo is only built for positions 0 and 2. Position 0 reads its lineId below.
          LineInfo lineInfo = null;
          if (position == 2) {
              lineInfo = new LineInfo(this, busId, 1);
          } else if (position == 0) {
              lineInfo = new LineInfo(this, busId, 0);
          }
          final Stop stasi = new Stop(this, stopId, 0);
          switch (position) {
              case 0:
                  // vehicleId defaults to -1 when the caller did not supply one, and it is passed
                  // on to ShowArrivals unchanged.
                  int vehicleId = extras.getInt("vehicleId", -1);
                  int lineId = lineInfo.lineId;
                  Context context = stasi.context;
                  Intent arrivalsIntent = new Intent(context, ShowArrivals.class);
                  arrivalsIntent.putExtra("lineId", lineId);
                  arrivalsIntent.putExtra("intId", stasi.intId);
                  arrivalsIntent.putExtra("direction", direction);
                  arrivalsIntent.putExtra("vehicleId", vehicleId);
                  context.startActivity(arrivalsIntent);
                  break;
              case 1:
                  stasi.openArrivals(-1);
                  break;
              case 3:
                  stasi.openStationInfo(-1);
                  break;
              default: break;
          }
      }
      // Reached on every path through the branches, so this dispatcher never stays on the back
      // stack.
      finish();
	 }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
