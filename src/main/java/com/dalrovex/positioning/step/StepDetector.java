package com.dalrovex.positioning.step;

import com.dalrovex.maps.GetDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One detector is shared by all step listeners. onStart runs when the first listener is added, and
 * onStop runs when the list becomes empty.
 */
public abstract class StepDetector {
    private List<GetDataListener<Void>> stepListeners = new ArrayList<>();

    protected void callStepListeners() {
        for (GetDataListener<Void> listener : new ArrayList<>(stepListeners)) {
            // A step carries no data, so both arguments are null.
            listener.onGetData(null, null);
        }
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /**
     * Adds a step detector listener.
     * Calling this method will add a step detector listener.
     * Normally this step detector will be in an off mode and will not do anything until a step
     * detector listener has been added. This method automatically enables the step detector.
     * The GetDataListener will be called with a null object whenever a step is detected is the step detector.
     * @param listener The listener to add.
     */
    public void start(GetDataListener<Void> listener) {
        stepListeners.add(listener);
        // Adding the same listener twice stores it twice. Each stop call removes only one
        // occurrence.
        if(stepListeners.size() == 1) {
            onStart();
        }
    }

    /**
     * Removes a step detector listener.
     * Calling this method will remove a step detector listener.
     * Normally a step detector will automatically be disabled when the last step detector
     * listener is removed, but it is safe to call this even if you are not the last one.
     * @param listener The listener to remove.
     */
    public void stop(GetDataListener<Void> listener) {
        stepListeners.remove(listener);
        // Stopping a listener that was never added while the list is empty calls onStop again.
        if(stepListeners.size() == 0) {
            onStop();
        }
    }
}
