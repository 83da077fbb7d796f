package com.dalrovex.sdk;

import android.content.Context;

import com.dalrovex.analytics.AnalyticsService;
import com.dalrovex.android.utils.AndroidFileNameFactory;
import com.dalrovex.battery.BatteryScanner;
import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.caching.MovinCacheProtocol;
import com.dalrovex.i18n.MovinI18N;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinTileCache;
import com.dalrovex.maps.MovinTileStyle;
import com.dalrovex.positioning.orientation.OrientationSensorFactory;
import com.dalrovex.positioning.step.StepDetectorFactory;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.scanner.MovinProximityEngine;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains information and resources used by all facilities of MovinMaps,
 * such as cached map information, styles and such.
 */
public final class MovinSDK {

	static Logger logger = LoggerFactory.getLogger(MovinSDK.class);

	// Guards the initialization state and the pending callbacks.
	static final Object lock = new Object();


	/**
	 * Service ids are single bits that are OR-ed into supportedServices. UNDEFINED (0) always
	 * counts as supported.
	 */
	public static final int MOVIN_SERVICE_UNDEFINED = 0;
	public static final int MOVIN_SERVICE_POSITIONING = 0x1;
	public static final int MOVIN_SERVICE_ROUTING = 0x2;
	public static final int MOVIN_SERVICE_MAPS = 0x4;
	public static final int MOVIN_SERVICE_DATA = 0x8;

	public static final int MOVIN_CACHEABLE_DATA_POSITIONING = 0x1;
	public static final int MOVIN_CACHEABLE_DATA_MAP_DATA = 0x02;
	public static final int MOVIN_CACHEABLE_DATA_TILES = 0x4;
	public static final int MOVIN_CACHEABLE_DATA_IMAGES = 0x8;
	public static final int MOVIN_CACHEABLE_DATA_ROUTING = 0x10;
	public static final int MOVIN_CACHEABLE_DATA_BEACONS = 0x20;
	public static final int MOVIN_CACHEABLE_DATA_TRANSLATIONS = 0x40;
	/**
	 * ALL is 0x7F. The loops that shift a type left while it is below ALL visit 0x1 through 0x40,
	 * one data type per step.
	 */
	public static final int MOVIN_CACHEABLE_DATA_ALL = MOVIN_CACHEABLE_DATA_IMAGES |
			MOVIN_CACHEABLE_DATA_TILES | MOVIN_CACHEABLE_DATA_MAP_DATA |
			MOVIN_CACHEABLE_DATA_POSITIONING | MOVIN_CACHEABLE_DATA_ROUTING |
			MOVIN_CACHEABLE_DATA_BEACONS | MOVIN_CACHEABLE_DATA_TRANSLATIONS;

	/**
	 * These flags are written under lock by initialize and the response handlers, but
	 * isInitialized and isInitializing read them without it.
	 */
	static boolean initializing = false;
	static boolean initialized = false;
	static List<MovinSDKCallback> callbacks = new ArrayList<MovinSDKCallback>();

	private static String customer;
	private static String apikey;
	private static Context context;
	private static boolean skipChecks = false;

	static HashMap<String, MovinMap> maps;
	static HashMap<String, MovinTileStyle> styles;

	/**
	 * Maximum number of entities in the viewport.
	 */
	private static int maxEntities = 70;

	static int supportedServices;

	private static MovinI18N internationalization;
	private static MovinProximityEngine proximityEngine;
	private static MovinBeaconScanner beaconScanner;

	private static HashMap<Integer, MovinCacheProtocol> cacheProtocols;

