/*
 * Binds the FrameLayout root of a marker_with_image layout to its single image view. Callers
 * either inflate through one of the two inflate methods or pass an existing root to bind. All
 * paths meet in bind, so a returned instance always has both fields set.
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
 * A view binding class for the marker_with_image.xml layout file
 */
public final class MarkerWithImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView artworkStopImage;

  private MarkerWithImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView artworkStopImage) {
    this.rootView = rootView;
    this.artworkStopImage = artworkStopImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToRoot were true, inflate would return the parent instead of the layout root.
    // Attaching is done separately so that bind always receives the marker's own root.
    View root = inflater.inflate(R.layout.marker_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerWithImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.artwork_stop_image;
      // Only descendants of rootView are searched. An image carrying this id on the root itself
      // would not be found.
      ImageView artworkStopImage = ViewBindings.findChildViewById(rootView, id);
      if (artworkStopImage == null) {
        break missingId;
      }
      return new MarkerWithImageBinding((FrameLayout) rootView, artworkStopImage);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
