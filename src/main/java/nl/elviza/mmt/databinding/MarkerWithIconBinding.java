/*
 * Wraps an inflated marker_with_icon layout, whose root must be a FrameLayout, and gives typed
 * access to its one ImageView. Both inflate methods end in bind, which finds the image by id and
 * then either builds the holder or throws an exception naming the missing id.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

/**
 * A view binding class for the marker_with_icon.xml layout file
 */
public final class MarkerWithIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView markerIcon;

  private MarkerWithIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView markerIcon) {
    this.rootView = rootView;
    this.markerIcon = markerIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout parameters and the
    // view is added below. When attachToParent is true the parent must not be null, or addView
    // throws.
    View root = inflater.inflate(R.layout.marker_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerWithIconBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.marker_icon;
      // findChildViewById searches the children of rootView, not rootView itself, so the icon must
      // sit below the FrameLayout root.
      ImageView markerIcon = ViewBindings.findChildViewById(rootView, id);
      if (markerIcon == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new MarkerWithIconBinding((FrameLayout) rootView, markerIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
