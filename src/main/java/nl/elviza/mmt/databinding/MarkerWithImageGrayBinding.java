/*
 * Gives typed access to the single ImageView inside a marker_with_image_gray layout, whose root
 * must be a FrameLayout. Inflation goes through bind, which looks the image up by id and fails
 * with a NullPointerException naming that id when it is absent.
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
 * A view binding class for the marker_with_image_gray.xml layout file
 */
public final class MarkerWithImageGrayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView artworkPreviousStopImage;

  private MarkerWithImageGrayBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView artworkPreviousStopImage) {
    this.rootView = rootView;
    this.artworkPreviousStopImage = artworkPreviousStopImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerWithImageGrayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerWithImageGrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand afterwards. A null parent is allowed only
    // while attachToParent is false, because addView is called on it otherwise.
    View root = inflater.inflate(R.layout.marker_with_image_gray, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerWithImageGrayBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.artwork_previous_stop_image;
      // The lookup is generic over the view type. A non-ImageView at this id fails with
      // ClassCastException on assignment rather than yielding null.
      ImageView artworkPreviousStopImage = ViewBindings.findChildViewById(rootView, id);
      if (artworkPreviousStopImage == null) {
        break missingId;
      }
      // A root that is not a FrameLayout throws ClassCastException here.
      return new MarkerWithImageGrayBinding((FrameLayout) rootView, artworkPreviousStopImage);
    }
    // The message ends in the full package:type/entry resource name, whose entry here is
    // artwork_previous_stop_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
