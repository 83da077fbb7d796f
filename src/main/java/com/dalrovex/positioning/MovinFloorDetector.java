package com.dalrovex.positioning;

import com.dalrovex.maps.SuccessListener;

/**
 * Interface implemented by floor detectors, which gives information about on what floor the device
 * is located. Floor detectors will be added with a listener on which the {@link
 * MovinFloorDetectorListener#didDetectFloor(Float, Float)} method will be called. This method will
 * only be called when the floor changes. Please be aware that there might be interference on the
 * floor. This makes that for a couple of seconds the floor might be wrong.
 *
 * Note that floor positioning and space positioning are done separately. This means that a floor is
 * returned not taking into account whether it is in a space or not.
 */
public interface MovinFloorDetector {

    /**
     * BaseFloorDetector returns the last detected floor here, or null before the first detection.
     */
    Float getCurrentFloor();

    public void initialize(SuccessListener completion);

    public void start(MovinFloorDetectorListener listener);

    public boolean started();

    /**
     * started() asks whether any listener is registered, this overload whether the given one is.
     */
    public boolean started(MovinFloorDetectorListener listener);

    public void stop(MovinFloorDetectorListener listener);

}
