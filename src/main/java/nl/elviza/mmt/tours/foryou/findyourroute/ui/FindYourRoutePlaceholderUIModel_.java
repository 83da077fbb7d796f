package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;

/**
 * A Epoxy model that is meant as a placeholder. It is a view that does nothing.
 */
public class FindYourRoutePlaceholderUIModel_ extends FindYourRoutePlaceholderUIModel implements GeneratedModel<View>, FindYourRoutePlaceholderUIModelBuilder {
  /**
   * @return this {@code FindYourRoutePlaceholderUIModel_} as a {@link FindYourRoutePlaceholderUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRoutePlaceholderUIModelBuilder idWithNumbers(Number... ids) {
    return id(ids);
  }

  /**
   * @return this {@code FindYourRoutePlaceholderUIModel_} as a {@link FindYourRoutePlaceholderUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRoutePlaceholderUIModel_ id(Number... ids) {
    // All the numbers passed become this model's single id.
    super.id(ids);
    return this;
  }

  /**
   * @return this {@code FindYourRoutePlaceholderUIModel_} as a {@link FindYourRoutePlaceholderUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRoutePlaceholderUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state so the bind checks can detect later changes.
    addWithDebugValidation(controller);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.find_your_route_placeholder;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final View object, final int position) {
    // It has no setters of its own, so only base changes such as the id can trip this check.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final View object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(View object) {
    super.unbind(object);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FindYourRoutePlaceholderUIModel_)) return false;
    // No fields of its own, so equality rests wholly on the base model.
    if (!super.equals(o)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 923521 is 31 to the fourth power; with no fields, the result is just the scaled base hash.
    return super.hashCode() * 923521;
  }

  @Override
  public String toString() {
    return "FindYourRoutePlaceholderUIModel_{" +
        "}" + super.toString();
  }
}
