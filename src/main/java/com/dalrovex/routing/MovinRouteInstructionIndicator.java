package com.dalrovex.routing;

/**
 * Values are set from the "indicator" strings "goTo", "elevatorUp", "elevatorDown", "stairsUp" and
 * "stairsDown". Any other value maps to None.
 */
public enum MovinRouteInstructionIndicator {
    /**
     * Used for when no image should be displayed.
     */
    MovinRouteInstructionIndicatorNone,
    /**
     * Used for when an elevator should indicate that it should be traversed going up.
     */
    MovinRouteInstructionIndicatorElevatorUp,
    /**
     * Used for when an elevator should indicate that it should be traversed going down.
     */
    MovinRouteInstructionIndicatorElevatorDown,
    /**
     * Used for when a stairway should indicate that it should be traversed going up.
     */
    MovinRouteInstructionIndicatorStairsUp,
    /**
     * Used for when a stairs should indicate that it should be traversed going down.
     */
    MovinRouteInstructionIndicatorStairsDown,
    /**
     * Used to signify that the image should be a go to destination image.
     * The image to display for going to the destination.
     */
    MovinRouteInstructionIndicatorGoTo
}
