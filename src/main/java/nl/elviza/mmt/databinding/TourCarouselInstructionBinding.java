/*
 * Holds typed references to the seven views of a tour_carousel_instruction layout under a
 * ConstraintLayout root: three image views, three text views and an inner ConstraintLayout. The
 * one-argument inflate forwards to the three-argument one with no parent. That method inflates,
 * attaches if asked, and hands the root to bind. bind resolves the ids in declaration order and
 * either returns a fully populated holder or throws for the first id it cannot find.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

/**
 * A view binding class for the tour_carousel_instruction.xml layout file
 */
public final class TourCarouselInstructionBinding implements ViewBinding {
  /**
   * getRoot returns this with its concrete ConstraintLayout type, which narrows the View return
   * type of the ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tourCarouselInstructionClickEyeIconIm;

  @NonNull
  public final TextView tourCarouselInstructionCurrentFloorTv;

  @NonNull
  public final TextView tourCarouselInstructionDestinationTv;

  @NonNull
  public final TextView tourCarouselInstructionDetailsTv;

  @NonNull
  public final ConstraintLayout tourCarouselInstructionIconCl;

  @NonNull
  public final ImageView tourCarouselInstructionIconIm;

  @NonNull
  public final ImageView tourCarouselInstructionNextPageIv;

  /**
   * Private, so every instance comes from bind after all seven lookups have returned non-null
   * views.
   */
  private TourCarouselInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tourCarouselInstructionClickEyeIconIm,
      @NonNull TextView tourCarouselInstructionCurrentFloorTv,
      @NonNull TextView tourCarouselInstructionDestinationTv,
      @NonNull TextView tourCarouselInstructionDetailsTv,
      @NonNull ConstraintLayout tourCarouselInstructionIconCl,
      @NonNull ImageView tourCarouselInstructionIconIm,
      @NonNull ImageView tourCarouselInstructionNextPageIv) {
    this.rootView = rootView;
    this.tourCarouselInstructionClickEyeIconIm = tourCarouselInstructionClickEyeIconIm;
    this.tourCarouselInstructionCurrentFloorTv = tourCarouselInstructionCurrentFloorTv;
    this.tourCarouselInstructionDestinationTv = tourCarouselInstructionDestinationTv;
    this.tourCarouselInstructionDetailsTv = tourCarouselInstructionDetailsTv;
    this.tourCarouselInstructionIconCl = tourCarouselInstructionIconCl;
    this.tourCarouselInstructionIconIm = tourCarouselInstructionIconIm;
    this.tourCarouselInstructionNextPageIv = tourCarouselInstructionNextPageIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourCarouselInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to derive layout parameters from. The layout_
    // attributes on the root element are therefore not applied, and the caller must supply
    // parameters when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourCarouselInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the instruction root rather than the
    // parent. A true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.tour_carousel_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourCarouselInstructionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Checks run from the click-eye icon to the next-page icon. id is reassigned before each
      // search, so after a break it names the view that was just looked for.
      id = R.id.tour_carousel_instruction_click_eye_icon_im;
      ImageView tourCarouselInstructionClickEyeIconIm = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselInstructionClickEyeIconIm == null) {
        break missingId;
      }

      id = R.id.tour_carousel_instruction_current_floor_tv;
      TextView tourCarouselInstructionCurrentFloorTv = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselInstructionCurrentFloorTv == null) {
        break missingId;
      }

      id = R.id.tour_carousel_instruction_destination_tv;
      TextView tourCarouselInstructionDestinationTv = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselInstructionDestinationTv == null) {
        break missingId;
      }

      id = R.id.tour_carousel_instruction_details_tv;
      TextView tourCarouselInstructionDetailsTv = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselInstructionDetailsTv == null) {
        break missingId;
      }

      id = R.id.tour_carousel_instruction_icon_cl;
      // Found by id among the root's descendants, since this search never matches the root itself.
      // A view of another class here fails with ClassCastException on assignment.
      ConstraintLayout tourCarouselInstructionIconCl = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselInstructionIconCl == null) {
        break missingId;
      }

      id = R.id.tour_carousel_instruction_icon_im;
      ImageView tourCarouselInstructionIconIm = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselInstructionIconIm == null) {
        break missingId;
      }

      id = R.id.tour_carousel_instruction_next_page_iv;
      ImageView tourCarouselInstructionNextPageIv = ViewBindings.findChildViewById(rootView, id);
      if (tourCarouselInstructionNextPageIv == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new TourCarouselInstructionBinding((ConstraintLayout) rootView,
          tourCarouselInstructionClickEyeIconIm, tourCarouselInstructionCurrentFloorTv,
          tourCarouselInstructionDestinationTv, tourCarouselInstructionDetailsTv,
          tourCarouselInstructionIconCl, tourCarouselInstructionIconIm,
          tourCarouselInstructionNextPageIv);
    }
    // For example, a missing next-page image yields a message ending in the package:type/entry
    // name whose entry is tour_carousel_instruction_next_page_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
