/*
 * Holds typed references to the views of the activity_tour_container layout, so callers need not
 * look up ids again. inflate builds the view tree and hands its root to bind. bind resolves each
 * required child id in a fixed order and constructs the binding only when every one is found.
 * Otherwise it stops at the first absent id and throws a NullPointerException naming that
 * resource. tourStartRootFl is not a separate child but the root itself, so that field and
 * getRoot() return the same ConstraintLayout.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import nl.elviza.mmt.R;
import nl.elviza.mmt.ui.common.NoSwipePager;

public final class ActivityTourContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar activityTourFragmentToolbar;

  @NonNull
  public final ImageView activityTourLoadingAnimation;

  @NonNull
  public final FrameLayout activityTourLoadingFl;

  @NonNull
  public final ImageView activityTourToolbarMenuButtonIv;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * Not looked up by id: bind stores the cast root view here, so it is the very object getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout tourStartRootFl;

  @NonNull
  public final NoSwipePager viewpager;

  private ActivityTourContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar activityTourFragmentToolbar, @NonNull ImageView activityTourLoadingAnimation,
      @NonNull FrameLayout activityTourLoadingFl, @NonNull ImageView activityTourToolbarMenuButtonIv,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ConstraintLayout tourStartRootFl,
      @NonNull NoSwipePager viewpager) {
    this.rootView = rootView;
    this.activityTourFragmentToolbar = activityTourFragmentToolbar;
    this.activityTourLoadingAnimation = activityTourLoadingAnimation;
    this.activityTourLoadingFl = activityTourLoadingFl;
    this.activityTourToolbarMenuButtonIv = activityTourToolbarMenuButtonIv;
    this.bottomNavigation = bottomNavigation;
    this.tourStartRootFl = tourStartRootFl;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTourContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is a detached tree the caller
    // must place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTourContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own root rather than
    // the parent; parent only supplies layout params, and the root is added by hand below.
    View root = inflater.inflate(R.layout.activity_tour_container, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTourContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so after a break it still holds the failing id; if
    // bottom_navigation is absent, for example, the message names it and viewpager is never
    // checked.
    missingId: {
      id = R.id.activity_tour_fragment_toolbar;
      Toolbar activityTourFragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityTourFragmentToolbar == null) {
        break missingId;
      }

      id = R.id.activity_tour_loading_animation;
      ImageView activityTourLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (activityTourLoadingAnimation == null) {
        break missingId;
      }

      id = R.id.activity_tour_loading_fl;
      FrameLayout activityTourLoadingFl = ViewBindings.findChildViewById(rootView, id);
      if (activityTourLoadingFl == null) {
        break missingId;
      }

      id = R.id.activity_tour_toolbar_menu_button_iv;
      ImageView activityTourToolbarMenuButtonIv = ViewBindings.findChildViewById(rootView, id);
      if (activityTourToolbarMenuButtonIv == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // An unchecked cast: a root that is not a ConstraintLayout throws ClassCastException here,
      // before the viewpager lookup runs.
      ConstraintLayout tourStartRootFl = (ConstraintLayout) rootView;

      id = R.id.viewpager;
      NoSwipePager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityTourContainerBinding((ConstraintLayout) rootView,
          activityTourFragmentToolbar, activityTourLoadingAnimation, activityTourLoadingFl,
          activityTourToolbarMenuButtonIv, bottomNavigation, tourStartRootFl, viewpager);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
