/*
 * Wraps an existing ConstraintLayout footer holding two required labels, and is used as a nested
 * binding by the tour intro screen. bind finds both labels under the given root and returns them
 * as final fields, or throws naming the first label it could not find.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourBrowserItemFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final TextView footerMmtLabel;

  private FragmentTourBrowserItemFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView footerLabel, @NonNull TextView footerMmtLabel) {
    this.rootView = rootView;
    this.footerLabel = footerLabel;
    this.footerMmtLabel = footerMmtLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourBrowserItemFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // footer_label is checked before footer_mmt_label, so when both are absent the message names
      // footer_label.
      id = R.id.footer_label;
      TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.footer_mmt_label;
      TextView footerMmtLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerMmtLabel == null) {
        break missingId;
      }

      // Requires the footer root to be a ConstraintLayout, or this cast throws ClassCastException
      // after both lookups succeed.
      return new FragmentTourBrowserItemFooterBinding((ConstraintLayout) rootView, footerLabel,
          footerMmtLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
