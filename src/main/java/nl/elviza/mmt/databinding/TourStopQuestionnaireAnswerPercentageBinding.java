/*
 * Binds a tour_stop_questionnaire_answer_percentage layout to final fields: a LinearLayout root
 * holding two required TextViews. inflate always inflates detached, then adds the root to the
 * parent only when asked. Both paths end in bind, which checks the two children in a fixed order,
 * casts the root, and builds the binding.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class TourStopQuestionnaireAnswerPercentageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView questionnaireAnswerPercentage;

  @NonNull
  public final TextView questionnaireAnswerPercentageAnswer;

  @NonNull
  public final LinearLayout tourStopLayerRootLlAnswer;

  /**
   * This constructor is reached only from bind, so each field it stores has already been checked
   * for null.
   */
  private TourStopQuestionnaireAnswerPercentageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView questionnaireAnswerPercentage,
      @NonNull TextView questionnaireAnswerPercentageAnswer,
      @NonNull LinearLayout tourStopLayerRootLlAnswer) {
    this.rootView = rootView;
    this.questionnaireAnswerPercentage = questionnaireAnswerPercentage;
    this.questionnaireAnswerPercentageAnswer = questionnaireAnswerPercentageAnswer;
    this.tourStopLayerRootLlAnswer = tourStopLayerRootLlAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourStopQuestionnaireAnswerPercentageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourStopQuestionnaireAnswerPercentageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params, because attach is false here. The
    // manual addView below does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tour_stop_questionnaire_answer_percentage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourStopQuestionnaireAnswerPercentageBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id for the error below.
    int id;
    // The label and the String local below share the name missingId without clashing, because Java
    // keeps labels in their own namespace. id always holds the last id tried, so the error reports
    // the first child that is absent.
    missingId: {
      id = R.id.questionnaire_answer_percentage;
      TextView questionnaireAnswerPercentage = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireAnswerPercentage == null) {
        break missingId;
      }

      // If both TextViews are absent, the earlier check breaks first, so only
      // questionnaire_answer_percentage appears in the message.
      id = R.id.questionnaire_answer_percentage_answer;
      TextView questionnaireAnswerPercentageAnswer = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireAnswerPercentageAnswer == null) {
        break missingId;
      }

      LinearLayout tourStopLayerRootLlAnswer = (LinearLayout) rootView;

      return new TourStopQuestionnaireAnswerPercentageBinding((LinearLayout) rootView,
          questionnaireAnswerPercentage, questionnaireAnswerPercentageAnswer,
          tourStopLayerRootLlAnswer);
    }
    // getResourceName turns the int id into its package:type/entry form, ending for example in
    // id/questionnaire_answer_percentage_answer, so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
