/*
 * Holds the previous stop's target item and start node; either may be null.
 */
package nl.elviza.core.domain.tour.maps

data class PreviousStopData(val targetItem: OpenMapItem?, val startNode: NavigationNode?)
