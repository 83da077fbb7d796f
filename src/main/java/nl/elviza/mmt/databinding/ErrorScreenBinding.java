/*
 * Binds the error_screen layout's title, subtitle, text retry button, image retry button and
 * vertical guideline to typed fields. Only bind is offered, so the caller supplies a tree that was
 * inflated by other means. bind looks up the five ids in a fixed order and fails on the first
 * missing one with a NullPointerException carrying its resource name. Otherwise it wraps the root,
 * cast to ConstraintLayout.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ErrorScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorMessageSubtitle;

  @NonNull
  public final TextView errorMessageTitle;

  @NonNull
  public final AppCompatButton errorRetryButton;

  @NonNull
  public final AppCompatImageButton errorRetryImagebutton;

  /**
   * Guideline is a ConstraintLayout helper view; it is required like any other here, so removing
   * it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline verticalMiddleGuideline;

  private ErrorScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorMessageSubtitle, @NonNull TextView errorMessageTitle,
      @NonNull AppCompatButton errorRetryButton,
      @NonNull AppCompatImageButton errorRetryImagebutton,
      @NonNull Guideline verticalMiddleGuideline) {
    this.rootView = rootView;
    this.errorMessageSubtitle = errorMessageSubtitle;
    this.errorMessageTitle = errorMessageTitle;
    this.errorRetryButton = errorRetryButton;
    this.errorRetryImagebutton = errorRetryImagebutton;
    this.verticalMiddleGuideline = verticalMiddleGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The check order decides which id is reported: subtitle, title, text button, image button,
    // then guideline.
    missingId: {
      id = R.id.error_message_subtitle;
      TextView errorMessageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageSubtitle == null) {
        break missingId;
      }

      id = R.id.error_message_title;
      TextView errorMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTitle == null) {
        break missingId;
      }

      id = R.id.error_retry_button;
      AppCompatButton errorRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (errorRetryButton == null) {
        break missingId;
      }

      id = R.id.error_retry_imagebutton;
      AppCompatImageButton errorRetryImagebutton = ViewBindings.findChildViewById(rootView, id);
      if (errorRetryImagebutton == null) {
        break missingId;
      }

      id = R.id.vertical_middle_guideline;
      Guideline verticalMiddleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalMiddleGuideline == null) {
        break missingId;
      }

      // The cast happens only after all five children are found; a root of another type then
      // yields ClassCastException instead of the missing-view error.
      return new ErrorScreenBinding((ConstraintLayout) rootView, errorMessageSubtitle,
          errorMessageTitle, errorRetryButton, errorRetryImagebutton, verticalMiddleGuideline);
    }
    // Looks up the name of the id left in id by the break, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
