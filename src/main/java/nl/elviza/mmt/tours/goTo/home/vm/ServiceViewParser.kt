/*
 * Maps each map feature service to display strings from the label table. getTitle picks the
 * service's own label, and the route and arrival variants insert that title into a template's
 * {ZAAL} placeholder. A missing title or template makes the result null.
 */
package nl.elviza.mmt.tours.goTo.home.vm

import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.service.MapFeatureService

class ServiceViewParser(private val tourLabels: HashMap<Int, String>) {

    /**
     * The when expression has no else branch, so every service value must have a branch here.
     */
    fun getTitle(service: MapFeatureService): String? =
        when (service) {
            MapFeatureService.TOILET -> tourLabels[TourLabels.TOUR_SEARCH_SERVICE_TOILET.ordinal]
            MapFeatureService.CAFE -> tourLabels[TourLabels.TOUR_SEARCH_SERVICE_CAFE.ordinal]
            MapFeatureService.SHOP -> tourLabels[TourLabels.TOUR_SEARCH_SERVICE_SHOP.ordinal]
        }

    /**
     * For example, title "Toilet" with template "Route to {ZAAL}" gives "Route to Toilet".
     */
    fun getOnRouteTitle(service: MapFeatureService): String? =
        getTitle(service)?.let {
            tourLabels[TourLabels.TOUR_SEARCH_SERVICE_NAV.ordinal]?.replace(
                "{ZAAL}", it
            )
        }

    fun getDestinationReachedTitle(service: MapFeatureService): String? =
        getTitle(service)?.let {
            tourLabels[TourLabels.TOUR_SEARCH_SERVICE_NAV_END.ordinal]?.replace(
                "{ZAAL}", it
            )
        }
}
