/*
 * Epoxy model for a single route result row, bound to the find_your_route_result layout. item and
 * itemClickListener are set through chainable builder methods, each calling onMutation first so
 * that post-add edits are caught by the pre-bind and post-bind validation. Equality uses
 * item.equals plus only whether a click listener exists, so replacing the listener instance does
 * not make the model count as changed.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteListItem;
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener;

public class FindYourRouteResultUIModel_ extends FindYourRouteResultUIModel
    implements GeneratedModel<FindYourRouteResultUIModel.Holder>, FindYourRouteResultUIModelBuilder {
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the added state so the bind-time checks have something to compare against.
    addWithDebugValidation(controller);
  }

  @Override
  protected FindYourRouteResultUIModel.Holder createNewHolder(ViewParent parent) {
    return new FindYourRouteResultUIModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.find_your_route_result;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, FindYourRouteResultUIModel.Holder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",
        position);
  }

  @Override
  public void handlePostBind(FindYourRouteResultUIModel.Holder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public FindYourRouteResultUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FindYourRouteResultUIModelBuilder idWithCharSequence(CharSequence id) {
    return id(id);
  }

  @Override
  public FindYourRouteResultUIModel_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  public FindYourRouteResultUIModel_ item(FindYourRouteListItem.RouteResult item) {
    this.onMutation();
    this.item = item;
    return this;
  }

  public FindYourRouteResultUIModel_ itemClickListener(RouteItemClickListener itemClickListener) {
    this.onMutation();
    // Delegates storage to the superclass setter after onMutation has flagged the change.
    super.setItemClickListener(itemClickListener);
    return this;
  }

  @Override
  public void unbind(FindYourRouteResultUIModel.Holder holder) {
    super.unbind(holder);
  }

  @Override
  public String toString() {
    // Includes the listener object itself, although equals and hashCode ignore its identity.
    return "FindYourRouteResultUIModel_{" +
        "item=" + item +
        ", itemClickListener=" + getItemClickListener() +
        "}" + super.toString();
  }

  @Override
  public int hashCode() {
    // 31^5
    int result = super.hashCode() * 28629151;
    result = result + (item != null ? item.hashCode() : 0);
    result = 31 * result + (getItemClickListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FindYourRouteResultUIModel_)) return false;
    if (!super.equals(o)) return false;
    FindYourRouteResultUIModel_ that = (FindYourRouteResultUIModel_) o;
    if (item != null ? !item.equals(that.item) : that.item != null) {
      return false;
    }
    // True only when both listeners are null or both are non-null.
    return (getItemClickListener() == null) == (that.getItemClickListener() == null);
  }
}
