/*
 * Holds typed references into a layout rooted at a ConstraintLayout: a full-screen loading
 * animation, wrapped in its own binding, and a FrameLayout container. bind checks both ids in
 * order, stops at the first missing one and throws. It builds the binding only when both views are
 * found.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourForYouContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingAnimationFullscreenBinding foryouContainerLoadingFl;

  @NonNull
  public final FrameLayout mainChildContainer;

  private FragmentTourForYouContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingAnimationFullscreenBinding foryouContainerLoadingFl,
      @NonNull FrameLayout mainChildContainer) {
    this.rootView = rootView;
    this.foryouContainerLoadingFl = foryouContainerLoadingFl;
    this.mainChildContainer = mainChildContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourForYouContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.foryou_container_loading_fl;
      View foryouContainerLoadingFl = ViewBindings.findChildViewById(rootView, id);
      if (foryouContainerLoadingFl == null) {
        break missingId;
      }
      // The found child goes through LoadingAnimationFullscreenBinding.bind, which resolves that
      // sub-layout's own views before the next id here is looked up.
      LoadingAnimationFullscreenBinding binding_foryouContainerLoadingFl = LoadingAnimationFullscreenBinding.bind(foryouContainerLoadingFl);

      id = R.id.main_child_container;
      FrameLayout mainChildContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainChildContainer == null) {
        break missingId;
      }

      // The cast assumes the view passed in is a ConstraintLayout; any other root type fails here
      // with a ClassCastException rather than with the missing-view error.
      return new FragmentTourForYouContainerBinding((ConstraintLayout) rootView,
          binding_foryouContainerLoadingFl, mainChildContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
