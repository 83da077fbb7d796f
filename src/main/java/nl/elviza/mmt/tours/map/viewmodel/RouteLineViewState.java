package nl.elviza.mmt.tours.map.viewmodel;

import java.util.List;

public final class RouteLineViewState {

    /**
     * Raw lists are stored as passed, without copying. The getters return these same references,
     * so changes made by the caller show through.
     */
    private final List displayLine;
    private final boolean keepDistanceFromTarget;
    private final List originalRoutePoints;

    public RouteLineViewState(List displayLine, boolean keepDistanceFromTarget, List originalRoutePoints) {
        this.displayLine = displayLine;
        this.keepDistanceFromTarget = keepDistanceFromTarget;
        this.originalRoutePoints = originalRoutePoints;
    }

    public final List getDisplayLine() {
        return displayLine;
    }

    public final boolean getKeepDistanceFromTarget() {
        return keepDistanceFromTarget;
    }

    public final List getOriginalRoutePoints() {
        return originalRoutePoints;
    }
}
