/*
 * Epoxy list model for the title shown above each question's answers. The caller sets an id and a
 * title through the chained builder methods and adds the model to an EpoxyController, which
 * inflates the question title layout into a fresh Holder. The title setter calls onMutation first,
 * and equals and hashCode include the title, so Epoxy's diffing and its debug bind checks both see
 * title changes.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import nl.elviza.mmt.R;

/**
 * A Epoxy model for the title of each question in 'Find your route'.
 */
public class FindYourRouteQuestionTitleUIModel_ extends FindYourRouteQuestionTitleUIModel implements GeneratedModel<FindYourRouteQuestionTitleUIModel.Holder>, FindYourRouteQuestionTitleUIModelBuilder {
  /**
   * @return this {@code FindYourRouteQuestionTitleUIModel_} as a {@link FindYourRouteQuestionTitleUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteQuestionTitleUIModelBuilder idWithCharSequence(CharSequence id) {
    // Routes the builder-typed call to id(CharSequence), which returns this same instance.
    return id(id);
  }

  /**
   * @return this {@code FindYourRouteQuestionTitleUIModel_} as a {@link FindYourRouteQuestionTitleUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteQuestionTitleUIModel_ id(CharSequence id) {
    // Epoxy matches models across rebuilds by this id, so each question title in one build needs
    // its own id.
    super.id(id);
    return this;
  }

  /**
   * @return this {@code FindYourRouteQuestionTitleUIModel_} as a {@link FindYourRouteQuestionTitleUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteQuestionTitleUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FindYourRouteQuestionTitleUIModel_ title(String title) {
    onMutation();
    // onMutation runs first, so writing the title after the model was added is reported at this
    // point.
    this.title = title;
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the hashCode at add time as the baseline the bind checks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  protected FindYourRouteQuestionTitleUIModel.Holder createNewHolder(ViewParent parent) {
    // The parent view is not used; each call returns a new, empty Holder.
    return new FindYourRouteQuestionTitleUIModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.find_your_route_question_title_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final FindYourRouteQuestionTitleUIModel.Holder object, final int position) {
    // Any title change between add and bind alters the hashCode and fails here with this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final FindYourRouteQuestionTitleUIModel.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(FindYourRouteQuestionTitleUIModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FindYourRouteQuestionTitleUIModel_)) return false;
    // The base model state, such as the id, must match before the title is compared.
    if (!super.equals(o)) return false;
    FindYourRouteQuestionTitleUIModel_ that = (FindYourRouteQuestionTitleUIModel_) o;
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // With a null title, the result is super.hashCode() times this multiplier, wrapping on int
    // overflow; a non-null title adds its String hash.
    result = 28629151 * result + (title != null ? title.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The base model's string follows the closing brace.
    return "FindYourRouteQuestionTitleUIModel_{" +
        "title=" + title +
        "}" + super.toString();
  }
}
