/*
 * Fetches a URL on a pool thread, choosing between a cache file and the network, and hands the
 * result to an APIRequestDelegate. request() counts the job in requestsInProgress, asks
 * isCacheValid whether the file at cachePath is young enough under the MovinCacheProtocol, and
 * then reads it through readFromCache or goes to requestFromWeb, which falls back to any cached
 * copy when the connection fails. Both paths end in processStream, which turns the stream into raw
 * data, text or parsed JSON by responseType. processStream deletes the cache file when the
 * delegate rejects the content or the content fails.
 */
package com.dalrovex.caching;

import android.util.Log;

import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.JSONParser;
import com.dalrovex.utils.ThreadPoolHelper;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can run several requests at once, because each request() call queues its own job;
 * all of those jobs share the fields below.
 */
public class APIRequest {

    /**
     * Chooses what processStream hands the delegate: RAW_DATA the open InputStream, PLAIN_TEXT the
     * body as one String, JSON the parsed value after nulls are stripped and a success wrapper is
     * possibly unwrapped.
     */
    public enum ResponseType {
        PLAIN_TEXT,
        JSON,
        RAW_DATA
    }

    private static Logger logger = LoggerFactory.getLogger(APIRequest.class);

    private MovinCacheProtocol cacheProtocol;
    private APIRequestDelegate delegate;
    /**
     * Sent as the Content-Type header on every request, GETs included.
     */
    private String contentType = "application/json";
    /**
     * Volatile so getRequestsInProgress sees changes made on pool threads; it is only changed
     * inside synchronized blocks because ++ and -- are not atomic.
     */
    private volatile int requestsInProgress = 0;
    private ResponseType responseType;
    /**
     * When set, a top-level JSON object's value under this key becomes the response and the
     * success check is skipped; if the key is absent, JSONObject.get throws and the failure is
     * reported as a JSON parse error.
     */
    private String jsonObjectName;

    public APIRequest(int cacheProtocolId, APIRequestDelegate delegate) {
        this(cacheProtocolId, delegate, ResponseType.JSON);
    }

    /**
     * The protocol is looked up by its id through MovinSDK.
     */
    public APIRequest(int cacheProtocolId, APIRequestDelegate delegate, ResponseType responseType) {
        this(MovinSDK.getCacheProtocol(cacheProtocolId), delegate, responseType);
    }

    public APIRequest(MovinCacheProtocol cacheProtocol, APIRequestDelegate delegate) {
        this(cacheProtocol, delegate, ResponseType.JSON);
    }

    public APIRequest(MovinCacheProtocol cacheProtocol, APIRequestDelegate delegate, ResponseType responseType) {
        this.cacheProtocol = cacheProtocol;
        this.delegate = delegate;
        this.responseType = responseType;
    }

