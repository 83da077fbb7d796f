/*
 * Plain enum of four button states, with no fields or methods.
 */
package nl.elviza.mmt.tours.map;

public enum UserLocationButtonState {
    NoLocationAvailable,
    NoActionNeeded,
    CenterOnUserLocation,
    RecalculateRoute
}
