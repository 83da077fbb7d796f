/*
 * Binds the tours container layout: a FrameLayout for child content plus an included full-screen
 * loader. inflate creates the tree and bind resolves both children, wrapping the loader in its own
 * binding, so a missing view at either level throws before any object is built.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentToursContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mainChildContainer;

  @NonNull
  public final LoadingAnimationFullscreenBinding toursContainerLoadingFl;

  private FragmentToursContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mainChildContainer,
      @NonNull LoadingAnimationFullscreenBinding toursContainerLoadingFl) {
    this.rootView = rootView;
    this.mainChildContainer = mainChildContainer;
    this.toursContainerLoadingFl = toursContainerLoadingFl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToursContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tours_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToursContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the descendants of rootView, not rootView itself.
      FrameLayout mainChildContainer = ViewBindings.findChildViewById(rootView, R.id.main_child_container);
      if (mainChildContainer == null) {
        id = R.id.main_child_container;
        break missingId;
      }

      View toursContainerLoadingFl = ViewBindings.findChildViewById(rootView, R.id.tours_container_loading_fl);
      if (toursContainerLoadingFl == null) {
        id = R.id.tours_container_loading_fl;
        break missingId;
      }
      // The loader binding is built straight away, so a child missing inside the included loader
      // layout throws from its own bind, not from this method's message.
      LoadingAnimationFullscreenBinding binding_toursContainerLoadingFl = LoadingAnimationFullscreenBinding.bind(toursContainerLoadingFl);

      return new FragmentToursContainerBinding((ConstraintLayout) rootView, mainChildContainer,
          binding_toursContainerLoadingFl);
    }
    // Reached only when a lookup above broke out; the message carries the full name of the first
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
