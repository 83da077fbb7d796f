package com.dalrovex.maps.dataproviders;

import android.util.Log;

import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinDataObject;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used for handling downloading of multiple objects for a map. This is a generic class which
 * creates an instance of the given class for each downloaded object.
 *
 * @param <T> subtype to use for the downloaded objects.
 */
public class MultipleMapObjectsDataProvider<T extends MovinDataObject> extends MapDataProvider {
    private static final Logger logger = LoggerFactory.getLogger(MultipleMapObjectsDataProvider.class);

    private List<T> objects;
    /**
     * Must have a public constructor taking (JSONObject, MovinMap) in that order. getConstructor
     * only finds public constructors.
     */
    private Class<T> objectClass;

    public MultipleMapObjectsDataProvider(MovinMap map, Class<T> objectClass,
                                          int apiRequestIdentifier, int checkId, String url,
                                          String params) {
        super(map, apiRequestIdentifier, checkId, url, params);

        this.objectClass = objectClass;
    }

    /**
     * Gets the downloaded objects.
     *
     * @return the downloaded objects.
     */
    public List<T> getObjects() {
        return objects;
    }

    /**
     * The listener gets the objects field even on failure, together with the error. It is null
     * before any successful download, or otherwise the previous result.
     */
    public void getObjects(final GetDataListener<List<T>> listener) {
        super.download(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception error) {
                listener.onGetData(objects, error);
            }
        });
    }

    @Override
    protected void handleData(Object data) throws JSONException {
        // A new list is filled and only assigned to the field once the whole array is read.
        List<T> newObjects = new ArrayList<>();
        // The response must be a JSON array, otherwise the cast throws ClassCastException.
        JSONArray dataArray = (JSONArray) data;

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);
            T object = handleObjectData(obj);

            // Entries that fail construction are logged and skipped, so the list can be shorter
            // than the array.
            if (object != null) {
                newObjects.add(object);
            }
        }
        objects = newObjects;
    }

    /**
     * Returns null instead of throwing, so one bad entry does not abort the whole list.
     */
    protected T handleObjectData(JSONObject objectData) {
        try {
            Constructor<T> constructor = objectClass.getConstructor(JSONObject.class, MovinMap.class);
            T object = (T) constructor.newInstance(objectData, getMap());

            return object;
        } catch (Exception e) {
            logger.error("Error creating class instance: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            return null;
        }
    }
}
