/*
 * Proximity categories for a beacon, with UNKNOWN when none applies.
 */
package com.dalrovex.scanner;

public enum BeaconProximity {

    IMMEDIATE,

    NEAR,

    FAR,

    UNKNOWN
}
