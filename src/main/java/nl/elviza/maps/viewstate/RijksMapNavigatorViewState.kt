/*
 * Holds which map screen type the navigator should display.
 */
package nl.elviza.maps.viewstate

data class RijksMapNavigatorViewState(val screenType: RijksMapScreenType)
