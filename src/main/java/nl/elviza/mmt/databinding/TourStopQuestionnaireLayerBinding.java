/*
 * Connects the tour_stop_questionnaire_layer layout to typed fields. The layout has a
 * RelativeLayout root and seven required children: two TextViews, two LinearLayouts, two
 * FrameLayouts and an ImageView. Callers either inflate through one of the inflate overloads or
 * pass an existing view to bind. Each path runs the same ordered lookup and returns a binding
 * whose fields are all non-null, or throws on the first absent child. getRoot and
 * tourStopLayerRootLlQq both return the root view.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class TourStopQuestionnaireLayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView layerQuestion;

  @NonNull
  public final LinearLayout layerQuestionnaireAnswers;

  @NonNull
  public final LinearLayout layerQuestionnaireAnswersOverlay;

  @NonNull
  public final TextView layerTitleQuestionnaire;

  @NonNull
  public final FrameLayout questionnaireDescription;

  @NonNull
  public final ImageView questionnaireLoadingAnimation;

  @NonNull
  public final FrameLayout questionnaireLoadingFl;

  @NonNull
  public final RelativeLayout tourStopLayerRootLlQq;

  /**
   * The constructor is private and called from a single place, the success branch of bind, so no
   * field can be null.
   */
  private TourStopQuestionnaireLayerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView layerQuestion, @NonNull LinearLayout layerQuestionnaireAnswers,
      @NonNull LinearLayout layerQuestionnaireAnswersOverlay,
      @NonNull TextView layerTitleQuestionnaire, @NonNull FrameLayout questionnaireDescription,
      @NonNull ImageView questionnaireLoadingAnimation, @NonNull FrameLayout questionnaireLoadingFl,
      @NonNull RelativeLayout tourStopLayerRootLlQq) {
    this.rootView = rootView;
    this.layerQuestion = layerQuestion;
    this.layerQuestionnaireAnswers = layerQuestionnaireAnswers;
    this.layerQuestionnaireAnswersOverlay = layerQuestionnaireAnswersOverlay;
    this.layerTitleQuestionnaire = layerTitleQuestionnaire;
    this.questionnaireDescription = questionnaireDescription;
    this.questionnaireLoadingAnimation = questionnaireLoadingAnimation;
    this.questionnaireLoadingFl = questionnaireLoadingFl;
    this.tourStopLayerRootLlQq = tourStopLayerRootLlQq;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourStopQuestionnaireLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourStopQuestionnaireLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false in this call, so the inflater only uses parent for layout params.
    // With attachToParent true, the parent is required, because addView is called on it directly.
    View root = inflater.inflate(R.layout.tour_stop_questionnaire_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourStopQuestionnaireLayerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id for the error below.
    int id;
    // The seven children are looked up in declaration order, and the first null ends the search.
    // For example, if layer_questionnaire_answers and questionnaire_loading_fl are both absent,
    // the message names only layer_questionnaire_answers.
    missingId: {
      id = R.id.layer_question;
      // findChildViewById is generic, so each result is cast to the declared field type on
      // assignment. A view with the right id but another class throws ClassCastException here.
      TextView layerQuestion = ViewBindings.findChildViewById(rootView, id);
      if (layerQuestion == null) {
        break missingId;
      }

      id = R.id.layer_questionnaire_answers;
      LinearLayout layerQuestionnaireAnswers = ViewBindings.findChildViewById(rootView, id);
      if (layerQuestionnaireAnswers == null) {
        break missingId;
      }

      id = R.id.layer_questionnaire_answers_overlay;
      LinearLayout layerQuestionnaireAnswersOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layerQuestionnaireAnswersOverlay == null) {
        break missingId;
      }

      id = R.id.layer_title_questionnaire;
      TextView layerTitleQuestionnaire = ViewBindings.findChildViewById(rootView, id);
      if (layerTitleQuestionnaire == null) {
        break missingId;
      }

      id = R.id.questionnaire_description;
      FrameLayout questionnaireDescription = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireDescription == null) {
        break missingId;
      }

      id = R.id.questionnaire_loading_animation;
      ImageView questionnaireLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireLoadingAnimation == null) {
        break missingId;
      }

      id = R.id.questionnaire_loading_fl;
      FrameLayout questionnaireLoadingFl = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireLoadingFl == null) {
        break missingId;
      }

      // This cast targets the root itself and runs only after every child has been found. A root
      // that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout tourStopLayerRootLlQq = (RelativeLayout) rootView;

      return new TourStopQuestionnaireLayerBinding((RelativeLayout) rootView, layerQuestion,
          layerQuestionnaireAnswers, layerQuestionnaireAnswersOverlay, layerTitleQuestionnaire,
          questionnaireDescription, questionnaireLoadingAnimation, questionnaireLoadingFl,
          tourStopLayerRootLlQq);
    }
    // Reached only by a break, with id set to the child that was absent. getResourceName converts
    // that id into a readable package:type/entry name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
