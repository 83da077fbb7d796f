/*
 * Gives typed access to the two buttons and two text views of the dialog_confirmation layout,
 * whose root is a ConstraintLayout. Either inflate overload creates the view tree and passes its
 * root to bind; bind can also be called on a tree inflated by other means. bind checks the four
 * ids in turn and throws a NullPointerException naming the first one it cannot find. A returned
 * binding therefore never holds a null view.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class DialogConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button dialogConfirmationNegativeBt;

  @NonNull
  public final Button dialogConfirmationPositiveBt;

  @NonNull
  public final TextView dialogConfirmationSubtitleTv;

  @NonNull
  public final TextView dialogConfirmationTitleTv;

  private DialogConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button dialogConfirmationNegativeBt, @NonNull Button dialogConfirmationPositiveBt,
      @NonNull TextView dialogConfirmationSubtitleTv, @NonNull TextView dialogConfirmationTitleTv) {
    this.rootView = rootView;
    this.dialogConfirmationNegativeBt = dialogConfirmationNegativeBt;
    this.dialogConfirmationPositiveBt = dialogConfirmationPositiveBt;
    this.dialogConfirmationSubtitleTv = dialogConfirmationSubtitleTv;
    this.dialogConfirmationTitleTv = dialogConfirmationTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, yielding a detached root whose layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout's root; attaching happens separately
    // below, so bind always receives that root, not the parent.
    View root = inflater.inflate(R.layout.dialog_confirmation, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run negative button, positive button, subtitle, title; if several are absent, only
    // the earliest in that order is reported.
    missingId: {
      id = R.id.dialog_confirmation_negative_bt;
      Button dialogConfirmationNegativeBt = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmationNegativeBt == null) {
        break missingId;
      }

      id = R.id.dialog_confirmation_positive_bt;
      Button dialogConfirmationPositiveBt = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmationPositiveBt == null) {
        break missingId;
      }

      id = R.id.dialog_confirmation_subtitle_tv;
      TextView dialogConfirmationSubtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmationSubtitleTv == null) {
        break missingId;
      }

      id = R.id.dialog_confirmation_title_tv;
      TextView dialogConfirmationTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmationTitleTv == null) {
        break missingId;
      }

      // The root cast is unchecked: a root of another type throws ClassCastException here, after
      // all four lookups have succeeded.
      return new DialogConfirmationBinding((ConstraintLayout) rootView,
          dialogConfirmationNegativeBt, dialogConfirmationPositiveBt, dialogConfirmationSubtitleTv,
          dialogConfirmationTitleTv);
    }
    // Converts the failing numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
