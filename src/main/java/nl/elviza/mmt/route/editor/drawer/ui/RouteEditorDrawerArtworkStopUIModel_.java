/*
 * Epoxy list model that shows one RouteEditorArtwork with a delete-button flag and a one-argument
 * click listener, inflated from R.layout.item_route_editor_selected_artwork. Callers chain the
 * setters, and each setter calls onMutation before writing. addTo then registers the model and
 * starts debug validation, and the pre- and post-bind hooks recheck that nothing changed since
 * adding. That check rests on hashCode, which counts the listener only as set or unset.
 */
package nl.elviza.mmt.route.editor.drawer.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function1;

import nl.elviza.core.domain.RouteEditorArtwork;
import nl.elviza.mmt.R;

public class RouteEditorDrawerArtworkStopUIModel_ extends RouteEditorDrawerArtworkStopUIModel implements GeneratedModel, RouteEditorDrawerArtworkStopUIModelBuilder {
    /**
     * Untyped hook from GeneratedModel. The cast to Holder throws ClassCastException for any other
     * object.
     */
    @Override
    public void handlePostBind(Object obj, int i) {
        handlePostBind((RouteEditorDrawerArtworkStopUIModel.Holder) obj, i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, Object obj, int i) {
        handlePreBind(epoxyViewHolder, (RouteEditorDrawerArtworkStopUIModel.Holder) obj, i);
    }

    @Override
    public RouteEditorDrawerArtworkStopUIModelBuilder id_2(CharSequence charSequence) {
        return id(charSequence);
    }


    /**
     * The base addTo runs first. Then addWithDebugValidation records this model's state so the
     * bind hooks can detect later changes.
     */
    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    /**
     * Throws if the state recorded in addTo no longer matches before binding. The value i is the
     * model's position, used in the message.
     */
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, RouteEditorDrawerArtworkStopUIModel.Holder holder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    public void handlePostBind(RouteEditorDrawerArtworkStopUIModel.Holder holder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void unbind(RouteEditorDrawerArtworkStopUIModel.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public RouteEditorDrawerArtworkStopUIModel_ item(RouteEditorArtwork routeEditorArtwork) {
        // onMutation runs before the write. Once debug validation is active, an illegal change
        // throws before the item is overwritten.
        onMutation();
        this.item = routeEditorArtwork;
        return this;
    }

    @Override
    public RouteEditorDrawerArtworkStopUIModel_ isDeleteButtonVisible(boolean visible) {
        onMutation();
        super.setDeleteButtonVisible(visible);
        return this;
    }

    @Override
    public boolean isDeleteButtonVisible() {
        return super.isDeleteButtonVisible();
    }

    @Override
    public RouteEditorDrawerArtworkStopUIModel_ itemClickListener(Function1 function1) {
        onMutation();
        super.setItemClickListener(function1);
        return this;
    }

    @Override
    public RouteEditorDrawerArtworkStopUIModel_ id(long id) {
        super.id(id);
        return this;
    }

    public RouteEditorDrawerArtworkStopUIModel_ id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    protected RouteEditorDrawerArtworkStopUIModel.Holder createNewHolder(ViewParent parent) {
        return new RouteEditorDrawerArtworkStopUIModel.Holder();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof also rejects null. The base class comparison must pass before this model's
        // own fields are checked.
        if (!(obj instanceof RouteEditorDrawerArtworkStopUIModel_) || !super.equals(obj)) {
            return false;
        }
        RouteEditorDrawerArtworkStopUIModel_ routeEditorDrawerArtworkStopUIModel_ = (RouteEditorDrawerArtworkStopUIModel_) obj;
        RouteEditorArtwork routeEditorArtwork = this.item;
        // Null-safe comparison: two null items match, but a null item and a non-null item do not.
        if (routeEditorArtwork != null ? !routeEditorArtwork.equals(routeEditorDrawerArtworkStopUIModel_.item) : routeEditorDrawerArtworkStopUIModel_.item != null) {
            return false;
        }
        if (isDeleteButtonVisible() != routeEditorDrawerArtworkStopUIModel_.isDeleteButtonVisible()) {
            return false;
        }
        // Listeners are compared only by whether they are set
        return (getItemClickListener() == null) == (routeEditorDrawerArtworkStopUIModel_.getItemClickListener() == null);
    }

    @Override
    public int hashCode() {
        // Folds the base hash and each field into one int, and overflow wraps. For example, a base
        // of 0, a null item, a visible delete button and a set listener give ((0 + 0) * 31 + 1) *
        // 31 + 1 = 32.
        int hashCode = super.hashCode() * 28629151;
        RouteEditorArtwork routeEditorArtwork = this.item;
        return ((hashCode + (routeEditorArtwork != null ? routeEditorArtwork.hashCode() : 0)) * 31 + (isDeleteButtonVisible() ? 1 : 0)) * 31 + (getItemClickListener() != null ? 1 : 0);
    }

    @Override
    public String toString() {
        // Shows the item and the delete flag but leaves out the click listener, then appends the
        // base class's string.
        return "RouteEditorDrawerArtworkStopUIModel_{item=" + this.item + ", isDeleteButtonVisible=" + isDeleteButtonVisible() + "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_route_editor_selected_artwork;
    }
}
