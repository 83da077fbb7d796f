/*
 * Wraps map-opening parameters in a single event value.
 */
package nl.elviza.mmt.tours.browser.vm

import nl.elviza.core.domain.tour.maps.OpenMapParams

data class OpenMapViewEvent(val openMapParams: OpenMapParams)
