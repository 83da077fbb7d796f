/*
 * Gives typed access to the views of the search results screen, including a nested waterfall
 * section that has a binding of its own. inflate inflates the layout without attaching it,
 * optionally adds it to the parent, and passes the root to bind. bind finds each child in a fixed
 * order and throws a NullPointerException naming the first missing id. The waterfall container is
 * checked as a plain view and then handed to WaterfallBinding.bind. The root must be a
 * LinearLayout, because it is cast to one.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivitySearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final TextView searchQuery;

  @NonNull
  public final ConstraintLayout searchViewRoot;

  @NonNull
  public final View separator;

  @NonNull
  public final Button setSearchScopeToArtworks;

  @NonNull
  public final Button setSearchScopeToSets;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nested binding built from the waterfall container view, not the container view itself; its
   * own fields reach the views inside it.
   */
  @NonNull
  public final WaterfallBinding waterfallRootFl;

  private ActivitySearchResultsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView searchButton, @NonNull TextView searchQuery,
      @NonNull ConstraintLayout searchViewRoot, @NonNull View separator,
      @NonNull Button setSearchScopeToArtworks, @NonNull Button setSearchScopeToSets,
      @NonNull Toolbar toolbar, @NonNull WaterfallBinding waterfallRootFl) {
    this.rootView = rootView;
    this.searchButton = searchButton;
    this.searchQuery = searchQuery;
    this.searchViewRoot = searchViewRoot;
    this.separator = separator;
    this.setSearchScopeToArtworks = setSearchScopeToArtworks;
    this.setSearchScopeToSets = setSearchScopeToSets;
    this.toolbar = toolbar;
    this.waterfallRootFl = waterfallRootFl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root that bind expects; with
    // attachToParent true, addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchResultsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every required lookup writes its id into id before searching, so breaking out leaves id set
    // to the view that was not found.
    missingId: {
      // The lookup order decides which missing view is reported: the first one that fails ends the
      // search.
      id = R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_query;
      TextView searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      id = R.id.search_view_root;
      ConstraintLayout searchViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (searchViewRoot == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.set_search_scope_to_artworks;
      Button setSearchScopeToArtworks = ViewBindings.findChildViewById(rootView, id);
      if (setSearchScopeToArtworks == null) {
        break missingId;
      }

      id = R.id.set_search_scope_to_Sets;
      Button setSearchScopeToSets = ViewBindings.findChildViewById(rootView, id);
      if (setSearchScopeToSets == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waterfall_root_fl;
      // Looked up as a plain View so that its absence is reported by id, like any other view,
      // before WaterfallBinding.bind is reached.
      View waterfallRootFl = ViewBindings.findChildViewById(rootView, id);
      if (waterfallRootFl == null) {
        break missingId;
      }
      // Builds the nested binding from this subtree; anything WaterfallBinding.bind throws is not
      // caught here and goes straight to the caller.
      WaterfallBinding binding_waterfallRootFl = WaterfallBinding.bind(waterfallRootFl);

      // The root is cast, so a root that is not a LinearLayout throws ClassCastException even
      // though every lookup passed.
      return new ActivitySearchResultsBinding((LinearLayout) rootView, searchButton, searchQuery,
          searchViewRoot, separator, setSearchScopeToArtworks, setSearchScopeToSets, toolbar,
          binding_waterfallRootFl);
    }
    // For example, if the toolbar is missing, id is R.id.toolbar, and its name in
    // package:type/entry form goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
