/*
 * Wraps a tour_stop_questionnaire_answer layout in an object with typed fields: a LinearLayout
 * root and one required TextView. Both inflate overloads end in bind. bind looks the child up
 * once, casts the root, and either returns the binding or throws an error that names the absent
 * id.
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

public final class TourStopQuestionnaireAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView questionnaireAnswer;

  @NonNull
  public final LinearLayout tourStopLayerRootLlAnswer;

  /**
   * The constructor is private, so instances come only from bind, after every child has been
   * found.
   */
  private TourStopQuestionnaireAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView questionnaireAnswer, @NonNull LinearLayout tourStopLayerRootLlAnswer) {
    this.rootView = rootView;
    this.questionnaireAnswer = questionnaireAnswer;
    this.tourStopLayerRootLlAnswer = tourStopLayerRootLlAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourStopQuestionnaireAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourStopQuestionnaireAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can apply the parent's layout
    // params without attaching the view. Attaching is done by hand below, so if attachToParent is
    // true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.tour_stop_questionnaire_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourStopQuestionnaireAnswerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.questionnaire_answer;
      TextView questionnaireAnswer = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireAnswer == null) {
        break missingId;
      }

      // This is the same object as rootView. If the layout's root is not a LinearLayout, the cast
      // throws ClassCastException instead of the missing-view error.
      LinearLayout tourStopLayerRootLlAnswer = (LinearLayout) rootView;

      return new TourStopQuestionnaireAnswerBinding((LinearLayout) rootView, questionnaireAnswer,
          tourStopLayerRootLlAnswer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
