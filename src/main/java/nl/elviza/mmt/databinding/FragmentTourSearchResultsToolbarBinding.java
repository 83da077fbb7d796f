/*
 * Binds a toolbar layout whose root is a NoTouchToolbar holding a SearchView, a ConstraintLayout
 * and an ImageView. bind finds the three children by id and throws on the first missing one. The
 * tourSearchToolbar field is the root itself, obtained by a cast.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.ui.common.NoTouchToolbar;

public final class FragmentTourSearchResultsToolbarBinding implements ViewBinding {
  @NonNull
  private final NoTouchToolbar rootView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final NoTouchToolbar tourSearchToolbar;

  @NonNull
  public final ConstraintLayout tourToolbarCl;

  @NonNull
  public final ImageView tourToolbarMenuButtonIv;

  private FragmentTourSearchResultsToolbarBinding(@NonNull NoTouchToolbar rootView,
      @NonNull SearchView searchView, @NonNull NoTouchToolbar tourSearchToolbar,
      @NonNull ConstraintLayout tourToolbarCl, @NonNull ImageView tourToolbarMenuButtonIv) {
    this.rootView = rootView;
    this.searchView = searchView;
    this.tourSearchToolbar = tourSearchToolbar;
    this.tourToolbarCl = tourToolbarCl;
    this.tourToolbarMenuButtonIv = tourToolbarMenuButtonIv;
  }

  @Override
  @NonNull
  public NoTouchToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourSearchResultsToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Cast rather than looked up, since findChildViewById searches only below the root. This
      // field therefore holds the same object as rootView and getRoot.
      NoTouchToolbar tourSearchToolbar = (NoTouchToolbar) rootView;

      id = R.id.tour_toolbar_cl;
      ConstraintLayout tourToolbarCl = ViewBindings.findChildViewById(rootView, id);
      if (tourToolbarCl == null) {
        break missingId;
      }

      id = R.id.tour_toolbar_menu_button_iv;
      ImageView tourToolbarMenuButtonIv = ViewBindings.findChildViewById(rootView, id);
      if (tourToolbarMenuButtonIv == null) {
        break missingId;
      }

      // The root is cast a second time here for rootView, so rootView and tourSearchToolbar point
      // at one object. A root of any other type fails at the earlier cast with a
      // ClassCastException.
      return new FragmentTourSearchResultsToolbarBinding((NoTouchToolbar) rootView, searchView,
          tourSearchToolbar, tourToolbarCl, tourToolbarMenuButtonIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
