/*
 * Epoxy model for a section title row that inflates item_section_title and carries one title
 * string. Setters call onMutation before writing, and addTo adds the model to the controller and
 * records it for debug validation. The pre-bind and post-bind hooks then check the model's state
 * against that record. Equality and hash code combine the superclass values with the title, so the
 * controller's diff sees a changed title as a changed row.
 */
package nl.elviza.mmt.route.editor.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;

public class RouteEditorSectionTitleUIModel_ extends RouteEditorSectionTitleUIModel implements GeneratedModel, RouteEditorSectionTitleUIModelBuilder {
  @Override
  public void handlePostBind(Object object, int position) {
    // Casts the untyped holder to Holder and forwards it to the typed overload; a holder of any
    // other type would throw ClassCastException.
    handlePostBind((RouteEditorSectionTitleUIModel.Holder) object, position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, Object object, int position) {
    handlePreBind(holder, (RouteEditorSectionTitleUIModel.Holder) object, position);
  }

  @Override
  public RouteEditorSectionTitleUIModelBuilder id_2(CharSequence key) {
    // Returns the builder interface type so chained builder calls keep compiling; the object
    // returned is this same model.
    return id(key);
  }


  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo has added the model, so the state recorded here is the one the bind
    // hooks compare against.
    addWithDebugValidation(controller);
  }

  public void handlePreBind(final EpoxyViewHolder holder, final RouteEditorSectionTitleUIModel.Holder object,
      final int position) {
    // A model whose state differs from the recorded one at this point was changed after being
    // added, and is reported with this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void handlePostBind(final RouteEditorSectionTitleUIModel.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public void unbind(RouteEditorSectionTitleUIModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public RouteEditorSectionTitleUIModel_ title(String title) {
    onMutation();
    this.title = title;
    return this;
  }

  @Override
  public RouteEditorSectionTitleUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  public RouteEditorSectionTitleUIModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected RouteEditorSectionTitleUIModel.Holder createNewHolder(ViewParent parent) {
    return new RouteEditorSectionTitleUIModel.Holder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RouteEditorSectionTitleUIModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RouteEditorSectionTitleUIModel_ that = (RouteEditorSectionTitleUIModel_) o;
    // Null-safe comparison: two null titles match, but a null and a non-null title do not.
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: with a superclass hash of 0 and a null title the result is 0; a non-null title adds
    // its own hashCode to the scaled superclass hash.
    int result = super.hashCode() * 28629151;
    return result + (title != null ? title.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "RouteEditorSectionTitleUIModel_{" +
        "title=" + title +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_section_title;
  }
}
