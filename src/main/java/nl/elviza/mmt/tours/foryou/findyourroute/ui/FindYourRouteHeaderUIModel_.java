/*
 * Epoxy list model for the header of the route finder. Builder setters fill in the toolbar title,
 * header title, image URL and back-click listener, and each calls onMutation first. The model is
 * then added to an EpoxyController, which inflates the header layout into a fresh Holder. equals
 * and hashCode cover the same values, so Epoxy's diffing notices changes, and the bind checks fail
 * if any of them change after the model was added.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

import nl.elviza.mmt.R;

/**
 * A Epoxy model for the header in 'Find your route'.
 */
public class FindYourRouteHeaderUIModel_ extends FindYourRouteHeaderUIModel implements GeneratedModel<FindYourRouteHeaderUIModel.Holder>, FindYourRouteHeaderUIModelBuilder {
  /**
   * @return this {@code FindYourRouteHeaderUIModel_} as a {@link FindYourRouteHeaderUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteHeaderUIModelBuilder idWithCharSequence(CharSequence id) {
    // Routes the builder-typed call to id(CharSequence), which returns this same instance.
    return id(id);
  }

  /**
   * @return this {@code FindYourRouteHeaderUIModel_} as a {@link FindYourRouteHeaderUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteHeaderUIModel_ id(CharSequence id) {
    // Epoxy matches models across rebuilds by this id, so keeping it stable lets the header be
    // updated in place.
    super.id(id);
    return this;
  }

  /**
   * @return this {@code FindYourRouteHeaderUIModel_} as a {@link FindYourRouteHeaderUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteHeaderUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FindYourRouteHeaderUIModel_ toolbarTitle(String toolbarTitle) {
    onMutation();
    // Written directly to the field, while the image URL and listener go through parent setters.
    this.toolbarTitle = toolbarTitle;
    return this;
  }

  @Override
  public FindYourRouteHeaderUIModel_ headerTitle(String headerTitle) {
    onMutation();
    this.headerTitle = headerTitle;
    return this;
  }

  @Override
  public FindYourRouteHeaderUIModel_ imageUrl(String imageUrl) {
    onMutation();
    // Stored through the parent setter and read back through getImageUrl in equals, hashCode and
    // toString.
    super.setImageUrl(imageUrl);
    return this;
  }

  @Override
  public FindYourRouteHeaderUIModel_ backClickListener(Function0 backClickListener) {
    onMutation();
    // Only whether this listener is null affects equality, so swapping in a new lambda alone does
    // not count as a change.
    super.setBackClickListener(backClickListener);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the hashCode at add time, which gives the baseline the bind checks below compare
    // against.
    addWithDebugValidation(controller);
  }

  @Override
  protected FindYourRouteHeaderUIModel.Holder createNewHolder(ViewParent parent) {
    // Ignores the parent view and returns a new, empty Holder.
    return new FindYourRouteHeaderUIModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Layout inflated for the header unless the caller sets another one.
    return R.layout.find_your_route_header_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final FindYourRouteHeaderUIModel.Holder object, final int position) {
    // Fails with this message if any setter changed the hashCode after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final FindYourRouteHeaderUIModel.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(FindYourRouteHeaderUIModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FindYourRouteHeaderUIModel_)) return false;
    // The base model state, such as the id, must match before the header fields are compared.
    if (!super.equals(o)) return false;
    FindYourRouteHeaderUIModel_ that = (FindYourRouteHeaderUIModel_) o;
    if (toolbarTitle != null ? !toolbarTitle.equals(that.toolbarTitle) : that.toolbarTitle != null) {
      return false;
    }
    if (headerTitle != null ? !headerTitle.equals(that.headerTitle) : that.headerTitle != null) {
      return false;
    }
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
      return false;
    }
    // Two models with different non-null back listeners still count as equal here.
    if ((getBackClickListener() == null) != (that.getBackClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Uses the same fields, order and null handling as equals, so equal headers hash alike. An
    // empty header with no listener gives super.hashCode() times this multiplier times 31 three
    // times, wrapping on int overflow.
    result = 28629151 * result + (toolbarTitle != null ? toolbarTitle.hashCode() : 0);
    result = 31 * result + (headerTitle != null ? headerTitle.hashCode() : 0);
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    result = 31 * result + (getBackClickListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The back listener is not printed; the base model's string follows the closing brace.
    return "FindYourRouteHeaderUIModel_{" +
        "toolbarTitle=" + toolbarTitle +
        ", headerTitle=" + headerTitle +
        ", imageUrl=" + getImageUrl() +
        "}" + super.toString();
  }
}
