/*
 * Holds a fragment load-animation helper, created eagerly when the holder is constructed.
 */
package nl.elviza.mmt.tours.browser.contentviews;

import nl.elviza.mmt.view.FragmentLoadAnimationHelper;

public final class QuestionnaireViewHelpers {
    private FragmentLoadAnimationHelper loadAnimationHelper = new FragmentLoadAnimationHelper();

}
