package com.dalrovex.positioning;

import com.dalrovex.maps.MovinEntity;

/**
 * Interface implemented when detecting the space/room. When a space is detected, the method
 * didDetectSpace will be called.
 */
public interface MovinSpaceDetectorListener {

    public void didDetectSpace(MovinEntity space);

    /**
     * Lets the listener accept or reject a candidate space.
     */
    public boolean isValidSpace(MovinEntity space);

}
