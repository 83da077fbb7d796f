/*
 * Holds one data object built from downloaded JSON and hands it out either directly or through a
 * listener. handleData builds the object by reflection from the class given to the constructor.
 * getObject with a listener downloads only when no object is cached yet.
 */
package com.dalrovex.maps.dataproviders;

import android.util.Log;

import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinDataObject;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import org.json.JSONObject;

public class SingleMapObjectDataProvider<T extends MovinDataObject> extends MapDataProvider {
    private static final Logger logger = LoggerFactory.getLogger(SingleMapObjectDataProvider.class);
    private T dataObject;
    private Class<T> objectClass;

    public SingleMapObjectDataProvider(MovinMap parent, Class<T> objectClass, int validity,
                                       int refreshFrequency,
                                       String relativeUrl, String defaultRawFile) {
        super(parent, validity, refreshFrequency, relativeUrl, defaultRawFile);
        this.objectClass = objectClass;
    }

    public T getObject() {
        return dataObject;
    }

    /**
     * A cached object is returned at once without downloading, so an existing object is not
     * refetched through this path.
     */
    public void getObject(final GetDataListener<T> listener) {
        if (dataObject != null) {
            listener.onGetData(dataObject, null);
        } else {
            download(new SuccessListener() {
                @Override
                public void onResult(boolean done, Exception caughtException) {
                    // If construction failed in handleData, dataObject is still null, so the
                    // listener can receive null even when done is true.
                    listener.onGetData(done ? dataObject : null, caughtException);
                }
            });
        }
    }

    @Override
    protected void handleData(Object data) {
        try {
            // The class must have a public constructor taking (JSONObject, MovinMap), and data
            // must actually be a JSONObject; otherwise the reflective call throws and the object
            // is not created.
            dataObject = objectClass.getConstructor(JSONObject.class, MovinMap.class).newInstance(data, getMap());

        } catch (Exception e) {
            // Errors are logged rather than rethrown, so dataObject keeps its previous value,
            // which is null on a first load.
            logger.error("Error creating class instance: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
        }
    }


}
