/*
 * Binding for the menu footer's three text links (cookies, privacy, terms of use) under a
 * ConstraintLayout root. It offers only bind(), which ActivityMenuUninitializedBinding calls on
 * the view with id menu_footer.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityMenuLinksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cookiesTv;

  @NonNull
  public final TextView privacyTv;

  @NonNull
  public final TextView termsOfUseTv;

  /**
   * Reached only from bind(), after all three text views were found.
   */
  private ActivityMenuLinksBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cookiesTv,
      @NonNull TextView privacyTv, @NonNull TextView termsOfUseTv) {
    this.rootView = rootView;
    this.cookiesTv = cookiesTv;
    this.privacyTv = privacyTv;
    this.termsOfUseTv = termsOfUseTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuLinksBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each search in the order cookies, privacy, terms of use, so the break
    // leaves the first missing id.
    missingId: {
      id = R.id.cookies_tv;
      TextView cookiesTv = ViewBindings.findChildViewById(rootView, id);
      if (cookiesTv == null) {
        break missingId;
      }

      id = R.id.privacy_tv;
      TextView privacyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.terms_of_use_tv;
      TextView termsOfUseTv = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityMenuLinksBinding((ConstraintLayout) rootView, cookiesTv, privacyTv,
          termsOfUseTv);
    }
    // Example: a footer that lacks privacy_tv finds cookies_tv, breaks at privacy_tv and reports
    // that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
