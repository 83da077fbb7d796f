/*
 * Binds one stop row of a tour start list: a ConstraintLayout root holding the stop number, room,
 * title-and-artist text, a preview image inside its own ConstraintLayout, and a remove button.
 * inflate builds the tour_start_stop layout and passes its root to bind. bind finds the six
 * children by id in a fixed order and throws a NullPointerException naming the first one that is
 * absent.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class TourStartStopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView stopMmtNumber;

  @NonNull
  public final CropPreviewView stopPreviewImage;

  @NonNull
  public final ConstraintLayout stopPreviewImageCl;

  @NonNull
  public final ImageView stopRemoveButton;

  @NonNull
  public final TextView stopRoom;

  @NonNull
  public final TextView stopTitleAndArtist;

  /**
   * Holds the same object as rootView, since both are filled from the root passed to bind.
   */
  @NonNull
  public final ConstraintLayout tourStopContainer;

  private TourStartStopBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView stopMmtNumber, @NonNull CropPreviewView stopPreviewImage,
      @NonNull ConstraintLayout stopPreviewImageCl, @NonNull ImageView stopRemoveButton,
      @NonNull TextView stopRoom, @NonNull TextView stopTitleAndArtist,
      @NonNull ConstraintLayout tourStopContainer) {
    this.rootView = rootView;
    this.stopMmtNumber = stopMmtNumber;
    this.stopPreviewImage = stopPreviewImage;
    this.stopPreviewImageCl = stopPreviewImageCl;
    this.stopRemoveButton = stopRemoveButton;
    this.stopRoom = stopRoom;
    this.stopTitleAndArtist = stopTitleAndArtist;
    this.tourStopContainer = tourStopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourStartStopBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the stop row rather than the parent, so bind receives
    // the row as its root.
    View root = inflater.inflate(R.layout.tour_start_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourStartStopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stop_mmt_number;
      TextView stopMmtNumber = ViewBindings.findChildViewById(rootView, id);
      if (stopMmtNumber == null) {
        break missingId;
      }

      id = R.id.stop_preview_image;
      CropPreviewView stopPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (stopPreviewImage == null) {
        break missingId;
      }

      // The preview image's container is looked up after the image itself, and both must be
      // present. A layout missing both reports stop_preview_image, because it is checked first.
      id = R.id.stop_preview_image_cl;
      ConstraintLayout stopPreviewImageCl = ViewBindings.findChildViewById(rootView, id);
      if (stopPreviewImageCl == null) {
        break missingId;
      }

      id = R.id.stop_remove_button;
      ImageView stopRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (stopRemoveButton == null) {
        break missingId;
      }

      id = R.id.stop_room;
      TextView stopRoom = ViewBindings.findChildViewById(rootView, id);
      if (stopRoom == null) {
        break missingId;
      }

      id = R.id.stop_title_and_artist;
      TextView stopTitleAndArtist = ViewBindings.findChildViewById(rootView, id);
      if (stopTitleAndArtist == null) {
        break missingId;
      }

      // No lookup is done for the container, because the root view is the container. This cast can
      // only fail with ClassCastException and never reaches the missing-id path.
      ConstraintLayout tourStopContainer = (ConstraintLayout) rootView;

      return new TourStartStopBinding((ConstraintLayout) rootView, stopMmtNumber, stopPreviewImage,
          stopPreviewImageCl, stopRemoveButton, stopRoom, stopTitleAndArtist, tourStopContainer);
    }
    // getResourceName turns the integer id into its full resource name of package, type and entry,
    // so the message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
