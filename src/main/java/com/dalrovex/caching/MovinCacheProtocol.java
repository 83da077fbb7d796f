/*
 * Holds the caching policy an APIRequest follows: whether a cache may be used, whether it may be
 * refreshed, the refresh ages and the timeouts. shouldReadFromCache combines a cache file's age
 * with the active network type to decide whether the cached copy is served. It reads the network
 * type through a Context shared by every instance and set with setContext. The with-methods return
 * changed copies and leave the receiver as it was.
 */
package com.dalrovex.caching;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

public class MovinCacheProtocol {

    private static Logger logger = LoggerFactory.getLogger(MovinCacheProtocol.class);

    /**
     * Static, so one setContext call serves every instance; while it is null, any due sync falls
     * back to the cache.
     */
    private static Context context;
    private boolean allowCaching;
    private boolean allowSyncing;
    private double forcedRefreshRate;
    private double refreshRate;
    private double timeout;
    private double timeoutWithAvailableCache;


    /**
     * Timeouts are in seconds, as the Millis getters multiply by 1000. Note that
     * timeoutWithAvailableCache comes before timeout in the parameter list.
     */
    public MovinCacheProtocol(boolean allowCaching, boolean allowSyncing, double refreshRate, double forcedRefreshRate, double timeoutWithAvailableCache, double timeout) {
        this.allowCaching = allowCaching;
        this.allowSyncing = allowSyncing;
        this.refreshRate = refreshRate;
        this.forcedRefreshRate = forcedRefreshRate;
        this.timeoutWithAvailableCache = timeoutWithAvailableCache;
        this.timeout = timeout;
    }

    /**
     * Caching is off, so shouldReadFromCache always returns false; the timeouts are 10 and 60
     * seconds.
     */
    public static MovinCacheProtocol doNotCache() {
        return new MovinCacheProtocol(false, false, 0, 0, 10, 60);
    }

    public static void setContext(Context context) {
        MovinCacheProtocol.context = context;
    }

    /**
     * With refreshRate 0, any cache age is due for a sync, so a WiFi connection always fetches.
     * With forcedRefreshRate 0, other networks always keep the cache.
     */
    public static MovinCacheProtocol standard() {
        return new MovinCacheProtocol(true, true, 0, 0, 10, 60);
    }

    public boolean allowCaching() {
        return this.allowCaching;
    }

    public boolean allowSyncing() {
        return this.allowSyncing;
    }

    public double getForcedRefreshRate() {
        return this.forcedRefreshRate;
    }

    public double getRefreshRate() {
        return this.refreshRate;
    }

    public double getTimeout() {
        return this.timeout;
    }

    /**
     * Rounds to the nearest millisecond: 2.5 s gives 2500, and 0.0004 s gives 0.
     */
    public int getTimeoutMillis() {
        return (int) Math.round(this.timeout * 1000);
    }

    public double getTimeoutWithAvailableCache() {
        return this.timeoutWithAvailableCache;
    }

    public int getTimeoutWithAvailableCacheMillis() {
        return (int) Math.round(this.timeoutWithAvailableCache * 1000);
    }

    /**
     * True means serve the cache. For example, with refreshRate 3600 and forcedRefreshRate 86400,
     * an age of 100 gives true. An age of 7200 gives false on WiFi and true on other networks. An
     * age of 90000 gives false on any connected network.
     */
    public boolean shouldReadFromCache(double timeSinceLastSync) {
        if (!this.allowCaching) {
            logger.verbose("Allow caching == false");
            return false;
        }

        // A sync is only considered when syncing is allowed and the age has reached refreshRate;
        // everything else falls through to the final true.
        if (this.allowSyncing && timeSinceLastSync >= this.refreshRate) {

            if (this.context == null) {
                logger.error("Context is null in MovinCacheProtocol, cannot check internet connection so cache will be used.");
                return true;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                logger.verbose("ConnectivityManager == null");
                return true;
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Without a connection the web cannot help, so the cache is used whatever its age.
            if (activeNetwork == null) {
                // No active network is connected so read from cache anyway
                logger.verbose("No active network is established, read from cache");
                return true;
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                logger.verbose("WiFi is available, do sync and dont read from cache");
                return false;
            } else {
                // Off WiFi, a forcedRefreshRate of 0 never forces a refresh; otherwise the cache
                // is kept until the age reaches it.
                if (this.forcedRefreshRate == 0 || timeSinceLastSync < this.forcedRefreshRate) {
                    logger.verbose("this.forcedRefreshRate ({}) == 0 || timeSinceLastSync ({}) < this.forcedRefreshRate ({})", this.forcedRefreshRate, timeSinceLastSync, this.forcedRefreshRate);
                    return true;
                }
            }

            logger.verbose("Allowed to sync over a regular network.");
            return false;
        }

        logger.verbose("Allow syncing == false || timeSinceLastSync ({}) < this.refreshRate ({})", timeSinceLastSync, this.refreshRate);
        return true;
    }

    @Override
    public String toString() {
        // When caching or syncing is off, only a short label is returned and the rates are
        // omitted.
        if (!this.allowCaching) {
            return "DoNotCache";
        }
        if (!this.allowSyncing) {
            return "DoNotSync";
        }
        return "RefreshRate: " + this.refreshRate + ", ForcedRefreshRate: " + this.forcedRefreshRate + ", Timeout: " + this.timeout + ", TimeoutWithCache: " + this.timeoutWithAvailableCache;
    }

    /**
     * Each with-method copies every other field; the arguments must follow the constructor's
     * order, with timeoutWithAvailableCache before timeout.
     */
    public MovinCacheProtocol withAllowCaching(boolean allowCaching) {
        return new MovinCacheProtocol(allowCaching, this.allowSyncing, this.refreshRate, this.forcedRefreshRate, this.timeoutWithAvailableCache, this.timeout);
    }

    public MovinCacheProtocol withAllowSyncing(boolean allowSyncing) {
        return new MovinCacheProtocol(this.allowCaching, allowSyncing, this.refreshRate, this.forcedRefreshRate, this.timeoutWithAvailableCache, this.timeout);
    }

    public MovinCacheProtocol withForcedRefreshRate(double forcedRefreshRate) {
        return new MovinCacheProtocol(this.allowCaching, this.allowSyncing, this.refreshRate, forcedRefreshRate, this.timeoutWithAvailableCache, this.timeout);
    }

    public MovinCacheProtocol withRefreshRate(double refreshRate) {
        return new MovinCacheProtocol(this.allowCaching, this.allowSyncing, refreshRate, this.forcedRefreshRate, this.timeoutWithAvailableCache, this.timeout);
    }

    public MovinCacheProtocol withTimeout(double timeout) {
        return new MovinCacheProtocol(this.allowCaching, this.allowSyncing, this.refreshRate, this.forcedRefreshRate, this.timeoutWithAvailableCache, timeout);
    }

    public MovinCacheProtocol withTimeoutWithAvailableCache(double timeout) {
        return new MovinCacheProtocol(this.allowCaching, this.allowSyncing, this.refreshRate, this.forcedRefreshRate, timeout, this.timeout);
    }
}
