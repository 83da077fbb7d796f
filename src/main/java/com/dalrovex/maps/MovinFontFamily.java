/*
 * Resolves a font family to a MovinFont: a system typeface looked up by name, or one downloaded
 * from the record's "url". The first getTypeface call with a url starts a single raw-data
 * APIRequest with this object as delegate, and later callers queue in listeners. When
 * receivedResponse or receivedException runs, it sets typeface, notifies the queue and clears it.
 * After that, every call is answered at once from the stored typeface, so a failed download keeps
 * the fallback font for good.
 */
package com.dalrovex.maps;

import android.graphics.Typeface;
import android.util.Log;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MovinFontFamily extends MovinDataObject implements APIRequestDelegate {
    private static final Logger logger = LoggerFactory.getLogger(MovinFontFamily.class);
    /**
     * Non-null exactly while a download is pending; null before the first request and after either
     * callback.
     */
    private List<GetDataListener<MovinFont>> listeners;
    private MovinFont typeface;

    public MovinFontFamily(JSONObject json) {
        super(json);
    }

    /**
     * Answers synchronously when a typeface is stored or no url exists; otherwise the listener is
     * called later from a delegate callback. Without a url, a new font with style 0 and size 10 is
     * built on every call and never stored.
     */
    public void getTypeface(GetDataListener<MovinFont> listener) {
        String url = this.getUrl();
        if (url != null && url.length() > 0) {
            if (this.typeface != null) {
                listener.onGetData(typeface, null);
            } else {
                // A non-null list means a request is already in flight, so the listener only waits
                // for it.
                if (listeners != null) {
                    listeners.add(listener);
                } else {
                    listeners = new ArrayList<>();
                    listeners.add(listener);
                    APIRequest apiRequest = new APIRequest(MovinSDK.getCacheProtocol(8), this, APIRequest.ResponseType.RAW_DATA);
                    apiRequest.request(url, FileNameFactory.getInstance().getImageFilePath(url), null);
                }

            }
        } else {
            // If no url exists, return a system Typeface by family name
            listener.onGetData(new MovinFont(Typeface.create(getName(), 0), 10), null);
        }
    }

    public String getUrl() {
        return this.json.optString("url", null);
    }

    @Override
    public void receivedException(APIRequestException exception, APIRequest request, Object cachePath) {
        MovinFontFamily.logger.warn("Error while downloading Typeface data: {}", exception.getLocalizedMessage());

        // Set fallback
        MovinFontFamily.logger.debug("Use fallback font; Typeface.DEFAULT.");
        // Listeners get this fallback with a null exception, so a failed download looks the same
        // to them as a successful one.
        typeface = new MovinFont(Typeface.DEFAULT, 10d);

        for (GetDataListener<MovinFont> listener : listeners) {
            listener.onGetData(typeface, null);
        }

        listeners = null;
    }

    @Override
    public boolean receivedResponse(Object data, boolean isOld, APIRequest request, Object cachePath) {
        InputStream inputData = (InputStream) data;
        // The font is written to the same url-derived path that getTypeface passed to the request.
        String filePath = FileNameFactory.getInstance().getImageFilePath(getUrl());
        File file = new File(filePath);

        if (!file.exists()) {
            try {
                // Create parent dir and file
                file.getParentFile().mkdirs();
                if (!file.createNewFile()) {
                    MovinFontFamily.logger.warn("Could not create a new file to temporary store the Typeface in.");
                }

                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputData.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                }

                // Typeface.createFromFile needs a real file, so the stream is first spooled to
                // disk, and the file is deleted once the typeface is loaded.
                typeface = new MovinFont(Typeface.createFromFile(filePath), 10d);

                // Delete Typeface file
                new File(filePath).delete();
            } catch (IOException e) {
                MovinFontFamily.logger.warn("Error creating Typeface: {}", e.getLocalizedMessage());
                MovinFontFamily.logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                // Routing through receivedException still gives the queued listeners the fallback
                // font before false is returned.
                this.receivedException(new APIRequestException(e, 0), request, cachePath);
                return false;
            }
        } else {
            // Read Typeface from local cache
            typeface = new MovinFont(Typeface.createFromFile(file), 10d);
        }

        for (GetDataListener<MovinFont> listener : listeners) {
            listener.onGetData(typeface, null);
        }

        // Clearing the list lets later calls go straight to the stored typeface.
        listeners = null;
        return true;
    }
}
