/*
 * Binds a single-image stream cell: a LinearLayout root holding a DynamicHeightImageView and a
 * details row that is bound in turn through StreamCellDetailsBinding. Lookups run in field order
 * and stop at the first absent id, which is reported by resource name in a NullPointerException.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.DynamicHeightImageView;

public final class StreamCellSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DynamicHeightImageView objectImage;

  @NonNull
  public final StreamCellDetailsBinding streamItemDetails;

  private StreamCellSingleBinding(@NonNull LinearLayout rootView,
      @NonNull DynamicHeightImageView objectImage,
      @NonNull StreamCellDetailsBinding streamItemDetails) {
    this.rootView = rootView;
    this.objectImage = objectImage;
    this.streamItemDetails = streamItemDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamCellSingleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.object_image;
      DynamicHeightImageView objectImage = ViewBindings.findChildViewById(rootView, id);
      if (objectImage == null) {
        break missingId;
      }

      id = R.id.stream_item_details;
      View streamItemDetails = ViewBindings.findChildViewById(rootView, id);
      if (streamItemDetails == null) {
        break missingId;
      }
      // The found details view becomes the root of the nested binding, so it must itself be a
      // LinearLayout carrying the description, logo, subtitle and title ids. If one of those is
      // absent, the nested bind throws and names that inner id instead of this one.
      StreamCellDetailsBinding binding_streamItemDetails = StreamCellDetailsBinding.bind(streamItemDetails);

      return new StreamCellSingleBinding((LinearLayout) rootView, objectImage,
          binding_streamItemDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
