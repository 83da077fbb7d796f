/*
 * Immutable holder pairing a display line with a keep-distance flag and the original route points.
 * Both lists are stored as given, not copied.
 */
package nl.elviza.mmt.tours.map.viewmodel;

import com.dalrovex.geojson.GeoLatLng;

import java.util.List;

public final class RouteLineViewState {

    private final List<GeoLatLng> displayLine;
    private final boolean keepDistanceFromTarget;
    private final List<GeoLatLng> originalRoutePoints;

    /**
     * No null or size checks are made, so displayLine and originalRoutePoints may differ in length
     * or be null.
     */
    public RouteLineViewState(List<GeoLatLng> displayLine, boolean keepDistanceFromTarget, List<GeoLatLng> originalRoutePoints) {
        this.displayLine = displayLine;
        this.keepDistanceFromTarget = keepDistanceFromTarget;
        this.originalRoutePoints = originalRoutePoints;
    }

    public final List<GeoLatLng> getDisplayLine() {
        return displayLine;
    }

    public final boolean getKeepDistanceFromTarget() {
        return keepDistanceFromTarget;
    }

    public final List<GeoLatLng> getOriginalRoutePoints() {
        return originalRoutePoints;
    }
}
