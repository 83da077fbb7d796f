/*
 * Common sealed root for map feature states, which map overlays extend.
 */
package nl.elviza.maps.viewstate

sealed class MapFeatureViewState
