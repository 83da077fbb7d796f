/*
 * Epoxy model for one room row in the search results, holding a SearchResultRoomViewState and a
 * SearchResultItemClickListener and inflating fragment_tour_search_results_room_item. It also
 * implements its builder interface, so callers can chain id_2, item and itemClickListener and get
 * the model back. Setters call onMutation before they write. addTo registers the model and turns
 * on debug validation. After that, the pre-bind and post-bind hooks report any difference between
 * the state hashed by hashCode now and the state when the model was added.
 */
package nl.elviza.mmt.tours.goTo.result;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultRoomViewState;

public class SearchResultRoomUIModelWithHolder_ extends SearchResultRoomUIModelWithHolder implements GeneratedModel, SearchResultRoomUIModelWithHolderBuilder {
  @Override
  public void handlePostBind(Object object, int i) {
    handlePostBind((Holder) object, i);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final Object obj, final int i) {
    this.handlePreBind(holder, (Holder)obj, i);
  }

  @Override
  public SearchResultRoomUIModelWithHolderBuilder id_2(Number[] numbers) {
    // Goes through id(Number...), which returns this model; the caller sees it typed as the
    // builder interface, so the chain continues on the same object.
    return id(numbers);
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public void handlePreBind(final EpoxyViewHolder holder, final Holder holder2, final int i) {
    // Fails if item or listener presence changed between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);

  }

  public void handlePostBind(Holder holder, int i) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);

  }

  public void unbind(Holder holder) {
    super.unbind(holder);

  }


  public SearchResultRoomUIModelWithHolder_ item(SearchResultRoomViewState item) {
    // onMutation is called before the assignment, so a model that was already added is caught
    // before its state changes.
    onMutation();
    this.item = item;
    return this;
  }

  public SearchResultRoomUIModelWithHolder_ itemClickListener(
      SearchResultItemClickListener itemClickListener) {
    onMutation();
    // The listener is kept in the superclass, and equality later looks only at whether it is
    // non-null.
    super.setItemClickListener(itemClickListener);
    return this;
  }

  @Override
  public SearchResultRoomUIModelWithHolder_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SearchResultRoomUIModelWithHolder_ id(Number... ids) {
    // Epoxy turns the varargs keys into one id; this override only narrows the return type so
    // chaining keeps the concrete model.
    super.id(ids);
    return this;
  }

  @Override
  protected SearchResultRoomUIModelWithHolder.Holder createNewHolder(ViewParent parent) {
    return new Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.fragment_tour_search_results_room_item;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof SearchResultRoomUIModelWithHolder_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    SearchResultRoomUIModelWithHolder_ that = (SearchResultRoomUIModelWithHolder_) o;
    // A null item equals only a null item; otherwise the item's own equals decides.
    if (item != null ? !item.equals(that.item) : that.item != null) {
      return false;
    }
    // Different non-null listeners still compare equal, because only null versus non-null is
    // checked.
    if ((getItemClickListener() == null) != (that.getItemClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 28629151 * _result + (item != null ? item.hashCode() : 0);
    // Adds 1 when a listener is set and 0 otherwise, for example 31 * r + 1, so the hash follows
    // the same presence-only rule as equals.
    _result = 31 * _result + (getItemClickListener() != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    return "SearchResultRoomUIModelWithHolder_{"
        + "item=" + item
        + ", itemClickListener=" + getItemClickListener()
        + "}"
        + super.toString();
  }
}
