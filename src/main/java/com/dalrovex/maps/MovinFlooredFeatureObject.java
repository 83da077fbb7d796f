/*
 * A feature object that also carries a floor number in its properties.
 */
package com.dalrovex.maps;

import org.json.JSONObject;

public class MovinFlooredFeatureObject extends MovinFeatureObject {

    public MovinFlooredFeatureObject(JSONObject json) {
        super(json);
    }

    public double getFloor() {
        // optDouble without a default returns NaN when "floor" is absent or not numeric.
        return this.properties.optDouble("floor");
    }
}
