/*
 * Builder contract for the route item model, covering an id, a RouteItem.ViewState and a click
 * listener, with each setter returning the builder for chaining.
 */
package nl.elviza.mmt.tours.foryou.home;

import nl.elviza.mmt.tours.foryou.home.vm.RouteItem;
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener;

public interface RouteUIModelWithHolderBuilder {

  RouteUIModelWithHolderBuilder id_2(CharSequence key);

  RouteUIModelWithHolderBuilder item(RouteItem.ViewState item);

  RouteUIModelWithHolderBuilder itemClickListener(
      RouteItemClickListener itemClickListener);
}
