/*
 * Wraps the tour-start stop-list layout so callers reach its views through typed fields instead of
 * repeated lookups. inflate builds the view tree and passes it to bind, which finds each required
 * child in a fixed order, wraps the two included sub-layouts in their own bindings, and constructs
 * the object only after every lookup succeeds. The first absent view ends binding with an
 * exception that names its id.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourStartStopListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorScreenBinding fullScreenError;

  @NonNull
  public final LoadingAnimationFullscreenBinding fullScreenLoader;

  @NonNull
  public final RecyclerView stopsListRecyclerView;

  /**
   * Same object as rootView: bind fills it by casting the root rather than searching for it.
   */
  @NonNull
  public final ConstraintLayout tourStartScrollviewConstraintLayout;

  private FragmentTourStartStopListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorScreenBinding fullScreenError,
      @NonNull LoadingAnimationFullscreenBinding fullScreenLoader,
      @NonNull RecyclerView stopsListRecyclerView,
      @NonNull ConstraintLayout tourStartScrollviewConstraintLayout) {
    this.rootView = rootView;
    this.fullScreenError = fullScreenError;
    this.fullScreenLoader = fullScreenLoader;
    this.stopsListRecyclerView = stopsListRecyclerView;
    this.tourStartScrollviewConstraintLayout = tourStartScrollviewConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourStartStopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while the returned
    // view stays the layout's own root. Attaching is then done by hand, so attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_tour_start_stop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTourStartStopListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup stores its id and breaks out of this labeled block, so the code after the
    // block runs only on failure; success returns from inside.
    missingId: {
      View fullScreenError = ViewBindings.findChildViewById(rootView, R.id.full_screen_error);
      if (fullScreenError == null) {
        id = R.id.full_screen_error;
        break missingId;
      }
      // The nested bind runs at once, so a view missing inside the included error screen throws
      // from ErrorScreenBinding.bind before the later lookups are tried.
      ErrorScreenBinding binding_fullScreenError = ErrorScreenBinding.bind(fullScreenError);

      View fullScreenLoader = ViewBindings.findChildViewById(rootView, R.id.full_screen_loader);
      if (fullScreenLoader == null) {
        id = R.id.full_screen_loader;
        break missingId;
      }
      LoadingAnimationFullscreenBinding binding_fullScreenLoader = LoadingAnimationFullscreenBinding.bind(fullScreenLoader);

      RecyclerView stopsListRecyclerView = ViewBindings.findChildViewById(rootView, R.id.stops_list_recycler_view);
      if (stopsListRecyclerView == null) {
        id = R.id.stops_list_recycler_view;
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root is taken by cast; a root that
      // is not a ConstraintLayout fails with ClassCastException.
      ConstraintLayout tourStartScrollviewConstraintLayout = (ConstraintLayout) rootView;

      return new FragmentTourStartStopListBinding((ConstraintLayout) rootView,
          binding_fullScreenError, binding_fullScreenLoader, stopsListRecyclerView,
          tourStartScrollviewConstraintLayout);
    }
    // Converts the id to its full resource name, e.g. a missing list yields "Missing required view
    // with ID: <package>:id/stops_list_recycler_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
