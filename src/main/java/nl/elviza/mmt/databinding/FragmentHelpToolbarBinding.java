/*
 * Binds a toolbar layout whose root is a NoTouchToolbar, exposing the FAQ chevron, clickable area,
 * title and subtitle, plus the toolbar container, menu button and title. Only bind exists, so
 * callers pass a tree that was inflated by other means. bind looks up seven ids in a fixed order
 * and throws a NullPointerException naming the first missing one. It casts the root only after all
 * are found.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.ui.common.NoTouchToolbar;

public final class FragmentHelpToolbarBinding implements ViewBinding {
  @NonNull
  private final NoTouchToolbar rootView;

  @NonNull
  public final ImageView faqChevron;

  /**
   * Typed as a plain View, so any widget with this id satisfies the lookup, and only View methods
   * are available through this field.
   */
  @NonNull
  public final View faqClickableArea;

  @NonNull
  public final TextView subtitleFaq;

  @NonNull
  public final TextView titleFaq;

  @NonNull
  public final ConstraintLayout tourToolbarCl;

  @NonNull
  public final ImageView tourToolbarMenuButtonIv;

  @NonNull
  public final TextView tourToolbarTitle;

  private FragmentHelpToolbarBinding(@NonNull NoTouchToolbar rootView,
      @NonNull ImageView faqChevron, @NonNull View faqClickableArea,
      @NonNull TextView subtitleFaq, @NonNull TextView titleFaq,
      @NonNull ConstraintLayout tourToolbarCl, @NonNull ImageView tourToolbarMenuButtonIv,
      @NonNull TextView tourToolbarTitle) {
    this.rootView = rootView;
    this.faqChevron = faqChevron;
    this.faqClickableArea = faqClickableArea;
    this.subtitleFaq = subtitleFaq;
    this.titleFaq = titleFaq;
    this.tourToolbarCl = tourToolbarCl;
    this.tourToolbarMenuButtonIv = tourToolbarMenuButtonIv;
    this.tourToolbarTitle = tourToolbarTitle;
  }

  @Override
  @NonNull
  public NoTouchToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookup order faq_chevron, faq_clickable_area, subtitle_faq, title_faq, tour_toolbar_cl,
    // tour_toolbar_menu_button_iv, tour_toolbar_title determines which id is reported when several
    // are missing.
    missingId: {
      id = R.id.faq_chevron;
      ImageView faqChevron = ViewBindings.findChildViewById(rootView, id);
      if (faqChevron == null) {
        break missingId;
      }

      id = R.id.faq_clickable_area;
      View faqClickableArea = ViewBindings.findChildViewById(rootView, id);
      if (faqClickableArea == null) {
        break missingId;
      }

      id = R.id.subtitle_faq;
      TextView subtitleFaq = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFaq == null) {
        break missingId;
      }

      id = R.id.title_faq;
      TextView titleFaq = ViewBindings.findChildViewById(rootView, id);
      if (titleFaq == null) {
        break missingId;
      }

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

      id = R.id.tour_toolbar_title;
      TextView tourToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tourToolbarTitle == null) {
        break missingId;
      }

      // The view passed in must be the NoTouchToolbar itself; passing a container that holds it
      // finds the children but then fails this cast with ClassCastException.
      return new FragmentHelpToolbarBinding((NoTouchToolbar) rootView, faqChevron, faqClickableArea,
          subtitleFaq, titleFaq, tourToolbarCl, tourToolbarMenuButtonIv, tourToolbarTitle);
    }
    // Reports the first missing id by resource name rather than its raw integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
