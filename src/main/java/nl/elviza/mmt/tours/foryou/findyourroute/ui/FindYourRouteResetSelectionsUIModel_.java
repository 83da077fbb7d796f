/*
 * Epoxy model for the reset-selections row, bound to the find_your_route_reset_questions layout.
 * Chainable setters for title, button title and click listener each call onMutation before
 * writing, so Epoxy can catch edits made after the model was added. Those edits are checked at
 * pre-bind and post-bind. equals and hashCode use the two strings but only whether a listener is
 * set, so a new listener instance alone does not make the model count as changed.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import nl.elviza.mmt.R;

public class FindYourRouteResetSelectionsUIModel_ extends FindYourRouteResetSelectionsUIModel
    implements GeneratedModel<FindYourRouteResetSelectionsUIModel.Holder>, FindYourRouteResetSelectionsUIModelBuilder {
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Called after super.addTo so the state captured at add time is the one the two bind-time
    // checks later compare against.
    addWithDebugValidation(controller);
  }

  @Override
  protected FindYourRouteResetSelectionsUIModel.Holder createNewHolder(ViewParent parent) {
    return new FindYourRouteResetSelectionsUIModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.find_your_route_reset_questions;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, FindYourRouteResetSelectionsUIModel.Holder holder,
      int position) {
    // Runs before binding; a setter called between adding and binding makes this check fail for
    // the given position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",
        position);
  }

  @Override
  public void handlePostBind(FindYourRouteResetSelectionsUIModel.Holder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public FindYourRouteResetSelectionsUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FindYourRouteResetSelectionsUIModelBuilder idWithCharSequence(CharSequence id) {
    // Forwards to the CharSequence id overload, which returns this, so chained builder calls keep
    // working.
    return id(id);
  }

  @Override
  public FindYourRouteResetSelectionsUIModel_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  public FindYourRouteResetSelectionsUIModel_ title(String title) {
    // Must come before the assignment so the change is reported while the old value is still in
    // place.
    this.onMutation();
    this.title = title;
    return this;
  }

  public FindYourRouteResetSelectionsUIModel_ buttonTitle(String buttonTitle) {
    this.onMutation();
    this.buttonTitle = buttonTitle;
    return this;
  }

  @Override
  public FindYourRouteResetSelectionsUIModel_ clickListener(
      Function0<Unit> clickListener) {
    this.onMutation();
    // Stored through the superclass setter instead of a field write, but still after onMutation
    // like the other setters.
    super.setClickListener(clickListener);
    return this;
  }

  @Override
  public void unbind(FindYourRouteResetSelectionsUIModel.Holder holder) {
    super.unbind(holder);
  }

  @Override
  public String toString() {
    return "FindYourRouteResetSelectionsUIModel_{" +
        "title=" + title +
        ", buttonTitle=" + buttonTitle +
        "}" + super.toString();
  }

  @Override
  public int hashCode() {
    // 31^5
    int result = super.hashCode() * 28629151;
    result = result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (buttonTitle != null ? buttonTitle.hashCode() : 0);
    // Only the listener's presence counts, because each lambda instance would otherwise give a
    // different hash on every rebuild.
    result = 31 * result + (getClickListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FindYourRouteResetSelectionsUIModel_)) return false;
    if (!super.equals(o)) return false;
    FindYourRouteResetSelectionsUIModel_ that = (FindYourRouteResetSelectionsUIModel_) o;
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (buttonTitle != null ? !buttonTitle.equals(that.buttonTitle) : that.buttonTitle != null) {
      return false;
    }
    // Listeners match when both are null or both are set; their identity is ignored to stay
    // consistent with hashCode.
    return (getClickListener() == null) == (that.getClickListener() == null);
  }
}
