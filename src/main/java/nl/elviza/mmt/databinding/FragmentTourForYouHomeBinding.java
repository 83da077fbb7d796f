/*
 * Collects typed references to eleven children of a ConstraintLayout-rooted screen. Five are
 * nested sub-layout bindings: loading animation, toolbar, error screen, banner and offer. Six are
 * plain views, including two RecyclerViews, a NestedScrollView and a SwipeRefreshLayout. bind
 * resolves the ids one by one in the same order as the fields. It binds each nested layout as soon
 * as its view is found and throws at the first id that cannot be resolved. Only when all eleven
 * resolve does it call the private constructor.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourForYouHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingAnimationFullscreenBinding foryouHomeLoadingFl;

  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  @NonNull
  public final ErrorScreenBinding fullScreenError;

  @NonNull
  public final ForYouBannerBinding inAppOfferContainer;

  @NonNull
  public final OfferBinding offerContainer;

  @NonNull
  public final TextView savedItemsSectionTitle;

  @NonNull
  public final RecyclerView savedRoutesRecycler;

  @NonNull
  public final NestedScrollView searchByNumberRoot;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final RecyclerView topRoutesRecycler;

  @NonNull
  public final TextView topRoutesSectionTitle;

  private FragmentTourForYouHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingAnimationFullscreenBinding foryouHomeLoadingFl,
      @NonNull FragmentTourToolbarBinding fragmentToolbar, @NonNull ErrorScreenBinding fullScreenError,
      @NonNull ForYouBannerBinding inAppOfferContainer, @NonNull OfferBinding offerContainer,
      @NonNull TextView savedItemsSectionTitle, @NonNull RecyclerView savedRoutesRecycler,
      @NonNull NestedScrollView searchByNumberRoot, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull RecyclerView topRoutesRecycler, @NonNull TextView topRoutesSectionTitle) {
    this.rootView = rootView;
    this.foryouHomeLoadingFl = foryouHomeLoadingFl;
    this.fragmentToolbar = fragmentToolbar;
    this.fullScreenError = fullScreenError;
    this.inAppOfferContainer = inAppOfferContainer;
    this.offerContainer = offerContainer;
    this.savedItemsSectionTitle = savedItemsSectionTitle;
    this.savedRoutesRecycler = savedRoutesRecycler;
    this.searchByNumberRoot = searchByNumberRoot;
    this.swiperefresh = swiperefresh;
    this.topRoutesRecycler = topRoutesRecycler;
    this.topRoutesSectionTitle = topRoutesSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourForYouHomeBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still names the lookup
    // that failed, which the error path below reports.
    int id;
    missingId: {
      id = R.id.foryou_home_loading_fl;
      View foryouHomeLoadingFl = ViewBindings.findChildViewById(rootView, id);
      if (foryouHomeLoadingFl == null) {
        break missingId;
      }
      // Binding the nested layout right after finding it means a missing view inside the loading
      // animation throws from LoadingAnimationFullscreenBinding.bind. That happens before the
      // toolbar or any later id here is checked.
      LoadingAnimationFullscreenBinding binding_foryouHomeLoadingFl = LoadingAnimationFullscreenBinding.bind(foryouHomeLoadingFl);

      id = R.id.fragment_toolbar;
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      id = R.id.full_screen_error;
      View fullScreenError = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenError == null) {
        break missingId;
      }
      ErrorScreenBinding binding_fullScreenError = ErrorScreenBinding.bind(fullScreenError);

      id = R.id.in_app_offer_container;
      View inAppOfferContainer = ViewBindings.findChildViewById(rootView, id);
      if (inAppOfferContainer == null) {
        break missingId;
      }
      ForYouBannerBinding binding_inAppOfferContainer = ForYouBannerBinding.bind(inAppOfferContainer);

      id = R.id.offer_container;
      View offerContainer = ViewBindings.findChildViewById(rootView, id);
      if (offerContainer == null) {
        break missingId;
      }
      OfferBinding binding_offerContainer = OfferBinding.bind(offerContainer);

      id = R.id.saved_items_section_title;
      // findChildViewById is generic, so the widget type comes from the variable it is assigned
      // to. A view of another type under this id fails that cast at the assignment, not at the
      // null check.
      TextView savedItemsSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (savedItemsSectionTitle == null) {
        break missingId;
      }

      id = R.id.saved_routes_recycler;
      RecyclerView savedRoutesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (savedRoutesRecycler == null) {
        break missingId;
      }

      id = R.id.search_by_number_root;
      NestedScrollView searchByNumberRoot = ViewBindings.findChildViewById(rootView, id);
      if (searchByNumberRoot == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.top_routes_recycler;
      RecyclerView topRoutesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (topRoutesRecycler == null) {
        break missingId;
      }

      id = R.id.top_routes_section_title;
      TextView topRoutesSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (topRoutesSectionTitle == null) {
        break missingId;
      }

      // Every argument reaching this point has passed a null check, which keeps the @NonNull
      // fields true. The order must match the constructor parameters. Swapping two views of the
      // same type, such as the two RecyclerViews or the two TextViews, would still compile but
      // wire the fields to the wrong views.
      return new FragmentTourForYouHomeBinding((ConstraintLayout) rootView,
          binding_foryouHomeLoadingFl, binding_fragmentToolbar, binding_fullScreenError,
          binding_inAppOfferContainer, binding_offerContainer, savedItemsSectionTitle,
          savedRoutesRecycler, searchByNumberRoot, swiperefresh, topRoutesRecycler,
          topRoutesSectionTitle);
    }
    // Reached only through a break; getResourceName converts the failing id into a readable name
    // for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
