/*
 * Holds typed references to eleven views inside a player_view layout, whose root must be a
 * RelativeLayout. These are play and skip buttons, two progress bars, a seconds label, two images,
 * two controller rows and a backdrop. Callers inflate through the three-argument inflate or pass
 * an existing root to bind, and both paths end in the same bind. bind looks the views up in a
 * fixed order and throws on the first absent one, so an instance exists only when all eleven are
 * present; its fields never change after construction.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

/**
 * A view binding class for the player_view.xml layout file
 */
public final class PlayerViewBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete RelativeLayout type, which narrows the View return
   * type declared by the ViewBinding interface.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar bufferProgressBar;

  @NonNull
  public final Button playButton;

  @NonNull
  public final ImageView playButtonBackgroundView;

  @NonNull
  public final ImageView playIconImageView;

  @NonNull
  public final LinearLayout playerControllerButtonsLl;

  @NonNull
  public final LinearLayout playerControllerLl;

  /**
   * Declared as a plain View, so bind accepts a view of any class at this id.
   */
  @NonNull
  public final View playingBackdrop;

  @NonNull
  public final ProgressBar playingProgressBar;

  @NonNull
  public final TextView playingSecondsLabel;

  @NonNull
  public final Button skipBackButton;

  @NonNull
  public final Button skipForwardButton;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   */
  private PlayerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar bufferProgressBar, @NonNull Button playButton,
      @NonNull ImageView playButtonBackgroundView, @NonNull ImageView playIconImageView,
      @NonNull LinearLayout playerControllerButtonsLl, @NonNull LinearLayout playerControllerLl,
      @NonNull View playingBackdrop, @NonNull ProgressBar playingProgressBar,
      @NonNull TextView playingSecondsLabel, @NonNull Button skipBackButton,
      @NonNull Button skipForwardButton) {
    this.rootView = rootView;
    this.bufferProgressBar = bufferProgressBar;
    this.playButton = playButton;
    this.playButtonBackgroundView = playButtonBackgroundView;
    this.playIconImageView = playIconImageView;
    this.playerControllerButtonsLl = playerControllerButtonsLl;
    this.playerControllerLl = playerControllerLl;
    this.playingBackdrop = playingBackdrop;
    this.playingProgressBar = playingProgressBar;
    this.playingSecondsLabel = playingSecondsLabel;
    this.skipBackButton = skipBackButton;
    this.skipForwardButton = skipForwardButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attaching happens below so that
    // bind gets the player root rather than the parent. attachToParent true with a null parent
    // throws from addView.
    View root = inflater.inflate(R.layout.player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Each step reassigns id before searching, so when a break leaves the block, id names
      // exactly the view that was not found. If play_button and skip_back_button were both absent,
      // only play_button would be reported, since it is checked first. The search covers the
      // children of rootView only.
      id = R.id.buffer_progress_bar;
      ProgressBar bufferProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (bufferProgressBar == null) {
        break missingId;
      }

      id = R.id.play_button;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.play_button_background_view;
      ImageView playButtonBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (playButtonBackgroundView == null) {
        break missingId;
      }

      id = R.id.play_icon_image_view;
      ImageView playIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (playIconImageView == null) {
        break missingId;
      }

      id = R.id.player_controller_buttons_ll;
      LinearLayout playerControllerButtonsLl = ViewBindings.findChildViewById(rootView, id);
      if (playerControllerButtonsLl == null) {
        break missingId;
      }

      id = R.id.player_controller_ll;
      LinearLayout playerControllerLl = ViewBindings.findChildViewById(rootView, id);
      if (playerControllerLl == null) {
        break missingId;
      }

      id = R.id.playing_backdrop;
      // The lookup is generic and the variable is a View, so no ClassCastException is possible for
      // this id.
      View playingBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (playingBackdrop == null) {
        break missingId;
      }

      id = R.id.playing_progress_bar;
      ProgressBar playingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playingProgressBar == null) {
        break missingId;
      }

      id = R.id.playing_seconds_label;
      TextView playingSecondsLabel = ViewBindings.findChildViewById(rootView, id);
      if (playingSecondsLabel == null) {
        break missingId;
      }

      id = R.id.skip_back_button;
      Button skipBackButton = ViewBindings.findChildViewById(rootView, id);
      if (skipBackButton == null) {
        break missingId;
      }

      id = R.id.skip_forward_button;
      Button skipForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (skipForwardButton == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new PlayerViewBinding((RelativeLayout) rootView, bufferProgressBar, playButton,
          playButtonBackgroundView, playIconImageView, playerControllerButtonsLl,
          playerControllerLl, playingBackdrop, playingProgressBar, playingSecondsLabel,
          skipBackButton, skipForwardButton);
    }
    // Runs only after a break. getResourceName turns the numeric id into the package:type/entry
    // form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
