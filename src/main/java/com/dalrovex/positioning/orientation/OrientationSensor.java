package com.dalrovex.positioning.orientation;

import com.dalrovex.maps.GetDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An orientationSensor is a class that will get the orientation. When subscribed on the sensor,
 * the sensor will return the orientation as a float.
 */
public abstract class OrientationSensor {

    /**
     * May hold the same listener more than once; it is then notified once per entry.
     */
    private List<GetDataListener<Float>> listeners;

    public OrientationSensor() {
        this.listeners = new ArrayList<>();
    }

    /**
     * Call all event listeners that we have a orientation update.
     *
     * @param orientation The new orientation.
     */
    protected void callOrientationSensorListeners(float orientation) {
        for (GetDataListener<Float> d : this.listeners) {
            // The second argument is always null here; orientation updates carry no error.
            d.onGetData(orientation, null);
        }
    }

    /**
     * This method will be called when the first listener is added.
     */
    protected abstract void onStart();

    protected abstract void onStop();

    /**
     * Start the orientation sensor. The listener will be called back when a new orientation can be
     * given. This method will start the OrientationSensor if it was not started already.
     */
    public void start(GetDataListener<Float> listener) {
        this.listeners.add(listener);

        // Only the first listener starts the sensor.
        if (listeners.size() == 1) {
            onStart();
        }
    }

    /**
     * Removes the listener. If no more listeners remain, the OrientationSensor is stopped.
     */
    public void stop(GetDataListener<Float> listener) {
        this.listeners.remove(listener);

        // Stops when the list becomes empty; a listener added twice must be stopped twice.
        if (this.listeners.size() == 0) {
            onStop();
        }
    }

}
