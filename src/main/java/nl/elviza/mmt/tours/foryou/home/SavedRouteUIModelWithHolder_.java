/*
 * Epoxy list model for one saved-route row, holding a SavedRouteItemViewState and a
 * RouteItemClickListener and inflating fragment_tour_for_you_saved_item. The chained setters call
 * onMutation before they write. addTo registers the model and then turns on debug validation. The
 * pre-bind and post-bind hooks then compare the model's state with its state when it was added.
 * Both that check and Epoxy's diffing go through equals and hashCode, which compare the item by
 * value and the listener only by whether one is set.
 */
package nl.elviza.mmt.tours.foryou.home;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener;
import nl.elviza.mmt.tours.foryou.home.vm.SavedRouteItemViewState;

public class SavedRouteUIModelWithHolder_ extends SavedRouteUIModelWithHolder implements GeneratedModel {
  @Override
  public void handlePostBind(Object object, int i) {
    handlePostBind((Holder) object, i);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final Object obj, final int i) {
    this.handlePreBind(holder, (Holder)obj, i);
  }


  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Turns on the checks in handlePreBind and handlePostBind, so a setter that changes the item
    // or the listener's presence after this point gets reported there.
    addWithDebugValidation(controller);
  }

  public void handlePreBind(final EpoxyViewHolder holder, final Holder holder2, final int i) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);

  }

  public void handlePostBind(Holder holder, int i) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);

  }

  public void unbind(Holder holder) {
    super.unbind(holder);

  }


  public SavedRouteUIModelWithHolder_ item(SavedRouteItemViewState item) {
    // onMutation runs before the write, so a change to a model that is already in a controller is
    // caught before the field changes.
    onMutation();
    this.item = item;
    return this;
  }

  public SavedRouteUIModelWithHolder_ itemClickListener(
      RouteItemClickListener itemClickListener) {
    onMutation();
    // Stored through the superclass setter; equals, hashCode and toString read it back only
    // through getItemClickListener.
    super.setItemClickListener(itemClickListener);
    return this;
  }

  @Override
  public SavedRouteUIModelWithHolder_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SavedRouteUIModelWithHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected SavedRouteUIModelWithHolder.Holder createNewHolder(ViewParent parent) {
    return new Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.fragment_tour_for_you_saved_item;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof SavedRouteUIModelWithHolder_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    SavedRouteUIModelWithHolder_ that = (SavedRouteUIModelWithHolder_) o;
    // A null item equals only another null item; otherwise the item's own equals decides.
    if (item != null ? !item.equals(that.item) : that.item != null) {
      return false;
    }
    // Only presence is compared, so two models holding different non-null listeners are equal
    // here.
    if ((getItemClickListener() == null) != (that.getItemClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // Worked case: with a null item and a set listener, the result is 31 * (28629151 *
    // super.hashCode() + 0) + 1, and int overflow just wraps.
    _result = 28629151 * _result + (item != null ? item.hashCode() : 0);
    _result = 31 * _result + (getItemClickListener() != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    return "SavedRouteUIModelWithHolder_{"
        + "item=" + item
        + ", itemClickListener=" + getItemClickListener()
        + "}"
        + super.toString();
  }
}
