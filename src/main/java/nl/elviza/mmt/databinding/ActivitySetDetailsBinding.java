/*
 * Gives typed access to the set details screen's views: the avatar, name, badge image, works
 * count, artwork list, description, title and user info container. inflate inflates the layout,
 * optionally attaches it, and passes the root to bind. bind finds all eight children by id, in a
 * fixed order, with no optional views. If any one is absent, bind throws a NullPointerException
 * naming it. Otherwise it casts the root to LinearLayout and builds the binding through the
 * private constructor.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivitySetDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView detailAvatar;

  @NonNull
  public final TextView detailsName;

  @NonNull
  public final ImageView detailsElviza;

  @NonNull
  public final TextView detailsWorksAmount;

  @NonNull
  public final RecyclerView setDetailArtworkListView;

  @NonNull
  public final TextView setDetailDescription;

  @NonNull
  public final TextView setDetailTitle;

  /**
   * A child LinearLayout found by id, distinct from rootView even though both have the same type.
   */
  @NonNull
  public final LinearLayout userInfo;

  /**
   * Reached only from bind, after all eight lookups succeeded, so no field is ever null.
   */
  private ActivitySetDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView detailAvatar, @NonNull TextView detailsName,
      @NonNull ImageView detailsElviza, @NonNull TextView detailsWorksAmount,
      @NonNull RecyclerView setDetailArtworkListView, @NonNull TextView setDetailDescription,
      @NonNull TextView setDetailTitle, @NonNull LinearLayout userInfo) {
    this.rootView = rootView;
    this.detailAvatar = detailAvatar;
    this.detailsName = detailsName;
    this.detailsElviza = detailsElviza;
    this.detailsWorksAmount = detailsWorksAmount;
    this.setDetailArtworkListView = setDetailArtworkListView;
    this.setDetailDescription = setDetailDescription;
    this.setDetailTitle = setDetailTitle;
    this.userInfo = userInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout root, which bind needs;
    // passing attachToParent as true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_set_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump to the shared error path below; id always
    // holds the id of the most recent lookup.
    missingId: {
      // Checked first, so if the avatar and the title were both missing, only the avatar would be
      // named.
      id = R.id.detail_avatar;
      ImageView detailAvatar = ViewBindings.findChildViewById(rootView, id);
      if (detailAvatar == null) {
        break missingId;
      }

      id = R.id.details_name;
      TextView detailsName = ViewBindings.findChildViewById(rootView, id);
      if (detailsName == null) {
        break missingId;
      }

      id = R.id.details_elviza;
      ImageView detailsElviza = ViewBindings.findChildViewById(rootView, id);
      if (detailsElviza == null) {
        break missingId;
      }

      id = R.id.details_works_amount;
      TextView detailsWorksAmount = ViewBindings.findChildViewById(rootView, id);
      if (detailsWorksAmount == null) {
        break missingId;
      }

      id = R.id.set_detail_artwork_list_view;
      RecyclerView setDetailArtworkListView = ViewBindings.findChildViewById(rootView, id);
      if (setDetailArtworkListView == null) {
        break missingId;
      }

      id = R.id.set_detail_description;
      TextView setDetailDescription = ViewBindings.findChildViewById(rootView, id);
      if (setDetailDescription == null) {
        break missingId;
      }

      id = R.id.set_detail_title;
      TextView setDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (setDetailTitle == null) {
        break missingId;
      }

      id = R.id.user_info;
      LinearLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is some other view type.
      return new ActivitySetDetailsBinding((LinearLayout) rootView, detailAvatar, detailsName,
          detailsElviza, detailsWorksAmount, setDetailArtworkListView, setDetailDescription,
          setDetailTitle, userInfo);
    }
    // For example, a missing user info view gives a name such as nl.elviza.mmt:id/user_info in
    // package:type/entry form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
