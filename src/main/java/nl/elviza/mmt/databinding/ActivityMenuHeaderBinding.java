/*
 * Binding for the menu header subtree, rooted at a ConstraintLayout. It has no inflate methods and
 * is created only through bind(), which ActivityMenuUninitializedBinding calls on the view with id
 * menu_header_fl.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityMenuHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A layout guideline bound like any child, so removing it from the layout makes bind() throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView menuCloseIv;

  @NonNull
  public final TextView menuLanguageTv;

  private ActivityMenuHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView menuCloseIv,
      @NonNull TextView menuLanguageTv) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.menuCloseIv = menuCloseIv;
    this.menuLanguageTv = menuLanguageTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run guideline, close icon, language label; id holds the one being searched, so a
    // break reports the first absent view.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.menu_close_iv;
      ImageView menuCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (menuCloseIv == null) {
        break missingId;
      }

      id = R.id.menu_language_tv;
      TextView menuLanguageTv = ViewBindings.findChildViewById(rootView, id);
      if (menuLanguageTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new ActivityMenuHeaderBinding((ConstraintLayout) rootView, guideline, menuCloseIv,
          menuLanguageTv);
    }
    // When reached through the nested menu binding, this message names the inner header id, not
    // menu_header_fl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
