/*
 * Navigator contract whose one method routes a TourContainerNavigationRequest to the main child.
 */
package nl.elviza.mmt.tours.details.container;

public interface TourContainerNavigator {

    void navigateToMainChild(TourContainerNavigationRequest request);
}
