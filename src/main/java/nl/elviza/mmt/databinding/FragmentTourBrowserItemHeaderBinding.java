/*
 * Wraps a ConstraintLayout header that holds a single step label; the tour intro binding nests it.
 * bind returns an instance when the label is found under the given root and otherwise throws with
 * the label's resource name.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourBrowserItemHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headerStepLabel;

  private FragmentTourBrowserItemHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headerStepLabel) {
    this.rootView = rootView;
    this.headerStepLabel = headerStepLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourBrowserItemHeaderBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup the labeled block has a single exit, and id is set only once, so any failure
    // reports header_step_label.
    missingId: {
      id = R.id.header_step_label;
      TextView headerStepLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerStepLabel == null) {
        break missingId;
      }

      // The header root must be a ConstraintLayout; any other type throws ClassCastException here.
      return new FragmentTourBrowserItemHeaderBinding((ConstraintLayout) rootView,
          headerStepLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
