/*
 * Binds a tour_stop_text_input_layer layout with a ConstraintLayout root to typed fields. The
 * fields cover eight required children: a Material text field and its container, a loading image
 * and its FrameLayout, a submit Button, and three TextViews. inflate creates the view detached and
 * may add it to the parent, then hands it to bind. bind checks the children one by one in a fixed
 * order, casts the root, and returns the binding. If a child is absent, bind throws with that
 * child's resource name.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nl.elviza.mmt.R;

public final class TourStopTextInputLayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText inputText;

  @NonNull
  public final TextInputLayout inputTextContainer;

  @NonNull
  public final ImageView loadingAnimation;

  @NonNull
  public final FrameLayout loadingFl;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView successMessage;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout tourStopLayerRootLlQq;

  /**
   * Private, so every instance comes from bind with all ten references already checked for null.
   */
  private TourStopTextInputLayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText inputText, @NonNull TextInputLayout inputTextContainer,
      @NonNull ImageView loadingAnimation, @NonNull FrameLayout loadingFl,
      @NonNull Button submitButton, @NonNull TextView subtitle, @NonNull TextView successMessage,
      @NonNull TextView title, @NonNull ConstraintLayout tourStopLayerRootLlQq) {
    this.rootView = rootView;
    this.inputText = inputText;
    this.inputTextContainer = inputTextContainer;
    this.loadingAnimation = loadingAnimation;
    this.loadingFl = loadingFl;
    this.submitButton = submitButton;
    this.subtitle = subtitle;
    this.successMessage = successMessage;
    this.title = title;
    this.tourStopLayerRootLlQq = tourStopLayerRootLlQq;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourStopTextInputLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourStopTextInputLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater only borrows the parent's layout params. Attaching happens
    // manually below and dereferences parent, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.tour_stop_text_input_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourStopTextInputLayerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id for the error below.
    int id;
    // The eight lookups run from inputText to title, and id is updated before each one. When a
    // child is absent, the break leaves id on that child. For example, if submitButton and title
    // are both absent, the error names submitButton.
    missingId: {
      id = R.id.inputText;
      // The generic lookup result is cast to TextInputEditText on assignment. The view with id
      // inputText must be that class or a subclass, or a ClassCastException is thrown.
      TextInputEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.inputTextContainer;
      TextInputLayout inputTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputTextContainer == null) {
        break missingId;
      }

      id = R.id.loading_animation;
      ImageView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loading_fl;
      FrameLayout loadingFl = ViewBindings.findChildViewById(rootView, id);
      if (loadingFl == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.successMessage;
      TextView successMessage = ViewBindings.findChildViewById(rootView, id);
      if (successMessage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This field and rootView refer to the same ConstraintLayout. The cast throws
      // ClassCastException if the layout's root has another type.
      ConstraintLayout tourStopLayerRootLlQq = (ConstraintLayout) rootView;

      return new TourStopTextInputLayerBinding((ConstraintLayout) rootView, inputText,
          inputTextContainer, loadingAnimation, loadingFl, submitButton, subtitle, successMessage,
          title, tourStopLayerRootLlQq);
    }
    // getResourceName maps the numeric id to its package:type/entry name so the message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
