/*
 * Wraps the activity_studio layout so callers get typed references to its progress bar, avatar
 * image, name text, toolbar and an included waterfall section. Both inflate overloads lead into
 * bind. bind looks up each required child by id, nests a WaterfallBinding for the included part,
 * and returns one holder whose getRoot gives the RelativeLayout root.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityStudioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView studioAvatar;

  @NonNull
  public final TextView studioName;

  @NonNull
  public final Toolbar studioToolbar;

  /**
   * Binding of the included layout. WaterfallBinding.bind builds it from the view found under
   * waterfall_root_fl, so that layout's children are reached through this object rather than as
   * fields here.
   */
  @NonNull
  public final WaterfallBinding waterfallRootFl;

  private ActivityStudioBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull ImageView studioAvatar,
      @NonNull TextView studioName, @NonNull Toolbar studioToolbar,
      @NonNull WaterfallBinding waterfallRootFl) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.studioAvatar = studioAvatar;
    this.studioName = studioName;
    this.studioToolbar = studioToolbar;
    this.waterfallRootFl = waterfallRootFl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the hierarchy with no parent and leaves it unattached, so the root's own layout
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout params generated by that parent. The view is still
    // inflated detached and attached by hand below, so attachToParent alone decides whether
    // addView runs, and parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.activity_studio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStudioBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. A failed lookup breaks out of the labeled block with
    // this still set, so the exception after the block names exactly the absent view.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.studio_avatar;
      ImageView studioAvatar = ViewBindings.findChildViewById(rootView, id);
      if (studioAvatar == null) {
        break missingId;
      }

      id = R.id.studio_name;
      TextView studioName = ViewBindings.findChildViewById(rootView, id);
      if (studioName == null) {
        break missingId;
      }

      id = R.id.studio_toolbar;
      Toolbar studioToolbar = ViewBindings.findChildViewById(rootView, id);
      if (studioToolbar == null) {
        break missingId;
      }

      id = R.id.waterfall_root_fl;
      View waterfallRootFl = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRootFl == null) {
        break missingId;
      }
      WaterfallBinding binding_waterfallRootFl = WaterfallBinding.bind(waterfallRootFl);

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here rather than a missing-view error.
      return new ActivityStudioBinding((RelativeLayout) rootView, progressBar, studioAvatar,
          studioName, studioToolbar, binding_waterfallRootFl);
    }
    // Example: if progress_bar is found but studio_avatar is not, id still equals
    // R.id.studio_avatar, and the message ends with id/studio_avatar, prefixed by the resource
    // package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
