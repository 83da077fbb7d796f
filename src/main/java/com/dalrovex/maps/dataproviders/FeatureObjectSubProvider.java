package com.dalrovex.maps.dataproviders;

import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.geojson.GeoSpatialDictionary;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinDataObject;
import com.dalrovex.maps.SuccessListener;

import java.util.List;

/**
 * This class is a helper sub provider class for getting features from data provider objects,
 * synchronously or asynchronously after the data provider has downloaded its data.
 */
public class FeatureObjectSubProvider<T extends MovinDataObject> {
    /**
     * Package-private so data providers can assign both fields from handleData. Both stay null
     * until the first successful download.
     */
    List<T> objects;
    GeoSpatialDictionary<T> dictionary;

    private MapDataProvider dataProvider;


    public FeatureObjectSubProvider(MapDataProvider mapDataProvider) {
        this.dataProvider = mapDataProvider;
    }

    /**
     * This method will return the geospatial dictionary. The dictionary is null until the data
     * has been downloaded.
     *
     * @return the geospatial dictionary or null if not available.
     */
    public GeoSpatialDictionary<T> getDictionary() {
        return this.dictionary;
    }

    /**
     * Gets the nearest feature object.
     *
     * @param near     position to find nearest feature object to.
     * @param maxRange max distance from 'near' to search for objects.
     * @return the nearest found feature object.
     */
    public T getNearest(GeoLatLng near, double maxRange) {
        // Needs the data already downloaded, because the dictionary is null before that. Use the
        // listener overload otherwise.
        return dictionary.getNearest(near, maxRange);
    }

    /**
     * Gets the nearest feature object asynchronously.
     *
     * @param near     position to find nearest feature object to.
     * @param maxRange max distance from 'near' to search for objects.
     * @param listener listener that will be called with the nearest found object.
     */
    public void getNearest(final GeoLatLng near, final double maxRange,
                           final GetDataListener<T> listener) {
        // download() queues the callback behind a running request or starts a new one. The query
        // runs only after handleData has filled the dictionary.
        dataProvider.download(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception error) {
                if (success) {
                    listener.onGetData(getNearest(near, maxRange), null);
                } else {
                    listener.onGetData(null, error);
                }
            }
        });
    }

    /**
     * Gets all feature objects.
     *
     * @return the feature objects.
     */
    public List<T> getObjects() {
        // Null until the data has been downloaded.
        return objects;
    }

    /**
     * Gets all feature objects within maxRange distance to a shape.
     *
     * @param near     the shape to search around.
     * @param maxRange the maximum distance for an object to be part of the result.
     * @return all feature objects within maxRange to the shape.
     */
    public List<T> getObjects(GeoShape near, double maxRange) {
        return dictionary.query(near, maxRange);
    }

    /**
     * Gets all feature objects within maxRange distance to a shape asynchronously.
     *
     * @param near     the shape to search around.
     * @param maxRange the maximum distance for an object to be part of the result.
     * @param listener listener that will be called with the found features when the data has been found.
     */
    public void getObjects(final GeoShape near, final double maxRange,
                           final GetDataListener<List<T>> listener) {
        dataProvider.download(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception error) {
                if (success) {
                    listener.onGetData(getObjects(near, maxRange), null);
                } else {
                    listener.onGetData(null, error);
                }
            }
        });
    }

    /**
     * Gets the feature objects asynchronously.
     *
     * @param listener the listener to get the features in.
     */
    public void getObjects(final GetDataListener<List<T>> listener) {
        dataProvider.download(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception error) {
                if (success) {
                    // objects is read when the callback runs, so the listener gets the list set by
                    // that download.
                    listener.onGetData(objects, null);
                } else {
                    listener.onGetData(null, error);
                }
            }
        });
    }
}
