/*
 * Downloads a JSON array of beacon groups through the base provider's shared request and builds
 * group objects plus a flat beacon list with a spatial index by position and floor. Results go
 * into local collections and are assigned to the fields only after the whole array is read, so an
 * exception while parsing leaves the previous data in place. getBeaconGroups and the beacon sub
 * provider's asynchronous methods all go through download, so they wait on the same request.
 */
package com.dalrovex.maps.dataproviders;

import com.dalrovex.geojson.GeoAABB;
import com.dalrovex.geojson.GeoSpatialDictionary;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinBeacon;
import com.dalrovex.maps.MovinBeaconGroup;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles downloading beacons and beacon groups.
 */
public class BeaconsDataProvider extends MapDataProvider {
    private List<MovinBeaconGroup> beaconGroups;
    /**
     * handleData fills this sub provider's objects and dictionary fields directly.
     */
    private FeatureObjectSubProvider<MovinBeacon> beacons;

    public BeaconsDataProvider(MovinMap map, int apiRequestIdentifier, int checkId, String url,
                               String params) {
        super(map, apiRequestIdentifier, checkId, url, params);

        beacons = new FeatureObjectSubProvider<MovinBeacon>(this);
    }

    public void getBeaconGroups(final GetDataListener<List<MovinBeaconGroup>> listener) {
        download(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception error) {
                // On success the groups come from the handleData run that finished before
                // listeners were notified; on failure the listener gets null and the error.
                listener.onGetData(success ? beaconGroups : null, error);
            }
        });
    }

    /**
     * Gets the beacon sub provider.
     *
     * @return the beacon sub provider.
     */
    public FeatureObjectSubProvider<MovinBeacon> getBeacons() {
        return beacons;
    }

    @Override
    protected void handleData(Object data) throws JSONException {
        List<MovinBeaconGroup> beaconGroups = new ArrayList<>();
        List<MovinBeacon> beacons = new ArrayList<>();
        double width = getMap().getGeometry().getBoundingBox().getWidth();
        double height = getMap().getGeometry().getBoundingBox().getHeight();
        // The index area starts at the map bounding box origin with twice its width and height, so
        // a 100 by 60 box gives a 200 by 120 area.
        GeoAABB spatialWorldBox = new GeoAABB(getMap().getGeometry().getBoundingBox().getOrigin(),
                2.0 * width, 2.0 * height);
        GeoSpatialDictionary<MovinBeacon> spatialBeacons = new GeoSpatialDictionary<>(spatialWorldBox);

        JSONArray dataArray = (JSONArray) data;

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);
            MovinBeaconGroup beaconGroup = new MovinBeaconGroup(getMap(), obj);

            beaconGroups.add(beaconGroup);
            beacons.addAll(beaconGroup.getBeacons());

            if (getMap().shouldPrecacheImages()) {
                beaconGroup.precacheImages();

                for (MovinBeacon beacon : beaconGroup.getBeacons()) {
                    beacon.precacheImages();
                }
            }
        }

        for (MovinBeacon beacon : beacons) {
            // Beacons lacking a position or coordinates stay in the flat list but are left out of
            // the index, so spatial queries never return them.
            if (beacon.getPosition() != null && beacon.getPosition().position != null) {
                spatialBeacons.add(beacon, beacon.getPosition().position, beacon.getPosition().floor);
            }
        }

        this.beaconGroups = beaconGroups;
        this.beacons.objects = beacons;
        this.beacons.dictionary = spatialBeacons;
    }
}
