/*
 * Holds the views of a routing-instruction screen whose root is a ConstraintLayout, and exposes
 * each one as a final field filled once in bind. The caller passes an already inflated root to
 * bind. bind looks up seven required children in a fixed order and turns the toolbar child into
 * its own nested binding. It then returns a fully populated instance or throws with the resource
 * name of the first ID it could not find.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class FragmentRoutingInstructionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  @NonNull
  public final CropPreviewView routeInstructionImage;

  @NonNull
  public final TextView routingInstructionCurrentFloorTv;

  @NonNull
  public final TextView routingInstructionDestinationTv;

  @NonNull
  public final View tourRoutingInstructionBottomGradient;

  @NonNull
  public final View tourRoutingInstructionTextBackdrop;

  @NonNull
  public final View tourStopTopGradient;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the fields are never reassigned afterwards.
   */
  private FragmentRoutingInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentTourToolbarBinding fragmentToolbar,
      @NonNull CropPreviewView routeInstructionImage,
      @NonNull TextView routingInstructionCurrentFloorTv,
      @NonNull TextView routingInstructionDestinationTv,
      @NonNull View tourRoutingInstructionBottomGradient,
      @NonNull View tourRoutingInstructionTextBackdrop, @NonNull View tourStopTopGradient) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.routeInstructionImage = routeInstructionImage;
    this.routingInstructionCurrentFloorTv = routingInstructionCurrentFloorTv;
    this.routingInstructionDestinationTv = routingInstructionDestinationTv;
    this.tourRoutingInstructionBottomGradient = tourRoutingInstructionBottomGradient;
    this.tourRoutingInstructionTextBackdrop = tourRoutingInstructionTextBackdrop;
    this.tourStopTopGradient = tourStopTopGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoutingInstructionBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step; after a break it still names the view that was
    // absent, and the error message below depends on that.
    int id;
    // Labeled block: each failed lookup breaks straight to the throw after it and skips the
    // remaining lookups, so only a run where all seven are found reaches the return.
    missingId: {
      id = R.id.fragment_toolbar;
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      // The toolbar binding is built as soon as its root is found, before the later IDs are
      // checked, so it is created even when a later lookup ends in the exception.
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      id = R.id.route_instruction_image;
      CropPreviewView routeInstructionImage = ViewBindings.findChildViewById(rootView, id);
      if (routeInstructionImage == null) {
        break missingId;
      }

      id = R.id.routing_instruction_current_floor_tv;
      TextView routingInstructionCurrentFloorTv = ViewBindings.findChildViewById(rootView, id);
      if (routingInstructionCurrentFloorTv == null) {
        break missingId;
      }

      id = R.id.routing_instruction_destination_tv;
      TextView routingInstructionDestinationTv = ViewBindings.findChildViewById(rootView, id);
      if (routingInstructionDestinationTv == null) {
        break missingId;
      }

      id = R.id.tour_routing_instruction_bottom_gradient;
      View tourRoutingInstructionBottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (tourRoutingInstructionBottomGradient == null) {
        break missingId;
      }

      id = R.id.tour_routing_instruction_text_backdrop;
      View tourRoutingInstructionTextBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (tourRoutingInstructionTextBackdrop == null) {
        break missingId;
      }

      id = R.id.tour_stop_top_gradient;
      View tourStopTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (tourStopTopGradient == null) {
        break missingId;
      }

      // The cast assumes the bound root is a ConstraintLayout; any other root type fails here with
      // ClassCastException, and only after every child lookup has passed.
      return new FragmentRoutingInstructionBinding((ConstraintLayout) rootView, binding_fragmentToolbar,
          routeInstructionImage, routingInstructionCurrentFloorTv, routingInstructionDestinationTv,
          tourRoutingInstructionBottomGradient, tourRoutingInstructionTextBackdrop, tourStopTopGradient);
    }
    // Turns the numeric ID into its full resource name so the message is readable; if the
    // destination label is absent, id still equals R.id.routing_instruction_destination_tv and
    // that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
