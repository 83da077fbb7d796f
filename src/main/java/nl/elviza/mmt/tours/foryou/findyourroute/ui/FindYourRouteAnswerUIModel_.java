/*
 * Epoxy list model for one answer option of a question. Callers chain the builder setters to fill
 * in the title, image URL, selection state, click listener and answer result, then add the model
 * to an EpoxyController, which inflates the answer item layout into a fresh Holder. Each setter
 * calls onMutation first. equals and hashCode cover the same fields, so Epoxy's diffing sees real
 * changes and its debug checks catch edits made after the model was added.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function1;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.foryou.findyourroute.vm.AnswerResult;

/**
 * A Epoxy model for an answer on a question.
 */
public class FindYourRouteAnswerUIModel_ extends FindYourRouteAnswerUIModel implements GeneratedModel<FindYourRouteAnswerUIModel.Holder>, FindYourRouteAnswerUIModelBuilder {
  /**
   * @return this {@code FindYourRouteAnswerUIModel_} as a {@link FindYourRouteAnswerUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteAnswerUIModelBuilder idWithCharSequence(CharSequence id) {
    // Routes the builder-typed call to id(CharSequence), so both paths set the same id and return
    // this same instance.
    return id(id);
  }

  /**
   * @return this {@code FindYourRouteAnswerUIModel_} as a {@link FindYourRouteAnswerUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteAnswerUIModel_ id(CharSequence id) {
    // Epoxy matches models across rebuilds by this id, so each answer in one build needs its own
    // id.
    super.id(id);
    return this;
  }

  /**
   * @return this {@code FindYourRouteAnswerUIModel_} as a {@link FindYourRouteAnswerUIModelBuilder}
   * to continue chain calls.
   */
  @Override
  public FindYourRouteAnswerUIModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FindYourRouteAnswerUIModel_ title(String title) {
    // onMutation runs before the write, so a change made after the model was added to a controller
    // is reported where it happens rather than later at bind.
    onMutation();
    this.title = title;
    return this;
  }

  @Override
  public FindYourRouteAnswerUIModel_ imageUrl(String imageUrl) {
    onMutation();
    // The image URL is held by the parent through its setter, unlike title and answerResult, which
    // are written to fields directly.
    super.setImageUrl(imageUrl);
    return this;
  }

  @Override
  public FindYourRouteAnswerUIModel_ isItemSelected(boolean isItemSelected) {
    onMutation();
    super.setItemSelected(isItemSelected);
    return this;
  }

  @Override
  public boolean isItemSelected() {
    // Plain getter kept beside the builder overload of the same name; equals, hashCode and
    // toString read the selection through it.
    return super.isItemSelected();
  }

  @Override
  public FindYourRouteAnswerUIModel_ itemClickListener(Function1 itemClickListener) {
    onMutation();
    // The listener is stored through the parent setter; only whether it is null takes part in
    // equals and hashCode.
    super.setItemClickListener(itemClickListener);
    return this;
  }

  @Override
  public FindYourRouteAnswerUIModel_ answerResult(AnswerResult answerResult) {
    onMutation();
    this.answerResult = answerResult;
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // After the parent adds the model, this records its hashCode, which becomes the baseline that
    // the pre-bind and post-bind checks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  protected FindYourRouteAnswerUIModel.Holder createNewHolder(ViewParent parent) {
    // The parent view is not used; each call returns a new, empty Holder.
    return new FindYourRouteAnswerUIModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Layout inflated for this model unless the caller sets another one.
    return R.layout.find_your_route_answer_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final FindYourRouteAnswerUIModel.Holder object, final int position) {
    // Compares the current hashCode with the one recorded at add time, so any setter call in
    // between fails with this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final FindYourRouteAnswerUIModel.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(FindYourRouteAnswerUIModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FindYourRouteAnswerUIModel_)) return false;
    // super.equals first compares the base model state, such as the id, before the answer fields
    // are checked.
    if (!super.equals(o)) return false;
    FindYourRouteAnswerUIModel_ that = (FindYourRouteAnswerUIModel_) o;
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
      return false;
    }
    if (isItemSelected() != that.isItemSelected()) {
      return false;
    }
    if (answerResult != null ? !answerResult.equals(that.answerResult) : that.answerResult != null) {
      return false;
    }
    // Listeners are compared by presence only, so two models with different non-null listeners are
    // equal and replacing only the lambda does not make Epoxy rebind.
    if ((getItemClickListener() == null) != (that.getItemClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds in each field equals compares, in the same order and with the same null handling, so
    // equal models share a hash. With every field null, the item not selected and no listener, the
    // result is super.hashCode() times this first multiplier times 31 four times, wrapping on int
    // overflow.
    result = 28629151 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    result = 31 * result + (isItemSelected() ? 1 : 0);
    result = 31 * result + (answerResult != null ? answerResult.hashCode() : 0);
    result = 31 * result + (getItemClickListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click listener is left out; the base model's string follows the closing brace.
    return "FindYourRouteAnswerUIModel_{" +
        "title=" + title +
        ", imageUrl=" + getImageUrl() +
        ", isItemSelected=" + isItemSelected() +
        ", answerResult=" + answerResult +
        "}" + super.toString();
  }
}
