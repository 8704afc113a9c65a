package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norlatia.oasth.activities.ShowStasiInfo;

/**
 * ShowStasiInfo's compass: once a location is known, the map button shows the arrow turned
 * towards the stop. gravity and geomagnetic hold the last accelerometer and magnetometer
 * readings; lastAngle is the angle shown last, and the arrow is redrawn only when the angle
 * moves by minAngleChange degrees or more. The turned arrows are kept in the activity's image cache.
 */
public final class SensorHelper implements SensorEventListener {
    public float[] geomagnetic, gravity, orientation, rotation, inclination;
    public float lastAngle, minAngleChange;
    public ShowStasiInfo activity;
    public SensorManager sensorManager;
    public Sensor accelerometer, magnetometer;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
        }
        if (activity.lastLocation == null || !SensorManager.getRotationMatrix(rotation, inclination, gravity, geomagnetic)) {
            return;
        }
        SensorManager.getOrientation(rotation, orientation);
        float azimuth = (float) Math.toDegrees(orientation[0]);
        int angle = Math.round(activity.lastLocation.bearingTo(activity.stopInfo.location) - azimuth);
        angle = ((angle % 360) + 360) % 360;
        if (Math.abs(angle - lastAngle) < minAngleChange) {
            return;
        }
        lastAngle = angle;
        String key = String.valueOf(angle);
        Bitmap arrow = activity.imageCache.get(key);
        if (arrow == null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            arrow = Bitmap.createBitmap(activity.arrowBitmap, 0, 0, activity.arrowBitmap.getWidth(), activity.arrowBitmap.getHeight(), matrix, true);
            activity.imageCache.put(key, arrow);
        }
        activity.mapButton.setIcon(new BitmapDrawable(activity.getResources(), arrow));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
