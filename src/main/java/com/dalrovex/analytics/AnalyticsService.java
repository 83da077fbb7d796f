/*
 * Collects the device's floor positions from hooked positioning engines and from the beacon
 * scanner, and queues them with timestamps. It accepts at most one position per
 * ADD_POSITION_INTERVAL and uploads the queue in one batch once more than FLUSH_UPDATES_INTERVAL
 * entries are pending. Construction starts the asset-id handshake: a fresh id from the create
 * request is checked by a verify request, while a non-fresh one is used directly. Positions are
 * ignored until completeInitialization has stored a non-null id. The queue is shared by
 * addPosition, flushPendingUpdates and the upload response under the instance lock, and entries
 * leave it only after a successful upload.
 */
package com.dalrovex.analytics;

import android.util.Log;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.caching.MovinCacheProtocol;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinPositionedDataObject;
import com.dalrovex.positioning.MovinPositioningListener;
import com.dalrovex.positioning.realtime.MovinPositioningEngine;
import com.dalrovex.scanner.BeaconProximity;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.scanner.MovinBeaconScannerListener;
import com.dalrovex.scanner.MovinRangedBeacon;
import com.dalrovex.utils.DeviceInfo;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsService implements APIRequestDelegate, MovinPositioningListener, MovinBeaconScannerListener {
	private static Logger logger = LoggerFactory.getLogger(AnalyticsService.class);
	/**
	 * Static, so it gates getInstance and every listener callback for whichever instance exists;
	 * defaults to enabled.
	 */
	private static boolean _enabled = true;

	/**
	 * Milliseconds compared against TimingProvider time: with 10000, a position arriving 5000 ms
	 * after the last accepted one is dropped, and one arriving 10000 ms after is kept.
	 */
	public static long ADD_POSITION_INTERVAL = 10000;
	/**
	 * A flush starts when the count exceeds this, so with 6 the seventh queued position triggers
	 * an upload, about 70 s of positions at the default interval.
	 */
	public static int FLUSH_UPDATES_INTERVAL = 6;

	private static AnalyticsService _sharedInstance;

	private List<MovinPositioningEngine> _engines;

	private MovinBeaconScanner _beaconScanner;

	/**
	 * The three requests share this object as delegate, so the callbacks tell them apart by
	 * reference identity.
	 */
	private APIRequest _createAssetRequest;
	private APIRequest _verifyAssetRequest;
	private APIRequest _uploadPositionsRequest;

	/**
	 * Time of the last accepted position; starts at 0.
	 */
	private long _lastPositionTime;

	private boolean _initialized;
	private String _analyticsId;
	private Exception _initException;
	/**
	 * Listeners waiting for initialization; set to null once initialization completes, after which
	 * getAnalyticsId answers directly.
	 */
	private List<GetDataListener<String>> _analyticsIdListeners;

	/**
	 * Id from a fresh create response, held until verification decides whether it is used.
	 */
	private String _pendingAssetId;

	/**
	 * Size of the batch sent by the last flush; the upload response removes exactly this many
	 * entries from the front, so positions queued while the upload was in flight stay behind them.
	 */
	private int _uploadedCount;

	private List<QueuedPosition> _positionQueue;

	/**
	 * Sends the create-asset request at once, with the response cached under the analytics ID file
	 * path. If the post data cannot be built, no request is sent.
	 */
	private AnalyticsService() {
		_engines = new ArrayList<MovinPositioningEngine>();
		_analyticsIdListeners = new ArrayList<GetDataListener<String>>();
		_positionQueue = new ArrayList<QueuedPosition>();

		_createAssetRequest = new APIRequest(MovinCacheProtocol.standard().withAllowSyncing(false), this);
		_verifyAssetRequest = new APIRequest(MovinCacheProtocol.doNotCache().withTimeout(15.0), this);
		_uploadPositionsRequest = new APIRequest(MovinCacheProtocol.doNotCache().withTimeout(10.0), this);
		try {
			String postData = UrlFactory.createAssetPostData(DeviceInfo.getInstance().getOSVersion(), DeviceInfo.getInstance().getDeviceModel());
			logger.debug("Sending create asset request with data: {}", postData);
			_createAssetRequest.request(UrlFactory.createAssetUrl(), postData, FileNameFactory.getInstance().getAnalyticsIDFilePath(), null);
		} catch (JSONException e) {
			logger.error("JSONException creating asset post data: {}", e.getLocalizedMessage());
		}
	}

	public static void _initialize() {
		logger.debug("Initializing AnalyticsService");
		_sharedInstance = new AnalyticsService();
	}

	/**
	 * Unlike getInstance, ignores the enabled flag; null before _initialize and after
	 * _deinitialize.
	 */
	public static AnalyticsService _instanceAlways() {
		return _sharedInstance;
	}

	public static void _setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	/**
	 * The throttle check comes before the initialization check, so rejected positions never move
	 * _lastPositionTime.
	 */
	private synchronized void addPosition(FloorPosition position) {
		if (TimingProvider.getInstance().getTime() < _lastPositionTime + ADD_POSITION_INTERVAL) return; //Too soon, ignore it.
		if (!_initialized || _analyticsId == null || position == null) return;

		// Add position
		_positionQueue.add(new QueuedPosition(position, TimingProvider.getInstance().getTime()));
		logger.verbose("Added position {} {} {} to the analytics queue as number {}", position.position.lat, position.position.lng, position.floor, getPendingUpdates());

		_lastPositionTime = TimingProvider.getInstance().getTime();

		// Trimming is skipped while an upload is in flight, because the response removes
		// _uploadedCount entries from the front and trimming first would shift which entries those
		// are. 360 positions at 10 s is about one hour.
		if (getPendingUpdates() > 360 && _uploadPositionsRequest.getRequestsInProgress() == 0) {
			// Failed to send the positions for an hour, just remove the old ones.
			while (getPendingUpdates() > 360) {
				_positionQueue.remove(0);
			}
		}

		// flushPendingUpdates returns at once while an upload is in flight, so the queue keeps
		// growing until that upload answers.
		if (getPendingUpdates() > FLUSH_UPDATES_INTERVAL) {
			flushPendingUpdates();
		}
	}

	/**
	 * Sets _initialized even when an error is given; with a null id, addPosition still ignores
	 * every position.
	 */
	private void completeInitialization(String analyticsId, Exception initException) {
		_analyticsId = analyticsId;
		_initException = initException;
		_initialized = true;
		if (initException != null) {
			logger.error("Initialized analytics service with error: {}", initException.getLocalizedMessage());
		}
		for (GetDataListener<String> l : _analyticsIdListeners) {
			l.onGetData(_analyticsId, _initException);
		}
		_analyticsIdListeners = null;
	}

	public static AnalyticsService getInstance() {
		if (!_enabled) return null;
		return _sharedInstance;
	}

	/**
	 * Unhooks from all sources, then starts a final upload; its response still comes back to this
	 * object after the shared instance is cleared.
	 */
	public void _deinitialize() {
		for (MovinPositioningEngine e : _engines) {
			e.removePositioningListener(this);
		}
		_engines.clear();
		if (_beaconScanner != null) {
			_beaconScanner.removeSilentListener(this);
			_beaconScanner = null;
		}

		flushPendingUpdates();

		_sharedInstance = null;
	}

	public void _hookToEngine(MovinPositioningEngine engine) {
		if (engine == null) return;
		engine.addPositioningListener(this);
		_engines.add(engine);
	}

	public void _hookToScanner(MovinBeaconScanner scanner) {
		if (scanner == null) return;
		scanner.addSilentListener(this);
		_beaconScanner = scanner;
	}

	// MovinPositioningListener

	@Override
	public void updatedPosition(FloorPosition pos) {
		if (!_enabled) return;

		addPosition(pos);
	}

	@Override
	public void initializedPositioningEngine(boolean success, Exception error) {
	}

	@Override
	public void unknownLocation() {
	}

	// MovinBeaconScannerListener

	@Override
	public void didRangeBeacons(MovinBeaconScanner scanner, List<MovinRangedBeacon> all_beacons) {
		// Takes the first ranged beacon, in list order, that has a known proximity and a mapped
		// position, and queues that beacon's stored position.
		if (!_enabled) return;
		if (all_beacons == null || all_beacons.size() == 0) return;

		MovinPositionedDataObject obj = null;
		for (MovinRangedBeacon b : all_beacons) {
			if (b.getProximity() == BeaconProximity.UNKNOWN) continue;
			if (b.getBeacon() == null || b.getBeacon().getPosition() == null) continue;

			obj = b.getBeacon();
			break;
		}
		if (obj == null) return;

		addPosition(obj.getPosition());
	}

	@Override
	public void didChangeNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {
	}

	@Override
	public boolean isValidNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {
		return true;
	}

	// APIRequestDelegate

	@Override
	public boolean receivedResponse(Object response, boolean isFresh, APIRequest request, Object responseHandle) {
		// A fresh create response triggers verification; a non-fresh (cached) one completes
		// initialization straight away. A null id completes it with an error.
		if (request == _createAssetRequest) {
			String assetId = (String)response;
			if (isFresh) {
				if (assetId == null) { completeInitialization(assetId, new Exception("Asset id was not set")); return false; }
				_pendingAssetId = assetId;
				_verifyAssetRequest.request(UrlFactory.getAssetUrl(assetId), null, null);
				return true;
			} else {
				if (assetId == null) { completeInitialization(assetId, new Exception("Asset id was not set")); return false; }
				completeInitialization(assetId, null);
				return true;
			}
		} else if (request == _verifyAssetRequest) {
			// Any successful verify response accepts the pending id.
			completeInitialization(_pendingAssetId, null);
			return false;
		} else if (request == _uploadPositionsRequest) {
			// Locked because addPosition and flushPendingUpdates also change the queue. Example: 7
			// sent, 2 added meanwhile, so 9 queued; 7 are removed and 2 remain.
			synchronized (AnalyticsService.this) {
				logger.debug("Successfully uploaded positions to the server, removing {} items from the queue, {} items remain in the queue.", _uploadedCount, getPendingUpdates() - _uploadedCount);

				for (int i = 0; i < _uploadedCount; i++) {
					_positionQueue.remove(0);
				}
			}
		}

		return false;
	}

	@Override
	public void receivedException(APIRequestException e, APIRequest request, Object responseHandle) {
		if (request == _createAssetRequest) {
			logger.error("Failed to create asset id. {}", e.getLocalizedMessage());
			completeInitialization(null, e);
		} else if (request == _verifyAssetRequest) {
			// Error code 4 deletes the stored id file and repeats the create request, so
			// initialization stays pending until those new responses arrive.
			if (e.getErrorCode() == 4) {
				// The assetId needs to be removed.
				try {
					new File(FileNameFactory.getInstance().getAnalyticsIDFilePath()).delete();
				} catch(Exception ex1) {
					logger.debug("Removing the existing analytics ID file failed: {}", ex1.getLocalizedMessage());
				}

				// Try again
				try {
					_createAssetRequest.request(UrlFactory.createAssetUrl(), UrlFactory.createAssetPostData(DeviceInfo.getInstance().getOSVersion(), DeviceInfo.getInstance().getDeviceModel()), FileNameFactory.getInstance().getAnalyticsIDFilePath(), null);
				} catch (JSONException ex) {
					logger.error("JSONException creating asset request: {}", ex.getLocalizedMessage());
					logger.error("Stacktrace: {}", android.util.Log.getStackTraceString(ex));
				}
			} else {
				// Some other error, probably connection; assume the analyticsId is still valid.
				logger.info("Exception occurred in verify asset: {}", e.getLocalizedMessage());
				logger.info("This is probably a connection error. Assume no internet is available and assume the analyticsId is still OK.");
				// Any other verify error completes initialization with the pending id.
				completeInitialization(_pendingAssetId, null);

			}

		} else if (request == _uploadPositionsRequest) {
			// The queue is kept, so the next addPosition that finds more than
			// FLUSH_UPDATES_INTERVAL entries sends them all again.
			logger.error("Failed to upload asset positions. {}", e.getLocalizedMessage());
		}
	}

	/**
	 * Nothing is removed here. The count is recorded, and the body {assetId, positions: [position
	 * JSON plus "timestamp"]} covers exactly that many front entries.
	 */
	public synchronized void flushPendingUpdates() {
		if (_positionQueue.size() == 0) return;
		if (_uploadPositionsRequest.getRequestsInProgress() > 0) return;

		try {
			_uploadedCount = _positionQueue.size();
			logger.debug("Uploading {} items to server...", _uploadedCount);
			JSONArray positions = new JSONArray();
			for (int i = 0; i < _uploadedCount; i++) {
				QueuedPosition pos = _positionQueue.get(i);
				JSONObject p = pos.position.toJSONObject();
				p.put("timestamp", pos.timestamp);
				positions.put(p);
			}
			JSONObject data = new JSONObject();
			data.put("assetId", _analyticsId);
			data.put("positions", positions);
			String dataStr = data.toString();
			_uploadPositionsRequest.request(UrlFactory.addMultipleAssetPositionsUrl(), dataStr, null, null);
		} catch (JSONException e) {
			logger.error("JSON Exception occurred: {}", e.getLocalizedMessage());
			logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
		}
	}

	/**
	 * Answers at once once initialized; otherwise defers the listener to completeInitialization.
	 */
	public void getAnalyticsId(GetDataListener<String> listener) {
		if (_initialized) {
			listener.onGetData(_analyticsId, _initException);
		} else {
			_analyticsIdListeners.add(listener);
		}
	}

	public int getPendingUpdates() {
		return _positionQueue.size();
	}
}
