/*
 * Binds the activity_tour_audio layout: a ConstraintLayout root holding an included stop-layer
 * section, a FrameLayout, an ImageView and a plain View. inflate creates the hierarchy and hands
 * its root to bind. bind resolves the children in a fixed order and builds the nested
 * FragmentTourStopLayerBinding as soon as its root is found. It stops at the first absent id with
 * a NullPointerException naming it.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityTourAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentTourStopLayerBinding audioInfoFm;

  @NonNull
  public final FrameLayout stopFragmentPlaceholder;

  @NonNull
  public final ImageView tourStopAudioCloseIv;

  /**
   * Typed only as View, so any view class under tour_stop_top_gradient satisfies the lookup.
   */
  @NonNull
  public final View tourStopTopGradient;

  private ActivityTourAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentTourStopLayerBinding audioInfoFm,
      @NonNull FrameLayout stopFragmentPlaceholder, @NonNull ImageView tourStopAudioCloseIv,
      @NonNull View tourStopTopGradient) {
    this.rootView = rootView;
    this.audioInfoFm = audioInfoFm;
    this.stopFragmentPlaceholder = stopFragmentPlaceholder;
    this.tourStopAudioCloseIv = tourStopAudioCloseIv;
    this.tourStopTopGradient = tourStopTopGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTourAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTourAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root layout params from that
    // parent. Attachment happens separately below, and only when requested.
    View root = inflater.inflate(R.layout.activity_tour_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTourAudioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_info_fm;
      View audioInfoFm = ViewBindings.findChildViewById(rootView, id);
      if (audioInfoFm == null) {
        break missingId;
      }
      // Built immediately, before the later lookups, so any failure from the nested bind happens
      // before stop_fragment_placeholder is checked.
      FragmentTourStopLayerBinding binding_audioInfoFm = FragmentTourStopLayerBinding.bind(audioInfoFm);

      id = R.id.stop_fragment_placeholder;
      FrameLayout stopFragmentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (stopFragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.tour_stop_audio_close_iv;
      ImageView tourStopAudioCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (tourStopAudioCloseIv == null) {
        break missingId;
      }

      id = R.id.tour_stop_top_gradient;
      View tourStopTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (tourStopTopGradient == null) {
        break missingId;
      }

      // Reaching this return means all four lookups succeeded. The root cast requires the top
      // element of activity_tour_audio to be a ConstraintLayout.
      return new ActivityTourAudioBinding((ConstraintLayout) rootView, binding_audioInfoFm,
          stopFragmentPlaceholder, tourStopAudioCloseIv, tourStopTopGradient);
    }
    // Only reached through a break, with id left at the first lookup that returned null. For
    // example, a layout lacking tour_stop_audio_close_iv gets a message naming that id, even
    // though the two earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
