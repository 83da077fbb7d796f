/*
 * Epoxy model for a drawer placeholder row with no fields of its own, inflated from
 * R.layout.route_editor_drawer_placeholder and bound straight to a View with no holder. Apart from
 * the id setters, it routes the untyped bind and unbind hooks to View overloads. It also records
 * its state in addTo and rechecks that state before and after binding.
 */
package nl.elviza.mmt.route.editor.drawer.ui;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;

public class RouteEditorDrawerPlaceholderUIModel_ extends RouteEditorDrawerPlaceholderUIModel implements GeneratedModel, RouteEditorDrawerPlaceholderUIModelBuilder {
    @Override
    public void handlePostBind(Object obj, int i) {
        handlePostBind((View) obj, i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, Object obj, int i) {
        handlePreBind(epoxyViewHolder, (View) obj, i);
    }

    @Override
    public RouteEditorDrawerPlaceholderUIModelBuilder id_2(Number[] numbers) {
        return id(numbers);
    }

    @Override
    public void unbind(Object obj) {
        unbind((View) obj);
    }

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, View view, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    public void handlePostBind(View view, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    public void unbind(View view) {
        super.unbind(view);
    }

    @Override
    public RouteEditorDrawerPlaceholderUIModel_ id(long id) {
        super.id(id);
        return this;
    }

    public RouteEditorDrawerPlaceholderUIModel_ id(Number... numbers) {
        super.id(numbers);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // With no fields of its own, equality rests only on the type and the base class
        // comparison.
        if ((obj instanceof RouteEditorDrawerPlaceholderUIModel_) && super.equals(obj)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Scales only the base hash. For example, a base hash of 2 gives 1847042, and larger
        // values wrap on int overflow.
        return super.hashCode() * 923521;
    }

    @Override
    public String toString() {
        return "RouteEditorDrawerPlaceholderUIModel_{}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.route_editor_drawer_placeholder;
    }
}
