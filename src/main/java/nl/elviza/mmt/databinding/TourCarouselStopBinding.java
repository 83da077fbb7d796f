/*
 * Holds typed references to six views of a tour_carousel_stop layout under a ConstraintLayout
 * root: a CropPreviewView, a FrameLayout, an icon ImageView and three title TextViews. Both
 * inflate methods go through bind. bind looks each id up in a fixed order and throws a
 * NullPointerException naming the first id not found, so a returned instance always has every
 * field set.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

/**
 * A view binding class for the tour_carousel_stop.xml layout file
 */
public final class TourCarouselStopBinding implements ViewBinding {
  /**
   * getRoot exposes this as a ConstraintLayout, narrowing the View return type of the ViewBinding
   * interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CropPreviewView carouselStopImage;

  @NonNull
  public final FrameLayout carouselStopImageFl;

  @NonNull
  public final ImageView carouselStopImageIcon;

  @NonNull
  public final TextView tourCarouselStopOpenTitle;

  @NonNull
  public final TextView tourCarouselStopRoomTitle;

  @NonNull
  public final TextView tourCarouselStopTitle;

  /**
   * Private, so the only way to obtain an instance is bind, which passes in views it has already
   * found.
   */
  private TourCarouselStopBinding(@NonNull ConstraintLayout rootView,
      @NonNull CropPreviewView carouselStopImage, @NonNull FrameLayout carouselStopImageFl,
      @NonNull ImageView carouselStopImageIcon, @NonNull TextView tourCarouselStopOpenTitle,
      @NonNull TextView tourCarouselStopRoomTitle, @NonNull TextView tourCarouselStopTitle) {
    this.rootView = rootView;
    this.carouselStopImage = carouselStopImage;
    this.carouselStopImageFl = carouselStopImageFl;
    this.carouselStopImageIcon = carouselStopImageIcon;
    this.tourCarouselStopOpenTitle = tourCarouselStopOpenTitle;
    this.tourCarouselStopRoomTitle = tourCarouselStopRoomTitle;
    this.tourCarouselStopTitle = tourCarouselStopTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourCarouselStopBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root element's layout_ attributes produce no
    // layout parameters until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourCarouselStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the stop layout's own root, not the
    // parent. Attaching is then done by hand, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.tour_carousel_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourCarouselStopBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.carousel_stop_image;
      // Because the lookup is generic, a view at this id that is not a CropPreviewView fails with
      // ClassCastException on assignment rather than as a missing view.
      CropPreviewView carouselStopImage = ViewBindings.findChildViewById(rootView, id);
      if (carouselStopImage == null) {
        break missingId;
      }

      // Like every lookup here, this searches only the root's descendants. id is reassigned first
      // so that a failure is reported under this name.
      id = R.id.carousel_stop_image_fl;
      FrameLayout carouselStopImageFl = ViewBindings.findChildViewById(rootView, id);
      if (carouselStopImageFl == null) {
        break missingId;
      }

      id = R.id.carousel_stop_image_icon;
      ImageView carouselStopImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (carouselStopImageIcon == null) {
        break missingId;
      }

      id = R.id.tour_carousel_stop_open_title;
      TextView tourCarouselStopOpenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselStopOpenTitle == null) {
        break missingId;
      }

      id = R.id.tour_carousel_stop_room_title;
      TextView tourCarouselStopRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselStopRoomTitle == null) {
        break missingId;
      }

      id = R.id.tour_carousel_stop_title;
      TextView tourCarouselStopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselStopTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new TourCarouselStopBinding((ConstraintLayout) rootView, carouselStopImage,
          carouselStopImageFl, carouselStopImageIcon, tourCarouselStopOpenTitle,
          tourCarouselStopRoomTitle, tourCarouselStopTitle);
    }
    // For example, a missing room title gives a message ending in the package:type/entry name
    // whose entry is tour_carousel_stop_room_title. Later ids are never checked once one fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
