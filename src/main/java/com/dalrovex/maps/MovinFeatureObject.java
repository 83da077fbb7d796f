/*
 * Adds a GeoJSON geometry to the data object, parsed from the record's top-level "geometry"
 * object.
 */
package com.dalrovex.maps;

import com.dalrovex.geojson.GeoJSON;
import com.dalrovex.geojson.GeoShape;

import org.json.JSONObject;

public class MovinFeatureObject extends MovinDataObject {
    protected GeoShape geometry;

    public MovinFeatureObject(JSONObject json) {
        super(json);
        geometry = GeoJSON.parseGeometry(json.optJSONObject("geometry"));
    }

    public GeoShape getGeometry() {
        return this.geometry;
    }
}
