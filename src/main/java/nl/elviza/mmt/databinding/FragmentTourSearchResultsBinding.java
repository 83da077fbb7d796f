/*
 * Collects references into a ConstraintLayout-rooted results screen: an error screen, a loading
 * animation and a toolbar, each wrapped in its own binding, plus a RecyclerView. bind resolves the
 * four ids in order. It throws with the name of the first id that is missing and otherwise builds
 * the instance from everything found.
 */
package nl.elviza.mmt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourSearchResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorScreenBinding fullScreenError;

  @NonNull
  public final LoadingAnimationFullscreenBinding searchResultLoadingFl;

  @NonNull
  public final RecyclerView stopsListRecyclerView;

  @NonNull
  public final FragmentTourSearchResultsToolbarBinding tourSearchToolbar;

  private FragmentTourSearchResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorScreenBinding fullScreenError,
      @NonNull LoadingAnimationFullscreenBinding searchResultLoadingFl,
      @NonNull RecyclerView stopsListRecyclerView,
      @NonNull FragmentTourSearchResultsToolbarBinding tourSearchToolbar) {
    this.rootView = rootView;
    this.fullScreenError = fullScreenError;
    this.searchResultLoadingFl = searchResultLoadingFl;
    this.stopsListRecyclerView = stopsListRecyclerView;
    this.tourSearchToolbar = tourSearchToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourSearchResultsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.full_screen_error;
      View fullScreenError = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenError == null) {
        break missingId;
      }
      // Nested bindings run as soon as their view is found, so a missing view inside the error
      // screen surfaces as that binding's exception before the later ids here are tried.
      ErrorScreenBinding binding_fullScreenError = ErrorScreenBinding.bind(fullScreenError);

      id = R.id.search_result_loading_fl;
      View searchResultLoadingFl = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLoadingFl == null) {
        break missingId;
      }
      LoadingAnimationFullscreenBinding binding_searchResultLoadingFl = LoadingAnimationFullscreenBinding.bind(searchResultLoadingFl);

      id = R.id.stops_list_recycler_view;
      RecyclerView stopsListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stopsListRecyclerView == null) {
        break missingId;
      }

      id = R.id.tour_search_toolbar;
      View tourSearchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tourSearchToolbar == null) {
        break missingId;
      }
      // FragmentTourSearchResultsToolbarBinding.bind casts the found view to NoTouchToolbar, so
      // the view under tour_search_toolbar must be one; the null check above does not guard that
      // cast.
      FragmentTourSearchResultsToolbarBinding binding_tourSearchToolbar = FragmentTourSearchResultsToolbarBinding.bind(tourSearchToolbar);

      return new FragmentTourSearchResultsBinding((ConstraintLayout) rootView,
          binding_fullScreenError, binding_searchResultLoadingFl, stopsListRecyclerView,
          binding_tourSearchToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
