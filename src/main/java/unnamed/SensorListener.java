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
        KontinesStaseis a = activity;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, a.accelerometerValues, 0, 3);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, a.magneticValues, 0, 3);
        }
        if (!SensorManager.getRotationMatrix(a.rotationMatrix, null, a.accelerometerValues, a.magneticValues)) {
            return;
        }
        SensorManager.getOrientation(a.rotationMatrix, a.orientationAngles);
        a.bearing = Math.toDegrees(a.orientationAngles[0])
                + (a.geomagneticField != null ? a.geomagneticField.getDeclination() : 0);
        if (a.stopsAdapter != null) {
            a.stopsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
