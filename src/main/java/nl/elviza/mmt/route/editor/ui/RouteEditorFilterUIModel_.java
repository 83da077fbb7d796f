/*
 * Epoxy list model that shows one RouteEditorFilter with a selected flag and a one-argument click
 * listener, inflated from R.layout.largelist_item_filter_button. Setters chain and call onMutation
 * before writing. addTo registers the model and starts debug validation, and the pre- and
 * post-bind hooks recheck that state. Equality and the hash cover the filter and the flag, but for
 * the listener they check only whether one is set.
 */
package nl.elviza.mmt.route.editor.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function1;

import nl.elviza.core.domain.RouteEditorFilter;
import nl.elviza.mmt.R;

public class RouteEditorFilterUIModel_ extends RouteEditorFilterUIModel implements GeneratedModel, RouteEditorFilterUIModelBuilder {
    /**
     * Casts to Holder, so passing any other object throws ClassCastException.
     */
    @Override
    public void handlePostBind(Object obj, int i) {
        handlePostBind((RouteEditorFilterUIModel.Holder) obj, i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, Object obj, int i) {
        handlePreBind(epoxyViewHolder, (RouteEditorFilterUIModel.Holder) obj, i);
    }

    @Override
    public RouteEditorFilterUIModelBuilder id_2(CharSequence charSequence) {
        return id(charSequence);
    }


    /**
     * Base registration runs first. Then addWithDebugValidation records the state the bind hooks
     * compare against.
     */
    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, RouteEditorFilterUIModel.Holder holder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    /**
     * Throws if the model changed while binding. The value i is the position used in the message.
     */
    public void handlePostBind(RouteEditorFilterUIModel.Holder holder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void unbind(RouteEditorFilterUIModel.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public RouteEditorFilterUIModel_ item(RouteEditorFilter routeEditorFilter) {
        onMutation();
        this.item = routeEditorFilter;
        return this;
    }

    @Override
    public RouteEditorFilterUIModel_ isItemSelected(boolean selected) {
        // Writes through the base class setter, and isItemSelected() reads the same base state.
        onMutation();
        super.setItemSelected(selected);
        return this;
    }

    @Override
    public boolean isItemSelected() {
        return super.isItemSelected();
    }

    @Override
    public RouteEditorFilterUIModel_ itemClickListener(Function1 function1) {
        onMutation();
        super.setItemClickListener(function1);
        return this;
    }

    @Override
    public RouteEditorFilterUIModel_ id(long id) {
        super.id(id);
        return this;
    }

    public RouteEditorFilterUIModel_ id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    protected RouteEditorFilterUIModel.Holder createNewHolder(ViewParent parent) {
        return new RouteEditorFilterUIModel.Holder();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof also rejects null. The base class comparison must pass before the filter and
        // flag are checked.
        if (!(obj instanceof RouteEditorFilterUIModel_) || !super.equals(obj)) {
            return false;
        }
        RouteEditorFilterUIModel_ routeEditorFilterUIModel_ = (RouteEditorFilterUIModel_) obj;
        RouteEditorFilter routeEditorFilter = this.item;
        // Two null filters count as equal, but a null filter and a non-null filter do not.
        if (routeEditorFilter != null ? !routeEditorFilter.equals(routeEditorFilterUIModel_.item) : routeEditorFilterUIModel_.item != null) {
            return false;
        }
        if (isItemSelected() != routeEditorFilterUIModel_.isItemSelected()) {
            return false;
        }
        // Listeners are compared only by whether they are set
        return (getItemClickListener() == null) == (routeEditorFilterUIModel_.getItemClickListener() == null);
    }

    @Override
    public int hashCode() {
        // For example, a base of 0, a null filter, unselected and a set listener give ((0 + 0) *
        // 31 + 0) * 31 + 1 = 1. Int overflow wraps silently.
        int hashCode = super.hashCode() * 28629151;
        RouteEditorFilter routeEditorFilter = this.item;
        return ((hashCode + (routeEditorFilter != null ? routeEditorFilter.hashCode() : 0)) * 31 + (isItemSelected() ? 1 : 0)) * 31 + (getItemClickListener() != null ? 1 : 0);
    }

    @Override
    public String toString() {
        return "RouteEditorFilterUIModel_{item=" + this.item + ", isItemSelected=" + isItemSelected() + "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.largelist_item_filter_button;
    }
}
