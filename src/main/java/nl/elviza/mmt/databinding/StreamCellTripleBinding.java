/*
 * Binds a three-image stream cell: three CropPreviewView children, a nested details row bound
 * through StreamCellDetailsBinding, and a LinearLayout root. Callers either pass an existing view
 * to bind or use inflate, which builds the stream_cell_triple layout and then binds it. Lookups
 * run first, second, details, third, and the first null ends the labeled block so that its id is
 * reported in a NullPointerException.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class StreamCellTripleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropPreviewView firstImage;

  @NonNull
  public final CropPreviewView secondImage;

  @NonNull
  public final StreamCellDetailsBinding streamItemDetails;

  @NonNull
  public final CropPreviewView thirdImage;

  private StreamCellTripleBinding(@NonNull LinearLayout rootView,
      @NonNull CropPreviewView firstImage, @NonNull CropPreviewView secondImage,
      @NonNull StreamCellDetailsBinding streamItemDetails, @NonNull CropPreviewView thirdImage) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.streamItemDetails = streamItemDetails;
    this.thirdImage = thirdImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamCellTripleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off returns the new layout root rather than the parent, which is
    // what bind needs. Attachment is then done by hand only when requested.
    View root = inflater.inflate(R.layout.stream_cell_triple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreamCellTripleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.first_image;
      CropPreviewView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      CropPreviewView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.stream_item_details;
      View streamItemDetails = ViewBindings.findChildViewById(rootView, id);
      if (streamItemDetails == null) {
        break missingId;
      }
      // The nested bind runs before the third image is looked up, so a layout missing ids in both
      // places reports the details row's inner id first.
      StreamCellDetailsBinding binding_streamItemDetails = StreamCellDetailsBinding.bind(streamItemDetails);

      id = R.id.third_image;
      CropPreviewView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type fails with
      // ClassCastException after every child was found.
      return new StreamCellTripleBinding((LinearLayout) rootView, firstImage, secondImage,
          binding_streamItemDetails, thirdImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
