package com.dalrovex.utils;

import com.dalrovex.geojson.GeoJSON;
import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UrlFactory {

    /** Customer name */
    private static String customer;

    /** Hostname, defaults to movin.io */
    private static String hostName = "movin.io";

    /**
     * Added to API requests as both apikey and apiKey; it is read when each URL is built, so a key
     * that was never set ends up as the text null.
     */
    private static String apiKey;

    /**
     * Picks https or http in getBaseUrl and has no effect when the server system property is set.
     */
    private static boolean useHttps = true;

    /**
     * dataArgs alternates names and values, and an odd count throws; path a/b with x,1,y,2 gives
     * <base>/a/b?x=1&y=2.
     */
    private static String buildUrl(String path, String... dataArgs) {
        if (dataArgs.length == 0) {
            return buildBaseUrlPath(path);
        }
        String data = "";
        if (dataArgs.length % 2 != 0) {
            throw new RuntimeException("Data arguments should be an even number");
        }
        for (int i = 0; i < dataArgs.length; i += 2) {
            String attribute = dataArgs[i];
            String value = dataArgs[i + 1];
            // The first pair opens the query with ?, and later pairs use &.
            data += ((data.length() == 0) ? "?" : "&") + attribute + "=" + value;
        }
        return buildBaseUrlPath(path) + data;
    }

    private static void checkMap(MovinMap map) {
        if (map == null) {
            throw new RuntimeException("Invalid map, map is null");
        }
    }

    /**
     * Builds the post data for adding a floor position to an asset
     *
     * @param assetId  assetId
     * @param floorPosition floor position
     * @return JSONObject string
     * @throws JSONException if json error happens
     */
    public static String addAssetPositionPostData(String assetId, FloorPosition floorPosition) throws JSONException {
        JSONObject postdata = new JSONObject();
        postdata.put("assetId", assetId);
        // Position is serialized as a GeoJSON point, and the floor is stored as a separate field.
        postdata.put("position", GeoJSON.serializePoint(floorPosition.position));
        postdata.put("floor", floorPosition.floor);
        return postdata.toString();
    }

    public static String addMultipleAssetPositionsUrl() {
        return buildApiUrl("was/asset/addpositions");
    }

    /**
     * With no pairs it delegates to buildApiUrl; otherwise it copies the pairs and appends the key
     * twice, so assetid,7 gives ?assetid=7&apikey=K&apiKey=K.
     */
    private static String buildAuthUrl(String path, String... data) {
        if (data.length == 0) {
            return buildApiUrl(path);
        }
        if (data.length % 2 != 0) {
            throw new RuntimeException("Data arguments should be an even number");
        }
        // Four extra slots hold the two key pairs after the caller's pairs.
        String[] newData = new String[data.length + 4];
        for (int i = 0; i < data.length; i++) {
            newData[i] = data[i];
        }
        newData[data.length] = "apikey";
        newData[data.length + 1] = apiKey;
        newData[data.length + 2] = "apiKey";
        newData[data.length + 3] = apiKey;
        return buildUrl(path, newData);
    }

    private static String buildBaseUrlPath(String path, Object... args) {
        // The path is treated as a format string even when no args are given, so any % in it is
        // read as a specifier.
        String formattedPath = String.format(Locale.ENGLISH, path, args);
        return getBaseUrl() + "/" + formattedPath;
    }

    /**
     * Body that registers this device as an asset: a fixed type and name plus a nested device
     * object with platform, OS version and model.
     */
    public static String createAssetPostData(String osVersion, String deviceModel) throws JSONException {
        JSONObject postdata = new JSONObject();
        postdata.put("type", "device");
        postdata.put("name", "Android SDK");
        JSONObject deviceData = new JSONObject();
        deviceData.put("type", "Android");
        deviceData.put("version", osVersion);
        deviceData.put("model", deviceModel);
        postdata.put("device", deviceData);
        return postdata.toString();
    }

    public static String createAssetUrl() {
        return buildApiUrl("was/asset/create");
    }

    private static String buildApiUrl(String path, Object... args) {
        String formattedPath = String.format(Locale.ENGLISH, path, args);
        // Placeholders are filled first, then the key is attached twice; data/system/version gives
        // <base>/data/system/version?apikey=K&apiKey=K.
        return buildUrl(formattedPath, "apikey", apiKey, "apiKey", apiKey);
    }

    public static String getAssetUrl(String assetId) {
        return buildAuthUrl("was/asset/get", "assetid", assetId);
    }

    public static String getAvailableServicesUrl() {
        return buildApiUrl("data/system/getServicesForApiKey/");
    }

    /**
     * Customer and host are checked before the override, so both must be set even when the system
     * property supplies the whole base.
     */
    public static String getBaseUrl() {
        if (customer == null) {
            throw new RuntimeException("Customer is not set, cannot connect to the cloud");
        }
        if (hostName == null) {
            throw new RuntimeException("HostName is not set, cannot connect to the cloud");
        }
        // The setting museum.server (e.g. http://127.0.0.1:8080/) replaces scheme, customer and
        // host, so a local server can stand in for the cloud.
        String baseUrl = System.getProperty("museum.server");
        if (baseUrl != null) {
            // Strips all trailing slashes, so appending "/" + path never yields a double slash.
            return baseUrl.replaceAll("/+$", "");
        }
        // The customer becomes a subdomain of the host name.
        return (useHttps ? "https://" : "http://") + customer + "." + hostName;
    }

    public static String getBeaconGroupsUrl(MovinMap map, boolean doIncludeBeacons) {
        checkMap(map);
        // Parameter casing differs between endpoints (mapId here, mapid in getMapUrl), so each
        // name must stay exactly as the endpoint expects.
        return buildAuthUrl("data/beacons/getbeacongroups",
                "mapId", map.getId(),
                "includeBeacons", String.valueOf(doIncludeBeacons));
    }

    public static String getMapUrl(MovinMap map, boolean doIncludeBuildings, boolean doIncludeEntities) {
        checkMap(map);
        return buildAuthUrl("data/maps/getmap",
                "mapid", map.getId(),
                "includeBuildings", String.valueOf(doIncludeBuildings),
                "includeEntities", String.valueOf(doIncludeEntities));
    }

    public static String getMapsUrl(boolean doIncludeBuildings, boolean doIncludeEntities) {
        return buildAuthUrl("data/maps/getmaps",
                "includeBuildings", String.valueOf(doIncludeBuildings),
                "includeEntities", String.valueOf(doIncludeEntities));
    }

    public static String getNavigationNodesUrl(MovinMap map) {
        checkMap(map);
        return buildAuthUrl("data/maps/getnavigationnodes",
                "mapId", map.getId());
    }

    /** Returns the base url for constructing the position request from */
    public static String getPositionUrl() {
        return buildApiUrl("wps/positioner/getPosition");
    }

    public static String getPositioningDatabaseUrl(MovinMap map) {
        checkMap(map);
        // The download and version endpoints take the map id under the parameter name map.
        return buildAuthUrl("wps/export/download/", "map", map.getId());
    }

    public static String getPositioningDatabaseVersionUrl(MovinMap map) {
        checkMap(map);
        return buildAuthUrl("wps/export/version/", "map", map.getId());
    }

    /** Returns the route request url including start, destination and waypoints */
    public static String getRouteUrl(
            FloorPosition from, FloorPosition to, List<FloorPosition> waypoints, boolean doAccessibility) {
        // 14 slots hold the from, to and accessibility pairs, plus 6 per waypoint for its lat, lng
        // and floor pairs; 2 waypoints give 26 entries, and waypoints must be non-null (an empty
        // list means none).
        String[] args = new String[14 + waypoints.size() * 6];
        args[0] = "fromLng";
        args[1] = String.valueOf(from.position.lng);
        args[2] = "fromLat";
        args[3] = String.valueOf(from.position.lat);
        args[4] = "fromFloor";
        args[5] = String.valueOf(from.floor);
        args[6] = "toLng";
        args[7] = String.valueOf(to.position.lng);
        args[8] = "toLat";
        args[9] = String.valueOf(to.position.lat);
        args[10] = "toFloor";
        args[11] = String.valueOf(to.floor);
        args[12] = "accessibility";
        args[13] = doAccessibility ? "true" : "false";
        for (int i = 0; i < waypoints.size(); i++) {
            // Waypoint names use bracket indexing, e.g. waypoints[0][lat], waypoints[0][lng],
            // waypoints[0][floor].
            args[14+6*i] = "waypoints["+i+"][lat]";
            args[14+6*i+1] = String.valueOf(waypoints.get(i).position.lat);
            args[14+6*i+2] = "waypoints["+i+"][lng]";
            args[14+6*i+3] = String.valueOf(waypoints.get(i).position.lng);
            args[14+6*i+4] = "waypoints["+i+"][floor]";
            args[14+6*i+5] = String.valueOf(waypoints.get(i).floor);
        }
        return buildAuthUrl("wrs/navigation/getpath", args);
    }

    public static String getStylesUrl() {
        return buildApiUrl("data/maps/getstyles");
    }

    public static String getTileManifestUrl(MovinMap map) {
        checkMap(map);
        // The map id goes into the path rather than into a query parameter.
        return buildApiUrl("wmts/tiles/packagemanifest/%s", map.getId());
    }

    public static String getTilePackageUrl(MovinMap map, String styleName, String levelName, double level) {
        checkMap(map);
        // Level is cast to int for %d, so 2.7 becomes 2 here, while FileNameFactory's tile file
        // path keeps 2.7.
        return buildApiUrl("wmts/tiles/package/%s/%s/%s/%d", map.getId(), styleName, levelName, (int)level);
    }

    /** Returns the url of a single tile */
    public static String getTileUrl(String styleName, String tileSet, int x, int y, int count, double floor) {
        // Floor is a double, so TileFloor renders like 1.0.
        return buildAuthUrl("wmts",
                "request", "GetTile",
                "Layer", styleName,
                "Style", tileSet,
                "TileCol", String.valueOf(x),
                "TileRow", String.valueOf(y),
                "TileZoom", String.valueOf(count),
                "TileFloor", String.valueOf(floor));
    }

    public static String getTranslationsForMap(MovinMap map) {
        checkMap(map);
        return buildApiUrl("data/v2/translations/map/%s", map.getId());
    }

    public static String getTranslationsRouting() {
        return buildApiUrl("data/v2/translations/routing/");
    }

    public static String getVersionUrl() {
        return buildApiUrl("data/system/version");
    }

    public static void setApikey(String apikey) {
        UrlFactory.apiKey = apikey;
    }

    public static String setBatteryLevelsPostData(Map<BeaconIdentifier, Integer> beacons) throws JSONException {
        JSONObject postdata = new JSONObject();
        JSONArray beaconsJson = new JSONArray();
        for (Map.Entry<BeaconIdentifier, Integer> entry: beacons.entrySet()) {
            // Each beacon's identifier JSON gets a batteryLevel field, and the result is
            // {"beacons":[...]}.
            JSONObject beacon = entry.getKey().toJSONObject();
            beacon.put("batteryLevel", entry.getValue());
            beaconsJson.put(beacon);
        }
        postdata.put("beacons", beaconsJson);
        return postdata.toString();
    }

    public static String setBatteryLevelsUrl() {
        return buildApiUrl("data/beacons/setbeaconbatterylevels");
    }

    public static void setCustomer(String customer) {
        UrlFactory.customer = customer;
    }

    public static void setHostName(String hostName) {
        UrlFactory.hostName = hostName;
    }

    public static void setUseHttps(boolean useHttps) {
        UrlFactory.useHttps = useHttps;
    }

    public static String updateShuffledIdsPostData(Map<BeaconIdentifier, BeaconIdentifier> beacons) throws JSONException {
        JSONArray beaconsJson = new JSONArray();

        for (Map.Entry<BeaconIdentifier, BeaconIdentifier> entry: beacons.entrySet()) {
            BeaconIdentifier orig = entry.getKey();
            BeaconIdentifier shuffled = entry.getValue();
            JSONObject beaconJson = new JSONObject();
            // Each map entry pairs an original identifier with its shuffled one and is flattened
            // into six fields, with UUIDs rendered by toString.
            beaconJson.put("origUuid", orig.getUUID().toString());
            beaconJson.put("origMajor", orig.getMajor());
            beaconJson.put("origMinor", orig.getMinor());
            beaconJson.put("shuffledUuid", shuffled.getUUID().toString());
            beaconJson.put("shuffledMajor", shuffled.getMajor());
            beaconJson.put("shuffledMinor", shuffled.getMinor());
            beaconsJson.put(beaconJson);
        }
        JSONObject postdata = new JSONObject();
        postdata.put("beacons", beaconsJson);
        return postdata.toString();
    }

    public static String updateShuffledIdsUrl() {
        return buildApiUrl("data/beacons/shuffledidupdate");
    }
}
