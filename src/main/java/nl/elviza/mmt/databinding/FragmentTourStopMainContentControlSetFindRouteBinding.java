/*
 * Binds the find-route control set: open-map and skip-route buttons, a vertical guideline, an
 * instruction image and an instruction text inside a ConstraintLayout root. bind looks up the five
 * children in order and casts the root only after all of them are found. The first missing ID is
 * named in a NullPointerException. FragmentTourStopMainContentBinding calls bind on the view it
 * finds under tour_stop_control_set_find_route.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentTourStopMainContentControlSetFindRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button findRouteOpenMapButton;

  @NonNull
  public final Button findRouteSkipRouteButton;

  /**
   * The show-artwork and artwork-button layouts also require a view with this guideline ID; each
   * binding looks it up under its own root.
   */
  @NonNull
  public final Guideline tourBrowserVerticalMiddleGuideline;

  /**
   * Typed as ImageView; a view of another type under this ID fails the cast in bind.
   */
  @NonNull
  public final ImageView tourSectionInstruction;

  @NonNull
  public final TextView tourStopInstructionText;

  private FragmentTourStopMainContentControlSetFindRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button findRouteOpenMapButton, @NonNull Button findRouteSkipRouteButton,
      @NonNull Guideline tourBrowserVerticalMiddleGuideline,
      @NonNull ImageView tourSectionInstruction, @NonNull TextView tourStopInstructionText) {
    this.rootView = rootView;
    this.findRouteOpenMapButton = findRouteOpenMapButton;
    this.findRouteSkipRouteButton = findRouteSkipRouteButton;
    this.tourBrowserVerticalMiddleGuideline = tourBrowserVerticalMiddleGuideline;
    this.tourSectionInstruction = tourSectionInstruction;
    this.tourStopInstructionText = tourStopInstructionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourStopMainContentControlSetFindRouteBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id holds the ID currently being looked up, so after a break it is the missing one.
    missingId: {
      id = R.id.find_route_open_map_button;
      Button findRouteOpenMapButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (findRouteOpenMapButton == null) {
        break missingId;
      }

      id = R.id.find_route_skip_route_button;
      Button findRouteSkipRouteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (findRouteSkipRouteButton == null) {
        break missingId;
      }

      id = R.id.tour_browser_vertical_middle_guideline;
      // A null result survives the cast, so the null check detects absence; a view under this ID
      // that is not a Guideline throws ClassCastException.
      Guideline tourBrowserVerticalMiddleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserVerticalMiddleGuideline == null) {
        break missingId;
      }

      id = R.id.tour_section_instruction;
      ImageView tourSectionInstruction = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tourSectionInstruction == null) {
        break missingId;
      }

      id = R.id.tour_stop_instruction_text;
      TextView tourStopInstructionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tourStopInstructionText == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups, so a root of the wrong type is
      // detected last.
      return new FragmentTourStopMainContentControlSetFindRouteBinding(
          (ConstraintLayout) rootView, findRouteOpenMapButton, findRouteSkipRouteButton,
          tourBrowserVerticalMiddleGuideline, tourSectionInstruction, tourStopInstructionText);
    }
    // Resolves the missing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