    /**
     * Performs the request over the network, optionally writing the response directly into the cache file,
     * and hands the response to processStream. Falls back to the cached version on connection errors.
     * Decrements the number of requests in progress when done.
     */
    private void requestFromWeb(String url, String body, String cachePath, int timeoutMillis, Object userInfo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.addRequestProperty("Content-Type", contentType);
            // Any non-null body makes the request a POST, even an empty one.
            connection.setRequestMethod(body != null ? "POST" : "GET");
            // Both the platform's HTTP cache and intermediaries are told not to cache; the only
            // cache this class uses is the file at cachePath.
            connection.setUseCaches(false);
            connection.addRequestProperty("Cache-Control", "no-cache");
            connection.setDoInput(true);
            // The same limit applies to connecting and to each read; a protocol timeout of 60
            // seconds gives 60000 ms here.
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream requestStream = connection.getOutputStream();
                // getBytes uses the platform default charset.
                requestStream.write(body.getBytes());
                requestStream.close();
            }
            // HttpURLConnection throws an IOException here for HTTP error statuses, which sends
            // them to the cache fallback below.
            InputStream is = connection.getInputStream();
            File cacheFile = null; //this one is for storing response directly into cache file if file cache path is provided
            // An empty path counts as no path.
            boolean hasCachePathSpecified = cachePath != null && !"".equals(cachePath);
            // Only when caching is allowed is the response first written to disk; otherwise the
            // network stream goes straight to processStream and cacheFile stays null, so nothing
            // is deleted later.
            if(hasCachePathSpecified && cacheProtocol != null && cacheProtocol.allowCaching()){
                logger.verbose("Will write the request to url {} directly to the cache at path {}", url, cachePath);
                cacheFile = new File(cachePath);
                File parentDir = cacheFile.getParentFile();
                // The mkdirs result is ignored; if the directory cannot be made, the
                // FileOutputStream below throws an IOException.
                if (parentDir != null) { parentDir.mkdirs(); }

                // Failures here and in createNewFile are only logged, because FileOutputStream
                // creates or truncates the file anyway.
                if(cacheFile.exists()){
                    boolean deleteSuccess = cacheFile.delete();
                    if(!deleteSuccess){ logger.warn("Cannot remove existing file."); }
                }

                boolean createSuccess = cacheFile.createNewFile();
                if(!createSuccess){ logger.warn("Cannot create new file."); }

                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(cacheFile);

                    // Copies in 1024-byte chunks until read returns -1 at the end of the body.
                    byte[] buffer = new byte[1024];

                    int count;
                    while((count = is.read(buffer)) != -1){
                        outputStream.write(buffer, 0, count);
                    }

                    outputStream.flush();
                } finally {
                    // The nested finally closes the file stream even if closing the network stream
                    // throws.
                    try {
                        is.close();
                    } finally {
                        if (outputStream != null) { outputStream.close(); }
                    }
                }

