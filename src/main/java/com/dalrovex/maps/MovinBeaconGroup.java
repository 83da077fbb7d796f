/*
 * Builds the beacons of one group from its "beacons" array, giving each a back-reference to the
 * group, and keeps the map the group belongs to.
 */
package com.dalrovex.maps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovinBeaconGroup extends MovinDataObject {
    private List<MovinBeacon> beacons;
    private MovinMap map;

    public MovinBeaconGroup(MovinMap map, JSONObject json) throws JSONException {
        super(json);
        this.map = map;
        this.beacons = new ArrayList();
        JSONArray beaconArray = json.optJSONArray("beacons");
        if (beaconArray != null) {
            for(int i = 0; i < beaconArray.length(); ++i) {
                // getJSONObject throws for an element that is not an object, which aborts the
                // whole constructor with a JSONException.
                this.beacons.add(new MovinBeacon(this, beaconArray.getJSONObject(i)));
            }
        }

    }

    public List<MovinBeacon> getBeacons() {
        return this.beacons;
    }

    public MovinMap getMap() {
        return this.map;
    }
}
