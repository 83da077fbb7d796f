/*
 * Binds a tour overview menu entry: a FrameLayout root around a ConstraintLayout container, an
 * icon ImageView and a title TextView. inflate builds the tour_overview_menu_item layout and hands
 * its root to bind. bind looks up container, icon and title in that order and throws a
 * NullPointerException naming the first id not found.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class TourOverviewMenuItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout menuItemContainer;

  @NonNull
  public final ImageView tourOverviewMenuEntryIv;

  @NonNull
  public final TextView tourOverviewMenuTitleTv;

  private TourOverviewMenuItemBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout menuItemContainer, @NonNull ImageView tourOverviewMenuEntryIv,
      @NonNull TextView tourOverviewMenuTitleTv) {
    this.rootView = rootView;
    this.menuItemContainer = menuItemContainer;
    this.tourOverviewMenuEntryIv = tourOverviewMenuEntryIv;
    this.tourOverviewMenuTitleTv = tourOverviewMenuTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourOverviewMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Attachment is left off so the call returns the inflated item itself, while passing the
    // parent still supplies layout params for the new root. Adding it afterwards only when asked
    // keeps the returned view the item in both cases.
    View root = inflater.inflate(R.layout.tour_overview_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourOverviewMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is a descendant of the FrameLayout root, not the root itself, so getRoot and
      // menuItemContainer refer to different views.
      id = R.id.menu_item_container;
      ConstraintLayout menuItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuItemContainer == null) {
        break missingId;
      }

      id = R.id.tour_overview_menu_entry_iv;
      ImageView tourOverviewMenuEntryIv = ViewBindings.findChildViewById(rootView, id);
      if (tourOverviewMenuEntryIv == null) {
        break missingId;
      }

      id = R.id.tour_overview_menu_title_tv;
      TextView tourOverviewMenuTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (tourOverviewMenuTitleTv == null) {
        break missingId;
      }

      return new TourOverviewMenuItemBinding((FrameLayout) rootView, menuItemContainer,
          tourOverviewMenuEntryIv, tourOverviewMenuTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
