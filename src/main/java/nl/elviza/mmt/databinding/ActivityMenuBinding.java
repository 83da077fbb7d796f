/*
 * View binding for the menu layout. bind() resolves the background and the scroll view from a
 * FrameLayout root and hands the menu_content_cl subtree to ActivityMenuUninitializedBinding. One
 * call therefore produces a nested binding that covers the header, the footer and the menu items.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView menuBackground;

  /**
   * Nested binding for the included menu content, reached through its own typed fields rather than
   * through plain views.
   */
  @NonNull
  public final ActivityMenuUninitializedBinding menuContentCl;

  /**
   * Same object as the root; it is not looked up separately.
   */
  @NonNull
  public final FrameLayout menuFl;

  @NonNull
  public final ScrollView menuScrollview;

  private ActivityMenuBinding(@NonNull FrameLayout rootView, @NonNull ImageView menuBackground,
      @NonNull ActivityMenuUninitializedBinding menuContentCl, @NonNull FrameLayout menuFl,
      @NonNull ScrollView menuScrollview) {
    this.rootView = rootView;
    this.menuBackground = menuBackground;
    this.menuContentCl = menuContentCl;
    this.menuFl = menuFl;
    this.menuScrollview = menuScrollview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches by hand; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.menu_background;
      ImageView menuBackground = ViewBindings.findChildViewById(rootView, id);
      if (menuBackground == null) {
        break missingId;
      }

      // Found as a plain View, then bound by the nested class. A view missing inside that subtree
      // throws from the nested bind() with the inner id, not from here.
      id = R.id.menu_content_cl;
      View menuContentCl = ViewBindings.findChildViewById(rootView, id);
      if (menuContentCl == null) {
        break missingId;
      }
      ActivityMenuUninitializedBinding binding_menuContentCl =
          ActivityMenuUninitializedBinding.bind(menuContentCl);

      // This cast throws ClassCastException if the root is not a FrameLayout, before
      // menu_scrollview is checked.
      FrameLayout menuFl = (FrameLayout) rootView;

      id = R.id.menu_scrollview;
      ScrollView menuScrollview = ViewBindings.findChildViewById(rootView, id);
      if (menuScrollview == null) {
        break missingId;
      }

      return new ActivityMenuBinding((FrameLayout) rootView, menuBackground,
          binding_menuContentCl, menuFl, menuScrollview);
    }
    // Only the outer ids reach this point: menu_background, menu_content_cl or menu_scrollview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
