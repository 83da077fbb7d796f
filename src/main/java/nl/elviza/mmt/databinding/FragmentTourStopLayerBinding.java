/*
 * Creates and binds one layer row: a LinearLayout holding a title, a description and a
 * CropPreviewView icon. Callers can inflate the row through either inflate overload, which then
 * binds it, or they can pass an existing row to bind. bind finds the three children in order and
 * throws a NullPointerException naming the first one that is missing.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class FragmentTourStopLayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView layerDescription;

  @NonNull
  public final CropPreviewView layerIcon;

  @NonNull
  public final TextView layerTitle;

  /**
   * Same object as rootView, because bind casts the root for both fields.
   */
  @NonNull
  public final LinearLayout tourStopLayerRootLl;

  private FragmentTourStopLayerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView layerDescription, @NonNull CropPreviewView layerIcon,
      @NonNull TextView layerTitle, @NonNull LinearLayout tourStopLayerRootLl) {
    this.rootView = rootView;
    this.layerDescription = layerDescription;
    this.layerIcon = layerIcon;
    this.layerTitle = layerTitle;
    this.tourStopLayerRootLl = tourStopLayerRootLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourStopLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and unattached, so the layout parameters of the row's root are not
    // generated from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTourStopLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand, so inflate returns the row
    // itself rather than the parent, and bind receives the right root; parent is still passed so
    // that layout parameters come from it.
    View root = inflater.inflate(R.layout.fragment_tour_stop_layer, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTourStopLayerBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id records each ID before its lookup, so after a break it names the missing child.
    missingId: {
      id = R.id.layer_description;
      TextView layerDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layerDescription == null) {
        break missingId;
      }

      id = R.id.layer_icon;
      CropPreviewView layerIcon = (CropPreviewView) ViewBindings.findChildViewById(rootView, id);
      if (layerIcon == null) {
        break missingId;
      }

      id = R.id.layer_title;
      TextView layerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layerTitle == null) {
        break missingId;
      }

      // The root is cast only after the three lookups, so a missing child is reported before a
      // wrong root type would be.
      LinearLayout tourStopLayerRootLl = (LinearLayout) rootView;

      return new FragmentTourStopLayerBinding((LinearLayout) rootView, layerDescription, layerIcon,
          layerTitle, tourStopLayerRootLl);
    }
    // Builds the message from the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
