/*
 * Binds an already inflated search_by_number_nearby_list view, rooted in a ConstraintLayout, to
 * typed fields for a permissions button, a stop-list title and a RecyclerView. bind is the only
 * factory, so callers inflate the layout themselves and hand its root in. The root is exposed
 * twice, as getRoot and as searchByNumberNearbyListRoot. The three children are checked in a fixed
 * order, and the first one missing is reported by name.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

/**
 * A view binding class for the search_by_number_nearby_list.xml layout file
 */
public final class SearchByNumberNearbyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final ConstraintLayout searchByNumberNearbyListRoot;

  @NonNull
  public final Button searchByNumberPermissionsButton;

  @NonNull
  public final TextView searchByNumberStopListTitle;

  @NonNull
  public final RecyclerView searchNearbyStopsListRecyclerView;

  private SearchByNumberNearbyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout searchByNumberNearbyListRoot,
      @NonNull Button searchByNumberPermissionsButton,
      @NonNull TextView searchByNumberStopListTitle,
      @NonNull RecyclerView searchNearbyStopsListRecyclerView) {
    this.rootView = rootView;
    this.searchByNumberNearbyListRoot = searchByNumberNearbyListRoot;
    this.searchByNumberPermissionsButton = searchByNumberPermissionsButton;
    this.searchByNumberStopListTitle = searchByNumberStopListTitle;
    this.searchNearbyStopsListRecyclerView = searchNearbyStopsListRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchByNumberNearbyListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The root carries this id itself, and findChildViewById only searches children, so the root
      // is taken by cast instead of looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any id is checked.
      ConstraintLayout searchByNumberNearbyListRoot = (ConstraintLayout) rootView;

      id = R.id.search_by_number_permissions_button;
      Button searchByNumberPermissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (searchByNumberPermissionsButton == null) {
        break missingId;
      }

      id = R.id.search_by_number_stop_list_title;
      TextView searchByNumberStopListTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchByNumberStopListTitle == null) {
        break missingId;
      }

      id = R.id.search_nearby_stops_list_recycler_view;
      // A view of another class at this id fails with ClassCastException on assignment rather than
      // being treated as missing.
      RecyclerView searchNearbyStopsListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchNearbyStopsListRecyclerView == null) {
        break missingId;
      }

      return new SearchByNumberNearbyListBinding((ConstraintLayout) rootView,
          searchByNumberNearbyListRoot, searchByNumberPermissionsButton,
          searchByNumberStopListTitle, searchNearbyStopsListRecyclerView);
    }
    // id holds whichever lookup failed first, in the order button, title, recycler view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
