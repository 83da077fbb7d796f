/*
 * Typed access to a fragment layout under a ConstraintLayout root: two FrameLayouts, two TextView
 * labels, an included toolbar layout, an image and a description text. Callers inflate the layout
 * themselves and pass its root. bind resolves the seven ids in field order and wraps the toolbar
 * include in a FragmentTourToolbarBinding when it is found. It throws a NullPointerException
 * naming the first id it cannot find.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bluetoothButton;

  @NonNull
  public final TextView bluetoothButtonText;

  /**
   * Nested binding for the included toolbar; its views are reached through it, not as fields of
   * this class.
   */
  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  @NonNull
  public final FrameLayout locationButton;

  @NonNull
  public final TextView locationButtonText;

  @NonNull
  public final ImageView onboardingItemImage;

  @NonNull
  public final TextView permissionsDescription;

  private FragmentPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bluetoothButton, @NonNull TextView bluetoothButtonText,
      @NonNull FragmentTourToolbarBinding fragmentToolbar, @NonNull FrameLayout locationButton,
      @NonNull TextView locationButtonText, @NonNull ImageView onboardingItemImage,
      @NonNull TextView permissionsDescription) {
    this.rootView = rootView;
    this.bluetoothButton = bluetoothButton;
    this.bluetoothButtonText = bluetoothButtonText;
    this.fragmentToolbar = fragmentToolbar;
    this.locationButton = locationButton;
    this.locationButtonText = locationButtonText;
    this.onboardingItemImage = onboardingItemImage;
    this.permissionsDescription = permissionsDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is bluetooth_button, bluetooth_button_text, fragment_toolbar, location_button,
    // location_button_text, onboarding_item_image, then permissions_description. When several are
    // absent, the earliest in this order is the one reported.
    missingId: {
      id = R.id.bluetooth_button;
      FrameLayout bluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButton == null) {
        break missingId;
      }

      id = R.id.bluetooth_button_text;
      TextView bluetoothButtonText = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButtonText == null) {
        break missingId;
      }

      id = R.id.fragment_toolbar;
      // Fetched as plain View because only the nested binding needs its type, and
      // FragmentTourToolbarBinding.bind receives this include root.
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      id = R.id.location_button;
      FrameLayout locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.location_button_text;
      TextView locationButtonText = ViewBindings.findChildViewById(rootView, id);
      if (locationButtonText == null) {
        break missingId;
      }

      id = R.id.onboarding_item_image;
      ImageView onboardingItemImage = ViewBindings.findChildViewById(rootView, id);
      if (onboardingItemImage == null) {
        break missingId;
      }

      id = R.id.permissions_description;
      TextView permissionsDescription = ViewBindings.findChildViewById(rootView, id);
      if (permissionsDescription == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. This cast runs only after all seven lookups succeed,
      // so a wrong root type combined with a missing child reports the missing child first.
      return new FragmentPermissionsBinding((ConstraintLayout) rootView, bluetoothButton,
          bluetoothButtonText, binding_fragmentToolbar, locationButton, locationButtonText,
          onboardingItemImage, permissionsDescription);
    }
    // Example: if the bluetooth views and the toolbar are present but location_button is absent,
    // id stays at R.id.location_button and the message carries its name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
