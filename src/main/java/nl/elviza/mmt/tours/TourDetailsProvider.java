/*
 * Empty interface with no methods, so implementers take on no obligations.
 */
package nl.elviza.mmt.tours;

public interface TourDetailsProvider {
}
