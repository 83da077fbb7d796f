/*
 * Binds the offer layout: an image placed against a guideline, a title, a subtitle and a button.
 * inflate creates the tree and hands it to bind, which resolves the children in order, takes the
 * root itself for offerConstraintLayout, and throws on the first missing view. A binding is
 * returned only when every view is present.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class OfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineOfferImage;

  @NonNull
  public final AppCompatButton offerButton;

  /**
   * Same object as rootView; bind fills it by a cast, so it needs no id of its own among the
   * children.
   */
  @NonNull
  public final ConstraintLayout offerConstraintLayout;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final TextView offerSubtitle;

  @NonNull
  public final TextView offerTitle;

  private OfferBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineOfferImage,
      @NonNull AppCompatButton offerButton, @NonNull ConstraintLayout offerConstraintLayout,
      @NonNull ImageView offerImage, @NonNull TextView offerSubtitle, @NonNull TextView offerTitle) {
    this.rootView = rootView;
    this.guidelineOfferImage = guidelineOfferImage;
    this.offerButton = offerButton;
    this.offerConstraintLayout = offerConstraintLayout;
    this.offerImage = offerImage;
    this.offerSubtitle = offerSubtitle;
    this.offerTitle = offerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied by hand below; true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Guidelines are views in the hierarchy, so the guideline is required like any other child
      // and its absence stops binding.
      Guideline guidelineOfferImage = ViewBindings.findChildViewById(rootView, R.id.guideline_offer_image);
      if (guidelineOfferImage == null) {
        id = R.id.guideline_offer_image;
        break missingId;
      }

      AppCompatButton offerButton = ViewBindings.findChildViewById(rootView, R.id.offer_button);
      if (offerButton == null) {
        id = R.id.offer_button;
        break missingId;
      }

      // The cast sits between lookups: a root that is not a ConstraintLayout throws
      // ClassCastException here, before the image and texts are searched.
      ConstraintLayout offerConstraintLayout = (ConstraintLayout) rootView;

      ImageView offerImage = ViewBindings.findChildViewById(rootView, R.id.offer_image);
      if (offerImage == null) {
        id = R.id.offer_image;
        break missingId;
      }

      TextView offerSubtitle = ViewBindings.findChildViewById(rootView, R.id.offer_subtitle);
      if (offerSubtitle == null) {
        id = R.id.offer_subtitle;
        break missingId;
      }

      // The title is checked last, so a layout missing both subtitle and title reports only the
      // subtitle.
      TextView offerTitle = ViewBindings.findChildViewById(rootView, R.id.offer_title);
      if (offerTitle == null) {
        id = R.id.offer_title;
        break missingId;
      }

      return new OfferBinding((ConstraintLayout) rootView, guidelineOfferImage, offerButton,
          offerConstraintLayout, offerImage, offerSubtitle, offerTitle);
    }
    // e.g. a layout with no button gives "Missing required view with ID:
    // <package>:id/offer_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
