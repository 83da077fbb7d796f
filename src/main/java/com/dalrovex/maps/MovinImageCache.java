/*
 * Provides one shared image downloader that fetches through a single caching APIRequest and hands
 * decoded Bitmaps to listeners. pendingListeners maps each image's cache file path to the
 * listeners waiting on it. A key's presence means a request for that path is in flight, so
 * concurrent calls for the same URL share one request. Both delegate callbacks take the list out
 * under the lock, remove the key and notify outside it. downloadImage only fills the cache and
 * registers no listener, while getImage always reports a result.
 */
package com.dalrovex.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovinImageCache implements APIRequestDelegate {
    private static MovinImageCache instance;
    private static final Logger logger = LoggerFactory.getLogger(MovinImageCache.class);
    private final Map<String, List<GetDataListener<Bitmap>>> pendingListeners = new HashMap<>();
    private APIRequest apiRequest = new APIRequest(MovinSDK.getCacheProtocol(8), this, APIRequest.ResponseType.RAW_DATA);

    private MovinImageCache() {
    }

    /**
     * Created on the first call; every later caller gets the same instance.
     */
    public static MovinImageCache getInstance() {
        if (instance == null) {
            instance = new MovinImageCache();
        }
        return instance;
    }

    public void downloadImage(String url) {
        // Does nothing when url is null or when the cache protocol does not allow caching.
        if (url != null && this.apiRequest.getCacheProtocol().allowCaching()) {
            String cacheFilePath = FileNameFactory.getInstance().getImageFilePath(url);
            if (this.apiRequest.isCacheValid(cacheFilePath)) {
                // A valid cached file already exists, nothing to download
                return;
            }

            //Add listeners to work queue
            synchronized (this.pendingListeners) {
                if (this.pendingListeners.get(cacheFilePath) == null) {
                    // An empty list marks the path as in flight, so a getImage for the same URL
                    // before completion joins this request instead of starting another.
                    this.pendingListeners.put(cacheFilePath, new ArrayList<GetDataListener<Bitmap>>());

                    // The cache path is passed as the third argument so it returns as cachePath in
                    // the callbacks and selects the waiting listeners.
                    this.apiRequest.request(url, cacheFilePath, cacheFilePath);
                }
            }
        }
    }

    public void getImage(String url, GetDataListener<Bitmap> listener) {

        // A null url is answered at once with null data and a null exception.
        if (url == null) {
            listener.onGetData(null, null);
            return;
        }

        String cacheFilePath = FileNameFactory.getInstance().getImageFilePath(url);

        //Add listener to work queue
        synchronized (this.pendingListeners) {
            List<GetDataListener<Bitmap>> pendingListeners = this.pendingListeners.get(cacheFilePath);
            // Only the first listener for a path triggers a request; later ones are appended and
            // notified together with it.
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<>();
                pendingListeners.add(listener);
                this.pendingListeners.put(cacheFilePath, pendingListeners);

                apiRequest.request(url, cacheFilePath, cacheFilePath);
            } else {
                pendingListeners.add(listener);
            }
        }
    }

    @Override
    public void receivedException(APIRequestException e, APIRequest request, Object cachePath) {
        if (cachePath != null) {
            String stringCachePath = (String) cachePath;
            // Listeners are copied out and the key removed inside the lock, then called outside
            // it. A listener that calls getImage again therefore starts a fresh request rather
            // than joining the finished one.
            List<GetDataListener<Bitmap>> deleteList = new ArrayList();
            synchronized (this.pendingListeners) {
                List<GetDataListener<Bitmap>> listeners = this.pendingListeners.get(stringCachePath);
                if (listeners != null) {
                    deleteList.addAll(listeners);
                }
                this.pendingListeners.remove(stringCachePath);
            }
            for (final GetDataListener<Bitmap> listener : deleteList) {
                // Every waiting listener receives the same exception and no image.
                listener.onGetData(null, e);
            }
        }
    }

    @Override
    public boolean receivedResponse(Object data, boolean isOld, APIRequest request, Object cachePath) {
        InputStream inputData = (InputStream) data;
        if (cachePath != null) {
            String stringCachePath = (String) cachePath;

            Bitmap image = null;
            Exception error = null;
            try {
                // decodeStream returns null rather than throwing for data it cannot decode, so
                // listeners can receive a null image with a null error.
                image = BitmapFactory.decodeStream(inputData);
            } catch (Exception e) {
                MovinImageCache.logger.error("Error parsing bitmap data stream to Bitmap: {}", e.getLocalizedMessage());
                MovinImageCache.logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                error = e;
            }

            List<GetDataListener<Bitmap>> deleteList = new ArrayList<>();
            synchronized (this.pendingListeners) {
                List<GetDataListener<Bitmap>> listeners = this.pendingListeners.get(stringCachePath);
                if (listeners != null) {
                    deleteList.addAll(listeners);
                }

                this.pendingListeners.remove(stringCachePath);
            }

            for (final GetDataListener<Bitmap> listener : deleteList) {
                listener.onGetData(image, error);
            }

            // Reports success unless decoding threw. With a null cachePath, no listener is
            // notified and false is returned.
            return error == null;
        }
        return false;
    }
}
