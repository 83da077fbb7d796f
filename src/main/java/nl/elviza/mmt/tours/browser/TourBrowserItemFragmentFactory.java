/*
 * Contract for building a TourBrowserItemFragment from a TourBrowserItem and its view or fragment
 * index.
 */
package nl.elviza.mmt.tours.browser;

import nl.elviza.mmt.tours.browser.contentviews.TourBrowserItemFragment;
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem;

public interface TourBrowserItemFragmentFactory {
    TourBrowserItemFragment create(TourBrowserItem item,int viewOrFragmentIndex);
}
