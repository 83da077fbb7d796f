/*
 * Epoxy model for one stop row in the search results, holding a SearchResultStopItemViewState and
 * a SearchResultItemClickListener and inflating fragment_tour_search_results_item. It doubles as
 * its own builder interface, so callers can chain id_2, item and itemClickListener. Each setter
 * calls onMutation first. addTo adds the model and enables debug validation, which the pre-bind
 * and post-bind hooks use to detect state changed after adding or during binding. equals and
 * hashCode compare the item by value and the listener only by presence.
 */
package nl.elviza.mmt.tours.goTo.result;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultStopItemViewState;

public class SearchResultUIModelWithHolder_ extends SearchResultUIModelWithHolder implements GeneratedModel, SearchResultUIModelWithHolderBuilder {
  @Override
  public void handlePostBind(Object object, int i) {
    handlePostBind((Holder) object, i);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final Object obj, final int i) {
    this.handlePreBind(holder, (Holder)obj, i);
  }

  @Override
  public SearchResultUIModelWithHolderBuilder id_2(CharSequence charSequence) {
    // Forwards the key to id(CharSequence) and returns the same model, typed as the builder.
    return id(charSequence);
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // From here on, the bind hooks check that the model's hashed state still matches its state at
    // this point.
    addWithDebugValidation(controller);
  }

  public void handlePreBind(final EpoxyViewHolder holder, final Holder holder2, final int i) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);

  }

  public void handlePostBind(Holder holder, int i) {
    // Catches changes made to the model while it is being bound.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);

  }

  public void unbind(Holder holder) {
    super.unbind(holder);

  }


  public SearchResultUIModelWithHolder_ item(SearchResultStopItemViewState item) {
    // onMutation comes first, so a change to an already-added model is caught before the field is
    // written.
    onMutation();
    this.item = item;
    return this;
  }

  public SearchResultUIModelWithHolder_ itemClickListener(
      SearchResultItemClickListener itemClickListener) {
    onMutation();
    // Set through the superclass; every later read in this class goes through
    // getItemClickListener.
    super.setItemClickListener(itemClickListener);
    return this;
  }

  @Override
  public SearchResultUIModelWithHolder_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SearchResultUIModelWithHolder_ id(CharSequence key) {
    // Narrows the return type so a chain started with a string key stays on the concrete model.
    super.id(key);
    return this;
  }

  @Override
  protected SearchResultUIModelWithHolder.Holder createNewHolder(ViewParent parent) {
    // Creates a new Holder on each call and does not use the parent view.
    return new Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.fragment_tour_search_results_item;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof SearchResultUIModelWithHolder_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    SearchResultUIModelWithHolder_ that = (SearchResultUIModelWithHolder_) o;
    // A null item equals only a null item; otherwise the item's own equals decides.
    if (item != null ? !item.equals(that.item) : that.item != null) {
      return false;
    }
    // Two models whose listeners are both non-null compare equal whatever those listeners are.
    if ((getItemClickListener() == null) != (that.getItemClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 28629151 * _result + (item != null ? item.hashCode() : 0);
    // Worked case: with a null item and no listener, the result is 31 * (28629151 *
    // super.hashCode()), and overflow wraps.
    _result = 31 * _result + (getItemClickListener() != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    return "SearchResultUIModelWithHolder_{"
        + "item=" + item
        + ", itemClickListener=" + getItemClickListener()
        + "}"
        + super.toString();
  }
}
