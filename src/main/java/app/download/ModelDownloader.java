/*
 * Abstract accelerometer tracker that reports two values to subclasses: the screen rotation angle
 * (0–359, or -1 when the device lies too flat) through onOrientationChanged, and the tilt from the
 * z axis through onDegreesChanged. The constructor picks the default accelerometer; without one,
 * the listener is never created and enable/disable only log a warning. The enabled flag keeps
 * enable and disable from registering or unregistering the listener twice. Each callback fires
 * only when its value differs from the last one reported.
 */
package app.download;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationListener;

public abstract class ModelDownloader {

    public SensorManager sensorManager;
    public Sensor sensor;
    public SensorEventListener sensorListener;
    /**
     * Optional. When set, it receives the raw accelerometer values on every event, whether or not
     * anything changed.
     */
    public OrientationListener orientationListener;
    public int sensorDelay;
    /**
     * The starting values mean a first reading of -1 orientation or 90 degrees does not trigger a
     * callback.
     */
    public int lastOrientation = -1;
    public int lastDegrees = 90;
    public boolean enabled = false;

    public ModelDownloader(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorListener = new OrientationSensorListener();
        }
    }

    /**
     * Stops the input from the orientation sensors
     */
    public void disable() {
        if (sensor == null) {
            Log.w("OriListener", "Cannot detect sensors. Invalid disable");
            return;
        }
        if (enabled) {
            sensorManager.unregisterListener(sensorListener);
            enabled = false;
        }
    }

    /**
     * Enables listening to the orientation based on device orientation.
     */
    public void enable() {
        if (sensor == null) {
            Log.w("OriListener", "Cannot detect sensors. Not enabled");
            return;
        }
        if (!enabled) {
            sensorManager.registerListener(sensorListener, sensor, sensorDelay);
            enabled = true;
        }
    }

    public abstract void onOrientationChanged(int orientation);

    public abstract void onDegreesChanged(int degrees);

    public class OrientationSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // Squared length of the x/y (screen-plane) component of gravity.
            float magnitude = x * x + y * y;
            int orientation;
            // Make sure the vector is long enough.
            if (magnitude * 4 >= z * z) {
                // Multiplying by 57.29578 converts radians to degrees. Upright portrait gives x =
                // 0 and y = -9.8, so atan2(9.8, 0) is 90 and the orientation is 0. Raw x = +9.8
                // gives atan2(0, -9.8) = 180, so -90 wraps to 270.
                orientation = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578f);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            } else {
                orientation = -1;
            }
            if (null != orientationListener) {
                orientationListener.onSensorChanged(Sensor.TYPE_ACCELEROMETER, event.values);
            }
            // Angle between the negated gravity vector and the z axis. Face up gives z = -9.8, so
            // acos(-1) = 180. Upright gives z = 0, which is 90.
            int degrees = (int) Math.round(Math.toDegrees(Math.acos(z / (float) Math.sqrt(x * x + y * y + z * z))));
            if (lastDegrees != degrees) {
                lastDegrees = degrees;
                onDegreesChanged(lastDegrees);
            }
            if (orientation != lastOrientation) {
                lastOrientation = orientation;
                onOrientationChanged(orientation);
            }
        }
    }
}
