/*
 * Gives typed access to the stream screen: a toolbar, the CoordinatorLayout that holds it, and a
 * waterfall section with its own binding. inflate inflates the stream layout without attaching it,
 * adds it to the parent only on request, and calls bind. bind looks up the three children in order
 * and throws a NullPointerException naming the first one it cannot find. Otherwise it wraps the
 * waterfall container with WaterfallBinding.bind and casts the root to FrameLayout.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityStreamBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar streamToolbar;

  /**
   * Found by its own id, separately from streamToolbar; bind does not check that the toolbar sits
   * inside it.
   */
  @NonNull
  public final CoordinatorLayout streamToolbarCl;

  @NonNull
  public final WaterfallBinding waterfallRootFl;

  private ActivityStreamBinding(@NonNull FrameLayout rootView, @NonNull Toolbar streamToolbar,
      @NonNull CoordinatorLayout streamToolbarCl, @NonNull WaterfallBinding waterfallRootFl) {
    this.rootView = rootView;
    this.streamToolbar = streamToolbar;
    this.streamToolbarCl = streamToolbarCl;
    this.waterfallRootFl = waterfallRootFl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself, because attachToRoot is false; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStreamBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.stream_toolbar;
      Toolbar streamToolbar = ViewBindings.findChildViewById(rootView, id);
      if (streamToolbar == null) {
        break missingId;
      }

      id = R.id.stream_toolbar_cl;
      CoordinatorLayout streamToolbarCl = ViewBindings.findChildViewById(rootView, id);
      if (streamToolbarCl == null) {
        break missingId;
      }

      id = R.id.waterfall_root_fl;
      View waterfallRootFl = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRootFl == null) {
        break missingId;
      }
      // Runs only after the container was found; exceptions from WaterfallBinding.bind are not
      // caught here.
      WaterfallBinding binding_waterfallRootFl = WaterfallBinding.bind(waterfallRootFl);

      // Casting the root fails with ClassCastException if it is not a FrameLayout.
      return new ActivityStreamBinding((FrameLayout) rootView, streamToolbar, streamToolbarCl,
          binding_waterfallRootFl);
    }
    // For example, a missing stream toolbar gives the name of R.id.stream_toolbar, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
