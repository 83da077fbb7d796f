/*
 * Represents one map built from a server JSON feature. The constructor reads sub types and floors
 * from the feature properties, then creates four data providers (tile manifest, map data, beacons,
 * navigation nodes), each bound to a URL and a cache file path derived from this map. Almost every
 * getter delegates to one of these providers, in a synchronous form and a form that reports
 * through a GetDataListener, and the download methods start provider downloads. The positioning
 * engine and router are created on first request and cached; reset stops and discards the engine,
 * and downloadImageData records a flag that shouldPrecacheImages reports.
 */
package com.dalrovex.maps;

import com.dalrovex.analytics.AnalyticsService;
import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.maps.dataproviders.BeaconsDataProvider;
import com.dalrovex.maps.dataproviders.MapDataDataProvider;
import com.dalrovex.maps.dataproviders.NavigationNodesDataProvider;
import com.dalrovex.maps.dataproviders.SingleMapObjectDataProvider;
import com.dalrovex.positioning.realtime.MovinPositioningEngine;
import com.dalrovex.routing.MovinRoutingManager;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class representing a single map on the server
 * This class downloads data from four sources: tile manifest, map data, beacons and navigation nodes
 */
public class MovinMap extends MovinFeatureObject {

    private final static Logger logger = LoggerFactory.getLogger(MovinMap.class);
    /**
     * Keyed by each sub type's "name"; if two entries share a name, the later one replaces the
     * earlier.
     */
    private HashMap<String, MovinEntitySubType> subTypes = new HashMap<>();
    /**
     * Set only by downloadImageData and never cleared here, so once true it stays true for this
     * map.
     */
    private boolean imagesPrecacheRequested;
    /**
     * Created on the first getRouter call and reused on every later call.
     */
    private MovinRoutingManager router;
    /**
     * Created on the first getPositioningEngine call and cleared only by reset.
     */
    private MovinPositioningEngine positioningEngine;
    /**
     * Keeps floors in the order they were read; this is the list getFloors hands out.
     */
    private List<MovinFloor> floors;
    /**
     * Keys are boxed Float floor numbers, so getFloor matches exact values only; a duplicate floor
     * number stays twice in the list but only the last floor is kept here.
     */
    private HashMap<Float, MovinFloor> floorsByNumber;

    /**
     * Holds a single tile manifest object, unlike the other providers, which hold lists of
     * objects.
     */
    private SingleMapObjectDataProvider<MovinTileManifest> tileManifestProvider;
    private MapDataDataProvider mapDataProvider;
    private BeaconsDataProvider beaconsProvider;
    // The actual navigation graph
    private NavigationNodesDataProvider navigationNodesProvider;

    /**
     * The providers are built last, after super(jsonObject) and floor setup, so anything they read
     * from this map is already populated.
     */
    public MovinMap(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        // A missing array only logs a warning, but each entry that is present needs a "name"
        // string, or getString throws JSONException and construction fails.
        JSONArray subTypesJson = getProperties().optJSONArray("subTypes");
        if (subTypesJson == null) {
            logger.warn("Map data did not have sub types");
        } else {
            for (int i = 0; i < subTypesJson.length(); i++) {
                JSONObject currentSubTypeJson = subTypesJson.getJSONObject(i);
                String subTypeName = currentSubTypeJson.getString("name");
                MovinEntitySubType currentSubType = new MovinEntitySubType(currentSubTypeJson);

                this.subTypes.put(subTypeName, currentSubType);
            }
        }

        this.floors = new ArrayList<>();
        this.floorsByNumber = new HashMap<>();
        JSONArray floors = properties.optJSONArray("floors");
        // When "floors" is present, each element becomes a MovinFloor, in array order.
        if (floors != null) {
            for (int i = 0; i < floors.length(); i++) {
                MovinFloor movinFloor = new MovinFloor(floors.getJSONObject(i));
                this.floors.add(movinFloor);
                this.floorsByNumber.put(movinFloor.getFloorNumber(), movinFloor);
            }
        } else {
            // Fallback mode creates one floor for each step of 1 from the lowest to the highest
            // floor number, e.g. lowest -1 and highest 2 give floors -1, 0, 1, 2. If either
            // property is missing, optDouble gives NaN, the comparison fails, and no floors are
            // created.
            logger.error("Floors property not found, could not initialize floors. Is the server version high enough? Using backwards compatible mode");
            double lowestFloorNumber = this.getLowestFloorNumber();
            double highestFloorNumber = this.getHighestFloorNumber();

            for (double i = lowestFloorNumber; i <= highestFloorNumber; i ++) {
                JSONObject floorJson = new JSONObject();
                floorJson.put("floorNumber", i);
                MovinFloor movinFloor = new MovinFloor(floorJson);
                this.floors.add(movinFloor);
                this.floorsByNumber.put(movinFloor.getFloorNumber(), movinFloor);
            }
        }

        this.tileManifestProvider = new SingleMapObjectDataProvider<>(
                this,
                MovinTileManifest.class,
                4,
                8,
                UrlFactory.getTileManifestUrl(this),
                FileNameFactory.getInstance().getTileManifestFilePath(this)
        );

        this.mapDataProvider = new MapDataDataProvider(
                this,
                2,
                8,
                UrlFactory.getMapUrl(this, true, true),
                FileNameFactory.getInstance().getMapDataFilePath(this)
        );

        this.beaconsProvider = new BeaconsDataProvider(
                this,
                32,
                8,
                UrlFactory.getBeaconGroupsUrl(this, true),
                FileNameFactory.getInstance().getBeaconDataFilePath(this)
        );

        this.navigationNodesProvider = new NavigationNodesDataProvider(
                this,
                16,
                2,
                UrlFactory.getNavigationNodesUrl(this),
                FileNameFactory.getInstance().getNavigationNodesFilePath(this)
        );
    }

