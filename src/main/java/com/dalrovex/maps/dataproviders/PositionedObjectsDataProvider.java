/*
 * Keeps a spatial index over the downloaded objects, so callers can ask for the nearest object to
 * a point or for every object inside a shape on a given floor. handleData first lets the
 * superclass take in the data, then rebuilds the index from the resulting object list. The plain
 * lookups read the index as it stands and need handleData to have run at least once, because the
 * index is null until then. The listener variants call download first and query the index only
 * once that call reports success.
 */
package com.dalrovex.maps.dataproviders;

import com.dalrovex.geojson.GeoAABB;
import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.geojson.GeoSpatialDictionary;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinDataObject;
import com.dalrovex.maps.MovinFlooredFeatureObject;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinPositionedDataObject;
import com.dalrovex.maps.SuccessListener;

import java.util.List;

import org.json.JSONException;

public class PositionedObjectsDataProvider<T extends MovinDataObject>
        extends MultipleMapObjectsDataProvider<T> {

    /**
     * Replaced as a whole on each handleData call, so queries see either the old index or the new
     * one, never a partly filled one.
     */
    private GeoSpatialDictionary<T> spatialDictionary;

    public PositionedObjectsDataProvider(MovinMap parent, Class<T> objectClass, int validity, int refreshFrequency, String url, String defaultRawFile) {
        super(parent, objectClass, validity, refreshFrequency, url, defaultRawFile);
    }

    public T getNearest(GeoLatLng geo, double floor) {
        return spatialDictionary.getNearest(geo, floor);
    }

    /**
     * The listener gets either the nearest object with a null exception, or null with the
     * exception passed to the download callback.
     */
    public void getNearest(GeoLatLng geo, double floor, GetDataListener<T> listener) {
        download(new SuccessListener() {
            @Override
            public void onResult(boolean done, Exception caughtException) {
                if (done) {
                    listener.onGetData(spatialDictionary.getNearest(geo, floor), null);
                } else {
                    listener.onGetData(null, caughtException);
                }
            }
        });
    }

    public List<T> getObjects(GeoShape shape, double floor) {
        return spatialDictionary.query(shape, floor);
    }

    /**
     * Reports the same way as the listener form of getNearest, but with the list of matches for
     * the shape and floor.
     */
    public void getObjects(GeoShape shape, double floor, GetDataListener<List<T>> listener) {
        download(new SuccessListener() {
            @Override
            public void onResult(boolean done, Exception caughtException) {
                if (done) {
                    listener.onGetData(spatialDictionary.query(shape, floor), null);
                } else {
                    listener.onGetData(null, caughtException);
                }
            }
        });
    }

    @Override
    protected void handleData(Object data) throws JSONException {
        // The superclass must handle the data first, because the loop below indexes what
        // getObjects() returns after that.
        super.handleData(data);
        // The index area keeps the map bounding box's origin and doubles its width and height, so
        // a 100 by 50 box becomes 200 by 100 from the same origin.
        GeoAABB geometry = new GeoAABB(getMap().getGeometry().getBoundingBox().getOrigin(),
                2.0 * getMap().getGeometry().getBoundingBox().getWidth(),
                2.0 * getMap().getGeometry().getBoundingBox().getHeight());
        spatialDictionary = new GeoSpatialDictionary<>(geometry);
        for (T item : getObjects()) {
            // Positioned objects are indexed by their single position point, while floored
            // features are indexed by their full geometry, each on its own floor.
            if (item instanceof MovinPositionedDataObject) {
                MovinPositionedDataObject object = (MovinPositionedDataObject) item;
                spatialDictionary.add(item, object.getPosition().position, object.getPosition().floor);
            } else if (item instanceof MovinFlooredFeatureObject) {
                MovinFlooredFeatureObject object = (MovinFlooredFeatureObject) item;
                spatialDictionary.add(item, object.getGeometry(), object.getFloor());
            } else {
                // Any other object type stops the rebuild partway through, leaving a partly filled
                // index.
                throw new RuntimeException("This should not be possible, only MovinFeatureObjects or MovinNavigationNode instances are allowed as the Generic T class");
            }
        }
    }
}