                is = new FileInputStream(cacheFile);
            }
            // When a cache file was written, the stream here has just been reopened on that file.
            // The last argument lets errors reach the delegate, and passing cacheFile means a
            // rejected or broken response deletes what was just saved.
            processStream(is, url, cachePath, false, userInfo, cacheFile, true);
            // Decrement for the network path that succeeded.
            synchronized (this) { requestsInProgress--; }
        } catch (IOException e) {
            // Reached on connect or read timeouts, HTTP error statuses and failures while writing
            // the cache file.
            logger.warn("Connection error in request: {}", e.getLocalizedMessage());
            logger.debug("URL: {}", url);

            logger.debug("Trying to respond with cached version");
            // Serves whatever cache file exists, whatever its age. readFromCache reports nothing
            // to the delegate, so the delegate gets a single connection error only if the cache
            // also fails. A null cachePath makes new File throw, which readFromCache turns into
            // false.
            if (!readFromCache(cachePath, url, userInfo)) {

                if (delegate != null) {
                    delegate.receivedException(new APIRequestException(e, APIRequestException.APIRequestErrorTypeConnection), APIRequest.this, userInfo);
                }
            }
            // Decrement for the failed network path, whether or not the cache answered.
            synchronized (this) { requestsInProgress--; }
        }
    }

    /**
     * Iterates through whole JSON returned by the request and removes keys that have "null" as values
     *
     * @param json the parsed JSON value
     * @throws JSONException
     */
    private void removeNulls(Object json) throws JSONException {
        // Recurses through arrays and objects and removes keys whose value is JSONObject.NULL;
        // nulls inside arrays stay. For example, {"a":null,"b":{"c":null,"d":1}} becomes
        // {"b":{"d":1}}.
        if (json instanceof JSONArray) {
            JSONArray aJson = (JSONArray) json;
            for (int i = 0; i < aJson.length(); i++) {
                Object untypedJson = aJson.get(i);
                removeNulls(untypedJson);
            }
        } else if (json instanceof JSONObject) {
            JSONObject aJson = (JSONObject) json;
            // Keys are collected first and removed after the loop, so the object is not changed
            // while keys() is walking it.
            List keysToRemove = new ArrayList();
            Iterator keys = aJson.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (aJson.isNull(key)) {
                    keysToRemove.add(key);
                } else {
                    removeNulls(aJson.get(key));
                }
            }

            for (Object aKeysToRemove : keysToRemove) {
                aJson.remove((String) aKeysToRemove);
            }
        }
    }

    /**
     * Returns true when the content reached the delegate, whether or not the delegate accepted it.
     * Returns false on a JSON parse error, a success:false reply or any exception, deleting
     * fileToCleanUpOnException in those cases. shouldReportErrorsToDelegate is false on the cache
     * path, so cache failures stay silent and the caller can go to the web.
     */
    private boolean processStream(InputStream is, String url, String cachePath, boolean readingFromCache, Object userInfo, File fileToCleanUpOnException, boolean shouldReportErrorsToDelegate) {
        try {
            // The stream is closed right after the delegate returns, so the delegate must read it
            // inside receivedResponse.
            if (responseType == ResponseType.RAW_DATA) {
                boolean handledByDelegate = delegate.receivedResponse(is, readingFromCache, APIRequest.this, userInfo);
                is.close();
                if (!handledByDelegate && fileToCleanUpOnException != null) {
                    logger.verbose("Deleting the cache because the delegate could not handle the raw data response");
                    fileToCleanUpOnException.delete();
                }
                return true;
            } else {
                // InputStreamReader uses the default charset, and readLine drops line breaks, so a
                // body of "a\nb" arrives as "ab".
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                String json = stringBuilder.toString();
                if (responseType == ResponseType.PLAIN_TEXT) {
                    boolean handledByDelegate = delegate.receivedResponse(json, readingFromCache, APIRequest.this, userInfo);
                    if (!handledByDelegate && fileToCleanUpOnException != null) {
                        logger.verbose("Deleting the cache because the delegate could not handle the plain text response");
                        fileToCleanUpOnException.delete();
                    }
                } else {
                    try {
                        Object parsedJSON = JSONParser.parseJson(json);
                        removeNulls(parsedJSON);

                        // Only a top-level object is unwrapped or checked for success; arrays and
                        // other values pass through as parsed.
                        if (parsedJSON instanceof JSONObject) {
                            if (jsonObjectName != null) {
                                parsedJSON = ((JSONObject) parsedJSON).get(jsonObjectName);
                            } else {
                                // optBoolean treats anything other than true or "true" as false.
                                // {"success":false,"message":"x"} reports "x" as a JSON error,
                                // deletes the cache file and returns false. If neither
                                // errorMessage nor message is present, the whole raw text is the
                                // message.
                                if (((JSONObject) parsedJSON).has("success")) {
                                    Boolean success = ((JSONObject) parsedJSON).optBoolean("success", false);
                                    if (!success) {
                                        String errorMessage = json;
                                        if (((JSONObject) parsedJSON).has("errorMessage")) {
                                            errorMessage = ((JSONObject) parsedJSON).getString("errorMessage");
                                        } else if (((JSONObject) parsedJSON).has("message")) {
                                            errorMessage = ((JSONObject) parsedJSON).getString("message");
                                        }
                                        if (shouldReportErrorsToDelegate) {
                                            delegate.receivedException(new APIRequestException(errorMessage, APIRequestException.APIRequestErrorTypeJson), APIRequest.this, userInfo);
                                        }
                                        if (fileToCleanUpOnException != null) {
                                            fileToCleanUpOnException.delete();
                                        }
                                        return false;
                                    } else {
                                        // if there is exactly one key apart from success, its value becomes the response
                                        // otherwise the whole object is passed on
                                        Object secondaryItem = null;
                                        // Only an object with exactly two keys is unwrapped:
                                        // {"success":true,"data":[1,2]} yields [1,2], while
                                        // {"success":true,"a":1,"b":2} is passed whole. Because
                                        // nulls were stripped earlier,
                                        // {"success":true,"data":null} is also passed whole.
                                        if (((JSONObject) parsedJSON).names() != null && ((JSONObject) parsedJSON).names().length() == 2) {
                                            JSONArray names = ((JSONObject) parsedJSON).names();
                                            for (int i = 0; i < names.length(); i++) {
                                                String key = names.getString(i);
                                                if (!"success".equalsIgnoreCase(key)) {
                                                    secondaryItem = ((JSONObject) parsedJSON).get(key);
                                                    break;
                                                }
                                            }
                                        }

                                        if (secondaryItem != null) {
                                            parsedJSON = secondaryItem;
                                        }
                                    }
                                }
                            }
                        }

                        // A false return from the delegate deletes the cache file, so the same
                        // content is not served from cache next time.
                        boolean handledByDelegate = delegate.receivedResponse(parsedJSON, readingFromCache, APIRequest.this, userInfo);
                        if (!handledByDelegate && fileToCleanUpOnException != null) {
                            logger.verbose("Deleting the cache because the delegate could not handle the json response");
                            fileToCleanUpOnException.delete();
                        }
                    } catch (JSONException e) {
                        // Also catches the JSONException from a missing jsonObjectName key or a
                        // non-string error message.
                        logger.warn("JSON could not be parsed: {}", e.getLocalizedMessage());
                        logger.debug("From cache?: {}", readingFromCache);
                        logger.debug("URL: {}", url);
                        logger.debug("Cache path: {}", cachePath);
                        logger.debug("Response: {}", json);
                        logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                        if (shouldReportErrorsToDelegate) {
                            delegate.receivedException(new APIRequestException(e, APIRequestException.APIRequestErrorTypeParseJson), APIRequest.this, userInfo);
                        }
                        if (fileToCleanUpOnException != null) {
                            fileToCleanUpOnException.delete();
                        }
                        return false;
                    }

                }
            }
        } catch (IOException e) {
            // Read failures are tagged as cache or connection errors according to where the stream
            // came from.
            logger.warn("Exception in parsing data stream: {}", e.getLocalizedMessage());
            logger.debug("From cache: {}", readingFromCache);
            logger.debug("URL: {}", url);
            logger.debug("Cache path: {}", cachePath);
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            if (fileToCleanUpOnException != null) {
                fileToCleanUpOnException.delete();
            }
            if (shouldReportErrorsToDelegate) {
                delegate.receivedException(new APIRequestException(e, readingFromCache ? APIRequestException.APIRequestErrorTypeReadCache : APIRequestException.APIRequestErrorTypeConnection), APIRequest.this, userInfo);
            }
            return false;
        } catch (Exception e) {
            // Any other exception, including a runtime exception thrown from the delegate's own
            // receivedResponse, is handled the same way as a read failure.
            logger.warn("Uncaught exception in processStream: {}", e.getLocalizedMessage());
            logger.debug("From cache: {}", readingFromCache);
            logger.debug("URL: {}", url);
            logger.debug("Cache path: {}", cachePath);
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            if (fileToCleanUpOnException != null) {
                fileToCleanUpOnException.delete();
            }
            if (shouldReportErrorsToDelegate) {
                delegate.receivedException(new APIRequestException(e, readingFromCache ? APIRequestException.APIRequestErrorTypeReadCache : APIRequestException.APIRequestErrorTypeConnection), APIRequest.this, userInfo);
            }
            return false;
        }
        // Reached after a PLAIN_TEXT or JSON response has been handed to the delegate.
        return true;
    }

    /**
     * Returns true only if processStream accepted the cached content. On any exception, including
     * a missing file, the file is deleted and false is returned, so the caller can go to the web.
     */
    private boolean readFromCache(String cachePath, String url, Object userInfo) {
        File cacheFile = null;
        try {
            cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {
                // Thrown explicitly so that a missing file goes through the same catch and logging
                // as read errors.
                throw new FileNotFoundException(cacheFile.getAbsolutePath());
            }
            InputStream inputStream = new FileInputStream(cacheFile);
            // Errors stay silent here; processStream deletes the file itself when the content
            // fails.
            return processStream(inputStream, url, cachePath, true, userInfo, cacheFile, false);
        } catch (Exception e) {
            logger.warn("Exception while reading from cache: {}", e.getLocalizedMessage());
            logger.debug("URL: {}", url);
            logger.debug("Cache path: {}", cachePath);
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            if (cacheFile != null) {
                cacheFile.delete();
            }
        }
        return false;
    }

    public MovinCacheProtocol getCacheProtocol() {
        return cacheProtocol;
    }

    public String getContentType() {
        return contentType;
    }

    public APIRequestDelegate getDelegate() {
        return delegate;
    }

    public String getJsonObjectName() {
        return jsonObjectName;
    }

    /**
     * Counts jobs that have started on a pool thread and not yet finished. The increment happens
     * on that thread, so right after request() returns this can still be 0.
     */
    public int getRequestsInProgress() {
        return requestsInProgress;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    /**
     * True only if caching is possible, the file exists and the protocol accepts its age. The age
     * is TimingProvider time minus lastModified, divided by 1000 and passed to the protocol as
     * seconds: a file written 90000 ms earlier gives 90.
     */
    public boolean isCacheValid(String cachePath) {
        boolean shouldReadFromCache = (cacheProtocol != null && cachePath != null && !cachePath.isEmpty() && cacheProtocol.allowCaching());
        if (shouldReadFromCache) {
            File cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {
                logger.debug("No cache file found. Reading from web");
                shouldReadFromCache = false;
            } else {
                double timeSinceLasySync = (TimingProvider.getInstance().getTime() - cacheFile.lastModified()) / 1000;
                if (!cacheProtocol.shouldReadFromCache(timeSinceLasySync)) {
                    logger.debug("Cache is not allowed, read from web.");
                    shouldReadFromCache = false;
                }
            }
        } else {
            logger.debug("Caching not allowed. Reading from web. this.cacheProtocol ({}) == null || cachePath ({}) == null || cachePath ({}) == \"\" || this.cacheProtocol.allowCaching() ({}) == false", cacheProtocol, cachePath, cachePath, (cacheProtocol == null ? "cachePath is null" : cacheProtocol.allowCaching()));
        }
        return shouldReadFromCache;
    }

    public void request(final String url, final String cachePath, final Object userInfo) {
        request(url, null, cachePath, userInfo);
    }

    /**
     * Returns at once; the delegate is called later on a pool thread.
     */
    public void request(final String url, final String body, final String cachePath, final Object userInfo) {
        logger.verbose("Starting API request at url: {}, cachePath: {}", url, cachePath);
        ThreadPoolHelper.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (APIRequest.this) { requestsInProgress++; }

                // A missing or stale cache goes to the web, and requestFromWeb does its own
                // decrement; the return avoids decrementing twice.
                if (!isCacheValid(cachePath)) {
                    logger.verbose("APIRequest reading from web. request: {}", url);
                    requestFromWeb(url, body, cachePath, cacheProtocol.getTimeoutMillis(), userInfo);
                    return;
                }

                logger.verbose("Reading from cache for request: {}, path: {}", url, cachePath);
                // When the cache read fails, the file has already been deleted, so requestFromWeb
                // downloads a fresh copy.
                if (!readFromCache(cachePath, url, userInfo)) {
                    logger.verbose("Reading from cache failed, trying to read from web, request: {}, path: {}", url, cachePath);
                    requestFromWeb(url, body, cachePath, cacheProtocol.getTimeoutMillis(), userInfo);
                    return;
                }

                // Decrement for a request served from the cache.
                synchronized (APIRequest.this) { requestsInProgress--; }
            }
        });
    }

    /**
     * The header is read when a job builds its connection, so a change affects jobs that have not
     * reached that point yet.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The delegate is read when each callback fires, so jobs already running also report to the
     * new delegate.
     */
    public void setDelegate(APIRequestDelegate delegate) {
        this.delegate = delegate;
    }

    public void setJsonObjectName(String jsonObjectName) {
        this.jsonObjectName = jsonObjectName;
    }

    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }
}
