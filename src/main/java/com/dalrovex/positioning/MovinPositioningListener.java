package com.dalrovex.positioning;

import com.dalrovex.maps.FloorPosition;

/**
 * An interface through which position changes can be listened to. Whenever the user has a new
 * position, the {@link #updatedPosition(FloorPosition)} method will be called.
 */
public interface MovinPositioningListener {

    /**
     * When success is true, the exception argument is passed as null.
     */
    public void initializedPositioningEngine(boolean success, Exception exception);

    public void unknownLocation();

    public void updatedPosition(FloorPosition position);

}
