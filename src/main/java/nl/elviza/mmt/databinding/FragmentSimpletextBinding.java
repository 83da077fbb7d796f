/*
 * Holds the views of a simple text screen whose root is a ScrollView: a toolbar nested binding, a
 * title, a main text view and a centered logo image. inflate builds the layout and hands the root
 * to bind. bind resolves the four required children in order and returns them as final fields, or
 * throws naming the first one that is absent.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentSimpletextBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  @NonNull
  public final TextView mainTextTv;

  @NonNull
  public final ImageView menuCenteredKpnLogoIv;

  @NonNull
  public final TextView titleTv;

  private FragmentSimpletextBinding(@NonNull ScrollView rootView,
      @NonNull FragmentTourToolbarBinding fragmentToolbar, @NonNull TextView mainTextTv,
      @NonNull ImageView menuCenteredKpnLogoIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.mainTextTv = mainTextTv;
    this.menuCenteredKpnLogoIv = menuCenteredKpnLogoIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpletextBinding bind(@NonNull View rootView) {
    // Tracks the last attempted lookup so the throw reports exactly which view failed; for
    // example, if only the title is absent, the three earlier lookups succeed and id ends as
    // R.id.title_tv.
    int id;
    missingId: {
      id = R.id.fragment_toolbar;
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      id = R.id.main_text_tv;
      TextView mainTextTv = ViewBindings.findChildViewById(rootView, id);
      if (mainTextTv == null) {
        break missingId;
      }

      id = R.id.menu_centered_kpn_logo_iv;
      ImageView menuCenteredKpnLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (menuCenteredKpnLogoIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException after all lookups
      // succeed.
      return new FragmentSimpletextBinding((ScrollView) rootView, binding_fragmentToolbar, mainTextTv,
          menuCenteredKpnLogoIv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentSimpletextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so a given parent only supplies layout parameters; attaching is
    // done by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_simpletext, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so a missing child throws with the root already added
    // to the parent.
    return bind(root);
  }
}
