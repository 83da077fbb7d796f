/*
 * Contract for a holder that can close its current stop fragment.
 */
package nl.elviza.mmt.tours.browser.contentviews;

public interface StopFragmentContainer {
    void closeCurrentStopFragment();
}
