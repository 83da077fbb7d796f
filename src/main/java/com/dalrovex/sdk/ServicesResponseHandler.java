/*
 * First response step of SDK initialization: ORs a bit for each recognised service name into
 * MovinSDK.supportedServices, starts analytics and requests the styles. Names are matched without
 * regard to case, and "wrs" counts as routing. Unknown names add MOVIN_SERVICE_UNDEFINED, which is
 * 0 and so sets nothing.
 */
package com.dalrovex.sdk;

import com.dalrovex.analytics.AnalyticsService;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.UrlFactory;

import org.json.JSONArray;

import java.util.Locale;

final class ServicesResponseHandler implements ResponseHandler<Object> {
	@Override
	public boolean handleResponse(Object response) {
		// Add supported services
		JSONArray services = (JSONArray) response;
		for (int i = 0; i < services.length(); i++) {
			MovinSDK.logger.verbose("Adding service " + services.optString(i));

			int serviceId = 0;
			switch (services.optString(i).toLowerCase(Locale.ENGLISH)) {
				case "positioning":
					serviceId = MovinSDK.MOVIN_SERVICE_POSITIONING;
					break;
				case "routing":
				case "wrs":
					serviceId = MovinSDK.MOVIN_SERVICE_ROUTING;
					break;
				case "maps":
					serviceId = MovinSDK.MOVIN_SERVICE_MAPS;
					break;
				case "data":
					serviceId = MovinSDK.MOVIN_SERVICE_DATA;
					break;
				default:
					serviceId = MovinSDK.MOVIN_SERVICE_UNDEFINED;
			}

			// Bits accumulate on top of the 0 left by the SDK reset. For example, "maps" and
			// "data" give 0x4 | 0x8 = 0xC.
			MovinSDK.supportedServices |= serviceId;
		}

		MovinSDK.logger.debug("Initialize AnalyticsService.");

		AnalyticsService._initialize();

		MovinSDK.requestData(UrlFactory.getStylesUrl(), FileNameFactory.getInstance().getStylesFilePath(), new StylesResponseHandler());

		return true;
	}
}
