/*
 * Holds a feature's base type and its optional subtype.
 */
package nl.elviza.core.domain.tour.maps

data class MapFeatureType(val baseType: String, val subType: String?)