    /**
     * The callback may be null; getPositioningEngine starts this download that way.
     */
    public void downloadBeaconData(SuccessListener callback) {
        beaconsProvider.download(callback);
    }

    /**
     * The flag is set before precaching starts. Buildings, beacons and entities are precached only
     * when their provider currently returns a non-null list, and only for the items in that list
     * at this moment.
     */
    public void downloadImageData() {
        imagesPrecacheRequested = true;
        this.precacheImages();

        for (Map.Entry<String, MovinEntitySubType> entry : this.subTypes.entrySet()) {
            entry.getValue().precacheImages();
        }

        if (this.getBuildings() != null) {
            for (MovinBuilding building : this.getBuildings()) {
                building.precacheImages();
            }
        }

        if (this.getBeacons() != null) {
            for (MovinBeacon beacon : this.getBeacons()) {
                beacon.precacheImages();
            }
        }

        if (this.getEntities() != null) {
            for (MovinEntity entity : this.getEntities()) {
                entity.precacheImages();
            }
        }
    }

    /**
     * Like the other download methods, this only starts the provider's download; results arrive
     * through the callback.
     */
    public void downloadMapData(SuccessListener callback) {
        mapDataProvider.download(callback);
    }

    public void downloadNavigationNodes(SuccessListener callback) {
        navigationNodesProvider.download(callback);
    }

    public void downloadTileManifest(SuccessListener callback) {
        tileManifestProvider.download(callback);
    }

    /**
     * Get the groups of beacons on the map
     */
    @Deprecated
    public void getBeaconGroups(GetDataListener<List<MovinBeaconGroup>> callback) {
        beaconsProvider.getBeaconGroups(callback);
    }

    /**
     * Get the list of beacons returned by the API
     * @return list of beacons
     */
    public List<MovinBeacon> getBeacons() {
        // Returns whatever list the beacons provider holds when called; the listener variant below
        // delivers the list through a callback instead.
        return beaconsProvider.getBeacons().getObjects();
    }

    public void getBeacons(GetDataListener<List<MovinBeacon>> callback) {
        beaconsProvider.getBeacons().getObjects(callback);
    }

    /**
     * Get all beacons which are within the specified geoshape or within the allowed margin
     * outside it
     * @param geoShape shape to check for containment within
     * @param margin allowed distance outside the shape to consider the point contained
     * @return list of beacons
     */
    public List<MovinBeacon> getBeaconsInShape(GeoShape geoShape, double margin) {
        // A beacon counts as inside when it lies within the shape or no farther than margin
        // outside it.
        return beaconsProvider.getBeacons().getObjects(geoShape, margin);
    }

