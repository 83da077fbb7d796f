/*
 * Epoxy list model that shows one RouteEditorArtwork with an image Preview and a selected flag,
 * inflated from R.layout.largelist_item_artwork_preview_image, plus two-argument click and
 * one-argument long-click listeners. Setters chain and call onMutation before writing. addTo
 * registers the model and starts debug validation, and the pre- and post-bind hooks recheck the
 * recorded state. That check rests on hashCode. It covers item, preview and flag but counts each
 * listener only as set or unset, so swapping one non-null listener for another is not a change.
 */
package nl.elviza.mmt.route.editor.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import nl.elviza.core.domain.Preview;
import nl.elviza.core.domain.RouteEditorArtwork;
import nl.elviza.mmt.R;

public class RouteEditorArtworkUIModel_ extends RouteEditorArtworkUIModel implements GeneratedModel, RouteEditorArtworkUIModelBuilder {
    /**
     * Untyped hook from GeneratedModel. The cast to Holder throws ClassCastException for any other
     * object.
     */
    @Override
    public void handlePostBind(Object obj, int i) {
        handlePostBind((RouteEditorArtworkUIModel.Holder) obj, i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, Object obj, int i) {
        handlePreBind(epoxyViewHolder, (RouteEditorArtworkUIModel.Holder) obj, i);
    }

    @Override
    public RouteEditorArtworkUIModelBuilder id_2(CharSequence charSequence) {
        return id(charSequence);
    }


    /**
     * Calls the base addTo first, then addWithDebugValidation, which records the state the bind
     * hooks later compare against.
     */
    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    /**
     * Throws if the state recorded in addTo no longer matches before binding. The value i is the
     * model's position.
     */
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, RouteEditorArtworkUIModel.Holder holder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    public void handlePostBind(RouteEditorArtworkUIModel.Holder holder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void unbind(RouteEditorArtworkUIModel.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public RouteEditorArtworkUIModel_ item(RouteEditorArtwork routeEditorArtwork) {
        onMutation();
        this.item = routeEditorArtwork;
        return this;
    }

    @Override
    public RouteEditorArtworkUIModel_ imagePreview(Preview preview) {
        onMutation();
        this.imagePreview = preview;
        return this;
    }

    @Override
    public RouteEditorArtworkUIModel_ isItemSelected(boolean selected) {
        onMutation();
        super.setItemSelected(selected);
        return this;
    }

    @Override
    public boolean isItemSelected() {
        return super.isItemSelected();
    }

    @Override
    public RouteEditorArtworkUIModel_ itemClickListener(Function2 function2) {
        onMutation();
        super.setItemClickListener(function2);
        return this;
    }

    @Override
    public RouteEditorArtworkUIModel_ itemLongClickListener(Function1 function1) {
        onMutation();
        super.setItemLongClickListener(function1);
        return this;
    }

    @Override
    public RouteEditorArtworkUIModel_ id(long id) {
        super.id(id);
        return this;
    }

    public RouteEditorArtworkUIModel_ id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    protected RouteEditorArtworkUIModel.Holder createNewHolder(ViewParent parent) {
        return new RouteEditorArtworkUIModel.Holder();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof also rejects null. The base class comparison must pass before item, preview,
        // flag and listeners are compared.
        if (!(obj instanceof RouteEditorArtworkUIModel_) || !super.equals(obj)) {
            return false;
        }
        RouteEditorArtworkUIModel_ routeEditorArtworkUIModel_ = (RouteEditorArtworkUIModel_) obj;
        RouteEditorArtwork routeEditorArtwork = this.item;
        // Null-safe comparison: two null items match, but a null item and a non-null item do not.
        // The preview check below follows the same rule.
        if (routeEditorArtwork != null ? !routeEditorArtwork.equals(routeEditorArtworkUIModel_.item) : routeEditorArtworkUIModel_.item != null) {
            return false;
        }
        Preview preview = this.imagePreview;
        if (preview != null ? !preview.equals(routeEditorArtworkUIModel_.imagePreview) : routeEditorArtworkUIModel_.imagePreview != null) {
            return false;
        }
        if (isItemSelected() != routeEditorArtworkUIModel_.isItemSelected()) {
            return false;
        }
        // Listeners are compared only by whether they are set
        if ((getItemClickListener() == null) != (routeEditorArtworkUIModel_.getItemClickListener() == null)) {
            return false;
        }
        return (getItemLongClickListener() == null) == (routeEditorArtworkUIModel_.getItemLongClickListener() == null);
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a factor of 31, and int overflow wraps. For example, a base
        // of 0, a null item and preview, selected, a set click listener and no long-click listener
        // give ((0 * 31 + 1) * 31 + 1) * 31 + 0 = 992.
        int hashCode = super.hashCode() * 28629151;
        RouteEditorArtwork routeEditorArtwork = this.item;
        int hashCode2 = (hashCode + (routeEditorArtwork != null ? routeEditorArtwork.hashCode() : 0)) * 31;
        Preview preview = this.imagePreview;
        return (((hashCode2 + (preview != null ? preview.hashCode() : 0)) * 31 + (isItemSelected() ? 1 : 0)) * 31 + (getItemClickListener() != null ? 1 : 0)) * 31 + (getItemLongClickListener() != null ? 1 : 0);
    }

    @Override
    public String toString() {
        // Both listeners are left out, and the base class's string is appended after the closing
        // brace.
        return "RouteEditorArtworkUIModel_{item=" + this.item + ", imagePreview=" + this.imagePreview + ", isItemSelected=" + isItemSelected() + "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.largelist_item_artwork_preview_image;
    }
}
