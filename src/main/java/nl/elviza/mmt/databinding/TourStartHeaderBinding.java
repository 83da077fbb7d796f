/*
 * Wraps a header layout whose LinearLayout root holds one custom TourStartHeaderView. bind finds
 * that view by id and returns the pair, or throws a NullPointerException naming
 * tour_start_header_view when it is absent.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.tours.browser.TourStartHeaderView;

public final class TourStartHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TourStartHeaderView tourStartHeaderView;

  private TourStartHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TourStartHeaderView tourStartHeaderView) {
    this.rootView = rootView;
    this.tourStartHeaderView = tourStartHeaderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourStartHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tour_start_header_view;
      TourStartHeaderView tourStartHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (tourStartHeaderView == null) {
        break missingId;
      }

      // No nested binding is built here: the TourStartHeaderView is handed back as a plain view.
      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new TourStartHeaderBinding((LinearLayout) rootView, tourStartHeaderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
