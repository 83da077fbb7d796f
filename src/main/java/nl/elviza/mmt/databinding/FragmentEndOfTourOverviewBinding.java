/*
 * Binds fragment_end_of_tour_overview, whose root is a FrameLayout, to typed fields: an included
 * toolbar, a content LinearLayout, a loading image and its container, a WaterfallRecyclerView, a
 * SwipeRefreshLayout and waterfallRootFl. inflate hands the new tree to bind. bind checks the
 * toolbar first and binds it through FragmentTourToolbarBinding before moving on to the other six
 * ids in order. The first missing id stops the search and is reported in a NullPointerException.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.waterfall.WaterfallRecyclerView;

public final class FragmentEndOfTourOverviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included toolbar; its inner views are reached through this object, not
   * as fields of this class.
   */
  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  @NonNull
  public final LinearLayout waterfallContentLl;

  @NonNull
  public final ImageView waterfallLoadingAnimation;

  @NonNull
  public final FrameLayout waterfallLoadingFl;

  @NonNull
  public final WaterfallRecyclerView waterfallRecyclerView;

  @NonNull
  public final SwipeRefreshLayout waterfallRefreshLayout;

  /**
   * Resolved by id among the root's descendants, so it is a different view from the FrameLayout
   * that getRoot() returns.
   */
  @NonNull
  public final FrameLayout waterfallRootFl;

  private FragmentEndOfTourOverviewBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentTourToolbarBinding fragmentToolbar,
      @NonNull LinearLayout waterfallContentLl, @NonNull ImageView waterfallLoadingAnimation,
      @NonNull FrameLayout waterfallLoadingFl,
      @NonNull WaterfallRecyclerView waterfallRecyclerView,
      @NonNull SwipeRefreshLayout waterfallRefreshLayout, @NonNull FrameLayout waterfallRootFl) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.waterfallContentLl = waterfallContentLl;
    this.waterfallLoadingAnimation = waterfallLoadingAnimation;
    this.waterfallLoadingFl = waterfallLoadingFl;
    this.waterfallRecyclerView = waterfallRecyclerView;
    this.waterfallRefreshLayout = waterfallRefreshLayout;
    this.waterfallRootFl = waterfallRootFl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEndOfTourOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent, since false is passed; attaching is handled
    // separately.
    View root = inflater.inflate(R.layout.fragment_end_of_tour_overview, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEndOfTourOverviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_toolbar;
      // The toolbar is checked before any waterfall view, so a missing toolbar is reported even if
      // later ids are also absent.
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      // Binding it right away means any failure inside the toolbar surfaces before the waterfall
      // views are checked; such an exception propagates unchanged.
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      id = R.id.waterfall_content_ll;
      LinearLayout waterfallContentLl = ViewBindings.findChildViewById(rootView, id);
      if (waterfallContentLl == null) {
        break missingId;
      }

      id = R.id.waterfall_loading_animation;
      ImageView waterfallLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (waterfallLoadingAnimation == null) {
        break missingId;
      }

      id = R.id.waterfall_loading_fl;
      FrameLayout waterfallLoadingFl = ViewBindings.findChildViewById(rootView, id);
      if (waterfallLoadingFl == null) {
        break missingId;
      }

      id = R.id.waterfall_recycler_view;
      WaterfallRecyclerView waterfallRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRecyclerView == null) {
        break missingId;
      }

      id = R.id.waterfall_refresh_layout;
      SwipeRefreshLayout waterfallRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRefreshLayout == null) {
        break missingId;
      }

      id = R.id.waterfall_root_fl;
      FrameLayout waterfallRootFl = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRootFl == null) {
        break missingId;
      }

      // The root must be a FrameLayout; this unchecked cast throws ClassCastException otherwise,
      // after every lookup has passed.
      return new FragmentEndOfTourOverviewBinding((FrameLayout) rootView, binding_fragmentToolbar,
          waterfallContentLl, waterfallLoadingAnimation, waterfallLoadingFl, waterfallRecyclerView,
          waterfallRefreshLayout, waterfallRootFl);
    }
    // Maps the id kept in id at the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
