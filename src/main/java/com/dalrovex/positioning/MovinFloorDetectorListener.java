package com.dalrovex.positioning;

/**
 * Interface implemented when detecting the floor. When the floor changes, the
 * MovinFloorDetector calls didDetectFloor with the previous and the new floor.
 */
public interface MovinFloorDetectorListener {

    /**
     * oldFloor is null on the first detection, since no floor was known before.
     */
    void didDetectFloor(Float oldFloor, Float newFloor);

}
