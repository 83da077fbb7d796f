/*
 * Turns rotation-vector sensor readings into a compass heading for the OrientationSensor
 * listeners. onStart registers for events at UI rate and onStop unregisters them. Each event is
 * converted into a rotation matrix and then an azimuth, normalised into [0, 360), and passed on.
 * The two arrays are reused across events instead of being allocated each time.
 */
package com.dalrovex.positioning.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device heading in degrees from north [0, 360), from the rotation vector sensor.
 */
public class AndroidOrientationSensor extends OrientationSensor implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    /**
     * Throws when the device has no rotation vector sensor.
     */
    public AndroidOrientationSensor(Context context) throws Exception {
        // A null context or an absent sensor service leaves sensor null, so the constructor throws
        // below.
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            throw new Exception("No rotation vector sensor available");
        }
    }

    @Override
    protected void onStart() {
        // SENSOR_DELAY_UI sets a moderate event rate, suited to updating a display.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The 9-element array receives the 3x3 rotation matrix.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        // orientation[0] is the azimuth in radians, ranging from -pi to pi.
        SensorManager.getOrientation(rotationMatrix, orientation);
        float heading = (float) Math.toDegrees(orientation[0]);
        // Negative azimuths wrap into [0, 360): for example, -90 degrees becomes 270.
        callOrientationSensorListeners(heading < 0 ? heading + 360 : heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
