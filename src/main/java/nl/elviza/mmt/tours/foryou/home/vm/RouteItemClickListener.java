/*
 * Click callbacks for a route by id, a user's Tour, and show-more.
 */
package nl.elviza.mmt.tours.foryou.home.vm;

import nl.elviza.core.domain.Tour;

public interface RouteItemClickListener {

    void onRouteItemClicked(String id);

    void onUserRouteItemClicked(Tour tour);

    void onShowMoreItemClicked();
}
