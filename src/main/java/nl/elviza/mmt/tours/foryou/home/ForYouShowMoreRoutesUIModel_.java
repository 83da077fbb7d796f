/*
 * Epoxy model for the for-you show-more-routes row, inflating for_you_show_more_routes with a
 * title and a route click listener. Setters run onMutation and then write through the superclass
 * setters. addTo adds the model and records it for debug validation, and the bind hooks compare
 * the model against that record. Equality and hash code use the full title but only whether a
 * listener is set, so replacing one listener with another does not make the controller see a
 * changed row.
 */
package nl.elviza.mmt.tours.foryou.home;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener;

public class ForYouShowMoreRoutesUIModel_ extends ForYouShowMoreRoutesUIModel implements GeneratedModel, ForYouShowMoreRoutesUIModelBuilder {
  @Override
  public void handlePostBind(Object object, int position) {
    // Casts the untyped holder to Holder before forwarding, so a holder of another type throws
    // ClassCastException.
    handlePostBind((ForYouShowMoreRoutesUIModel.Holder) object, position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, Object object, int position) {
    handlePreBind(holder, (ForYouShowMoreRoutesUIModel.Holder) object, position);
  }

  @Override
  public ForYouShowMoreRoutesUIModelBuilder id_2(CharSequence key) {
    return id(key);
  }


  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Called after super.addTo, so the state recorded here is taken once the model is in the
    // controller; both bind hooks compare against it.
    addWithDebugValidation(controller);
  }

  public void handlePreBind(final EpoxyViewHolder holder,
      final ForYouShowMoreRoutesUIModel.Holder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void handlePostBind(final ForYouShowMoreRoutesUIModel.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ForYouShowMoreRoutesUIModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public ForYouShowMoreRoutesUIModel_ clickListener(
      RouteItemClickListener clickListener) {
    // onMutation runs before the write, so Epoxy checks the change before the listener is stored.
    onMutation();
    super.setClickListener(clickListener);
    return this;
  }

  @Override
  public ForYouShowMoreRoutesUIModel_ title(String title) {
    onMutation();
    super.setTitle(title);
    return this;
  }

  @Override
  public ForYouShowMoreRoutesUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ForYouShowMoreRoutesUIModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected ForYouShowMoreRoutesUIModel.Holder createNewHolder(ViewParent parent) {
    return new ForYouShowMoreRoutesUIModel.Holder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ForYouShowMoreRoutesUIModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ForYouShowMoreRoutesUIModel_ that = (ForYouShowMoreRoutesUIModel_) o;
    // Only the null-ness of the two listeners is compared, never the listener objects themselves.
    if ((getClickListener() == null) != (that.getClickListener() == null)) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: with a superclass hash of 0, a set listener and a null title, this step gives 1 and
    // the next gives 31 * 1 + 0 = 31.
    int result = super.hashCode() * 28629151 + (getClickListener() != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ForYouShowMoreRoutesUIModel_{" +
        "clickListener=" + getClickListener() +
        ", title=" + getTitle() +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.for_you_show_more_routes;
  }
}
