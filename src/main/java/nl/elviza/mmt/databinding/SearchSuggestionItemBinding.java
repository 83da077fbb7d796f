/*
 * Binds the LinearLayout root of an already inflated search_suggestion_item view to its single
 * title TextView. Callers pass that root to bind, which throws a NullPointerException naming
 * suggestion_title if the title is absent.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

/**
 * A view binding class for the search_suggestion_item.xml layout file
 */
public final class SearchSuggestionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView suggestionTitle;

  private SearchSuggestionItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView suggestionTitle) {
    this.rootView = rootView;
    this.suggestionTitle = suggestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestionItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.suggestion_title;
      // The title must be a descendant of the root, because the lookup skips the root itself.
      TextView suggestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestionTitle == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the view passed in is not a LinearLayout.
      return new SearchSuggestionItemBinding((LinearLayout) rootView, suggestionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
