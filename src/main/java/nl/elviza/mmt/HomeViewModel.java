/*
 * Extends RxViewModel with a single flag recording whether a transition has already been shown.
 */
package nl.elviza.mmt;

public final class HomeViewModel extends RxViewModel {

    private boolean transitionShown;

    public final boolean getTransitionShown() {
        return transitionShown;
    }

    public final void setTransitionShown(boolean transitionShown) {
        this.transitionShown = transitionShown;
    }
}
