/*
 * Binds one tours preview section: a title, a more button and a WaterfallRecyclerView inside a
 * RelativeLayout wrapper. It has only bind, so it serves roots that already exist, such as the
 * preview containers bound by the tours home binding. bind finds the four children in order and
 * throws on the first one missing.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.waterfall.WaterfallRecyclerView;

/**
 * One instance exists per bound container; several instances can hold views with the same ids
 * because each searches only its own root.
 */
public final class FragmentToursOverviewPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final TextView previewTitle;

  @NonNull
  public final WaterfallRecyclerView waterfallRecyclerView;

  @NonNull
  public final RelativeLayout waterfallRecyclerViewWrapper;

  private FragmentToursOverviewPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button moreButton, @NonNull TextView previewTitle,
      @NonNull WaterfallRecyclerView waterfallRecyclerView,
      @NonNull RelativeLayout waterfallRecyclerViewWrapper) {
    this.rootView = rootView;
    this.moreButton = moreButton;
    this.previewTitle = previewTitle;
    this.waterfallRecyclerView = waterfallRecyclerView;
    this.waterfallRecyclerViewWrapper = waterfallRecyclerViewWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToursOverviewPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById looks below rootView only, so a more_button elsewhere in the screen is
      // never found from this root.
      Button moreButton = ViewBindings.findChildViewById(rootView, R.id.more_button);
      if (moreButton == null) {
        id = R.id.more_button;
        break missingId;
      }

      TextView previewTitle = ViewBindings.findChildViewById(rootView, R.id.preview_title);
      if (previewTitle == null) {
        id = R.id.preview_title;
        break missingId;
      }

      // The declared type is WaterfallRecyclerView; a view with this id of another class throws
      // ClassCastException when assigned.
      WaterfallRecyclerView waterfallRecyclerView = ViewBindings.findChildViewById(rootView, R.id.waterfall_recycler_view);
      if (waterfallRecyclerView == null) {
        id = R.id.waterfall_recycler_view;
        break missingId;
      }

      RelativeLayout waterfallRecyclerViewWrapper = ViewBindings.findChildViewById(rootView, R.id.waterfall_recycler_view_wrapper);
      if (waterfallRecyclerViewWrapper == null) {
        id = R.id.waterfall_recycler_view_wrapper;
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException after all
      // lookups have passed.
      return new FragmentToursOverviewPreviewBinding((ConstraintLayout) rootView, moreButton,
          previewTitle, waterfallRecyclerView, waterfallRecyclerViewWrapper);
    }
    // e.g. a section missing its title yields "Missing required view with ID:
    // <package>:id/preview_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
