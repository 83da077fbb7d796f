/*
 * Wraps an inflated layout whose root is a ConstraintLayout and holds typed references to its two
 * required children: a nested toolbar binding and a FrameLayout container. The static bind method
 * looks up each child by id in a fixed order. On the first miss it leaves a labeled block and
 * throws, naming that id. Otherwise it hands every found view to the private constructor.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentSearchByNumberContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  @NonNull
  public final FrameLayout mainChildContainer;

  private FragmentSearchByNumberContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentTourToolbarBinding fragmentToolbar,
      @NonNull FrameLayout mainChildContainer) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.mainChildContainer = mainChildContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchByNumberContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.fragment_toolbar;
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      id = R.id.main_child_container;
      FrameLayout mainChildContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainChildContainer == null) {
        break missingId;
      }

      return new FragmentSearchByNumberContainerBinding((ConstraintLayout) rootView,
          binding_fragmentToolbar, mainChildContainer);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
