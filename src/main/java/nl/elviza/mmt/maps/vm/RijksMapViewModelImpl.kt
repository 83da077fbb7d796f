package nl.elviza.mmt.maps.vm

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapFeature.MapPoint
import nl.elviza.core.domain.tour.maps.MapFeatureId
import nl.elviza.core.domain.tour.maps.MapFeatureName
import nl.elviza.core.domain.tour.maps.MapStartLocation
import nl.elviza.core.domain.tour.maps.MapStartLocationSpec
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.NavigationNode.POI
import nl.elviza.core.domain.tour.maps.NavigationRoom
import nl.elviza.core.domain.tour.maps.NodeId
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.RoomId

val noDrawSubTypes = listOf("RemoveRoomLabel", "Stop", "InvisibleStairs")

/**
 * The keys are tried in order: feature id, then name, then room id. A key that is set but finds
 * nothing falls through to the next one. Each failed lookup also logs its own error.
 */
fun createEndNode(openMapParams: OpenMapParams, allFeatures: List<MapFeature>): POI? {
    return openMapParams.targetItem.mapFeatureId?.let { createPOINode(it, allFeatures) }
        ?: openMapParams.targetItem.mapFeatureName?.let { createPOINode(it, allFeatures) }
        ?: openMapParams.targetItem.roomId?.let { createPOINode(it, allFeatures) }
        ?: run {
            // Errors are only logged when a Tolbaaken logger is set. Otherwise null is returned
            // silently.
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "No way to create end node for OpenMapParams $openMapParams", null, TolbaakenLogLevel.Error)
            }
            null
        }
}

/**
 * Only MapPoint features become POIs. The node id reuses the feature id's value, and the room
 * comes from the feature's roomId and floor.
 */
private fun createPOINode(feature: MapFeature): POI? {
    if (feature !is MapPoint) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Feature $feature is not a MapPoint", null, TolbaakenLogLevel.Error)
        }
        return null
    }

    return POI(
        id = NodeId(feature.id.value),
        point = feature.position,
        room = NavigationRoom(id = feature.roomId, floor = feature.floor),
    )
}

private fun createPOINode(id: MapFeatureId, allFeatures: List<MapFeature>): POI? {
    // Non-point features with the same id are ignored, and the first matching point wins.
    val point = allFeatures
        .filterIsInstance<MapPoint>()
        .find { it.id == id }
        ?: run {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "No feature found with id $id of type Point", null, TolbaakenLogLevel.Error)
            }
            return null
        }
    return createPOINode(point)
}

private fun createPOINode(name: MapFeatureName, allFeatures: List<MapFeature>): POI? {
    // An empty name is rejected before searching. With duplicate names the first point wins.
    if (name.value.isEmpty()) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Attempted to create a POINode with empty Feature name", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    val point = allFeatures
        .filterIsInstance<MapPoint>()
        .find { it.name == name } ?: run {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "No feature found with name $name of type Point", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    return createPOINode(point)
}

private fun createPOINode(id: RoomId, allFeatures: List<MapFeature>): POI? {
    // An empty room id is rejected before searching.
    if (id.value.isEmpty()) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Attempted to create a POINode with null RoomId", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    val point = allFeatures
        .filterIsInstance<MapPoint>()
        .find { it.roomId == id && it.mapFeatureType.subType == "RoomLabel" } ?: run {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "No feature found with roomId $id of type Point with subType RoomLabel", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    return createPOINode(point)
}

fun MapStartLocationSpec.getNavNode(
    allFeatures: List<MapFeature>,
    navigationNodes: List<NavigationNode>,
): NavigationNode? {
    return when (val startLocation = mapStartLocation) {
        is MapStartLocation.MapFeature -> {
            // Any feature type is accepted here. A missing feature, or no node in its room,
            // returns null without logging, and the first node in that room wins.
            val feature = allFeatures.find { it.id == startLocation.featureId } ?: return null
            navigationNodes.find { it.room.id == feature.roomId }
        }

        is MapStartLocation.EntranceHall -> {
            navigationNodes.find(NavigationNode::isEntranceHallStartNode) ?: run {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "No navNode found with isEntranceHallStartNode = true", null, TolbaakenLogLevel.Error)
                }
                null
            }
        }

        is MapStartLocation.StartNavigationNode -> startLocation.navigationNode
    }
}
