/*
 * Adds a floor position to a data object, parsed once from the same feature JSON at construction
 * and then only read.
 */
package com.dalrovex.maps;

import org.json.JSONObject;

public class MovinPositionedDataObject extends MovinDataObject {
    private FloorPosition position;

    public MovinPositionedDataObject(JSONObject feature) {
        super(feature);

        this.position = FloorPosition.fromJson(feature);
    }

    public FloorPosition getPosition() {
        return position;
    }
}
