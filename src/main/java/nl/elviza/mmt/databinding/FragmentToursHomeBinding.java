/*
 * Binds the tours home screen: toolbar, language selector, scrolling content with a start header,
 * two preview sections and a loading overlay. There is no inflate here, so callers must pass an
 * already inflated root to bind. bind resolves fourteen children in a fixed order, wraps each
 * preview container in a FragmentToursOverviewPreviewBinding, and throws on the first view it
 * cannot find. Both preview bindings look up the same child ids, but each searches only below its
 * own container, so the two sets of views stay apart.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.browser.TourStartHeaderView;
import nl.elviza.mmt.ui.common.NoTouchToolbar;

public final class FragmentToursHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each preview field is a separate binding over its own container; their moreButton and
   * previewTitle views never refer to the same objects.
   */
  @NonNull
  public final FragmentToursOverviewPreviewBinding firstOverviewPreviewContainer;

  @NonNull
  public final NoTouchToolbar fragmentToolbar;

  @NonNull
  public final FragmentToursOverviewPreviewBinding secondOverviewPreviewContainer;

  @NonNull
  public final TextView showLanguageSelection;

  @NonNull
  public final CoordinatorLayout streamToolbarCl;

  @NonNull
  public final ScrollView tourHomeContent;

  @NonNull
  public final TourStartHeaderView tourHomeStart;

  @NonNull
  public final FrameLayout toursHomeContentRootFl;

  @NonNull
  public final ImageView toursHomeLoadingAnimation;

  @NonNull
  public final FrameLayout toursHomeLoadingFl;

  /**
   * Same object as rootView; filled by casting the root, not by a lookup.
   */
  @NonNull
  public final FrameLayout toursHomeRootFl;

  @NonNull
  public final ConstraintLayout toursHomeToolbarCl;

  @NonNull
  public final ImageView toursToolbarMenuButtonIv;

  @NonNull
  public final TextView toursToolbarTitle;

  private FragmentToursHomeBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentToursOverviewPreviewBinding firstOverviewPreviewContainer,
      @NonNull NoTouchToolbar fragmentToolbar,
      @NonNull FragmentToursOverviewPreviewBinding secondOverviewPreviewContainer,
      @NonNull TextView showLanguageSelection, @NonNull CoordinatorLayout streamToolbarCl,
      @NonNull ScrollView tourHomeContent, @NonNull TourStartHeaderView tourHomeStart,
      @NonNull FrameLayout toursHomeContentRootFl, @NonNull ImageView toursHomeLoadingAnimation,
      @NonNull FrameLayout toursHomeLoadingFl, @NonNull FrameLayout toursHomeRootFl,
      @NonNull ConstraintLayout toursHomeToolbarCl, @NonNull ImageView toursToolbarMenuButtonIv,
      @NonNull TextView toursToolbarTitle) {
    this.rootView = rootView;
    this.firstOverviewPreviewContainer = firstOverviewPreviewContainer;
    this.fragmentToolbar = fragmentToolbar;
    this.secondOverviewPreviewContainer = secondOverviewPreviewContainer;
    this.showLanguageSelection = showLanguageSelection;
    this.streamToolbarCl = streamToolbarCl;
    this.tourHomeContent = tourHomeContent;
    this.tourHomeStart = tourHomeStart;
    this.toursHomeContentRootFl = toursHomeContentRootFl;
    this.toursHomeLoadingAnimation = toursHomeLoadingAnimation;
    this.toursHomeLoadingFl = toursHomeLoadingFl;
    this.toursHomeRootFl = toursHomeRootFl;
    this.toursHomeToolbarCl = toursHomeToolbarCl;
    this.toursToolbarMenuButtonIv = toursToolbarMenuButtonIv;
    this.toursToolbarTitle = toursToolbarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToursHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first preview container is checked and bound before the toolbar, so a fault inside it
      // is reported even when later views are also missing.
      View firstOverviewPreviewContainer = ViewBindings.findChildViewById(rootView, R.id.first_overview_preview_container);
      if (firstOverviewPreviewContainer == null) {
        id = R.id.first_overview_preview_container;
        break missingId;
      }
      // A view missing inside this preview, such as more_button, throws from the nested bind with
      // that child's id, not with first_overview_preview_container.
      FragmentToursOverviewPreviewBinding binding_firstOverviewPreviewContainer = FragmentToursOverviewPreviewBinding.bind(firstOverviewPreviewContainer);

      NoTouchToolbar fragmentToolbar = ViewBindings.findChildViewById(rootView, R.id.fragment_toolbar);
      if (fragmentToolbar == null) {
        id = R.id.fragment_toolbar;
        break missingId;
      }

      View secondOverviewPreviewContainer = ViewBindings.findChildViewById(rootView, R.id.second_overview_preview_container);
      if (secondOverviewPreviewContainer == null) {
        id = R.id.second_overview_preview_container;
        break missingId;
      }
      // The second preview is bound through the same method; its lookups search only inside
      // secondOverviewPreviewContainer, so identical ids in the first preview cannot be picked up
      // here.
      FragmentToursOverviewPreviewBinding binding_secondOverviewPreviewContainer = FragmentToursOverviewPreviewBinding.bind(secondOverviewPreviewContainer);

      // This id is mixed case while the others are snake case; the lookup uses it as it stands.
      TextView showLanguageSelection = ViewBindings.findChildViewById(rootView, R.id.showLanguageSelection);
      if (showLanguageSelection == null) {
        id = R.id.showLanguageSelection;
        break missingId;
      }

      CoordinatorLayout streamToolbarCl = ViewBindings.findChildViewById(rootView, R.id.stream_toolbar_cl);
      if (streamToolbarCl == null) {
        id = R.id.stream_toolbar_cl;
        break missingId;
      }

      ScrollView tourHomeContent = ViewBindings.findChildViewById(rootView, R.id.tour_home_content);
      if (tourHomeContent == null) {
        id = R.id.tour_home_content;
        break missingId;
      }

      TourStartHeaderView tourHomeStart = ViewBindings.findChildViewById(rootView, R.id.tour_home_start);
      if (tourHomeStart == null) {
        id = R.id.tour_home_start;
        break missingId;
      }

      FrameLayout toursHomeContentRootFl = ViewBindings.findChildViewById(rootView, R.id.tours_home_content_root_fl);
      if (toursHomeContentRootFl == null) {
        id = R.id.tours_home_content_root_fl;
        break missingId;
      }

      ImageView toursHomeLoadingAnimation = ViewBindings.findChildViewById(rootView, R.id.tours_home_loading_animation);
      if (toursHomeLoadingAnimation == null) {
        id = R.id.tours_home_loading_animation;
        break missingId;
      }

      FrameLayout toursHomeLoadingFl = ViewBindings.findChildViewById(rootView, R.id.tours_home_loading_fl);
      if (toursHomeLoadingFl == null) {
        id = R.id.tours_home_loading_fl;
        break missingId;
      }

      // The root is taken by cast in the middle of the lookups; a root that is not a FrameLayout
      // throws ClassCastException here even if every earlier view was found, and the later lookups
      // never run.
      FrameLayout toursHomeRootFl = (FrameLayout) rootView;

      ConstraintLayout toursHomeToolbarCl = ViewBindings.findChildViewById(rootView, R.id.tours_home_toolbar_cl);
      if (toursHomeToolbarCl == null) {
        id = R.id.tours_home_toolbar_cl;
        break missingId;
      }

      ImageView toursToolbarMenuButtonIv = ViewBindings.findChildViewById(rootView, R.id.tours_toolbar_menu_button_iv);
      if (toursToolbarMenuButtonIv == null) {
        id = R.id.tours_toolbar_menu_button_iv;
        break missingId;
      }

      TextView toursToolbarTitle = ViewBindings.findChildViewById(rootView, R.id.tours_toolbar_title);
      if (toursToolbarTitle == null) {
        id = R.id.tours_toolbar_title;
        break missingId;
      }

      return new FragmentToursHomeBinding((FrameLayout) rootView, binding_firstOverviewPreviewContainer,
          fragmentToolbar, binding_secondOverviewPreviewContainer, showLanguageSelection,
          streamToolbarCl, tourHomeContent, tourHomeStart, toursHomeContentRootFl,
          toursHomeLoadingAnimation, toursHomeLoadingFl, toursHomeRootFl, toursHomeToolbarCl,
          toursToolbarMenuButtonIv, toursToolbarTitle);
    }
    // Only the first missing id is reported, e.g. a layout lacking both the toolbar and the title
    // gives "Missing required view with ID: <package>:id/fragment_toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
