/*
 * Turns platform step-detector sensor events into calls to callStepListeners. The constructor
 * looks up the sensor once and fails early, and the inherited onStart and onStop hooks register
 * and unregister this object as its listener.
 */
package com.dalrovex.positioning.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports each step of the platform step detector sensor.
 */
public class SensorStepDetector extends StepDetector implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;

    /**
     * Throws when the device has no step detector sensor.
     */
    public SensorStepDetector(Context context) throws Exception {
        // A null context leaves sensorManager null, which gives a null sensor and the exception
        // below, so a constructed detector always has both.
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor == null) {
            throw new Exception("No step detector sensor available");
        }
    }

    @Override
    protected void onStart() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event counts as one step, and its values are not read.
        callStepListeners();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
