package nl.elviza.core.data.tour.maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.elviza.core.domain.tour.maps.MapStyle;

/**
 * Process-wide singleton reached through INSTANCE.
 */
public final class MapsMemoryDataSource {
    public static final MapsMemoryDataSource INSTANCE = new MapsMemoryDataSource();
    /**
     * These three fields stay null until their setters run, so readers must handle null.
     */
    private MapStyle mapStyle;
    private List mapFeatures;
    private List navigationNodes;
    /**
     * Starts empty and has no setter; getRooms returns this same map, so callers change it in
     * place.
     */
    private Map rooms = new LinkedHashMap();

    private MapsMemoryDataSource() {
    }

    public final MapStyle getMapStyle() {
        return this.mapStyle;
    }

    public final void setMapStyle(MapStyle mapStyle) {
        this.mapStyle = mapStyle;
    }

    public final List getMapFeatures() {
        return this.mapFeatures;
    }

    public final void setMapFeatures(List mapFeatures) {
        this.mapFeatures = mapFeatures;
    }

    public final List getNavigationNodes() {
        return this.navigationNodes;
    }

    public final void setNavigationNodes(List navigationNodes) {
        this.navigationNodes = navigationNodes;
    }

    public final Map getRooms() {
        return this.rooms;
    }
}
