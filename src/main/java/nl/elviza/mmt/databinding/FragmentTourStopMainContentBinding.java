/*
 * Binds the main content of a tour stop: header and footer includes, the stop image, a top
 * gradient, and two control sets, one for finding a route with a dark overlay and one for showing
 * the artwork. bind walks these in order and builds a nested binding for each include as soon as
 * its container is found, so the find-route layout is checked before the overlay and image are
 * searched. The show-artwork set itself binds the artwork-button row, which gives three levels of
 * nesting. A missing view at any level throws from the bind at that level. FragmentTourStopBinding
 * reaches this class through its tour_item_rootview child.
 */
package nl.elviza.mmt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class FragmentTourStopMainContentBinding implements ViewBinding {
  /**
   * Root ConstraintLayout; tourItemRootview holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentTourBrowserItemFooterBinding tourBrowserFooterWrapper;

  @NonNull
  public final FragmentTourBrowserItemHeaderBinding tourBrowserHeaderWrapper;

  @NonNull
  public final ConstraintLayout tourItemRootview;

  /**
   * Nested binding for the find-route controls; its buttons, guideline, instruction image and text
   * are reached through it.
   */
  @NonNull
  public final FragmentTourStopMainContentControlSetFindRouteBinding tourStopControlSetFindRoute;

  /**
   * Plain view that bind only checks for existence; it gives the view no behavior.
   */
  @NonNull
  public final View tourStopControlSetFindRouteDarkOverlay;

  @NonNull
  public final FragmentTourStopMainContentControlSetShowArtworkBinding tourStopControlSetShowArtwork;

  @NonNull
  public final CropPreviewView tourStopImageView;

  @NonNull
  public final View tourStopTopGradient;

  private FragmentTourStopMainContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentTourBrowserItemFooterBinding tourBrowserFooterWrapper,
      @NonNull FragmentTourBrowserItemHeaderBinding tourBrowserHeaderWrapper,
      @NonNull ConstraintLayout tourItemRootview,
      @NonNull FragmentTourStopMainContentControlSetFindRouteBinding tourStopControlSetFindRoute,
      @NonNull View tourStopControlSetFindRouteDarkOverlay,
      @NonNull FragmentTourStopMainContentControlSetShowArtworkBinding tourStopControlSetShowArtwork,
      @NonNull CropPreviewView tourStopImageView, @NonNull View tourStopTopGradient) {
    this.rootView = rootView;
    this.tourBrowserFooterWrapper = tourBrowserFooterWrapper;
    this.tourBrowserHeaderWrapper = tourBrowserHeaderWrapper;
    this.tourItemRootview = tourItemRootview;
    this.tourStopControlSetFindRoute = tourStopControlSetFindRoute;
    this.tourStopControlSetFindRouteDarkOverlay = tourStopControlSetFindRouteDarkOverlay;
    this.tourStopControlSetShowArtwork = tourStopControlSetShowArtwork;
    this.tourStopImageView = tourStopImageView;
    this.tourStopTopGradient = tourStopTopGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourStopMainContentBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id records each ID before its lookup, so after a break the error names the one not found.
    // For example, a layout lacking tour_stop_image_view passes the five checks before it and
    // fails there.
    missingId: {
      id = R.id.tour_browser_footer_wrapper;
      View tourBrowserFooterWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserFooterWrapper == null) {
        break missingId;
      }
      FragmentTourBrowserItemFooterBinding binding_tourBrowserFooterWrapper = FragmentTourBrowserItemFooterBinding.bind(tourBrowserFooterWrapper);

      id = R.id.tour_browser_header_wrapper;
      View tourBrowserHeaderWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserHeaderWrapper == null) {
        break missingId;
      }
      FragmentTourBrowserItemHeaderBinding binding_tourBrowserHeaderWrapper = FragmentTourBrowserItemHeaderBinding.bind(tourBrowserHeaderWrapper);

      // Taken from the root without a lookup, so it needs no null check and leaves id unchanged.
      ConstraintLayout tourItemRootview = (ConstraintLayout) rootView;

      id = R.id.tour_stop_control_set_find_route;
      View tourStopControlSetFindRoute = ViewBindings.findChildViewById(rootView, id);
      if (tourStopControlSetFindRoute == null) {
        break missingId;
      }
      // Binding here runs the find-route lookups at once; if one of its five children is missing,
      // that bind throws before this method looks for the overlay.
      FragmentTourStopMainContentControlSetFindRouteBinding binding_tourStopControlSetFindRoute = FragmentTourStopMainContentControlSetFindRouteBinding.bind(tourStopControlSetFindRoute);

      id = R.id.tour_stop_control_set_find_route_dark_overlay;
      View tourStopControlSetFindRouteDarkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tourStopControlSetFindRouteDarkOverlay == null) {
        break missingId;
      }

      id = R.id.tour_stop_control_set_show_artwork;
      View tourStopControlSetShowArtwork = ViewBindings.findChildViewById(rootView, id);
      if (tourStopControlSetShowArtwork == null) {
        break missingId;
      }
      // Binds the show-artwork controls, which in turn bind the button row under
      // controls_set_show_artwork_buttons.
      FragmentTourStopMainContentControlSetShowArtworkBinding binding_tourStopControlSetShowArtwork = FragmentTourStopMainContentControlSetShowArtworkBinding.bind(tourStopControlSetShowArtwork);

      id = R.id.tour_stop_image_view;
      CropPreviewView tourStopImageView = (CropPreviewView) ViewBindings.findChildViewById(rootView, id);
      if (tourStopImageView == null) {
        break missingId;
      }

      id = R.id.tour_stop_top_gradient;
      View tourStopTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (tourStopTopGradient == null) {
        break missingId;
      }

      // Built only after all seven lookups and four nested binds have succeeded.
      return new FragmentTourStopMainContentBinding((ConstraintLayout) rootView,
          binding_tourBrowserFooterWrapper, binding_tourBrowserHeaderWrapper, tourItemRootview,
          binding_tourStopControlSetFindRoute, tourStopControlSetFindRouteDarkOverlay,
          binding_tourStopControlSetShowArtwork, tourStopImageView, tourStopTopGradient);
    }
    // Names the missing ID by its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
