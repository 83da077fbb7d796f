/*
 * Gives typed access to a CropPreviewView and an inner ConstraintLayout within a
 * search_by_number_nearby_stop layout, whose root is also a ConstraintLayout. bind is the only
 * entry point. It checks the two ids in turn and builds the holder only when both are found,
 * throwing a NullPointerException that names the first missing id otherwise.
 */
package nl.elviza.mmt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

/**
 * A view binding class for the search_by_number_nearby_stop.xml layout file
 */
public final class SearchByNumberNearbyStopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CropPreviewView searchByNumberStopPreviewImage;

  @NonNull
  public final ConstraintLayout stopPreviewImageCl;

  private SearchByNumberNearbyStopBinding(@NonNull ConstraintLayout rootView,
      @NonNull CropPreviewView searchByNumberStopPreviewImage,
      @NonNull ConstraintLayout stopPreviewImageCl) {
    this.rootView = rootView;
    this.searchByNumberStopPreviewImage = searchByNumberStopPreviewImage;
    this.stopPreviewImageCl = stopPreviewImageCl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchByNumberNearbyStopBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.search_by_number_stop_preview_image;
      // CropPreviewView is this app's own view class. Because the lookup is generic, a view of
      // another class at this id causes a ClassCastException on assignment, not a null.
      CropPreviewView searchByNumberStopPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (searchByNumberStopPreviewImage == null) {
        break missingId;
      }

      id = R.id.stop_preview_image_cl;
      // Searched among the root's descendants, so the root layout itself never matches this id.
      ConstraintLayout stopPreviewImageCl = ViewBindings.findChildViewById(rootView, id);
      if (stopPreviewImageCl == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root passed in is not a ConstraintLayout.
      return new SearchByNumberNearbyStopBinding((ConstraintLayout) rootView,
          searchByNumberStopPreviewImage, stopPreviewImageCl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
