/*
 * Typed wrapper for a feature id; data-class equality compares the string.
 */
package nl.elviza.core.domain.tour.maps

data class MapFeatureId(val value: String) : java.io.Serializable
