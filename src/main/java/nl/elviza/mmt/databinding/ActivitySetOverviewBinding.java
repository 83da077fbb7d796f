/*
 * Gives typed access to the set overview screen: a toolbar and a waterfall section wrapped in its
 * own nested binding. inflate produces the layout root and hands it to bind. bind requires both
 * children, throws a NullPointerException naming whichever one is missing first, and then casts
 * the root to FrameLayout.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivitySetOverviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nested binding made by WaterfallBinding.bind from the container view, so the waterfall's
   * inner views come from its fields.
   */
  @NonNull
  public final WaterfallBinding waterfallRootFl;

  private ActivitySetOverviewBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar,
      @NonNull WaterfallBinding waterfallRootFl) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.waterfallRootFl = waterfallRootFl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the layout root; addView attaches it only on
    // request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_set_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waterfall_root_fl;
      // Checked as a plain view first so that its absence is reported by id, not inside
      // WaterfallBinding.bind.
      View waterfallRootFl = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRootFl == null) {
        break missingId;
      }
      WaterfallBinding binding_waterfallRootFl = WaterfallBinding.bind(waterfallRootFl);

      // The root is cast, so a root that is not a FrameLayout throws ClassCastException here.
      return new ActivitySetOverviewBinding((FrameLayout) rootView, toolbar,
          binding_waterfallRootFl);
    }
    // id still names the lookup that failed, either the toolbar or the waterfall container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
