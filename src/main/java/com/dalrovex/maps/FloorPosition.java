/*
 * Pairs a floor number with a lat/lng point and supports JSON parsing and serialisation, value
 * equality and in-place arithmetic on the point. add, subtract and multiply change the held
 * GeoLatLng and return this so calls can be chained. copy() builds a new FloorPosition around
 * position.copy() for when the original must stay as it is. The arithmetic never touches the
 * floor.
 */
package com.dalrovex.maps;

import com.dalrovex.geojson.GeoLatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorPosition {
    public float floor;
    public GeoLatLng position;

    public FloorPosition(float floor, GeoLatLng position) {
        this.floor = floor;
        this.position = position;
    }

    public static FloorPosition fromJson(Object implJson) {
        if (implJson == null || !(implJson instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) implJson;

        // The default -9999999 signals a missing floor, and the check below turns it into a null
        // result.
        float floor = (float) json.optDouble("floor",-9999999);
        if (floor == -9999999){
            return null;
        }
        JSONArray positionJSON = json.optJSONArray("position");
        // A null from GeoLatLng.fromJson, for example when "position" is missing, also makes this
        // method return null.
        GeoLatLng position = GeoLatLng.fromJson(positionJSON);
        if (position == null){
            return null;
        } else {
            return new FloorPosition(floor, position);
        }
    }

    /**
     * Mutates this position in place and ignores the floor of addPos. Because the constructor
     * keeps the given GeoLatLng reference, any other holder of that object sees the change too.
     */
    public FloorPosition add(FloorPosition addPos) {
        position.lat = position.lat + addPos.position.lat;
        position.lng = position.lng + addPos.position.lng;
        return this;
    }

    public FloorPosition copy() {
        return new FloorPosition(floor, position.copy());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Requires the exact same class, so an instance of a subclass never equals a plain
        // FloorPosition.
        return null != obj && obj.getClass().equals(this.getClass()) && equalsPosition((FloorPosition) obj);
    }

    public boolean equalsPosition(FloorPosition object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }

        // Identical GeoLatLng references skip the coordinate comparison; otherwise isEqualToLatLng
        // decides.
        if (this.position != object.position && !this.position.isEqualToLatLng(object.position)) {
            return false;
        }
        // Floors are compared with exact float equality.
        return this.floor == object.floor;
    }

    /**
     * Scales both coordinates in place, e.g. lat 10 and lng 4 times 0.5 become 5 and 2.
     */
    public FloorPosition multiply(double factor) {
        this.position.lat = this.position.lat * factor;
        this.position.lng = this.position.lng * factor;
        return this;
    }

    /**
     * Subtracts the given position from this FloorPosition in place.
     *
     * @param subPos the position to subtract from the receiver
     * @return this FloorPosition after subtracting input subPos.
     */
    public FloorPosition subtract(FloorPosition subPos) {
        position.lat = position.lat - subPos.position.lat;
        position.lng = position.lng - subPos.position.lng;
        return this;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("position", position.toJSONArray());
        json.put("floor", floor);
        return json;
    }

    @Override
    public String toString() {
        return "lat: " + this.position.lat + ", lng: " + this.position.lng + ", floor: " + this.floor;
    }
}
