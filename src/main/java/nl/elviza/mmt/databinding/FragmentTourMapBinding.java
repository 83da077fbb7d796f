/*
 * Holds the views of the tour map screen: a frame for an embedded fragment and that frame's
 * parent, and a loading overlay with its animation. It also holds a carousel pager, a popup label,
 * buttons for location services, map-rotation reset and back, and a nested error-screen binding.
 * bind checks ten required children in a fixed order, starting with the error screen. It returns
 * them as final fields, or throws naming the first ID it could not find. This class offers bind
 * only, so callers supply a root that is already inflated.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import nl.elviza.mmt.R;

public final class FragmentTourMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the error screen sub-layout, so its own views are reached through this
   * field instead of being looked up on the map root.
   */
  @NonNull
  public final ErrorScreenBinding errorScreenContainer;

  @NonNull
  public final ViewPager tourMapCarousel;

  @NonNull
  public final ImageView tourMapLoadingAnimation;

  @NonNull
  public final FrameLayout tourMapLoadingFl;

  @NonNull
  public final Button tourMapLocationServicesButton;

  /**
   * This container and its parent frame are each found directly from the root, not through each
   * other, so both need their own ID somewhere under the root.
   */
  @NonNull
  public final FrameLayout tourMapMovinFragmentContainer;

  @NonNull
  public final FrameLayout tourMapMovinFragmentContainerParent;

  @NonNull
  public final TextView tourMapPopup;

  @NonNull
  public final ImageButton tourMapResetMapRotationButton;

  @NonNull
  public final Button tourMapToolbarBackButtonBv;

  /**
   * Private, so every instance comes from bind with all ten views present.
   */
  private FragmentTourMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorScreenBinding errorScreenContainer, @NonNull ViewPager tourMapCarousel,
      @NonNull ImageView tourMapLoadingAnimation, @NonNull FrameLayout tourMapLoadingFl,
      @NonNull Button tourMapLocationServicesButton,
      @NonNull FrameLayout tourMapMovinFragmentContainer,
      @NonNull FrameLayout tourMapMovinFragmentContainerParent, @NonNull TextView tourMapPopup,
      @NonNull ImageButton tourMapResetMapRotationButton,
      @NonNull Button tourMapToolbarBackButtonBv) {
    this.rootView = rootView;
    this.errorScreenContainer = errorScreenContainer;
    this.tourMapCarousel = tourMapCarousel;
    this.tourMapLoadingAnimation = tourMapLoadingAnimation;
    this.tourMapLoadingFl = tourMapLoadingFl;
    this.tourMapLocationServicesButton = tourMapLocationServicesButton;
    this.tourMapMovinFragmentContainer = tourMapMovinFragmentContainer;
    this.tourMapMovinFragmentContainerParent = tourMapMovinFragmentContainerParent;
    this.tourMapPopup = tourMapPopup;
    this.tourMapResetMapRotationButton = tourMapResetMapRotationButton;
    this.tourMapToolbarBackButtonBv = tourMapToolbarBackButtonBv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourMapBinding bind(@NonNull View rootView) {
    // Keeps the ID currently being searched; after a break, it still identifies the missing view
    // for the message.
    int id;
    missingId: {
      // The error screen is looked up first; if it is absent, none of the other nine lookups runs
      // and the message names error_screen_container.
      id = R.id.error_screen_container;
      View errorScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorScreenContainer == null) {
        break missingId;
      }
      // The nested binding is created right away, so it exists even if a later map view is missing
      // and the method throws.
      ErrorScreenBinding binding_errorScreenContainer = ErrorScreenBinding.bind(errorScreenContainer);

      // The check order decides which name is reported when several views are missing; for
      // example, if both the popup and the back button are absent, tour_map_popup is reported
      // because it is checked first.
      id = R.id.tour_map_carousel;
      ViewPager tourMapCarousel = ViewBindings.findChildViewById(rootView, id);
      if (tourMapCarousel == null) {
        break missingId;
      }

      id = R.id.tour_map_loading_animation;
      ImageView tourMapLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (tourMapLoadingAnimation == null) {
        break missingId;
      }

      id = R.id.tour_map_loading_fl;
      FrameLayout tourMapLoadingFl = ViewBindings.findChildViewById(rootView, id);
      if (tourMapLoadingFl == null) {
        break missingId;
      }

      id = R.id.tour_map_location_services_button;
      Button tourMapLocationServicesButton = ViewBindings.findChildViewById(rootView, id);
      if (tourMapLocationServicesButton == null) {
        break missingId;
      }

      id = R.id.tour_map_movin_fragment_container;
      FrameLayout tourMapMovinFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tourMapMovinFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tour_map_movin_fragment_container_parent;
      FrameLayout tourMapMovinFragmentContainerParent = ViewBindings.findChildViewById(rootView, id);
      if (tourMapMovinFragmentContainerParent == null) {
        break missingId;
      }

      id = R.id.tour_map_popup;
      TextView tourMapPopup = ViewBindings.findChildViewById(rootView, id);
      if (tourMapPopup == null) {
        break missingId;
      }

      id = R.id.tour_map_reset_map_rotation_button;
      ImageButton tourMapResetMapRotationButton = ViewBindings.findChildViewById(rootView, id);
      if (tourMapResetMapRotationButton == null) {
        break missingId;
      }

      id = R.id.tour_map_toolbar_back_button_bv;
      Button tourMapToolbarBackButtonBv = ViewBindings.findChildViewById(rootView, id);
      if (tourMapToolbarBackButtonBv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // all ten lookups succeed.
      return new FragmentTourMapBinding((ConstraintLayout) rootView, binding_errorScreenContainer,
          tourMapCarousel, tourMapLoadingAnimation, tourMapLoadingFl, tourMapLocationServicesButton,
          tourMapMovinFragmentContainer, tourMapMovinFragmentContainerParent, tourMapPopup,
          tourMapResetMapRotationButton, tourMapToolbarBackButtonBv);
    }
    // Resolves the stored ID to its resource name so the NullPointerException says which layout
    // entry is missing rather than giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
