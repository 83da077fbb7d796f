/*
 * Plain enum of three constants, with no fields or methods.
 */
package nl.elviza.mmt.tours.map;

public enum UserLocationState {
    OnRoute,
    OnFloorsOfRoute,
    NotOnRouteFloors,
}
