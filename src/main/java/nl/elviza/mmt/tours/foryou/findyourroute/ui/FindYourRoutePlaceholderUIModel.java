package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;

/**
 * A Epoxy model that is meant as a placeholder. It is a view that does nothing.
 */
public abstract class FindYourRoutePlaceholderUIModel extends EpoxyModel<View> {
    /**
     * Position and item count are ignored, so every placeholder fills its whole row.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount; // so that the grid acts like a list view
    }
}
