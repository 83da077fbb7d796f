/*
 * Binds the views of the tour outro screen to typed fields so callers can reach them without
 * repeated lookups. bind takes a root that is already inflated and looks up each required child by
 * resource ID in a fixed order. It wraps the header and footer includes in their own binding
 * objects as soon as their containers are found, and calls the private constructor only after
 * every required child has been found. The first absent ID stops the search and is reported by
 * name in a NullPointerException. A view found under an ID but of another type fails at its cast
 * with a ClassCastException. The only state is the final fields, set once in the constructor.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.audiovideoplayer.AudioPlayerControlView;
import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class FragmentTourOutroBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot; it is the same object as tourItemRootview
   * because bind casts the passed root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button discoverMoreButton;

  @NonNull
  public final Button showArtworkShowTranscriptionButton;

  @NonNull
  public final AudioPlayerControlView tourAudioPlayerControlView;

  /**
   * Nested binding over the included footer layout rather than a plain view; the footer's own
   * children are reached through its fields.
   */
  @NonNull
  public final FragmentTourBrowserItemFooterBinding tourBrowserFooterWrapper;

  @NonNull
  public final FragmentTourBrowserItemHeaderBinding tourBrowserHeaderWrapper;

  @NonNull
  public final Guideline tourBrowserVerticalMiddleGuideline;

  /**
   * Not a separate child: bind fills it with the root view itself, so anything done to it also
   * affects what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout tourItemRootview;

  @NonNull
  public final View tourOutroTopGradient;

  @NonNull
  public final CropPreviewView tourStopImageView;

  /**
   * Private so that instances come only from bind, after every view has been checked; the
   * constructor only stores the references and does no lookups of its own.
   */
  private FragmentTourOutroBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button discoverMoreButton, @NonNull Button showArtworkShowTranscriptionButton,
      @NonNull AudioPlayerControlView tourAudioPlayerControlView,
      @NonNull FragmentTourBrowserItemFooterBinding tourBrowserFooterWrapper,
      @NonNull FragmentTourBrowserItemHeaderBinding tourBrowserHeaderWrapper,
      @NonNull Guideline tourBrowserVerticalMiddleGuideline,
      @NonNull ConstraintLayout tourItemRootview, @NonNull View tourOutroTopGradient,
      @NonNull CropPreviewView tourStopImageView) {
    this.rootView = rootView;
    this.discoverMoreButton = discoverMoreButton;
    this.showArtworkShowTranscriptionButton = showArtworkShowTranscriptionButton;
    this.tourAudioPlayerControlView = tourAudioPlayerControlView;
    this.tourBrowserFooterWrapper = tourBrowserFooterWrapper;
    this.tourBrowserHeaderWrapper = tourBrowserHeaderWrapper;
    this.tourBrowserVerticalMiddleGuideline = tourBrowserVerticalMiddleGuideline;
    this.tourItemRootview = tourItemRootview;
    this.tourOutroTopGradient = tourOutroTopGradient;
    this.tourStopImageView = tourStopImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed into bind, which meets the ViewBinding contract.
    return rootView;
  }

  @NonNull
  public static FragmentTourOutroBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id is declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup returned null. For example, if discover_more_button is found but
    // show_artwork_show_transcription_button is not, id equals
    // R.id.show_artwork_show_transcription_button when control reaches the error.
    missingId: {
      id = R.id.discover_more_button;
      // findChildViewById searches the hierarchy below rootView and returns null when no view
      // carries the ID; the cast passes that null through, so the check below is what catches
      // absence.
      Button discoverMoreButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (discoverMoreButton == null) {
        break missingId;
      }

      id = R.id.show_artwork_show_transcription_button;
      Button showArtworkShowTranscriptionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (showArtworkShowTranscriptionButton == null) {
        break missingId;
      }

      id = R.id.tour_audio_player_control_view;
      AudioPlayerControlView tourAudioPlayerControlView = (AudioPlayerControlView) ViewBindings.findChildViewById(rootView, id);
      if (tourAudioPlayerControlView == null) {
        break missingId;
      }

      id = R.id.tour_browser_footer_wrapper;
      View tourBrowserFooterWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserFooterWrapper == null) {
        break missingId;
      }
      // The include's root is wrapped by the footer binding's own bind, which runs its lookups
      // before the header is searched.
      FragmentTourBrowserItemFooterBinding binding_tourBrowserFooterWrapper = FragmentTourBrowserItemFooterBinding.bind(tourBrowserFooterWrapper);

      id = R.id.tour_browser_header_wrapper;
      View tourBrowserHeaderWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserHeaderWrapper == null) {
        break missingId;
      }
      FragmentTourBrowserItemHeaderBinding binding_tourBrowserHeaderWrapper = FragmentTourBrowserItemHeaderBinding.bind(tourBrowserHeaderWrapper);

      id = R.id.tour_browser_vertical_middle_guideline;
      Guideline tourBrowserVerticalMiddleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserVerticalMiddleGuideline == null) {
        break missingId;
      }

      // No lookup is needed because the root itself fills this field, so it cannot be missing and
      // id keeps the guideline's value; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout tourItemRootview = (ConstraintLayout) rootView;

      id = R.id.tour_outro_top_gradient;
      View tourOutroTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (tourOutroTopGradient == null) {
        break missingId;
      }

      id = R.id.tour_stop_image_view;
      CropPreviewView tourStopImageView = (CropPreviewView) ViewBindings.findChildViewById(rootView, id);
      if (tourStopImageView == null) {
        break missingId;
      }

      // Reached only when every check above has passed; the root is cast a second time for the
      // private rootView field.
      return new FragmentTourOutroBinding((ConstraintLayout) rootView, discoverMoreButton,
          showArtworkShowTranscriptionButton, tourAudioPlayerControlView,
          binding_tourBrowserFooterWrapper, binding_tourBrowserHeaderWrapper,
          tourBrowserVerticalMiddleGuideline, tourItemRootview, tourOutroTopGradient,
          tourStopImageView);
    }
    // getResourceName turns the numeric ID into its resource name, so the message names the layout
    // entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets this exception instead of a partly built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
