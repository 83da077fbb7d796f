/*
 * Base for map data downloads that share one API request per provider. download queues the
 * listener and starts the request only when none is running; the delegate callbacks then run the
 * subclass's handleData and notify every queued listener once. The listener list is read and
 * changed under this object's lock, and the callbacks reset started so a later download sends a
 * new request.
 */
package com.dalrovex.maps.dataproviders;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This is a base class used to facilitate downloads of map data.
 */
public abstract class MapDataProvider implements APIRequestDelegate {
    private static final Logger logger = LoggerFactory.getLogger(MapDataProvider.class);

    private final APIRequest apiRequest;

    private MovinMap map;

    private int checkId;

    private String requestUrl;
    private String requestParams;

    /**
     * Listeners waiting on the running request; cleared on each notification, so each is called at
     * most once per request.
     */
    private List<SuccessListener> listeners;
    /**
     * True while a request is in flight, so repeated download calls queue listeners instead of
     * sending more requests.
     */
    private boolean started;

    public MapDataProvider(MovinMap map, int apiRequestIdentifier, int checkId, String url,
                           String params) {
        this.map = map;
        this.checkId = checkId;

        this.requestUrl = url;
        this.requestParams = params;

        apiRequest = new APIRequest(apiRequestIdentifier, this);
        listeners = new ArrayList<>();
        started = false;
        // Called from this constructor, so an override runs before the subclass constructor body
        // has set its own fields.
        initialize();
    }

    private void notifyListeners(boolean success, Exception error) {
        List<SuccessListener> cpy;

        synchronized (this) {
            // Copying and clearing under the lock, then calling outside it, lets a listener call
            // download again; started is already reset, so that starts a new request.
            cpy = new ArrayList<>(listeners);

            listeners.clear();
        }

        // Notify listeners
        for (SuccessListener listener : cpy) {
            listener.onResult(success, error);
        }
    }

    public void download(SuccessListener listener) {
        // A non-null check error fails the listener at once without queueing it or starting a
        // request.
        RuntimeException err = MovinSDK.performChecks(checkId);

        if (err != null) {
            if (listener != null) {
                listener.onResult(false, err);
            }

            return;
        }

        synchronized (this) {
            logger.debug("Starting downloading data...");
            if (listener != null) {
                listeners.add(listener);
            }

            if (!started) {
                started = true;
                apiRequest.request(requestUrl, requestParams, null);
            }
        }
    }

    public MovinMap getMap() {
        return map;
    }

    /**
     * This method is called when the request is completed, implemented in subclasses
     * and called synchronously based on the API request delegate.
     * <p>
     * All stored or handled data must be handled synchronously in this method
     *
     * @param data to handle.
     */
    protected abstract void handleData(Object data) throws JSONException;

    protected void initialize() {
    }

    public boolean isDownloading() {
        return (apiRequest.getRequestsInProgress() > 0);
    }

    @Override
    public void receivedException(APIRequestException e, APIRequest apiRequest, Object context) {
        started = false;
        notifyListeners(false, e);
    }

    @Override
    public boolean receivedResponse(Object data, boolean succeded, APIRequest apiRequest, Object
            context) {
        try {
            handleData(data);
            // If handleData throws, the exception is wrapped with code 3 and rethrown before
            // started is reset or listeners notified.
            started = false;
            notifyListeners(true, null);
        } catch (Exception e) {
            throw new APIRequestException(e, 3);
        }

        return true;
    }
}