	/**
	 * Returns a cache protocol to use for SDK requests: the standard protocol,
	 * unless caching was disallowed by the user for every data type.
	 * @return a {@link MovinCacheProtocol} that should be used.
	 */
	private static MovinCacheProtocol resolveCacheProtocol() {
		// Standard caching is returned as soon as any data type has no protocol or allows caching.
		// doNotCache is chosen only when all seven types forbid caching.
		if (cacheProtocols != null) {
			for (int type = 1; type < MOVIN_CACHEABLE_DATA_ALL; type = type << 1) {
				MovinCacheProtocol protocol = cacheProtocols.get(type);
				if (protocol == null || protocol.allowCaching()) {
					return MovinCacheProtocol.standard();
				}
			}

			return MovinCacheProtocol.doNotCache();
		}
		return MovinCacheProtocol.standard();
	}

	/**
	 * Performs a data request and handles the response, failing the initialization on an exception.
	 * @param endpoint the endpoint to call
	 * @param cacheFilename name for the cache file
	 * @param responseHandler handler for the received response
	 */
	static void requestData(String endpoint, String cacheFilename, final ResponseHandler<Object> responseHandler) {
		// On a request failure, every pending callback is told initialization failed, and the SDK
		// state is reset. Each successful handler starts the next request in the chain.
		new APIRequest(resolveCacheProtocol(), new APIRequestDelegate() {
			@Override
			public void receivedException(APIRequestException e, APIRequest request, Object context) {
				synchronized (lock) {
					for (MovinSDKCallback callback : callbacks) {
						callback.initialized(false, e);
					}
					callbacks.clear();

					reset();
				}
			}

			@Override
			public boolean receivedResponse(Object response, boolean fromCache, APIRequest request, Object context) {
				return responseHandler.handleResponse(response);
			}
		}).request(endpoint, cacheFilename, null);
	}

