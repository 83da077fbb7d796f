/*
 * Binds the show-artwork control set: the artwork-button row, an AudioPlayerControlView and a
 * vertical guideline inside a ConstraintLayout root. bind finds the row first and binds it through
 * FragmentTourStopControlsSetShowArtworkButtonsBinding, which checks its own four children. It
 * then finds the audio control and the guideline. A missing view at either level throws a
 * NullPointerException naming it, from whichever bind was running at the time.
 */
package nl.elviza.mmt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.audiovideoplayer.AudioPlayerControlView;
import nl.elviza.mmt.R;

public final class FragmentTourStopMainContentControlSetShowArtworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding; the view found here is both a child of this root and the root of the nested
   * binding.
   */
  @NonNull
  public final FragmentTourStopControlsSetShowArtworkButtonsBinding controlsSetShowArtworkButtons;

  @NonNull
  public final AudioPlayerControlView tourAudioPlayerControlView;

  @NonNull
  public final Guideline tourBrowserVerticalMiddleGuideline;

  private FragmentTourStopMainContentControlSetShowArtworkBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull FragmentTourStopControlsSetShowArtworkButtonsBinding controlsSetShowArtworkButtons,
      @NonNull AudioPlayerControlView tourAudioPlayerControlView,
      @NonNull Guideline tourBrowserVerticalMiddleGuideline) {
    this.rootView = rootView;
    this.controlsSetShowArtworkButtons = controlsSetShowArtworkButtons;
    this.tourAudioPlayerControlView = tourAudioPlayerControlView;
    this.tourBrowserVerticalMiddleGuideline = tourBrowserVerticalMiddleGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourStopMainContentControlSetShowArtworkBinding bind(
      @NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // After a break, id is the first ID here that was not found; failures inside the nested row
    // throw from that row's own bind instead.
    missingId: {
      id = R.id.controls_set_show_artwork_buttons;
      View controlsSetShowArtworkButtons = ViewBindings.findChildViewById(rootView, id);
      if (controlsSetShowArtworkButtons == null) {
        break missingId;
      }
      // Binding the row at this point means a missing button surfaces before the audio control is
      // searched.
      FragmentTourStopControlsSetShowArtworkButtonsBinding binding_controlsSetShowArtworkButtons = FragmentTourStopControlsSetShowArtworkButtonsBinding.bind(controlsSetShowArtworkButtons);

      id = R.id.tour_audio_player_control_view;
      AudioPlayerControlView tourAudioPlayerControlView = (AudioPlayerControlView) ViewBindings.findChildViewById(rootView, id);
      if (tourAudioPlayerControlView == null) {
        break missingId;
      }

      id = R.id.tour_browser_vertical_middle_guideline;
      // Looked up under this root; the nested button row requires a view with the same ID under
      // its own root.
      Guideline tourBrowserVerticalMiddleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserVerticalMiddleGuideline == null) {
        break missingId;
      }

      // The root is cast here, after all three lookups and the nested bind have succeeded.
      return new FragmentTourStopMainContentControlSetShowArtworkBinding(
          (ConstraintLayout) rootView, binding_controlsSetShowArtworkButtons,
          tourAudioPlayerControlView, tourBrowserVerticalMiddleGuideline);
    }
    // Builds the message from the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
