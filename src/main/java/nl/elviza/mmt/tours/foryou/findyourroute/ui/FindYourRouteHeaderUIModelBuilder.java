package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import kotlin.jvm.functions.Function0;

/**
 * Builder for the Epoxy model of the header in 'Find your route'.
 */
public interface FindYourRouteHeaderUIModelBuilder {
  FindYourRouteHeaderUIModelBuilder idWithCharSequence(CharSequence id);

  FindYourRouteHeaderUIModelBuilder toolbarTitle(String toolbarTitle);

  FindYourRouteHeaderUIModelBuilder headerTitle(String headerTitle);

  FindYourRouteHeaderUIModelBuilder imageUrl(String imageUrl);

  /**
   * Only whether a back listener is set counts for equality, not which one.
   */
  FindYourRouteHeaderUIModelBuilder backClickListener(Function0 backClickListener);
}
