/*
 * Binds a title item whose FrameLayout root holds one TextView found by id. If that child is
 * absent, bind throws a NullPointerException naming the id, and if the root is not a FrameLayout
 * the cast in the constructor call fails.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class TourEndNearbyToursTitleItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tourEndNearbyToursTitleTv;

  private TourEndNearbyToursTitleItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tourEndNearbyToursTitleTv) {
    this.rootView = rootView;
    this.tourEndNearbyToursTitleTv = tourEndNearbyToursTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With only one lookup, the id reported on failure is always tour_end_nearby_tours_title_tv.
   */
  @NonNull
  public static TourEndNearbyToursTitleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tour_end_nearby_tours_title_tv;
      TextView tourEndNearbyToursTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (tourEndNearbyToursTitleTv == null) {
        break missingId;
      }

      return new TourEndNearbyToursTitleItemBinding((FrameLayout) rootView,
          tourEndNearbyToursTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
