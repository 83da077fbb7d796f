/*
 * Typed access to the fifteen child views of a layout under a FrameLayout root: a spacer, six
 * TextViews, an info frame, an ArtScrollView, a RelativeLayout with three Buttons, a
 * CropPreviewView and a HighResImageViewer. Callers inflate the layout and pass its root to bind.
 * bind checks each id in the order the fields are declared and stops at the first one missing,
 * throwing a NullPointerException with its resource name. If all are found, it hands every
 * reference to the private constructor in one step.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.q42.highresimageviewer.HighResImageViewer;

import nl.elviza.mmt.R;
import nl.elviza.mmt.collections.art.ArtScrollView;
import nl.elviza.mmt.view.CropPreviewView;

public final class FragmentArtBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts any view class with id art_info_spacer.
   */
  @NonNull
  public final View artInfoSpacer;

  @NonNull
  public final TextView artObjectCredit;

  @NonNull
  public final TextView artObjectDescription;

  @NonNull
  public final FrameLayout artObjectInfoContainer;

  @NonNull
  public final TextView artObjectNumber;

  @NonNull
  public final TextView artObjectRoom;

  @NonNull
  public final ArtScrollView artObjectScroll;

  @NonNull
  public final TextView artObjectSubtitle;

  @NonNull
  public final TextView artObjectTile;

  @NonNull
  public final RelativeLayout buttonsContainer;

  @NonNull
  public final Button infoButton;

  @NonNull
  public final CropPreviewView initialBackgroundImage;

  @NonNull
  public final Button likeButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final HighResImageViewer tileView;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling it.
   */
  private FragmentArtBinding(@NonNull FrameLayout rootView, @NonNull View artInfoSpacer,
      @NonNull TextView artObjectCredit, @NonNull TextView artObjectDescription,
      @NonNull FrameLayout artObjectInfoContainer, @NonNull TextView artObjectNumber,
      @NonNull TextView artObjectRoom, @NonNull ArtScrollView artObjectScroll,
      @NonNull TextView artObjectSubtitle, @NonNull TextView artObjectTile,
      @NonNull RelativeLayout buttonsContainer, @NonNull Button infoButton,
      @NonNull CropPreviewView initialBackgroundImage, @NonNull Button likeButton,
      @NonNull Button shareButton, @NonNull HighResImageViewer tileView) {
    this.rootView = rootView;
    this.artInfoSpacer = artInfoSpacer;
    this.artObjectCredit = artObjectCredit;
    this.artObjectDescription = artObjectDescription;
    this.artObjectInfoContainer = artObjectInfoContainer;
    this.artObjectNumber = artObjectNumber;
    this.artObjectRoom = artObjectRoom;
    this.artObjectScroll = artObjectScroll;
    this.artObjectSubtitle = artObjectSubtitle;
    this.artObjectTile = artObjectTile;
    this.buttonsContainer = buttonsContainer;
    this.infoButton = infoButton;
    this.initialBackgroundImage = initialBackgroundImage;
    this.likeButton = likeButton;
    this.shareButton = shareButton;
    this.tileView = tileView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups matters only for error reporting: the first absent view in this order
    // is the one named, even when several are absent.
    missingId: {
      id = R.id.art_info_spacer;
      View artInfoSpacer = ViewBindings.findChildViewById(rootView, id);
      if (artInfoSpacer == null) {
        break missingId;
      }

      id = R.id.art_object_credit;
      TextView artObjectCredit = ViewBindings.findChildViewById(rootView, id);
      if (artObjectCredit == null) {
        break missingId;
      }

      id = R.id.art_object_description;
      TextView artObjectDescription = ViewBindings.findChildViewById(rootView, id);
      if (artObjectDescription == null) {
        break missingId;
      }

      id = R.id.art_object_info_container;
      FrameLayout artObjectInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (artObjectInfoContainer == null) {
        break missingId;
      }

      id = R.id.art_object_number;
      TextView artObjectNumber = ViewBindings.findChildViewById(rootView, id);
      if (artObjectNumber == null) {
        break missingId;
      }

      id = R.id.art_object_room;
      TextView artObjectRoom = ViewBindings.findChildViewById(rootView, id);
      if (artObjectRoom == null) {
        break missingId;
      }

      id = R.id.art_object_scroll;
      // findChildViewById infers its return type from the assignment. A view of another class
      // under this id therefore fails with ClassCastException here rather than with a missing-view
      // error, and the same holds for the CropPreviewView and HighResImageViewer lookups.
      ArtScrollView artObjectScroll = ViewBindings.findChildViewById(rootView, id);
      if (artObjectScroll == null) {
        break missingId;
      }

      id = R.id.art_object_subtitle;
      TextView artObjectSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (artObjectSubtitle == null) {
        break missingId;
      }

      id = R.id.art_object_tile;
      // art_object_tile is a TextView and a separate lookup from tile_view below, which is the
      // HighResImageViewer.
      TextView artObjectTile = ViewBindings.findChildViewById(rootView, id);
      if (artObjectTile == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      RelativeLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.info_button;
      Button infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.initial_background_image;
      CropPreviewView initialBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (initialBackgroundImage == null) {
        break missingId;
      }

      id = R.id.like_button;
      Button likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.tile_view;
      // Last lookup; passing it means all fifteen children exist.
      HighResImageViewer tileView = ViewBindings.findChildViewById(rootView, id);
      if (tileView == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout top element, and it runs only after every child has
      // been found.
      return new FragmentArtBinding((FrameLayout) rootView, artInfoSpacer, artObjectCredit,
          artObjectDescription, artObjectInfoContainer, artObjectNumber, artObjectRoom,
          artObjectScroll, artObjectSubtitle, artObjectTile, buttonsContainer, infoButton,
          initialBackgroundImage, likeButton, shareButton, tileView);
    }
    // Turns the numeric id left by the failed lookup into its package:id/name form so the message
    // identifies the view. For example, a layout without share_button gets a message ending with
    // id/share_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
