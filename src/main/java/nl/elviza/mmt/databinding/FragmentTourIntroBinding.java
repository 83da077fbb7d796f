/*
 * Holds one tour intro page: an image preview, audio player controls, a transcription button, a
 * top gradient, a layout guideline, and nested header and footer bindings. bind resolves the
 * required children in a fixed order and builds the header and footer bindings from their wrapper
 * views as they are found. It returns everything as final fields, or throws naming the first
 * missing ID. The root is stored twice, once as the private root and once as the public item root
 * field.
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

public final class FragmentTourIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button showArtworkShowTranscriptionButton;

  @NonNull
  public final AudioPlayerControlView tourAudioPlayerControlView;

  /**
   * A nested binding, so its labels are read through it, e.g.
   * tourBrowserFooterWrapper.footerLabel, rather than looked up again on this root.
   */
  @NonNull
  public final FragmentTourBrowserItemFooterBinding tourBrowserFooterWrapper;

  @NonNull
  public final FragmentTourBrowserItemHeaderBinding tourBrowserHeaderWrapper;

  @NonNull
  public final Guideline tourBrowserVerticalMiddleGuideline;

  @NonNull
  public final View tourIntroTopGradient;

  /**
   * The same object that getRoot returns; bind fills it by casting the root, not by a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout tourItemRootview;

  @NonNull
  public final CropPreviewView tourStopImageView;

  /**
   * Private; only bind creates instances, after every child has been checked for null.
   */
  private FragmentTourIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button showArtworkShowTranscriptionButton,
      @NonNull AudioPlayerControlView tourAudioPlayerControlView,
      @NonNull FragmentTourBrowserItemFooterBinding tourBrowserFooterWrapper,
      @NonNull FragmentTourBrowserItemHeaderBinding tourBrowserHeaderWrapper,
      @NonNull Guideline tourBrowserVerticalMiddleGuideline, @NonNull View tourIntroTopGradient,
      @NonNull ConstraintLayout tourItemRootview, @NonNull CropPreviewView tourStopImageView) {
    this.rootView = rootView;
    this.showArtworkShowTranscriptionButton = showArtworkShowTranscriptionButton;
    this.tourAudioPlayerControlView = tourAudioPlayerControlView;
    this.tourBrowserFooterWrapper = tourBrowserFooterWrapper;
    this.tourBrowserHeaderWrapper = tourBrowserHeaderWrapper;
    this.tourBrowserVerticalMiddleGuideline = tourBrowserVerticalMiddleGuideline;
    this.tourIntroTopGradient = tourIntroTopGradient;
    this.tourItemRootview = tourItemRootview;
    this.tourStopImageView = tourStopImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourIntroBinding bind(@NonNull View rootView) {
    // Holds the ID being searched so that a break leaves the failing view's ID here for the error
    // message.
    int id;
    missingId: {
      id = R.id.show_artwork_show_transcription_button;
      Button showArtworkShowTranscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (showArtworkShowTranscriptionButton == null) {
        break missingId;
      }

      id = R.id.tour_audio_player_control_view;
      AudioPlayerControlView tourAudioPlayerControlView = ViewBindings.findChildViewById(rootView, id);
      if (tourAudioPlayerControlView == null) {
        break missingId;
      }

      id = R.id.tour_browser_footer_wrapper;
      View tourBrowserFooterWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserFooterWrapper == null) {
        break missingId;
      }
      // The footer is bound before the header wrapper is even looked up; if the header is then
      // missing, the footer binding already built is dropped when the exception is thrown.
      FragmentTourBrowserItemFooterBinding binding_tourBrowserFooterWrapper = FragmentTourBrowserItemFooterBinding.bind(tourBrowserFooterWrapper);

      id = R.id.tour_browser_header_wrapper;
      View tourBrowserHeaderWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserHeaderWrapper == null) {
        break missingId;
      }
      FragmentTourBrowserItemHeaderBinding binding_tourBrowserHeaderWrapper = FragmentTourBrowserItemHeaderBinding.bind(tourBrowserHeaderWrapper);

      // A Guideline is a zero-size layout helper, yet it is still required here; removing it from
      // the layout makes bind throw with its name.
      id = R.id.tour_browser_vertical_middle_guideline;
      Guideline tourBrowserVerticalMiddleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserVerticalMiddleGuideline == null) {
        break missingId;
      }

      id = R.id.tour_intro_top_gradient;
      View tourIntroTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (tourIntroTopGradient == null) {
        break missingId;
      }

      // Cast straight from the root instead of looked up, so there is no null check and id stays
      // unchanged; a root that is not a ConstraintLayout throws ClassCastException here, before
      // the stop image is looked up.
      ConstraintLayout tourItemRootview = (ConstraintLayout) rootView;

      id = R.id.tour_stop_image_view;
      CropPreviewView tourStopImageView = ViewBindings.findChildViewById(rootView, id);
      if (tourStopImageView == null) {
        break missingId;
      }

      // Casts the same root a second time; the first argument and tourItemRootview are the same
      // instance.
      return new FragmentTourIntroBinding((ConstraintLayout) rootView,
          showArtworkShowTranscriptionButton, tourAudioPlayerControlView,
          binding_tourBrowserFooterWrapper, binding_tourBrowserHeaderWrapper,
          tourBrowserVerticalMiddleGuideline, tourIntroTopGradient, tourItemRootview,
          tourStopImageView);
    }
    // id still holds the last ID tried; for example, a missing stop image view is reported by its
    // tour_stop_image_view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
