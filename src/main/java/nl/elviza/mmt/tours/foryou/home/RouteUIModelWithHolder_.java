/*
 * Epoxy model for a route item in the for-you list, inflating fragment_tour_for_you_top_item with
 * a RouteItem.ViewState and a click listener. Both setters call onMutation before writing, and
 * addTo adds the model and records it for debug validation. The bind hooks check the model against
 * that record. Equality and hash code compare the item by value but the listener only by whether
 * one is set.
 */
package nl.elviza.mmt.tours.foryou.home;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.foryou.home.vm.RouteItem;
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener;

public class RouteUIModelWithHolder_ extends RouteUIModelWithHolder implements GeneratedModel, RouteUIModelWithHolderBuilder {
  @Override
  public void handlePostBind(Object object, int position) {
    handlePostBind((RouteUIModelWithHolder.Holder) object, position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, Object object, int position) {
    handlePreBind(holder, (RouteUIModelWithHolder.Holder) object, position);
  }

  @Override
  public RouteUIModelWithHolderBuilder id_2(CharSequence key) {
    return id(key);
  }


  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state after super.addTo has added it; handlePreBind and handlePostBind
    // compare against this record.
    addWithDebugValidation(controller);
  }

  public void handlePreBind(final EpoxyViewHolder holder,
      final RouteUIModelWithHolder.Holder object, final int position) {
    // Compares the current state with the one recorded at add time, and reports a model changed
    // between add and bind with this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void handlePostBind(final RouteUIModelWithHolder.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(RouteUIModelWithHolder.Holder object) {
    super.unbind(object);
  }

  @Override
  public RouteUIModelWithHolder_ item(RouteItem.ViewState item) {
    onMutation();
    // The item goes straight into the field, while the listener is stored through
    // setItemClickListener.
    this.item = item;
    return this;
  }

  @Override
  public RouteUIModelWithHolder_ itemClickListener(
      RouteItemClickListener itemClickListener) {
    onMutation();
    super.setItemClickListener(itemClickListener);
    return this;
  }

  @Override
  public RouteUIModelWithHolder_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RouteUIModelWithHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected RouteUIModelWithHolder.Holder createNewHolder(ViewParent parent) {
    return new RouteUIModelWithHolder.Holder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RouteUIModelWithHolder_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RouteUIModelWithHolder_ that = (RouteUIModelWithHolder_) o;
    // Item equality relies on RouteItem.ViewState.equals, and two null items count as equal.
    if (item != null ? !item.equals(that.item) : that.item != null) {
      return false;
    }
    if ((getItemClickListener() == null) != (that.getItemClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: with a superclass hash of 0, an item hash of 5 and a set listener, this step gives
    // 5 and the next gives 31 * 5 + 1 = 156.
    int result = super.hashCode() * 28629151 + (item != null ? item.hashCode() : 0);
    result = 31 * result + (getItemClickListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RouteUIModelWithHolder_{" +
        "item=" + item +
        ", itemClickListener=" + getItemClickListener() +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.fragment_tour_for_you_top_item;
  }
}
