/*
 * Loads one venue map's entities and answers space, stop, highlight and route queries over them,
 * plus a shared live stream of detected spaces. Construction precomputes the space list (each
 * paired with the first highlight polygon at its bounding-box origin) and a stop table keyed by
 * code. Most lookups return a `MapSpace` built from an entity and a highlight found again through
 * `findHighlight`. `getRoute` snaps its start and end onto navigation nodes inside the spaces
 * before asking the router, then maps the single result to a `Route`. The companion builds
 * per-floor space labels from a `MovinMap` alone.
 */
package nl.q42.movin_manager

import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.maps.FloorPosition
import com.dalrovex.maps.GetDataListener
import com.dalrovex.maps.MovinEntity
import com.dalrovex.maps.MovinMap
import com.dalrovex.maps.MovinMapLayer
import com.dalrovex.maps.MovinMapStyle
import com.dalrovex.maps.MovinTileManifest
import com.dalrovex.positioning.MovinSpaceDetectorListener
import com.dalrovex.routing.MovinRoute
import com.dalrovex.sdk.MovinSDK
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.q42.movin_manager.detectors.RouteBasedSpaceDetector
import rx.Emitter
import rx.Observable
import rx.Single
import rx.SingleEmitter
import rx.schedulers.Schedulers

class MapData(
    val map: MovinMap,
    private val entities: List<MovinEntity>,
    val mapStyle: MovinMapStyle,
    val mapLayer: MovinMapLayer,
    val tileManifest: MovinTileManifest,
    private val mapText: MapText,
    private val beaconAlgorithm: BeaconAlgorithm,
) {
    /**
     * 2.5 only for `RouteBasedWithBonusBeacon`, otherwise 0.0; handed to the detector next to the
     * fixed 2.0 argument.
     */
    private val BEACON_BONUS_DISTANCE = if (beaconAlgorithm == BeaconAlgorithm.RouteBasedWithBonusBeacon) 2.5 else 0.0

    /**
     * A lazy sequence, so each `findHighlight` call filters `entities` again.
     */
    private val highlightPolygons =
        entities.asSequence().filter { it.subType?.name == "BeaconHighlightPolygon" }
    private val routeFeatures = listOf("floors", "toDestinationRoom")

    /**
     * Runs only when first subscribed, so the listener can read `spaces` although it is declared
     * below. `share()` keeps one detector for all subscribers, and the cancellation stops it when
     * the last one unsubscribes; BUFFER keeps detections that arrive faster than they are
     * consumed.
     */
    val nearestSpaces = Observable.create<MapSpace>({ emitter ->
        val beaconScanner = MovinSDK.getBeaconScanner()
        val detector = RouteBasedSpaceDetector(map, beaconScanner, 2.0, BEACON_BONUS_DISTANCE)

        val listener = object : MovinSpaceDetectorListener {
            override fun didDetectSpace(entity: MovinEntity?) {
                if (entity == null) {
                    return
                }

                // A detected highlight is mapped back to the precomputed space carrying that same
                // highlight; if no space has it, the event is dropped.
                if (entity.subType.name == "BeaconHighlightPolygon") {
                    val space = spaces.firstOrNull { it.highlight == entity } ?: return
                    emitter.onNext(MapSpace(space.entity, entity))
                } else {
                    emitter.onNext(MapSpace(entity, findHighlight(entity)))
                }
            }

            override fun isValidSpace(space: MovinEntity): Boolean {
                // Only Room or Hall base types (any case) and highlight polygons can be detected
                // at all.
                if (!space.subType.baseType.equals(
                        "Room",
                        ignoreCase = true
                    ) && !space.subType.baseType.equals(
                        "Hall",
                        ignoreCase = true
                    ) && !space.subType.name.equals("BeaconHighlightPolygon", ignoreCase = true)
                ) return false

                if (space.subType.name.equals("BeaconHighlightPolygon", ignoreCase = true)) {
                    // highlight is always valid
                    return true
                }

                // A room or hall is rejected when a highlight polygon lies at its bounding-box
                // origin, so such areas are reported through the highlight branch above.
                val entitiesInShape = map.getEntitiesInShape(
                    space.geometry.boundingBox.origin, space.floor
                )
                return !entitiesInShape.any { it.subType.name.equals("BeaconHighlightPolygon", ignoreCase = true) }
            }
        }

        detector.start(listener)
        emitter.setCancellation {
            detector.stop(listener)
        }
    }, Emitter.BackpressureMode.BUFFER).share()

    private val spaces = entities.filter { it.isSpace() }.map { MapSpace(it, findHighlight(it)) }
    // Space entities as they are, without a highlight attached.
    private val spacesWithoutHighlight = entities.filter { it.isSpace() }
    /**
     * `associateBy` keeps the last stop when two share a code; `findSpace` may leave the space
     * null.
     */
    private val stops = entities.asSequence().filter { it.isStop() }.map {
        val space = findSpace(it)
        return@map MapStop(it, space)
    }.associateBy { it.code }

    val middleAtrium = spaces.firstOrNull { it.inMiddleAtrium() }

    /**
     * True when either entity's geometry contains the other's bounding-box origin and both are on
     * the same floor; any null argument gives false.
     */
    private fun doesContainOtherSpace(entity1: MovinEntity?, entity2: MovinEntity?): Boolean {
        if (entity1 != null && entity2 != null) {
            return (entity1.geometry.contains(entity2.geometry.boundingBox.origin) &&
                    entity1.floor == entity2.floor) ||
                    (entity2.geometry.contains(entity1.geometry.boundingBox.origin) &&
                            entity1.floor == entity2.floor)
        } else {
            return false
        }
    }

    private fun findHighlight(entity: MovinEntity): MovinEntity? {
        return highlightPolygons.firstOrNull {
            it.intersects(
                entity.geometry.boundingBox.origin, entity.floor
            )
        }
    }

    /**
     * First stair overlapping `space` but not `endSpace`. With a null `endSpace` the second check
     * is always false, so any stair overlapping `space` qualifies.
     */
    private fun findOverlayWithStairs(space: MapSpace, endSpace: MapSpace?): MovinEntity? {
        return entities.filter { it.isStair() }.firstOrNull() {
            doesContainOtherSpace(space.entity, it) && !doesContainOtherSpace(endSpace?.entity, it)
        }
    }

    private fun findSpace(entity: MovinEntity): MapSpace? {
        return spaces.firstOrNull { space ->
            space.entity.intersects(
                entity.geometry.boundingBox.origin, entity.floor
            )
        }
    }

    /**
     * Sorts same-floor navigation nodes by distance, then keeps those inside the space; e.g. nodes
     * 3 m away outside and 5 m away inside give the 5 m node. Null when no node of that floor lies
     * in the space.
     */
    private fun getClosestPointInSpace(position: FloorPosition, space: MapSpace): FloorPosition? {
        val navigationNodes = map.navigationNodes
        val spaceGeometry = space.entity.geometry
        return navigationNodes.asSequence().filter {
            it.position.floor == position.floor
        }.map { navigationNode ->
            navigationNode to position.position.distanceToPoint(navigationNode.position.position)
        }.sortedBy { (_, distance) -> distance }.filter { (navigationNode, _) ->

            spaceGeometry?.contains(navigationNode.position.position) == true
        }.firstOrNull()?.first?.position
    }

    private fun getRouter() = map.router

    fun getRoute(
        startStop: MapStop?,
        fromSpace: MapSpace,
        toStop: MapStop?,
        toSpace: MapSpace,
        waypoints: List<FloorPosition>,
        initialInstructionText: String?
    ): Observable<Route> {
        // The stop position is preferred over the space position, then snapped to a navigation
        // node in the space; without one the space position is used.
        val endFloorPosition = toStop?.floorPosition ?: toSpace.floorPosition
        val endFloorPositionUnCheckedMyValue = getClosestPointInSpace(endFloorPosition, toSpace)
        val endFloorPositionChecked = endFloorPositionUnCheckedMyValue ?: toSpace.floorPosition

        val startFloorPosition = startStop?.floorPosition ?: fromSpace.floorPosition
        val startFloorPositionUnCheckedMyValue = getClosestPointInSpace(startFloorPosition, fromSpace)
        val startFloorPositionCheckedChecked = startFloorPositionUnCheckedMyValue ?: fromSpace.floorPosition

        // Nothing is requested until subscription, and `subscribeOn` moves that request onto the
        // computation scheduler.
        val single: Single<MovinRoute> = Single.fromEmitter { emitter ->
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Calling movin library's getRoute from space/stop at space name: ${fromSpace.name}, " +
                        "toSpace ${toSpace.name} (toStop ${toStop?.code})", null, TolbaakenLogLevel.Debug)
            }
            val router = getRouter()
            router.getRoute(
                startFloorPositionCheckedChecked,
                endFloorPositionChecked,
                waypoints,
                routeFeatures,
                GetDataListenerSingle(emitter)
            )
        }

        // The observable emits exactly one `Route`, built with the snapped positions rather than
        // the raw stop or space positions, or fails with the router's error.
        return single.doOnSuccess {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Received route from movin from ${fromSpace.name}, " +
                        "toSpace ${toSpace.name}, id ${toSpace.entity.id} (toStop ${toStop?.code}): ${it}", null, TolbaakenLogLevel.Debug)
            }
        }.doOnError {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Error receiving route from moving: $it", null, TolbaakenLogLevel.Debug)
            }
        }.toObservable().map { route ->
            Route.fromMovinRoute(
                startFloorPositionCheckedChecked,
                endFloorPositionChecked,
                toSpace,
                route,
                this,
                initialInstructionText
            )
        }.subscribeOn(Schedulers.computation())
    }

    fun spaceEntitiesForName(spaceEntityName: String): List<MapSpace> {

        // Exact, case-sensitive name match; returns every space with that name, each with a
        // freshly found highlight.
        return spacesWithoutHighlight.filter { spaceEntityName.equals(it.name) }.map {
            MapSpace(it, findHighlight(it))
        }
    }


    /**
     * Only the first space with the id is returned; null when none matches.
     */
    fun spaceEntityForId(spaceEntityId: String): MapSpace? {
        return entities.firstOrNull { it.isSpace() && spaceEntityId.equals(it.id) }?.let {
            MapSpace(it, findHighlight(it))
        }
    }

    fun spaceEntityForName(spaceEntityName: String): MapSpace? {
        return entities.firstOrNull { it.isSpace() && spaceEntityName.equals(it.name) }?.let {
            MapSpace(it, findHighlight(it))
        }
    }

    fun spacePreferablyStairs(containing: GeoLatLng, floor: Double, endFloorPosition: GeoLatLng): MapSpace? {
        // `endSpace` is the first space at `containing`, `startSpace` the first at
        // `endFloorPosition`, both on the same `floor`; the result is a stair overlapping
        // `endSpace` but not `startSpace`.
        val endSpace = spaces(containing, floor).firstOrNull() ?: spaces(containing, floor).firstOrNull()
        val startSpace = spaces(endFloorPosition, floor).firstOrNull()
            ?: spaces(endFloorPosition, floor).firstOrNull()

        if (endSpace != null) {
            findOverlayWithStairs(endSpace, startSpace)?.let { entity ->
                return MapSpace(entity, findHighlight(entity))
            }
        }
        return null
    }

    fun spaceWithHighlight(containing: GeoLatLng, floor: Double): MapSpace? {
        return spaces(containing, floor).firstOrNull()?.let {
            // A null entity returns null from `spaceWithHighlight` itself, not just from the
            // `let`.
            val entity = it.entity ?: return null
            MapSpace(entity, findHighlight(entity))
        }
    }

    /**
     * The filter runs again each time the returned sequence is iterated.
     */
    fun spaces(containing: GeoLatLng, floor: Double): Sequence<MapSpace> {
        return spaces.asSequence().filter {
            it.entity.intersects(
                containing, floor
            )
        }
    }

    fun spacesWithHighlights(
        containing: GeoLatLng, floor: Double
    ): Sequence<MapSpace> {
        // Rebuilds each match with `findHighlight` applied to its entity again.
        return spaces(containing, floor).map {
            MapSpace(it.entity, findHighlight(it.entity))
        }
    }

    fun stop(stopCode: String): MapStop? {
        return stops[stopCode]
    }

    /**
     * Turns the router's callback into a `Single`: non-null data succeeds even when an exception
     * is also given; null data fails with the exception, or a `NullPointerException` if both are
     * null.
     */
    private class GetDataListenerSingle<T>(private val emitter: SingleEmitter<T>) :
        GetDataListener<T> {
        @Suppress("UNCHECKED_CAST")
        override fun onGetData(data: T?, e: Exception?) {
            if (data != null) {
                emitter.onSuccess(data as T)
            } else {
                emitter.onError(e ?: NullPointerException())
            }
        }
    }

    companion object {
        /**
         * Keys are `floorNumber.toInt()`, so floors 1.0 and 1.5 share key 1 and the later floor's
         * labels replace the earlier's.
         */
        fun createLabelsHashMap(map: MovinMap): HashMap<Int, List<MapMarker.SpaceLabel>> {
            val labels = HashMap<Int, List<MapMarker.SpaceLabel>>()
            map.floors.forEach { floorEntity ->
                labels[floorEntity.floorNumber.toInt()] = createSpaceLabelList(map, floorEntity.floorNumber.toDouble())
            }
            return labels
        }

        fun createMapMarkerSpaceLabel(
            entity: MovinEntity,
            roomLabelsForPositioning: List<MovinEntity>
        ): MapMarker.SpaceLabel {
            // The label's text comes from a `MapSpace` with no highlight; its coordinate comes
            // from `getCoordinateForSpaceLabel`.
            return MapMarker.SpaceLabel(
                entity.floor,
                getCoordinateForSpaceLabel(entity, roomLabelsForPositioning),
                MapSpace(entity, null).name(false),
                entity.id,
                entity.geometry.roomWidthInMeters
            )
        }

        fun createSpaceLabelList(
            map: MovinMap,
            floorNumberToIncludeSpaceAt: Double
        ): List<MapMarker.SpaceLabel> {
            val entities = map.entities

            // Room-label entities that can reposition a space's label.
            val preTextMarkers = entities.filter { it.isRoomLabel() }

            // A space containing one of these on its floor gets no label.
            val preTextIgnoreNonVisibleMarkers = entities.filter { it.isRemoveRoomLabel() }

            // Only named spaces on the requested floor qualify; floors are compared as exact
            // doubles.
            return entities.filter { spaceEntity ->
                spaceEntity.isSpace() && spaceEntity.floor == floorNumberToIncludeSpaceAt &&
                        !spaceEntity.name.isNullOrEmpty() && !preTextIgnoreNonVisibleMarkers.any {
                    spaceEntity.geometry.contains(it.geometry.boundingBox.origin)
                            && spaceEntity.floor == it.floor
                }
            }.map {
                createMapMarkerSpaceLabel(
                    it,
                    preTextMarkers
                )
            }
        }

        fun getCoordinateForSpaceLabel(
            entity: MovinEntity,
            roomLabelsForPositioning: List<MovinEntity>
        ): GeoLatLng {
            // The first room-label entity inside the space on its floor wins; otherwise the label
            // sits at the space's own bounding-box origin.
            val matchingRoomLabelEntity = roomLabelsForPositioning.firstOrNull {
                entity.geometry.contains(it.geometry.boundingBox.origin)
                        && it.floor == entity.floor
            }

            return matchingRoomLabelEntity?.geometry?.boundingBox?.origin
                ?: entity.geometry.boundingBox.origin
        }
    }

    override fun toString(): String {
        // Prints the whole entity list, so the string grows with the map.
        return "MapData(map=$map, entities=$entities, mapStyle=$mapStyle, mapLayer=$mapLayer, tileManifest=$tileManifest, mapText=$mapText, beaconAlgorithm=$beaconAlgorithm)"
    }

    /**
     * Compares every constructor value; the derived fields follow from them and are not checked.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapData) return false

        if (map != other.map) return false
        if (entities != other.entities) return false
        if (mapStyle != other.mapStyle) return false
        if (mapLayer != other.mapLayer) return false
        if (tileManifest != other.tileManifest) return false
        if (mapText != other.mapText) return false
        if (beaconAlgorithm != other.beaconAlgorithm) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same values `equals` compares, so equal instances hash alike.
        var result = map.hashCode()
        result = 31 * result + entities.hashCode()
        result = 31 * result + mapStyle.hashCode()
        result = 31 * result + mapLayer.hashCode()
        result = 31 * result + tileManifest.hashCode()
        result = 31 * result + mapText.hashCode()
        result = 31 * result + beaconAlgorithm.hashCode()
        return result
    }
}
