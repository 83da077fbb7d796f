/*
 * Binds the for_you_banner layout: a button, a CropPreviewView, a title and an included toolbar
 * under a ConstraintLayout root. inflate creates the tree and calls bind. bind resolves the ids in
 * order; for the toolbar it finds the included root view and passes it to
 * FragmentTourToolbarBinding.bind, exposing the result as a nested binding. The first missing id
 * raises a NullPointerException with its name.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class ForYouBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton forYouBannerButton;

  @NonNull
  public final CropPreviewView forYouBannerImageView;

  @NonNull
  public final TextView forYouBannerTitle;

  /**
   * A nested binding rather than a view: the included toolbar's own fields are reached through
   * this object.
   */
  @NonNull
  public final FragmentTourToolbarBinding forYouBannerToolbar;

  private ForYouBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton forYouBannerButton, @NonNull CropPreviewView forYouBannerImageView,
      @NonNull TextView forYouBannerTitle, @NonNull FragmentTourToolbarBinding forYouBannerToolbar) {
    this.rootView = rootView;
    this.forYouBannerButton = forYouBannerButton;
    this.forYouBannerImageView = forYouBannerImageView;
    this.forYouBannerTitle = forYouBannerTitle;
    this.forYouBannerToolbar = forYouBannerToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForYouBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value; attaching, when asked for, is done by the
    // next step.
    View root = inflater.inflate(R.layout.for_you_banner, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForYouBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.for_you_banner_button;
      AppCompatButton forYouBannerButton = ViewBindings.findChildViewById(rootView, id);
      if (forYouBannerButton == null) {
        break missingId;
      }

      id = R.id.for_you_banner_image_view;
      CropPreviewView forYouBannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (forYouBannerImageView == null) {
        break missingId;
      }

      id = R.id.for_you_banner_title;
      TextView forYouBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (forYouBannerTitle == null) {
        break missingId;
      }

      id = R.id.for_you_banner_toolbar;
      // Found as a plain View, because only its subtree is needed; the typed lookups inside it
      // belong to the nested binding.
      View forYouBannerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (forYouBannerToolbar == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind propagates unchanged out of this method, so no
      // ForYouBannerBinding is built.
      FragmentTourToolbarBinding binding_forYouBannerToolbar = FragmentTourToolbarBinding.bind(forYouBannerToolbar);

      return new ForYouBannerBinding((ConstraintLayout) rootView, forYouBannerButton,
          forYouBannerImageView, forYouBannerTitle, binding_forYouBannerToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
