/*
 * Binds a detail row whose root is a LinearLayout to its description, logo, subtitle and title
 * child views, which are looked up by resource id. The static bind method tries each id in turn
 * inside a labeled block. The first lookup that returns null breaks out of that block, and the id
 * left in the shared id variable is turned into its resource name for the thrown
 * NullPointerException. The root view also serves as the streamItemDetails field, so both fields
 * hold the same object.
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

public final class StreamCellDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView streamDescription;

  @NonNull
  public final LinearLayout streamItemDetails;

  @NonNull
  public final ImageView streamLogo;

  @NonNull
  public final TextView streamSubtitle;

  @NonNull
  public final TextView streamTitle;

  private StreamCellDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView streamDescription, @NonNull LinearLayout streamItemDetails,
      @NonNull ImageView streamLogo, @NonNull TextView streamSubtitle,
      @NonNull TextView streamTitle) {
    this.rootView = rootView;
    this.streamDescription = streamDescription;
    this.streamItemDetails = streamItemDetails;
    this.streamLogo = streamLogo;
    this.streamSubtitle = streamSubtitle;
    this.streamTitle = streamTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamCellDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is overwritten before each lookup, so after a break it still holds the id
    // that failed. For example, a layout lacking only the logo fails at the stream_logo step, and
    // the message names that id.
    missingId: {
      id = R.id.stream_description;
      TextView streamDescription = ViewBindings.findChildViewById(rootView, id);
      if (streamDescription == null) {
        break missingId;
      }

      LinearLayout streamItemDetails = (LinearLayout) rootView;

      id = R.id.stream_logo;
      ImageView streamLogo = ViewBindings.findChildViewById(rootView, id);
      if (streamLogo == null) {
        break missingId;
      }

      id = R.id.stream_subtitle;
      TextView streamSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (streamSubtitle == null) {
        break missingId;
      }

      id = R.id.stream_title;
      TextView streamTitle = ViewBindings.findChildViewById(rootView, id);
      if (streamTitle == null) {
        break missingId;
      }

      return new StreamCellDetailsBinding((LinearLayout) rootView, streamDescription,
          streamItemDetails, streamLogo, streamSubtitle, streamTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
