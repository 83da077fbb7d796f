/*
 * Typed wrapper for a navigation node id; equality compares the string.
 */
package nl.elviza.core.domain.tour.maps

data class NodeId(val value: String) : java.io.Serializable
