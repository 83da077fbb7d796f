/*
 * Binds a banner layout with a ConstraintLayout root, a button and two text views. Callers inflate
 * it themselves and pass the root to bind. bind resolves the three children by id in order and
 * fails with a NullPointerException naming the first one absent.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FindYourRouteBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, so this field and getRoot return the same banner root.
   */
  @NonNull
  public final ConstraintLayout findYourRouteBannerContainer;

  @NonNull
  public final Button fyrButton;

  @NonNull
  public final TextView fyrSubtitle;

  @NonNull
  public final TextView fyrTitle;

  private FindYourRouteBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout findYourRouteBannerContainer, @NonNull Button fyrButton,
      @NonNull TextView fyrSubtitle, @NonNull TextView fyrTitle) {
    this.rootView = rootView;
    this.findYourRouteBannerContainer = findYourRouteBannerContainer;
    this.fyrButton = fyrButton;
    this.fyrSubtitle = fyrSubtitle;
    this.fyrTitle = fyrTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FindYourRouteBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when all children are present.
      ConstraintLayout findYourRouteBannerContainer = (ConstraintLayout) rootView;

      id = R.id.fyr_button;
      Button fyrButton = ViewBindings.findChildViewById(rootView, id);
      if (fyrButton == null) {
        break missingId;
      }

      id = R.id.fyr_subtitle;
      TextView fyrSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fyrSubtitle == null) {
        break missingId;
      }

      id = R.id.fyr_title;
      TextView fyrTitle = ViewBindings.findChildViewById(rootView, id);
      if (fyrTitle == null) {
        break missingId;
      }

      return new FindYourRouteBannerBinding((ConstraintLayout) rootView,
          findYourRouteBannerContainer, fyrButton, fyrSubtitle, fyrTitle);
    }
    // Example: if fyr_button and fyr_subtitle are present but fyr_title is absent, id stays at
    // R.id.fyr_title and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
