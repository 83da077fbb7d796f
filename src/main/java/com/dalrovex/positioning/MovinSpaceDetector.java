package com.dalrovex.positioning;

import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.SuccessListener;

/**
 * Interface implemented by spaces detectors, which handles giving information about which
 * {@link com.dalrovex.maps.MovinEntity} the device is currently located in.
 */
public interface MovinSpaceDetector {

    public MovinEntity getCurrentSpace(MovinSpaceDetectorListener listener);

    public void initialize(SuccessListener completion);

    public void start(MovinSpaceDetectorListener listener);

    public boolean started();

    /**
     * Paired as in MovinFloorDetector: started() for any listener, this overload for the given
     * one.
     */
    public boolean started(MovinSpaceDetectorListener listener);

    public void stop(MovinSpaceDetectorListener listener);

}
