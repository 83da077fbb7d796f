package com.dalrovex.movinsdk_googlemaps;

/**
 * Thrown when the Google map, its fragment or its camera is not available yet.
 */
public class MapNotReadyException extends Exception {
    public MapNotReadyException(Throwable cause) {
        super(cause);
    }
}