	/**
	 * Children are removed first because File.delete fails on a non-empty directory. Failures are
	 * only logged, so some files may survive a clearCache.
	 */
	private static void deleteRecursively(File fileOrDirectory) {
		File[] children = fileOrDirectory.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteRecursively(child);
				} else {
					if (!child.delete()) {
						logger.warn("Could not delete file: " + child.getPath());
					}
				}
			}
		}

		if (!fileOrDirectory.delete()) {
			logger.warn("Could not delete folder: " + fileOrDirectory.getPath());
		}
	}

	/**
	 * Clears any cached data of the SDK.
	 */
	public static void clearCache() {
		String cachePath = FileNameFactory.getInstance().getCacheFolderPath();
		File cacheFolder = new File(cachePath);
		if (!cacheFolder.isDirectory()) {
			logger.debug("Cache path folder is no directory");
			return;
		}
		deleteRecursively(cacheFolder);
	}

	/**
	 * Returns the Agents Apikey
	 * @return The agents apikey
	 */
	public static String getApikey() {
		return apikey;
	}

	/**
	 * Returns the MovinBeaconScanner instance. Being a singleton,
	 * this method actually lazily initializes the reference and thus
	 * the first call to this method will be the actual instantiation.
	 *
	 * @see MovinBeaconScanner
	 * @return {@link MovinBeaconScanner}
	 */
	public static MovinBeaconScanner getBeaconScanner() {
		// The scanner is created lazily and without locking. Analytics and the battery scanner are
		// hooked only when it is created, and since reset nulls the scanner, the next call creates
		// and hooks a fresh one.
		if (MovinSDK.beaconScanner == null) {
			MovinSDK.beaconScanner = new MovinBeaconScanner(getProximityEngine(), MovinSDK.getContext());
			AnalyticsService analyticsService = AnalyticsService._instanceAlways();
			if(analyticsService != null){
				analyticsService._hookToScanner(beaconScanner);
			}
			// The proximity engine keeps whatever context was set at its first use, and reset
			// never clears it.
			BatteryScanner._initialize(beaconScanner);
		}
		return MovinSDK.beaconScanner;
	}

	public static MovinCacheProtocol getCacheProtocol(int type) {
		logger.verbose("Getting cache protocol for type {}", type);
		if (cacheProtocols != null) {
			// A protocol set by the user overrides the defaults below.
			MovinCacheProtocol cp = cacheProtocols.get(type);
			if (cp != null) {
				return cp;
			}
		}

		logger.verbose("No protocol was set, using default protocol");
		MovinCacheProtocol defaultProtocol;
		switch (type) {
			case MOVIN_CACHEABLE_DATA_IMAGES:
				defaultProtocol = MovinCacheProtocol.standard()
						.withAllowSyncing(false);
				break;
			case MOVIN_CACHEABLE_DATA_ROUTING:
			case MOVIN_CACHEABLE_DATA_BEACONS:
			case MOVIN_CACHEABLE_DATA_TRANSLATIONS:
				defaultProtocol = MovinCacheProtocol.standard()
						.withRefreshRate(0)
						.withForcedRefreshRate(60 * 60 * 24 * 6); // six days
				break;
			case MOVIN_CACHEABLE_DATA_MAP_DATA:
				defaultProtocol = MovinCacheProtocol.standard()
						.withRefreshRate(0)
						.withForcedRefreshRate(60 * 60 * 24 * 6); // six days
				break;
			case MOVIN_CACHEABLE_DATA_POSITIONING:
				defaultProtocol = MovinCacheProtocol.standard()
						.withRefreshRate(60 * 60 * 24); // one day
				break;
			case MOVIN_CACHEABLE_DATA_TILES:
				defaultProtocol = MovinCacheProtocol.standard()
						.withRefreshRate(60 * 60 * 24); // one day

				break;
			default:
				defaultProtocol = MovinCacheProtocol.standard();
				break;
		}
		logger.verbose("Default CacheProtocol for type {}: {}", type,
				defaultProtocol.toString());

		return defaultProtocol;
	}

	/**
	 * Get the android context that was used when initializing the SDK,
	 * may return null.
	 *
	 * @return The context provided by the user, or null
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Returns the Agents ID
	 * @return The agents customer name
	 */
	public static String getCustomer() {
		return customer;
	}

	/**
	 * Returns the i18n
	 * @return The Internationalization Object.
	 */
	public static MovinI18N getInternationalization() {
		RuntimeException exception = performChecks(MOVIN_SERVICE_UNDEFINED);
		if (exception != null) {
			throw exception;
		}

		// Created lazily after the checks pass. reset drops it, so a new instance follows
		// re-initialization.
		if (internationalization != null) {
			return internationalization;
		}

		MovinSDK.internationalization = new MovinI18N();

		return MovinSDK.internationalization;
	}

	/**
	 * Returns a MovinMap with a specified id.
	 *
	 * @param mapId
	 *          The ID of the MovinMap
	 * @return The corresponding MovinMap. May be null.
	 */
	public static MovinMap getMap(String mapId) {
		RuntimeException exception = performChecks(MOVIN_SERVICE_UNDEFINED);
		if (exception != null) {
			throw exception;
		}
		// Returns null for an unknown id.
		return maps.get(mapId);
	}

	/**
	 * Returns all MovinMaps
	 * @return A list of all the maps that are saved.
	 */
	public static List<MovinMap> getMaps() {
		RuntimeException exception = performChecks(MOVIN_SERVICE_UNDEFINED);
		if (exception != null) {
			throw exception;
		}
		// This is a copy, so changing the returned list does not affect the SDK's maps.
		return new ArrayList<MovinMap>(maps.values());
	}

	public static int getMaxEntitiesInViewport() {
		return maxEntities;
	}


	/**
	 * Returns the MovinProximityEngine instance. Being a singleton,
	 * this method actually lazily initializes the reference and thus
	 * the first call to this method will be the actual instantiation.
	 *
	 * @see MovinProximityEngine
	 * @return {@link MovinProximityEngine}
	 */
	public static MovinProximityEngine getProximityEngine() {
		if (MovinSDK.proximityEngine == null) {
			MovinSDK.proximityEngine = new MovinProximityEngine(MovinSDK.getContext());
		}
		return MovinSDK.proximityEngine;
	}

	/**
	 * Fetches the SDK server version.
	 * @param callback interface that will receive the server version.
	 */
	public static void getServerVersion(final GetDataListener<String> callback) {
		// A null callback makes this a no-op, and no request is sent.
		if (callback == null) {
			return;
		}

		RuntimeException exception = performChecks(MOVIN_SERVICE_UNDEFINED);
		if (exception != null) {
			callback.onGetData(null, exception);
			return;
		}

		new APIRequest(resolveCacheProtocol(), new APIRequestDelegate() {
			@Override
			public void receivedException(APIRequestException e, APIRequest request,
					Object context) {
				// Pass the request failure on to the caller
				callback.onGetData(null, e);
			}

			@Override
			public boolean receivedResponse(Object response, boolean fromCache,
					APIRequest request, Object context) {
				callback.onGetData((String)response, null);
				return false;
			}
		}, APIRequest.ResponseType.JSON).request(UrlFactory.getVersionUrl(), null, null);
	}

	/**
	 * Returns the corresponding service name from a specified service ID
	 *
	 * @param serviceId
	 *					Identifier of a service
	 * @return The name of a service
	 */
	public static String getServiceName(int serviceId){
		switch(serviceId){
			case MOVIN_SERVICE_DATA:
				return "data";
			case MOVIN_SERVICE_MAPS:
				return "maps";
			case MOVIN_SERVICE_POSITIONING:
				return "positioning";
			case MOVIN_SERVICE_ROUTING:
				return "routing";
			default:
				return "undefined";
		}
	}

	/**
	 * Check if a service is supported.
	 * @param serviceId the id of the service to check for.
	 * @return `true` if the service is supported, `false` otherwise.
	 */
	public static boolean getServiceSupported(int serviceId) {
		// A combined id needs every one of its bits. With supportedServices 0x5, id 0x1 is
		// supported, while 0x2 and 0x3 are not.
		return serviceId == MOVIN_SERVICE_UNDEFINED ||
				(supportedServices & serviceId) == serviceId;
	}

	/**
	 * @param styleName
	 *              Name of the style.
	 * @return The MovinTileStyle with a certain styleName
	 */

	public static MovinTileStyle getStyle(String styleName) {
		RuntimeException exception = performChecks(MOVIN_SERVICE_UNDEFINED);
		if (exception != null) {
			throw exception;
		}
		// An unknown style name throws instead of returning null.
		MovinTileStyle style = styles.get(styleName);
		if(style == null){
			throw new RuntimeException("Style " + styleName + " is invalid");
		}
		return style;
	}

	/**
	 * @return A HashMap with all the styles, or null if the SDK is not initialized.
	 */
	public static HashMap<String, MovinTileStyle> getStyles() {
		RuntimeException exception = performChecks(MOVIN_SERVICE_UNDEFINED);
		if (exception != null) {
			throw exception;
		}
		return initialized ? styles : null;
	}

	public static int getVersion() {
		return 2108416;
	}

	public static String getVersionString() {
		return "2.13.0";
	}

	/**
	 * A caller with the same credentials joins the pending initialization, while different
	 * credentials are rejected at once. Repeating an initialization that already succeeded answers
	 * immediately. Callbacks given here are invoked while holding lock.
	 */
	public static void initialize(String Customer, String Apikey, Context context, MovinSDKCallback callback){
		synchronized (lock) {
			if (initializing) {
				if (customer.equals(Customer) && apikey.equals(Apikey)) {
					callbacks.add(callback);
				} else {
					callback.initialized(false, new Exception(
							String.format(Locale.ENGLISH, "The SDK is already initializing with other credentials than specified. %s != %s || %s != %s",
									Customer, customer, Apikey, apikey)
					)
					);
				}
				return;
			}

			if (initialized && customer.equals(Customer) && apikey.equals(Apikey)) {
				callback.initialized(true, null);
				return;
			}

			logger.info("Initializing MovinSDK with version {}", getVersionString());
			// reset clears the flags and the pending callbacks, so it must run before this call's
			// state is set.
			reset();

			initializing = true;

			customer = Customer;
			apikey = Apikey;

			callbacks.add(callback);

			MovinSDK.context = context;
			UrlFactory.setCustomer(Customer);
			UrlFactory.setApikey(Apikey);

			FileNameFactory.setCustomerName(Customer);
			AndroidFileNameFactory.setContext(context);

			// Set context for cache protocol.
			MovinCacheProtocol.setContext(context);

			StepDetectorFactory.setContext(context);
			OrientationSensorFactory.setContext(context);
		}

		// The chain continues outside the lock: services, then styles, then maps. Only the maps
		// step marks the SDK initialized.
		requestData(UrlFactory.getAvailableServicesUrl(), FileNameFactory.getInstance().getServicesFilePath(), new ServicesResponseHandler());
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isInitializing() {
		return initializing;
	}

	/**
	 * Checks the SDK initialization and that the supplied service is supported.
	 * @param serviceId The id of the service that you want to check if
	 *        it's supported. You can pass any of the MOVIN_SERVICE_* values,
	 *        but note that the MOVIN_SERVICE_UNDEFINED only will check the
	 *        initialization and not a specific service.
	 * @return the exception describing the failed check, or null if all checks pass.
	 */
	public static RuntimeException performChecks(int serviceId) {
		// The exception is returned rather than thrown so that asynchronous callers can hand it to
		// their callback.
		if (skipChecks) {
			return null;
		}

		if (!initialized) {
			return new RuntimeException("SDK has not yet been initialized");
		}
		if (!getServiceSupported(serviceId)) {
			return new RuntimeException("Service " + getServiceName(serviceId) + " is not supported");
		}

		return null;
	}

	/**
	 * Destroys the data in the SDK.
	 */
	public static void reset() {
		// reset leaves styles, cache protocols, the proximity engine and the context in place.
		// Callers inside this class hold lock, but this public method does not take it itself.
		if (maps != null) {
			for (Map.Entry<String, MovinMap> entry : maps.entrySet()) {
				entry.getValue().reset();
			}
		}

		if (beaconScanner != null) {
			beaconScanner.onStop();
		}

		AnalyticsService analyticsService = AnalyticsService._instanceAlways();
		if (analyticsService != null) {
			analyticsService._deinitialize();
		}

		MovinTileCache.resetTileCaches();

		BatteryScanner batteryScanner = BatteryScanner._instanceAlways();
		if (batteryScanner != null) {
			batteryScanner._deinitialize();
		}

		UrlFactory.setCustomer(null);
		UrlFactory.setApikey(null);

		FileNameFactory.setCustomerName(null);

		initializing = false;
		initialized = false;
		supportedServices = 0;
		callbacks.clear();
		customer = null;
		apikey = null;
		maps = null;
		beaconScanner = null;
		internationalization = null;
	}

	/**
	 * Calls made after initialization has completed are ignored. Calls made while it is still
	 * running are accepted.
	 */
	public static void setCacheProtocol(int type, MovinCacheProtocol protocol) {
		if (isInitialized()) {
			return;
		}

		if (cacheProtocols == null) {
			cacheProtocols = new HashMap<Integer, MovinCacheProtocol>();
		}

		// type may combine several data types. 0x3, for example, sets positioning and map data,
		// and bits above 0x40 are ignored.
		for (int cType = 1; cType < MOVIN_CACHEABLE_DATA_ALL; cType = cType << 1) {
			if ((cType & type) != 0) {
				logger.debug("Setting cache protocol for type {} to {}",
						cType, protocol.toString());
				cacheProtocols.put(cType, protocol);
			}
		}
	}

	/**
	 * Sets a maximum number of entities in the viewport.
	 */
	public static void setMaxEntitiesInViewport(int maxEntitiesInViewport) {
		// The value is stored without any range check.
		MovinSDK.maxEntities = maxEntitiesInViewport;
	}

}
