/*
 * Gives typed access to the views of the tour toolbar layout, whose root is a NoTouchToolbar. Both
 * inflate overloads end in bind, which looks up four required children in order and throws on the
 * first missing one, naming its resource. Fields are final and set once by the private
 * constructor, so a binding always holds the views found at bind time.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.ui.common.NoTouchToolbar;

public final class FragmentTourToolbarBinding implements ViewBinding {
  @NonNull
  private final NoTouchToolbar rootView;

  @NonNull
  public final ImageView toolbarKpnLogoIv;

  @NonNull
  public final ConstraintLayout tourToolbarCl;

  @NonNull
  public final ImageView tourToolbarMenuButtonIv;

  @NonNull
  public final TextView tourToolbarTitle;

  private FragmentTourToolbarBinding(@NonNull NoTouchToolbar rootView,
      @NonNull ImageView toolbarKpnLogoIv, @NonNull ConstraintLayout tourToolbarCl,
      @NonNull ImageView tourToolbarMenuButtonIv, @NonNull TextView tourToolbarTitle) {
    this.rootView = rootView;
    this.toolbarKpnLogoIv = toolbarKpnLogoIv;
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
  public static FragmentTourToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so root layout attributes that need a parent are not
    // applied and the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTourToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating; passing true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_tour_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTourToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; when two views are missing, only the first, the logo image, is
    // reported.
    missingId: {
      ImageView toolbarKpnLogoIv = ViewBindings.findChildViewById(rootView, R.id.toolbar_kpn_logo_iv);
      if (toolbarKpnLogoIv == null) {
        id = R.id.toolbar_kpn_logo_iv;
        break missingId;
      }

      ConstraintLayout tourToolbarCl = ViewBindings.findChildViewById(rootView, R.id.tour_toolbar_cl);
      if (tourToolbarCl == null) {
        id = R.id.tour_toolbar_cl;
        break missingId;
      }

      ImageView tourToolbarMenuButtonIv = ViewBindings.findChildViewById(rootView, R.id.tour_toolbar_menu_button_iv);
      if (tourToolbarMenuButtonIv == null) {
        id = R.id.tour_toolbar_menu_button_iv;
        break missingId;
      }

      TextView tourToolbarTitle = ViewBindings.findChildViewById(rootView, R.id.tour_toolbar_title);
      if (tourToolbarTitle == null) {
        id = R.id.tour_toolbar_title;
        break missingId;
      }

      // The root must be a NoTouchToolbar or this cast throws ClassCastException; the children
      // found above are not tied to that type.
      return new FragmentTourToolbarBinding((NoTouchToolbar) rootView, toolbarKpnLogoIv,
          tourToolbarCl, tourToolbarMenuButtonIv, tourToolbarTitle);
    }
    // getResourceName yields the package:id/name form, e.g. "<package>:id/tour_toolbar_title" when
    // the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
