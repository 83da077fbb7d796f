/*
 * Keeps map highlights in step with the floor being shown. Callers assign highlights; subclasses
 * supply getFloor, highlightEntity, which draws an item and returns a handle, and removeHighlight,
 * which takes that handle. When the list or the current floor changes, items on the current floor
 * are drawn and the handles from the previous draw are then removed. The floor comes from the
 * fragment's tile provider at construction, or from the first provider set later, and after that
 * from floor-change callbacks.
 */
package nl.q42.movin_manager.highlighter

import com.dalrovex.maps.MovinFloorChangedListener
import com.dalrovex.maps.MovinMap
import com.dalrovex.maps.MovinMapLayer
import com.dalrovex.maps.MovinMapStyle
import com.dalrovex.maps.MovinTileProvider
import com.dalrovex.movinsdk_googlemaps.MovinGMSMapFragmentListener
import com.dalrovex.movinsdk_googlemaps.MovinSupportMapFragment
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import kotlin.properties.Delegates

abstract class MovinEntityHighlighter(mapFragment: MovinSupportMapFragment) :
        MovinGMSMapFragmentListener, MovinFloorChangedListener {

    // Floor-based management of highlights

    abstract fun getFloor(item: Any): Double

    /**
     * The provided `highlight` method on the highlighter will delegate to this public method.
     */
    var highlights: List<Any> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        // Don't call showHighlightsForCurrentFloor() for an "empty change"
        if (oldValue.size != newValue.size || !oldValue.containsAll(newValue)) {
            // A new list with the same size whose items are all in the old list counts as
            // unchanged, e.g. [a, b] to [b, a], so nothing is redrawn.
            showHighlightsForCurrentFloor()
        }
    }

    /**
     * Holds the handles returned by highlightEntity. The observer runs after assignment, so new
     * highlights are drawn before the old handles are removed.
     */
    protected var highlightsForCurrentFloor: List<Any> by Delegates.observable(emptyList()) { _, oldValue, _ ->
        oldValue.forEach { removeHighlight(it) }
    }

    /**
     * While the floor is unknown nothing is drawn. Highlights already on the map stay until a
     * floor is known.
     */
    internal fun showHighlightsForCurrentFloor() {
        currentFloor?.let { floor ->
            highlightsForCurrentFloor = highlights
                .filter { entity -> getFloor(entity) == floor }
                .map { entity -> highlightEntity(entity) }
        }
    }

    // Implement these!

    abstract fun highlightEntity(item: Any): Any
    abstract fun removeHighlight(item: Any)

    /**
     * Only a non-null floor that differs from the old one triggers a redraw.
     */
    private var currentFloor: Double? by Delegates.observable(null as Double?) { _, oldValue, newValue ->
        if (newValue != null && newValue != oldValue) {
            showHighlightsForCurrentFloor()
        }
    }

    /**
     * Property initialisers above run first, so highlights is still empty here. The redraw
     * triggered by setting currentFloor therefore draws nothing and never calls subclass code.
     */
    init {
        mapFragment.addListener(this)
        mapFragment.tileProvider?.let {
            currentFloor = it.floor
            it.addFloorChangedListener(this)
        }
    }

    // MovinGMSMapFragmentListener

    override fun didSetMapStyle(fragment: MovinSupportMapFragment?, mapStyle: MovinMapStyle?) = Unit
    override fun didSetMapLayer(fragment: MovinSupportMapFragment?, mapLayer: MovinMapLayer?) = Unit
    override fun didSetMap(fragment: MovinSupportMapFragment?, map: MovinMap?) = Unit

    override fun didSetTileProvider(fragment: MovinSupportMapFragment?, tileProvider: MovinTileProvider?) {
        // Once a floor is known, later tile providers are ignored and no listener is added to
        // them.
        if (currentFloor != null) return
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Did set new TileProvider", null, TolbaakenLogLevel.Debug)
        }
        currentFloor = tileProvider?.floor
        tileProvider?.addFloorChangedListener(this)
    }

    // MovinFloorChangedListener

    override fun floorChanged(tileProvider: MovinTileProvider?, floor: Double) {
        // Assigning the floor here triggers the redraw through currentFloor's observer.
        currentFloor = floor
    }

}
