/*
 * Each accelerometer or magnetometer event updates the shared reading arrays held by the activity,
 * then turns both readings into a heading stored in the activity's bearing. That heading is read
 * back by the rows of the list, so the adapter is told to redraw after every update.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norlatia.oasth.activities.KontinesStaseis;

/**
 * KontinesStaseis' compass: keeps the device heading (degrees from true north, with the
 * declination once a position is known) in bearing and redraws the arrows.
 */
public final class SensorListener implements SensorEventListener {
    public final KontinesStaseis activity;

    public SensorListener(KontinesStaseis activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, activity.accelerometerValues, 0, 3);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, activity.magneticValues, 0, 3);
        }
        // When the two readings give no rotation matrix, the previous bearing stays.
        if (!SensorManager.getRotationMatrix(activity.rotationMatrix, null, activity.accelerometerValues, activity.magneticValues)) {
            return;
        }
        SensorManager.getOrientation(activity.rotationMatrix, activity.orientationAngles);
        // Azimuth is in radians from -π to π, so -1.57 gives about -90 degrees; the result is not
        // wrapped to 0..360.
        activity.bearing = Math.toDegrees(activity.orientationAngles[0])
                + (activity.geomagneticField != null ? activity.geomagneticField.getDeclination() : 0);
        // The adapter may not exist yet, and redrawing re-runs its getView with the new heading.
        if (activity.stopsAdapter != null) {
            activity.stopsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
