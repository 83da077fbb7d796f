/*
 * Gives typed access to the search screen's views, created either by inflating the search layout
 * or by binding an existing view tree. inflate hands the inflated root to bind. bind looks up each
 * child by id and throws a NullPointerException naming the first required view it cannot find. The
 * root itself must be a ConstraintLayout, because bind casts it both to fill searchViewRoot and to
 * pass it as rootView.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.collections.search.SearchBox;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView menuClose;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final SearchBox searchQuery;

  /**
   * The same object as rootView: bind fills it by casting the root, not by looking up a child.
   */
  @NonNull
  public final ConstraintLayout searchViewRoot;

  @NonNull
  public final View separator;

  @NonNull
  public final RecyclerView shortcutsListView;

  private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView menuClose,
      @NonNull ImageView searchButton, @NonNull SearchBox searchQuery,
      @NonNull ConstraintLayout searchViewRoot, @NonNull View separator,
      @NonNull RecyclerView shortcutsListView) {
    this.rootView = rootView;
    this.menuClose = menuClose;
    this.searchButton = searchButton;
    this.searchQuery = searchQuery;
    this.searchViewRoot = searchViewRoot;
    this.separator = separator;
    this.shortcutsListView = shortcutsListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not the parent, comes back; when
    // attachToParent is true, addView attaches it to a parent that must not be null.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup stores its id in id before searching, so a break leaves id naming the
    // missing view.
    missingId: {
      id = R.id.menu_close;
      ImageView menuClose = ViewBindings.findChildViewById(rootView, id);
      if (menuClose == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_query;
      SearchBox searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      // Not checked against any id, so id keeps its previous value; a root that is not a
      // ConstraintLayout fails here with ClassCastException, not with the missing-view exception.
      ConstraintLayout searchViewRoot = (ConstraintLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.shortcuts_list_view;
      RecyclerView shortcutsListView = ViewBindings.findChildViewById(rootView, id);
      if (shortcutsListView == null) {
        break missingId;
      }

      // Runs only if all five lookups succeeded.
      return new ActivitySearchBinding((ConstraintLayout) rootView, menuClose, searchButton,
          searchQuery, searchViewRoot, separator, shortcutsListView);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
