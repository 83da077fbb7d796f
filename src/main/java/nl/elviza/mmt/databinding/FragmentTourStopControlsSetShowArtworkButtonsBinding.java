/*
 * Binds the row of artwork buttons: an open-map button, a label-text button, a transcription
 * button and a vertical guideline, all children of a ConstraintLayout root. bind casts the root
 * first, then looks up each child in order and constructs the binding only when all four are
 * present. The first absent child is named in a NullPointerException.
 * FragmentTourStopMainContentControlSetShowArtworkBinding calls bind on the view it finds under
 * controls_set_show_artwork_buttons, so that view is the root here.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourStopControlsSetShowArtworkButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final ConstraintLayout controlsSetShowArtworkButtons;

  @NonNull
  public final Button showArtworkOpenmapButton;

  @NonNull
  public final Button showArtworkShowLabelTextButton;

  @NonNull
  public final Button showArtworkShowTranscriptionButton;

  /**
   * The enclosing show-artwork binding looks up this same ID under its own root, so both layouts
   * need a view carrying it.
   */
  @NonNull
  public final Guideline tourBrowserVerticalMiddleGuideline;

  /**
   * Private, so instances come only from bind.
   */
  private FragmentTourStopControlsSetShowArtworkButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout controlsSetShowArtworkButtons,
      @NonNull Button showArtworkOpenmapButton, @NonNull Button showArtworkShowLabelTextButton,
      @NonNull Button showArtworkShowTranscriptionButton,
      @NonNull Guideline tourBrowserVerticalMiddleGuideline) {
    this.rootView = rootView;
    this.controlsSetShowArtworkButtons = controlsSetShowArtworkButtons;
    this.showArtworkOpenmapButton = showArtworkOpenmapButton;
    this.showArtworkShowLabelTextButton = showArtworkShowLabelTextButton;
    this.showArtworkShowTranscriptionButton = showArtworkShowTranscriptionButton;
    this.tourBrowserVerticalMiddleGuideline = tourBrowserVerticalMiddleGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourStopControlsSetShowArtworkButtonsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // After a break, id holds the ID of the first button or guideline that was not found.
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any missing child could be reported.
      ConstraintLayout controlsSetShowArtworkButtons = (ConstraintLayout) rootView;

      id = R.id.show_artwork_openmap_button;
      // A null result survives the cast, so the check below is what detects absence; a view of
      // another type under this ID throws ClassCastException instead.
      Button showArtworkOpenmapButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (showArtworkOpenmapButton == null) {
        break missingId;
      }

      id = R.id.show_artwork_show_label_text_button;
      Button showArtworkShowLabelTextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (showArtworkShowLabelTextButton == null) {
        break missingId;
      }

      id = R.id.show_artwork_show_transcription_button;
      Button showArtworkShowTranscriptionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (showArtworkShowTranscriptionButton == null) {
        break missingId;
      }

      id = R.id.tour_browser_vertical_middle_guideline;
      Guideline tourBrowserVerticalMiddleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserVerticalMiddleGuideline == null) {
        break missingId;
      }

      return new FragmentTourStopControlsSetShowArtworkButtonsBinding((ConstraintLayout) rootView,
          controlsSetShowArtworkButtons, showArtworkOpenmapButton, showArtworkShowLabelTextButton,
          showArtworkShowTranscriptionButton, tourBrowserVerticalMiddleGuideline);
    }
    // Turns the failing ID into its resource name to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
