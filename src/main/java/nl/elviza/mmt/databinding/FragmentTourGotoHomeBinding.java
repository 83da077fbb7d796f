/*
 * Holds references into a layout whose root is a FrameLayout: a TextView, a nested toolbar
 * binding, a LinearLayout and three service children. Each of the three reuses the same service
 * sub-layout and is bound separately through FragmentTourGotoHomeServiceBinding. bind looks up six
 * ids in order and throws on the first one missing. The gotoRoot field is the root itself, taken
 * by a cast instead of a lookup, so it and getRoot return the same FrameLayout.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourGotoHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView fakeSearchView;

  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final FrameLayout gotoRoot;

  @NonNull
  public final LinearLayout listFixedLocations;

  @NonNull
  public final FragmentTourGotoHomeServiceBinding serviceCafe;

  @NonNull
  public final FragmentTourGotoHomeServiceBinding serviceShop;

  @NonNull
  public final FragmentTourGotoHomeServiceBinding serviceToilet;

  private FragmentTourGotoHomeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView fakeSearchView, @NonNull FragmentTourToolbarBinding fragmentToolbar,
      @NonNull FrameLayout gotoRoot, @NonNull LinearLayout listFixedLocations,
      @NonNull FragmentTourGotoHomeServiceBinding serviceCafe,
      @NonNull FragmentTourGotoHomeServiceBinding serviceShop,
      @NonNull FragmentTourGotoHomeServiceBinding serviceToilet) {
    this.rootView = rootView;
    this.fakeSearchView = fakeSearchView;
    this.fragmentToolbar = fragmentToolbar;
    this.gotoRoot = gotoRoot;
    this.listFixedLocations = listFixedLocations;
    this.serviceCafe = serviceCafe;
    this.serviceShop = serviceShop;
    this.serviceToilet = serviceToilet;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourGotoHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fake_search_view;
      TextView fakeSearchView = ViewBindings.findChildViewById(rootView, id);
      if (fakeSearchView == null) {
        break missingId;
      }

      id = R.id.fragment_toolbar;
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      // No lookup here, because findChildViewById searches only below the given view and would not
      // return the root itself. The root is cast instead, so this step can never break to the
      // error path.
      FrameLayout gotoRoot = (FrameLayout) rootView;

      id = R.id.list_fixed_locations;
      LinearLayout listFixedLocations = ViewBindings.findChildViewById(rootView, id);
      if (listFixedLocations == null) {
        break missingId;
      }

      id = R.id.service_cafe;
      View serviceCafe = ViewBindings.findChildViewById(rootView, id);
      if (serviceCafe == null) {
        break missingId;
      }
      // The three service children share one sub-layout, so each gets its own
      // FragmentTourGotoHomeServiceBinding. The label and line inside each are found relative to
      // that child, not to this root.
      FragmentTourGotoHomeServiceBinding binding_serviceCafe = FragmentTourGotoHomeServiceBinding.bind(serviceCafe);

      id = R.id.service_shop;
      View serviceShop = ViewBindings.findChildViewById(rootView, id);
      if (serviceShop == null) {
        break missingId;
      }
      FragmentTourGotoHomeServiceBinding binding_serviceShop = FragmentTourGotoHomeServiceBinding.bind(serviceShop);

      id = R.id.service_toilet;
      View serviceToilet = ViewBindings.findChildViewById(rootView, id);
      if (serviceToilet == null) {
        break missingId;
      }
      FragmentTourGotoHomeServiceBinding binding_serviceToilet = FragmentTourGotoHomeServiceBinding.bind(serviceToilet);

      return new FragmentTourGotoHomeBinding((FrameLayout) rootView, fakeSearchView,
          binding_fragmentToolbar, gotoRoot, listFixedLocations, binding_serviceCafe,
          binding_serviceShop, binding_serviceToilet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
