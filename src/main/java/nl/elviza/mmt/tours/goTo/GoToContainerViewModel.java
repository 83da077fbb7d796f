/*
 * Final subclass that reuses StopContainerViewModel unchanged and adds no members.
 */
package nl.elviza.mmt.tours.goTo;

import nl.elviza.mmt.tours.browser.contentviews.StopContainerViewModel;

public final class GoToContainerViewModel extends StopContainerViewModel {
}
