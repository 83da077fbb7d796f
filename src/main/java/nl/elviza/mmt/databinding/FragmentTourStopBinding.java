/*
 * Binds the tour stop screen: a toolbar include, the main content include, a layer container and a
 * scroll view, each found by resource ID under the given root. bind resolves them in that order
 * and builds nested bindings for the two includes as it goes. As a result, a missing view inside
 * the main content fails inside FragmentTourStopMainContentBinding.bind before the container and
 * the scroll view are searched. Otherwise, the first missing ID ends the search with a
 * NullPointerException that names it.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourStopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  /**
   * Despite its name, this is a nested binding for a child include, not the root; the root is held
   * only in rootView.
   */
  @NonNull
  public final FragmentTourStopMainContentBinding tourItemRootview;

  /**
   * bind only finds this container and puts nothing into it.
   */
  @NonNull
  public final LinearLayout tourStopLayerContainer;

  @NonNull
  public final ScrollView tourStopScrollView;

  private FragmentTourStopBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentTourToolbarBinding fragmentToolbar,
      @NonNull FragmentTourStopMainContentBinding tourItemRootview,
      @NonNull LinearLayout tourStopLayerContainer, @NonNull ScrollView tourStopScrollView) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.tourItemRootview = tourItemRootview;
    this.tourStopLayerContainer = tourStopLayerContainer;
    this.tourStopScrollView = tourStopScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourStopBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id keeps the last ID tried, which after a break is the missing one, as the error below
    // relies on.
    missingId: {
      id = R.id.fragment_toolbar;
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      id = R.id.tour_item_rootview;
      View tourItemRootview = ViewBindings.findChildViewById(rootView, id);
      if (tourItemRootview == null) {
        break missingId;
      }
      // Delegates to the main content binding, which in turn binds its header, footer and both
      // control sets; a failure there throws from that nested bind rather than from the error
      // below.
      FragmentTourStopMainContentBinding binding_tourItemRootview = FragmentTourStopMainContentBinding.bind(tourItemRootview);

      id = R.id.tour_stop_layer_container;
      LinearLayout tourStopLayerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tourStopLayerContainer == null) {
        break missingId;
      }

      id = R.id.tour_stop_scroll_view;
      ScrollView tourStopScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (tourStopScrollView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; unlike in the outro binding, no field other than
      // rootView holds it.
      return new FragmentTourStopBinding((ConstraintLayout) rootView, binding_fragmentToolbar,
          binding_tourItemRootview, tourStopLayerContainer, tourStopScrollView);
    }
    // If only the scroll view is absent, this yields the resource name for tour_stop_scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
