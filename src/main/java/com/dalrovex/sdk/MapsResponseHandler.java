/*
 * Last step of SDK initialization: parses the maps array into MovinMap objects keyed by id. Under
 * MovinSDK.lock, it then either fails every pending callback and resets the SDK when no map was
 * parsed, or marks the SDK initialized and reports success. Entries that fail to parse are logged
 * and skipped.
 */
package com.dalrovex.sdk;

import android.util.Log;

import com.dalrovex.maps.MovinMap;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MapsResponseHandler implements ResponseHandler<Object> {
	@Override
	public boolean handleResponse(Object response) {
		// A new map is created on each response, so maps from an earlier load are not merged in.
		MovinSDK.maps = new HashMap<>();

		JSONArray maps = (JSONArray) response;

		for(int i = 0; i < maps.length(); ++i){
			try {
				JSONObject rawMap = maps.getJSONObject(i);
				MovinMap map = new MovinMap(rawMap);
				MovinSDK.maps.put(map.getId(), map);
			} catch (JSONException e){
				MovinSDK.logger.error("Cannot create map due to JSON exception: {}", e.getLocalizedMessage());
				MovinSDK.logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
			}
		}

		// Fail the initialization when no maps are available
		if (MovinSDK.maps.size() == 0) {
			synchronized (MovinSDK.lock) {
				for (MovinSDKCallback callback : MovinSDK.callbacks) {
					callback.initialized(false, new Exception("No maps available"));
				}
				MovinSDK.callbacks.clear();
				MovinSDK.reset();
			}

			return false;
		}

		synchronized (MovinSDK.lock) {
			MovinSDK.initialized = true;
			MovinSDK.initializing = false;
			for (MovinSDKCallback callback : MovinSDK.callbacks) {
				callback.initialized(true, null);
			}
			MovinSDK.callbacks.clear();
		}

		return true;
	}
}
