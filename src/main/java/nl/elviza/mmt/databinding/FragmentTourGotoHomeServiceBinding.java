/*
 * Binds a small LinearLayout-rooted item made of a plain View and a TextView label. bind looks up
 * both by id and throws on the first missing one. The go-to home screen creates one instance per
 * service child, so each instance's lookups stay within that child's subtree.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourGotoHomeServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View serviceBottomLine;

  @NonNull
  public final TextView serviceLabel;

  private FragmentTourGotoHomeServiceBinding(@NonNull LinearLayout rootView,
      @NonNull View serviceBottomLine, @NonNull TextView serviceLabel) {
    this.rootView = rootView;
    this.serviceBottomLine = serviceBottomLine;
    this.serviceLabel = serviceLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourGotoHomeServiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same ids can appear under each service child, so the lookup must start from one
      // child's root to get that child's own views.
      id = R.id.service_bottom_line;
      View serviceBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (serviceBottomLine == null) {
        break missingId;
      }

      id = R.id.service_label;
      TextView serviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (serviceLabel == null) {
        break missingId;
      }

      return new FragmentTourGotoHomeServiceBinding((LinearLayout) rootView, serviceBottomLine,
          serviceLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
