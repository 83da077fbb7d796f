/*
 * Binds the tour start header: a ConstraintLayout root holding a start button, a content
 * container, a cropped preview image, a title, two subtitles and an embedded toolbar. inflate
 * builds the tour_start_header_view layout and passes its root to bind. bind looks each child up
 * by id in a fixed order, binds the toolbar through FragmentTourToolbarBinding, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class TourStartHeaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton tourStartButton;

  /**
   * Typed only as View, so callers can rely on no particular container class for the content area.
   */
  @NonNull
  public final View tourStartContentFl;

  @NonNull
  public final CropPreviewView tourStartImageView;

  @NonNull
  public final TextView tourStartSubtitle1;

  @NonNull
  public final TextView tourStartSubtitle2;

  @NonNull
  public final TextView tourStartTitle;

  @NonNull
  public final FragmentTourToolbarBinding tourStartToolbar;

  private TourStartHeaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton tourStartButton, @NonNull View tourStartContentFl,
      @NonNull CropPreviewView tourStartImageView, @NonNull TextView tourStartSubtitle1,
      @NonNull TextView tourStartSubtitle2, @NonNull TextView tourStartTitle,
      @NonNull FragmentTourToolbarBinding tourStartToolbar) {
    this.rootView = rootView;
    this.tourStartButton = tourStartButton;
    this.tourStartContentFl = tourStartContentFl;
    this.tourStartImageView = tourStartImageView;
    this.tourStartSubtitle1 = tourStartSubtitle1;
    this.tourStartSubtitle2 = tourStartSubtitle2;
    this.tourStartTitle = tourStartTitle;
    this.tourStartToolbar = tourStartToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourStartHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is done separately so the
    // returned view is the header itself, which bind expects as its root.
    View root = inflater.inflate(R.layout.tour_start_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourStartHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tour_start_button;
      AppCompatButton tourStartButton = ViewBindings.findChildViewById(rootView, id);
      if (tourStartButton == null) {
        break missingId;
      }

      id = R.id.tour_start_content_fl;
      View tourStartContentFl = ViewBindings.findChildViewById(rootView, id);
      if (tourStartContentFl == null) {
        break missingId;
      }

      id = R.id.tour_start_image_view;
      CropPreviewView tourStartImageView = ViewBindings.findChildViewById(rootView, id);
      if (tourStartImageView == null) {
        break missingId;
      }

      id = R.id.tour_start_subtitle_1;
      TextView tourStartSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tourStartSubtitle1 == null) {
        break missingId;
      }

      id = R.id.tour_start_subtitle_2;
      TextView tourStartSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tourStartSubtitle2 == null) {
        break missingId;
      }

      id = R.id.tour_start_title;
      TextView tourStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tourStartTitle == null) {
        break missingId;
      }

      id = R.id.tour_start_toolbar;
      // The toolbar is fetched as a plain View because its inner views are bound by
      // FragmentTourToolbarBinding on the next step.
      View tourStartToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tourStartToolbar == null) {
        break missingId;
      }
      // The toolbar view becomes the nested binding's root, so any id missing inside it is
      // reported by that binding's own exception, not by this method's id variable.
      FragmentTourToolbarBinding binding_tourStartToolbar = FragmentTourToolbarBinding.bind(tourStartToolbar);

      return new TourStartHeaderViewBinding((ConstraintLayout) rootView, tourStartButton,
          tourStartContentFl, tourStartImageView, tourStartSubtitle1, tourStartSubtitle2,
          tourStartTitle, binding_tourStartToolbar);
    }
    // The id here is the last one assigned before the break. For instance, if only
    // tour_start_subtitle_2 is absent, the first four lookups succeed and the message names
    // subtitle 2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
