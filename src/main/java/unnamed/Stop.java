/*
 * Loads one row from the Staseis table of the application's shared database and copies its columns
 * into public fields and a Location. queryType decides whether the row is looked up by intId, _id
 * or realId. The stored context later starts the station info or arrivals screen for the row's
 * intId, with an optional vehicleId. The no-argument constructor leaves every field at its default
 * value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.activities.ShowArrivals;
import com.norlatia.oasth.activities.ShowStasiInfo;

public final class Stop {
    public int rowId, realId, intId;

    public String name;

    public float latitude, longitude;

    public int type;

    public Context context;

    public Location location;

    public Stop(Context context, int stopId, int queryType) {
        SQLiteDatabase db = ((PliroforiesOasthApplication) context.getApplicationContext()).getDbHelper().database;

        Cursor c;

        // queryType 1 selects by intId, 2 selects by _id, and any other value selects by realId.
        if(queryType == 1) {
            c = db.rawQuery("SELECT * FROM Staseis WHERE intId=?", new String[]{String.valueOf(stopId)});

            if(c != null) {
                c.moveToFirst();
            }
        } else if(queryType == 2) {
            c = db.rawQuery("SELECT * FROM Staseis WHERE _id=?", new String[]{String.valueOf(stopId)});

            if(c != null) {
                c.moveToFirst();
            }
        } else {
            c = db.rawQuery("SELECT * FROM Staseis WHERE realId=?", new String[]{String.valueOf(stopId)});

            if(c != null) {
                c.moveToFirst();
            }
        }

        // If no row matched, moveToFirst leaves the cursor with no current row and these reads
        // throw. getColumnIndexOrThrow also throws when a column is absent.
        this.rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
        this.realId = c.getInt(c.getColumnIndexOrThrow("realId"));
        this.intId = c.getInt(c.getColumnIndexOrThrow("intId"));
        this.name = c.getString(c.getColumnIndexOrThrow("name"));
        this.latitude = c.getFloat(c.getColumnIndexOrThrow("lat"));
        this.longitude = c.getFloat(c.getColumnIndexOrThrow("lon"));
        this.type = c.getInt(c.getColumnIndexOrThrow("type"));

        // The provider string only labels the Location, and the float coordinates are widened to
        // double.
        this.location = new Location("location");
        this.location.setLatitude(latitude);
        this.location.setLongitude(longitude);

        // Kept so the open methods below can start activities.
        this.context = context;

        c.close();
    }

    public final void openStationInfo(int vehicleId) {
        Intent intent = new Intent(this.context, ShowStasiInfo.class);
        intent.putExtra("intId", intId);

        // A vehicleId of -1 means none, and the extra is then left out entirely rather than sent
        // as -1.
        if(vehicleId != -1) {
            intent.putExtra("vehicleId", vehicleId);
        }

        context.startActivity(intent);
    }

    public final void openArrivals(int vehicleId) {
        // Carries the same extras as openStationInfo but targets the arrivals screen.
        Intent intent = new Intent(this.context, ShowArrivals.class);
        intent.putExtra("intId", intId);

        if(vehicleId != -1) {
            intent.putExtra("vehicleId", vehicleId);
        }

        context.startActivity(intent);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final String toString() {
        // The stop type, the context and the Location are not included in this text.
        return "[_id=" + rowId
                + ",\nrealId=" + realId
                + ",\nintId=" + intId
                + ",\nname=" + name
                + ",\nlat=" + latitude
                + ",\nlon=" + longitude + "]";
    }

    public Stop() {}
}
