/*
 * Typed holder for a layout whose LinearLayout root contains an image and a title. Callers inflate
 * the layout themselves and pass its root to bind, which looks up both children and throws a
 * NullPointerException naming the first absent id.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class CollectSetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView collectSetImage;

  @NonNull
  public final TextView collectSetTitle;

  private CollectSetItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView collectSetImage, @NonNull TextView collectSetTitle) {
    this.rootView = rootView;
    this.collectSetImage = collectSetImage;
    this.collectSetTitle = collectSetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectSetItemBinding bind(@NonNull View rootView) {
    int id;
    // Checks the image before the title, so if both are absent the error names collect_set_image.
    missingId: {
      id = R.id.collect_set_image;
      ImageView collectSetImage = ViewBindings.findChildViewById(rootView, id);
      if (collectSetImage == null) {
        break missingId;
      }

      id = R.id.collect_set_title;
      TextView collectSetTitle = ViewBindings.findChildViewById(rootView, id);
      if (collectSetTitle == null) {
        break missingId;
      }

      // The root passed in must be a LinearLayout, or this cast throws ClassCastException.
      return new CollectSetItemBinding((LinearLayout) rootView, collectSetImage, collectSetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
