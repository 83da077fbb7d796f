/*
 * Middle step of SDK initialization: parses the styles array into MovinTileStyle objects keyed by
 * their name field, logging and skipping entries that fail. It then requests the maps, which
 * MapsResponseHandler handles. It returns true even when no style was parsed, so an empty style
 * list, unlike an empty map list, does not fail initialization.
 */
package com.dalrovex.sdk;

import android.util.Log;

import com.dalrovex.maps.MovinTileStyle;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.UrlFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StylesResponseHandler implements ResponseHandler<Object> {
	@Override
	public boolean handleResponse(Object response) {
		// Add the styles
		MovinSDK.styles = new HashMap<String, MovinTileStyle>();
		JSONArray styles = (JSONArray) response;
		for (int i = 0; i < styles.length(); i++){
			try {
				JSONObject rawStyle = styles.getJSONObject(i);
				MovinTileStyle style = new MovinTileStyle(rawStyle);
				MovinSDK.styles.put(rawStyle.getString("name"), style);
			} catch (JSONException e) {
				MovinSDK.logger.error("Cannot get style, JSON Exception occurred: {}", e.getLocalizedMessage());
				MovinSDK.logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
			}
		}

		MovinSDK.requestData(UrlFactory.getMapsUrl(false, false),
				FileNameFactory.getInstance().getMapsFilePath(),
				new MapsResponseHandler());

		return true;
	}
}
