/*
 * Builds map-opening parameters for a service located by map feature id, delegating its title,
 * route text and arrival text to a ServiceViewParser. By default that parser is built from the
 * same label map, so both read the same labels unless another parser is passed in.
 */
package nl.elviza.mmt.tours.map

import java.util.HashMap

import nl.elviza.core.domain.service.MapFeatureService
import nl.elviza.core.domain.tour.maps.OpenMapItem
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.TargetReachedConfig
import nl.elviza.mmt.tours.goTo.home.vm.ServiceViewParser

class OpenMapParamsForServiceFactory(
    private val tourLabels: HashMap<Int, String>,
    private val serviceParser: ServiceViewParser = ServiceViewParser(tourLabels)
) {

    fun generateOpenMapParams(
        mapFeatureService: MapFeatureService,
        index: Int,
    ): OpenMapParams {
        return OpenMapParams(
            containerIdToOpenIn = index,
            targetItem = mapToTargetItem(mapFeatureService),
            tourLabels = tourLabels,
            onRouteText = serviceParser.getOnRouteTitle(mapFeatureService),
            targetReachedConfig = getTargetReachedConfig(mapFeatureService)
        )
    }

    /**
     * The target is identified only through its map feature id, whose value is also used as the
     * item id; room id and feature name stay null.
     */
    private fun mapToTargetItem(mapFeatureService: MapFeatureService): OpenMapItem {
        return OpenMapItem(
            roomId = null,
            id = mapFeatureService.mapFeatureId.value,
            title = serviceParser.getTitle(mapFeatureService).orEmpty(),
            mmtCode = null,
            mapFeatureId = mapFeatureService.mapFeatureId,
            mapFeatureName = null
        )
    }

    private fun getTargetReachedConfig(
        service: MapFeatureService
    ): TargetReachedConfig {
        // A missing arrival title becomes an empty subtitle, and the carousel is not clickable.
        return TargetReachedConfig(
            carouselSubtitle = serviceParser.getDestinationReachedTitle(service).orEmpty(),
            carouselBottomTitle = "",
            carouselIsClickable = false
        )
    }
}