    public void getBeaconsInShape(GeoShape geoShape, double margin, GetDataListener<List<MovinBeacon>> callback) {
        beaconsProvider.getBeacons().getObjects(geoShape, margin, callback);
    }

    /**
     * Get the list of buildings returned by the API
     * @return list of buildings
     */
    public List<MovinBuilding> getBuildings() {
        return mapDataProvider.getBuildings().getObjects();
    }

    public void getBuildings(GetDataListener<List<MovinBuilding>> callback) {
        mapDataProvider.getBuildings().getObjects(callback);
    }

    /**
     * Get all buildings which are within the specified geoshape
     * @param geoShape shape to check for containment within
     * @return list of buildings
     */
    public List<MovinBuilding> getBuildingsInShape(GeoShape geoShape) {
        // Passes a margin of 0, so only buildings within the shape itself count, unlike beacons
        // and entities, which take a caller-supplied margin.
        return mapDataProvider.getBuildings().getObjects(geoShape, 0);
    }

    public void getBuildingsInShape(GeoShape geoShape, GetDataListener<List<MovinBuilding>> callback) {
        mapDataProvider.getBuildings().getObjects(geoShape, 0, callback);
    }

    public String getDescription() {
        // Falls back to an empty string, never null, when the property is absent.
        return properties.optString("description", "");
    }

    /**
     * Get the list of entities returned by the API
     * @return list of entities
     */
    public List<MovinEntity> getEntities() {
        return mapDataProvider.getEntities().getObjects();
    }

    public void getEntities(GetDataListener<List<MovinEntity>> callback) {
        mapDataProvider.getEntities().getObjects(callback);
    }

    /**
     * Get all entities which are within the specified geoshape
     * @param geoShape shape to check for containment within
     * @return list of entities
     */
    public List<MovinEntity> getEntitiesInShape(GeoShape geoShape, double margin) {
        return mapDataProvider.getEntities().getObjects(geoShape, margin);
    }

    public void getEntitiesInShape(GeoShape geoShape, double margin, GetDataListener<List<MovinEntity>> callback) {
        mapDataProvider.getEntities().getObjects(geoShape, margin, callback);
    }

    /**
     * Returns null when no floor has exactly this number, e.g. asking for 1.5 when only floors 1
     * and 2 exist.
     */
    public MovinFloor getFloor(float floorNumber) {
        return this.floorsByNumber.get(floorNumber);
    }

    public List<MovinFloor> getFloors() {
        // Returns the internal list itself, so changes a caller makes to it change this map's
        // floors.
        return this.floors;
    }

    public double getHighestFloorNumber() {
        // optDouble yields NaN when the property is absent or not numeric; the constructor's
        // fallback relies on this value.
        return properties.optDouble("highestFloorNumber");
    }

    public double getLowestFloorNumber() {
        return properties.optDouble("lowestFloorNumber");
    }

    public List<MovinNavigationNode> getNavigationNodes() {
        // Reads the navigation graph the provider currently holds; see downloadNavigationNodes for
        // filling it.
        return navigationNodesProvider.getObjects();
    }

    public void getNavigationNodes(GetDataListener<List<MovinNavigationNode>> callback) {
        navigationNodesProvider.getObjects(callback);
    }

    public List<MovinNavigationNode> getNavigationNodesInShape(GeoShape geoShape, double margin) {
        return navigationNodesProvider.getObjects(geoShape, margin);
    }

    public void getNavigationNodesInShape(GeoShape geoShape, double margin, GetDataListener<List<MovinNavigationNode>> callback) {
        navigationNodesProvider.getObjects(geoShape, margin, callback);
    }

    /**
     * Finds the closest beacon to a point on the specified floor
     * @param point the point to check from
     * @return the closest beacon
     */
    public MovinBeacon getNearestBeacon(GeoLatLng point, double floor) {
        return beaconsProvider.getBeacons().getNearest(point, floor);
    }

    public MovinBeacon getNearestBeacon(FloorPosition point) {
        // Unpacks the FloorPosition into its position and floor and runs the same lookup as the
        // GeoLatLng overload.
        return beaconsProvider.getBeacons().getNearest(point.position, point.floor);
    }

    public void getNearestBeacon(GeoLatLng point, double floor, GetDataListener<MovinBeacon> callback) {
        beaconsProvider.getBeacons().getNearest(point, floor, callback);
    }

