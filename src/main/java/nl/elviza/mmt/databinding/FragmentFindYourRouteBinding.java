/*
 * Binds a fragment layout with a ConstraintLayout root that also serves as findYourRouteCl, two
 * included layouts for an error screen and a full-screen loader, and an EpoxyRecyclerView. bind
 * turns each include into its own binding as soon as it is found. It fails with a
 * NullPointerException naming the first id that is absent.
 */
package nl.elviza.mmt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;

import nl.elviza.mmt.R;

public final class FragmentFindYourRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, taken by casting the root rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout findYourRouteCl;

  @NonNull
  public final ErrorScreenBinding fullScreenError;

  @NonNull
  public final LoadingAnimationFullscreenBinding fullScreenLoader;

  @NonNull
  public final EpoxyRecyclerView questionsList;

  private FragmentFindYourRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout findYourRouteCl, @NonNull ErrorScreenBinding fullScreenError,
      @NonNull LoadingAnimationFullscreenBinding fullScreenLoader,
      @NonNull EpoxyRecyclerView questionsList) {
    this.rootView = rootView;
    this.findYourRouteCl = findYourRouteCl;
    this.fullScreenError = fullScreenError;
    this.fullScreenLoader = fullScreenLoader;
    this.questionsList = questionsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindYourRouteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ConstraintLayout findYourRouteCl = (ConstraintLayout) rootView;

      id = R.id.full_screen_error;
      View fullScreenError = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenError == null) {
        break missingId;
      }
      // The error include is bound before the loader is looked up, so any failure inside
      // ErrorScreenBinding.bind comes before full_screen_loader is checked.
      ErrorScreenBinding binding_fullScreenError = ErrorScreenBinding.bind(fullScreenError);

      id = R.id.full_screen_loader;
      View fullScreenLoader = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenLoader == null) {
        break missingId;
      }
      LoadingAnimationFullscreenBinding binding_fullScreenLoader = LoadingAnimationFullscreenBinding.bind(fullScreenLoader);

      id = R.id.questions_list;
      // The generic lookup casts to EpoxyRecyclerView, so a different view class under
      // questions_list throws ClassCastException here.
      EpoxyRecyclerView questionsList = ViewBindings.findChildViewById(rootView, id);
      if (questionsList == null) {
        break missingId;
      }

      return new FragmentFindYourRouteBinding((ConstraintLayout) rootView, findYourRouteCl,
          binding_fullScreenError, binding_fullScreenLoader, questionsList);
    }
    // id always holds one of the three looked-up ids here, since every break follows an
    // assignment; the root cast assigns none.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
