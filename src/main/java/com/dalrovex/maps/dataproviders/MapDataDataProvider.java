/*
 * Downloads a JSON object whose "buildings" array holds buildings with their entities, and fills a
 * building sub provider and an entity sub provider from it. Each building is indexed by its
 * geometry at floor 0, and the entities of all buildings are gathered into one flat list and
 * indexed by their own geometry and floor. All four sub provider fields are assigned only after
 * parsing ends, so an exception while parsing leaves the earlier data unchanged.
 */
package com.dalrovex.maps.dataproviders;

import com.dalrovex.geojson.GeoAABB;
import com.dalrovex.geojson.GeoSpatialDictionary;
import com.dalrovex.maps.MovinBuilding;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used for retrieving map data such as entities and buildings.
 */
public class MapDataDataProvider extends MapDataProvider {
    private static final Logger logger = LoggerFactory.getLogger(MapDataDataProvider.class);

    private FeatureObjectSubProvider<MovinEntity> entities;
    private FeatureObjectSubProvider<MovinBuilding> buildings;

    public MapDataDataProvider(MovinMap map, int apiRequestIdentifier, int checkId, String url,
                               String params) {
        super(map, apiRequestIdentifier, checkId, url, params);

        // Both sub providers pass their asynchronous calls to this provider's download, so either
        // one starts the single request that fills both.
        entities = new FeatureObjectSubProvider<MovinEntity>(this);
        buildings = new FeatureObjectSubProvider<MovinBuilding>(this);
    }

    /**
     * Gets the buildings sub provider.
     *
     * @return the buildings sub provider.
     */
    public FeatureObjectSubProvider<MovinBuilding> getBuildings() {
        return buildings;
    }

    /**
     * Gets the entities sub provider.
     *
     * @return the entities sub provider.
     */
    public FeatureObjectSubProvider<MovinEntity> getEntities() {
        return entities;
    }

    @Override
    protected void handleData(Object data) throws JSONException {
        JSONObject dataObject = (JSONObject) data;
        List<MovinBuilding> buildings = new ArrayList<>();
        List<MovinEntity> entities = new ArrayList<>();
        double width = getMap().getGeometry().getBoundingBox().getWidth();
        double height = getMap().getGeometry().getBoundingBox().getHeight();
        // Both dictionaries share an area starting at the map bounding box origin with double its
        // width and height.
        GeoAABB spatialWorldBox = new GeoAABB(getMap().getGeometry().getBoundingBox().getOrigin(),
                2.0 * width, 2.0 * height);
        GeoSpatialDictionary<MovinBuilding> spatialBuildings = new GeoSpatialDictionary<>(spatialWorldBox);
        GeoSpatialDictionary<MovinEntity> spatialEntities = new GeoSpatialDictionary<>(spatialWorldBox);

        // A missing "buildings" key makes getJSONArray throw JSONException before any field is
        // changed.
        JSONArray dataArray = dataObject.getJSONArray("buildings");

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);
            MovinBuilding building = new MovinBuilding(getMap(), obj);
            // Buildings are indexed at floor 0.0 whatever floors their entities use.
            spatialBuildings.add(building, building.getGeometry(), 0.0);

            buildings.add(building);
            entities.addAll(building.getEntities());

            if (getMap().shouldPrecacheImages()) {
                building.precacheImages();
                for (MovinEntity entity : building.getEntities()) {
                    entity.precacheImages();
                }
            }
        }

        // Entities are indexed in a second pass over the flat list, each by its own geometry and
        // floor.
        for (MovinEntity entity : entities) {
            spatialEntities.add(entity, entity.getGeometry(), entity.getFloor());
        }

        logger.debug("Loaded {} entities and {} buildings", entities.size(), buildings.size());

        this.entities.objects = entities;
        this.entities.dictionary = spatialEntities;
        this.buildings.objects = buildings;
        this.buildings.dictionary = spatialBuildings;

    }
}
