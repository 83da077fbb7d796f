/*
 * Wraps a view the caller has already inflated, whose root is a FrameLayout, in typed fields. The
 * fields are a loading ImageView and its FrameLayout, a WaterfallRecyclerView and a
 * SwipeRefreshLayout. bind is the only factory. It finds the four children in order, casts the
 * root, and either returns the binding or throws with the name of the first absent child.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.waterfall.WaterfallRecyclerView;

public final class WaterfallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView waterfallLoadingAnimation;

  @NonNull
  public final FrameLayout waterfallLoadingFl;

  @NonNull
  public final WaterfallRecyclerView waterfallRecyclerView;

  @NonNull
  public final SwipeRefreshLayout waterfallRefreshLayout;

  @NonNull
  public final FrameLayout waterfallRootFl;

  /**
   * Only bind calls this constructor, so every field is guaranteed non-null once an instance
   * exists.
   */
  private WaterfallBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView waterfallLoadingAnimation, @NonNull FrameLayout waterfallLoadingFl,
      @NonNull WaterfallRecyclerView waterfallRecyclerView,
      @NonNull SwipeRefreshLayout waterfallRefreshLayout, @NonNull FrameLayout waterfallRootFl) {
    this.rootView = rootView;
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

  /**
   * No inflater is involved here. rootView must already exist and must be a FrameLayout for the
   * cast below to succeed.
   */
  @NonNull
  public static WaterfallBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id for the error below.
    int id;
    // Lookups run from waterfall_loading_animation to waterfall_refresh_layout. With, for example,
    // both the recycler view and the refresh layout absent, the break at the recycler view leaves
    // id on waterfall_recycler_view.
    missingId: {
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
      // The generic result is cast to WaterfallRecyclerView on assignment. A plain view with this
      // id would throw ClassCastException here, not the missing-view error.
      WaterfallRecyclerView waterfallRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRecyclerView == null) {
        break missingId;
      }

      id = R.id.waterfall_refresh_layout;
      SwipeRefreshLayout waterfallRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRefreshLayout == null) {
        break missingId;
      }

      // The same object as rootView, exposed under a second field name.
      FrameLayout waterfallRootFl = (FrameLayout) rootView;

      return new WaterfallBinding((FrameLayout) rootView, waterfallLoadingAnimation,
          waterfallLoadingFl, waterfallRecyclerView, waterfallRefreshLayout, waterfallRootFl);
    }
    // Reached only by a break, with id set to the absent child. Its resource name is appended to
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
