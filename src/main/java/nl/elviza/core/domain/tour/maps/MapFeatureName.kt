/*
 * Typed wrapper for a feature name; data-class equality compares the string.
 */
package nl.elviza.core.domain.tour.maps

data class MapFeatureName(val value: String) : java.io.Serializable
