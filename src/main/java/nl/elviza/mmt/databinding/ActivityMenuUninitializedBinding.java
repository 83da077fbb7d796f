/*
 * Binding for the menu content subtree. bind() takes the ConstraintLayout root, resolves the FAQ,
 * tickets and tours labels and the logo, and builds nested bindings for the footer and the header.
 * The caller thus reaches every menu element through one object. ActivityMenuBinding calls bind()
 * on its menu_content_cl view, and errors from the nested binds pass through unchanged.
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

public final class ActivityMenuUninitializedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as getRoot(), since the root passed in is itself the menu content layout.
   */
  @NonNull
  public final ConstraintLayout menuContentCl;

  @NonNull
  public final TextView menuFaqTv;

  @NonNull
  public final ActivityMenuLinksBinding menuFooter;

  @NonNull
  public final ActivityMenuHeaderBinding menuHeaderFl;

  @NonNull
  public final ImageView menuKpnLogoIv;

  @NonNull
  public final TextView menuTicketsTv;

  @NonNull
  public final TextView menuToursTv;

  private ActivityMenuUninitializedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout menuContentCl, @NonNull TextView menuFaqTv,
      @NonNull ActivityMenuLinksBinding menuFooter,
      @NonNull ActivityMenuHeaderBinding menuHeaderFl, @NonNull ImageView menuKpnLogoIv,
      @NonNull TextView menuTicketsTv, @NonNull TextView menuToursTv) {
    this.rootView = rootView;
    this.menuContentCl = menuContentCl;
    this.menuFaqTv = menuFaqTv;
    this.menuFooter = menuFooter;
    this.menuHeaderFl = menuHeaderFl;
    this.menuKpnLogoIv = menuKpnLogoIv;
    this.menuTicketsTv = menuTicketsTv;
    this.menuToursTv = menuToursTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuUninitializedBinding bind(@NonNull View rootView) {
    // This cast runs before the labeled block, so a root that is not a ConstraintLayout throws
    // ClassCastException before any id is checked.
    ConstraintLayout menuContentCl = (ConstraintLayout) rootView;

    // Breaks out with the id of the first missing view.
    int id;
    // id is assigned before every search, so a break leaves it holding the first absent id among
    // this layout's own lookups.
    missingId: {
      id = R.id.menu_faq_tv;
      TextView menuFaqTv = ViewBindings.findChildViewById(rootView, id);
      if (menuFaqTv == null) {
        break missingId;
      }

      id = R.id.menu_footer;
      View menuFooter = ViewBindings.findChildViewById(rootView, id);
      if (menuFooter == null) {
        break missingId;
      }
      // Binding the footer at once means its own missing children throw here, with the inner id,
      // before the header and the remaining views are checked.
      ActivityMenuLinksBinding binding_menuFooter = ActivityMenuLinksBinding.bind(menuFooter);

      id = R.id.menu_header_fl;
      View menuHeaderFl = ViewBindings.findChildViewById(rootView, id);
      if (menuHeaderFl == null) {
        break missingId;
      }
      // Same pattern for the header: ActivityMenuHeaderBinding validates its guideline, close icon
      // and language label.
      ActivityMenuHeaderBinding binding_menuHeaderFl =
          ActivityMenuHeaderBinding.bind(menuHeaderFl);

      id = R.id.menu_kpn_logo_iv;
      ImageView menuKpnLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (menuKpnLogoIv == null) {
        break missingId;
      }

      id = R.id.menu_tickets_tv;
      TextView menuTicketsTv = ViewBindings.findChildViewById(rootView, id);
      if (menuTicketsTv == null) {
        break missingId;
      }

      id = R.id.menu_tours_tv;
      TextView menuToursTv = ViewBindings.findChildViewById(rootView, id);
      if (menuToursTv == null) {
        break missingId;
      }

      // Reached only when all six lookups and both nested binds succeeded.
      return new ActivityMenuUninitializedBinding((ConstraintLayout) rootView, menuContentCl,
          menuFaqTv, binding_menuFooter, binding_menuHeaderFl, menuKpnLogoIv, menuTicketsTv,
          menuToursTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
