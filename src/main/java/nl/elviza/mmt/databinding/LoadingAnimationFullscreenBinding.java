/*
 * Binds the full-screen loading layout: a background view, an animation image and a message text.
 * There is no inflate, so the binding is made over an existing root, as the tour binding classes
 * do for their included loaders. bind resolves the three children in order and throws on the first
 * missing one.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class LoadingAnimationFullscreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View; any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View loadingAnimationBackground;

  @NonNull
  public final ImageView loadingAnimationIv;

  @NonNull
  public final AppCompatTextView loadingMessageTv;

  private LoadingAnimationFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull View loadingAnimationBackground, @NonNull ImageView loadingAnimationIv,
      @NonNull AppCompatTextView loadingMessageTv) {
    this.rootView = rootView;
    this.loadingAnimationBackground = loadingAnimationBackground;
    this.loadingAnimationIv = loadingAnimationIv;
    this.loadingMessageTv = loadingMessageTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingAnimationFullscreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searches below rootView only; a loader root that is not a ViewGroup has no children, so
      // this first lookup fails and the background id is reported.
      View loadingAnimationBackground = ViewBindings.findChildViewById(rootView, R.id.loading_animation_background);
      if (loadingAnimationBackground == null) {
        id = R.id.loading_animation_background;
        break missingId;
      }

      ImageView loadingAnimationIv = ViewBindings.findChildViewById(rootView, R.id.loading_animation_iv);
      if (loadingAnimationIv == null) {
        id = R.id.loading_animation_iv;
        break missingId;
      }

      // The declared type is AppCompatTextView, so a plain TextView with this id throws
      // ClassCastException when assigned.
      AppCompatTextView loadingMessageTv = ViewBindings.findChildViewById(rootView, R.id.loading_message_tv);
      if (loadingMessageTv == null) {
        id = R.id.loading_message_tv;
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new LoadingAnimationFullscreenBinding((ConstraintLayout) rootView,
          loadingAnimationBackground, loadingAnimationIv, loadingMessageTv);
    }
    // Shown through the callers' nested bind, this message names the loader's inner id rather than
    // the container id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
