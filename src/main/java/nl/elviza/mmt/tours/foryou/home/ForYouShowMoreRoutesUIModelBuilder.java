/*
 * Builder contract for the show-more-routes model; each setter returns the builder so that calls
 * can be chained.
 */
package nl.elviza.mmt.tours.foryou.home;

import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener;

public interface ForYouShowMoreRoutesUIModelBuilder {

  ForYouShowMoreRoutesUIModelBuilder id_2(CharSequence key);

  ForYouShowMoreRoutesUIModelBuilder clickListener(
      RouteItemClickListener clickListener);

  ForYouShowMoreRoutesUIModelBuilder title(String title);
}
