/*
 * Gives typed access to the activity_tour_stop_video layout: a FrameLayout root, a close ImageView
 * and a SurfaceView. bind looks up the two children by id, reuses the root as the controls anchor,
 * and throws a NullPointerException naming the first id it cannot find. The inflate overloads
 * build the hierarchy and delegate to bind.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityTourStopVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tourStopVideoCloseIv;

  /**
   * Refers to the same object as rootView, so adding views to it adds them directly to the root.
   */
  @NonNull
  public final FrameLayout videoControlsAnchor;

  @NonNull
  public final SurfaceView videoSurface;

  private ActivityTourStopVideoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tourStopVideoCloseIv, @NonNull FrameLayout videoControlsAnchor,
      @NonNull SurfaceView videoSurface) {
    this.rootView = rootView;
    this.tourStopVideoCloseIv = tourStopVideoCloseIv;
    this.videoControlsAnchor = videoControlsAnchor;
    this.videoSurface = videoSurface;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTourStopVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTourStopVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for layout params, then attaches by hand when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tour_stop_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTourStopVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tour_stop_video_close_iv;
      ImageView tourStopVideoCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (tourStopVideoCloseIv == null) {
        break missingId;
      }

      // The root view itself serves as the video controls anchor
      FrameLayout videoControlsAnchor = (FrameLayout) rootView;

      id = R.id.video_surface;
      SurfaceView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      // The root must be a FrameLayout. The earlier cast for videoControlsAnchor already throws
      // ClassCastException otherwise, so this cast cannot fail here.
      return new ActivityTourStopVideoBinding((FrameLayout) rootView, tourStopVideoCloseIv,
          videoControlsAnchor, videoSurface);
    }
    // id is whichever of the two lookups failed. The anchor step assigns no id because it cannot
    // be missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