    public void getNearestBeacon(FloorPosition point, GetDataListener<MovinBeacon> callback) {
        beaconsProvider.getBeacons().getNearest(point.position, point.floor, callback);
    }

    /**
     * Find the closest navigation node to a point on the specified floor
     * @see #downloadNavigationNodes(SuccessListener)
     * @param point the point to check from
     * @return the closest navigation node
     */
    public MovinNavigationNode getNearestNavigationNode(GeoLatLng point, double floor) {
        // Answered by the navigation nodes provider from whatever nodes it currently holds.
        return navigationNodesProvider.getNearest(point, floor);
    }

    public MovinNavigationNode getNearestNavigationNode(FloorPosition point) {
        return navigationNodesProvider.getNearest(point.position, point.floor);
    }

    public void getNearestNavigationNode(GeoLatLng point, double floor, GetDataListener<MovinNavigationNode> callback) {
        navigationNodesProvider.getNearest(point, floor, callback);
    }

    public void getNearestNavigationNode(FloorPosition point, GetDataListener<MovinNavigationNode> callback) {
        navigationNodesProvider.getNearest(point.position, point.floor, callback);
    }

    /**
     * Get the positioning engine of this map, creating it on first use
     * @exception RuntimeException if the positioning service is not supported
     * @return the positioning engine of this map
     */
    public MovinPositioningEngine getPositioningEngine() {
        // Repeated calls return the same engine until reset discards it.
        if (positioningEngine != null) {
            return positioningEngine;
        } else {
            // Throws before any state changes, so a later call checks support again.
            if (!MovinSDK.getServiceSupported(1)) {
                throw new RuntimeException("Positioning service not available");
            }

            // Registers this map with the shared scanner and starts a beacon download with no
            // callback before the engine is constructed, so the engine starts with both already
            // requested.
            MovinBeaconScanner scanner = MovinSDK.getBeaconScanner();
            scanner.addMap(this, null);
            this.downloadBeaconData(null);
            positioningEngine = new MovinPositioningEngine(this, scanner);

            // The engine is hooked to analytics only when an analytics instance exists at creation
            // time; an engine created earlier is not hooked later.
            if (AnalyticsService._instanceAlways() != null) {
                AnalyticsService._instanceAlways()._hookToEngine(positioningEngine);
            }

            return positioningEngine;
        }
    }

    /**
     * Get the router for this map, which will return paths used for navigation
     * @return the router
     */
    public MovinRoutingManager getRouter() {
        if (router != null) {
            return router;
        }

        // performChecks returns an exception instead of throwing it. It is thrown here before any
        // router is stored, so a failed check leaves router null and the next call checks again.
        RuntimeException checkException = MovinSDK.performChecks(2);
        if (checkException != null) {
            throw checkException;
        }

        router = new MovinRoutingManager(this);
        return router;
    }

    /**
     * Returns the internal map, not a copy.
     */
    public HashMap<String, MovinEntitySubType> getSubTypes() {
        return this.subTypes;
    }

    public MovinTileManifest getTileManifest() {
        // Returns the manifest the provider currently holds; the listener overload delivers it
        // through a callback.
        return this.tileManifestProvider.getObject();
    }

    public void getTileManifest(GetDataListener<MovinTileManifest> callback) {
        this.tileManifestProvider.getObject(callback);
    }

    /**
     * Each isDownloading method reports the state of one provider only; the four downloads run
     * independently.
     */
    public boolean isDownloadingBeaconData() {
        return beaconsProvider.isDownloading();
    }

    public boolean isDownloadingMapData() {
        return mapDataProvider.isDownloading();
    }

    public boolean isDownloadingNavigationNodes() {
        return navigationNodesProvider.isDownloading();
    }

    public boolean isDownloadingTileManifest() {
        return this.tileManifestProvider.isDownloading();
    }

    /**
     * Stops the positioning engine, if running, and discards it
     */
    public void reset() {
        // After reset, the next getPositioningEngine call builds a new engine, which registers the
        // map with the scanner again and starts another beacon download.
        if (this.positioningEngine != null) {
            this.positioningEngine.stop();
            this.positioningEngine = null;
        }
    }

    /**
     * True once downloadImageData has been called on this map.
     */
    public boolean shouldPrecacheImages() {
        return imagesPrecacheRequested;
    }
}
