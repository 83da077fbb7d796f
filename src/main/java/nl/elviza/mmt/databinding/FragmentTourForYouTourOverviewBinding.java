/*
 * Binds a ConstraintLayout-rooted screen holding an error screen, a full-screen loader and a
 * toolbar, each wrapped in its nested binding, plus a RecyclerView and a NestedScrollView. bind
 * resolves these five ids in order and binds each nested layout as soon as its view is found. It
 * throws with the resource name of the first id that cannot be found. The instance is built only
 * after all five resolve.
 */
package nl.elviza.mmt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourForYouTourOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorScreenBinding fullScreenError;

  @NonNull
  public final LoadingAnimationFullscreenBinding fullScreenLoader;

  @NonNull
  public final FragmentTourToolbarBinding tourOverviewFragmentToolbar;

  @NonNull
  public final RecyclerView tourOverviewRecycler;

  @NonNull
  public final NestedScrollView tourOverviewRoot;

  private FragmentTourForYouTourOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorScreenBinding fullScreenError,
      @NonNull LoadingAnimationFullscreenBinding fullScreenLoader,
      @NonNull FragmentTourToolbarBinding tourOverviewFragmentToolbar,
      @NonNull RecyclerView tourOverviewRecycler, @NonNull NestedScrollView tourOverviewRoot) {
    this.rootView = rootView;
    this.fullScreenError = fullScreenError;
    this.fullScreenLoader = fullScreenLoader;
    this.tourOverviewFragmentToolbar = tourOverviewFragmentToolbar;
    this.tourOverviewRecycler = tourOverviewRecycler;
    this.tourOverviewRoot = tourOverviewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourForYouTourOverviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.full_screen_error;
      View fullScreenError = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenError == null) {
        break missingId;
      }
      ErrorScreenBinding binding_fullScreenError = ErrorScreenBinding.bind(fullScreenError);

      id = R.id.full_screen_loader;
      View fullScreenLoader = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenLoader == null) {
        break missingId;
      }
      LoadingAnimationFullscreenBinding binding_fullScreenLoader = LoadingAnimationFullscreenBinding.bind(fullScreenLoader);

      // The toolbar sits under tour_overview_fragment_toolbar here, not under fragment_toolbar as
      // on the other screens, so the layout must keep this id for the lookup to succeed.
      id = R.id.tour_overview_fragment_toolbar;
      View tourOverviewFragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tourOverviewFragmentToolbar == null) {
        break missingId;
      }
      FragmentTourToolbarBinding binding_tourOverviewFragmentToolbar = FragmentTourToolbarBinding.bind(tourOverviewFragmentToolbar);

      id = R.id.tour_overview_recycler;
      RecyclerView tourOverviewRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tourOverviewRecycler == null) {
        break missingId;
      }

      id = R.id.tour_overview_root;
      NestedScrollView tourOverviewRoot = ViewBindings.findChildViewById(rootView, id);
      if (tourOverviewRoot == null) {
        break missingId;
      }

      // All five references have been null-checked above, so once construction succeeds every
      // public field holds a real view or binding.
      return new FragmentTourForYouTourOverviewBinding((ConstraintLayout) rootView,
          binding_fullScreenError, binding_fullScreenLoader, binding_tourOverviewFragmentToolbar,
          tourOverviewRecycler, tourOverviewRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
