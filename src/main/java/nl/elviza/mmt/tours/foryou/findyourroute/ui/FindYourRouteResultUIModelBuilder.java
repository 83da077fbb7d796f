package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteListItem;
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener;

/**
 * Builder interface that can be used to build {@link nl.elviza.mmt.tours.foryou.findyourroute.ui.FindYourRouteResultUIModel_}
 */
public interface FindYourRouteResultUIModelBuilder {

    /**
     * @param id The view id of the model
     * @return a builder for chaining additional calls to the same method
     */
    FindYourRouteResultUIModelBuilder idWithCharSequence(CharSequence id);
    /**
     * Only whether a listener is set takes part in equality, not which one it is.
     */
    FindYourRouteResultUIModelBuilder itemClickListener(RouteItemClickListener itemClickListener);

    /**
     * The item takes part in equals and hashCode, so a different item makes Epoxy's diff rebind
     * this row.
     */
    FindYourRouteResultUIModelBuilder item(FindYourRouteListItem.RouteResult item);
}
