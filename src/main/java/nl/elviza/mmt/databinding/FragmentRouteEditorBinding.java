/*
 * Holds typed references for the route editor screen: two Epoxy lists, a ticker counter badge with
 * its icon and text, a button, a background view, and four included sub-layouts, each wrapped in
 * its own binding class. Instances come only from bind. bind walks the ids in a fixed order, wraps
 * each included view as soon as it is found, and builds the object once every lookup succeeds. The
 * first lookup that returns null ends the walk with a NullPointerException naming that id.
 */
package nl.elviza.mmt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.robinhood.ticker.TickerView;

import nl.elviza.mmt.R;

public final class FragmentRouteEditorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EpoxyRecyclerView artworksList;

    /**
     * Uses the same binding class as fullScreenLoader, but the two wrap separate child views found
     * under different ids.
     */
    @NonNull
    public final LoadingAnimationFullscreenBinding artworksListLoader;

    @NonNull
    public final View bottomBarBackground;

    @NonNull
    public final EpoxyRecyclerView filtersList;

    /**
     * A nested binding rather than a raw view, so callers reach the toolbar's own children through
     * this object.
     */
    @NonNull
    public final FragmentTourToolbarBinding fragmentToolbar;

    @NonNull
    public final ErrorScreenBinding fullScreenError;

    @NonNull
    public final LoadingAnimationFullscreenBinding fullScreenLoader;

    /**
     * The same object as rootView, taken from the root by a cast rather than by a lookup.
     */
    @NonNull
    public final ConstraintLayout routeEditorCl;

    @NonNull
    public final TickerView selectedCounterBadge;

    @NonNull
    public final ImageView selectedCounterIcon;

    @NonNull
    public final TextView selectedItemsText;

    @NonNull
    public final Button viewSelectedItemsButton;

    private FragmentRouteEditorBinding(@NonNull ConstraintLayout rootView,
            @NonNull EpoxyRecyclerView artworksList,
            @NonNull LoadingAnimationFullscreenBinding artworksListLoader,
            @NonNull View bottomBarBackground, @NonNull EpoxyRecyclerView filtersList,
            @NonNull FragmentTourToolbarBinding fragmentToolbar,
            @NonNull ErrorScreenBinding fullScreenError,
            @NonNull LoadingAnimationFullscreenBinding fullScreenLoader,
            @NonNull ConstraintLayout routeEditorCl, @NonNull TickerView selectedCounterBadge,
            @NonNull ImageView selectedCounterIcon, @NonNull TextView selectedItemsText,
            @NonNull Button viewSelectedItemsButton) {
        this.rootView = rootView;
        this.artworksList = artworksList;
        this.artworksListLoader = artworksListLoader;
        this.bottomBarBackground = bottomBarBackground;
        this.filtersList = filtersList;
        this.fragmentToolbar = fragmentToolbar;
        this.fullScreenError = fullScreenError;
        this.fullScreenLoader = fullScreenLoader;
        this.routeEditorCl = routeEditorCl;
        this.selectedCounterBadge = selectedCounterBadge;
        this.selectedCounterIcon = selectedCounterIcon;
        this.selectedItemsText = selectedItemsText;
        this.viewSelectedItemsButton = viewSelectedItemsButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Needs an already inflated tree whose root is a ConstraintLayout containing every listed id.
     * A wrong root type throws ClassCastException at the cast, and an absent id throws
     * NullPointerException.
     */
    @NonNull
    public static FragmentRouteEditorBinding bind(@NonNull View rootView) {
        // On a missing child view, id holds the resource that was not found.
        int id;
        missingId: {
            id = R.id.artworks_list;
            EpoxyRecyclerView artworksList = ViewBindings.findChildViewById(rootView, id);
            if (artworksList == null) {
                break missingId;
            }

            id = R.id.artworks_list_loader;
            // Looked up as a plain View because only the nested binding needs its concrete type.
            // The raw view is wrapped right after the null check, and only the wrapper is kept.
            View artworksListLoader = ViewBindings.findChildViewById(rootView, id);
            if (artworksListLoader == null) {
                break missingId;
            }
            // Runs before the next lookup, so any exception from the nested bind surfaces before
            // later ids are checked.
            LoadingAnimationFullscreenBinding binding_artworksListLoader = LoadingAnimationFullscreenBinding.bind(artworksListLoader);

            id = R.id.bottom_bar_background;
            View bottomBarBackground = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarBackground == null) {
                break missingId;
            }

            id = R.id.filters_list;
            EpoxyRecyclerView filtersList = ViewBindings.findChildViewById(rootView, id);
            if (filtersList == null) {
                break missingId;
            }

            id = R.id.fragment_toolbar;
            View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
            if (fragmentToolbar == null) {
                break missingId;
            }
            FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

            id = R.id.full_screen_error;
            View fullScreenError = ViewBindings.findChildViewById(rootView, id);
            if (fullScreenError == null) {
                break missingId;
            }
            ErrorScreenBinding binding_fullScreenError = ErrorScreenBinding.bind(fullScreenError);

            id = R.id.full_screen_loader;
            View fullScreenLoader = ViewBindings.findChildViewById(rootView, id);
            if (fullScreenLoader == null) {
                break missingId;
            }
            LoadingAnimationFullscreenBinding binding_fullScreenLoader = LoadingAnimationFullscreenBinding.bind(fullScreenLoader);

            // The cast sits mid-sequence, so a wrong root type is reported only after the seven
            // ids before it were all found.
            ConstraintLayout routeEditorCl = (ConstraintLayout) rootView;

            id = R.id.selected_counter_badge;
            TickerView selectedCounterBadge = ViewBindings.findChildViewById(rootView, id);
            if (selectedCounterBadge == null) {
                break missingId;
            }

            id = R.id.selected_counter_icon;
            ImageView selectedCounterIcon = ViewBindings.findChildViewById(rootView, id);
            if (selectedCounterIcon == null) {
                break missingId;
            }

            id = R.id.selected_items_text;
            TextView selectedItemsText = ViewBindings.findChildViewById(rootView, id);
            if (selectedItemsText == null) {
                break missingId;
            }

            id = R.id.view_selected_items_button;
            Button viewSelectedItemsButton = ViewBindings.findChildViewById(rootView, id);
            if (viewSelectedItemsButton == null) {
                break missingId;
            }

            // routeEditorCl and the freshly cast rootView are the same object, passed as two
            // separate arguments.
            return new FragmentRouteEditorBinding((ConstraintLayout) rootView, artworksList,
                    binding_artworksListLoader, bottomBarBackground, filtersList,
                    binding_fragmentToolbar, binding_fullScreenError, binding_fullScreenLoader,
                    routeEditorCl, selectedCounterBadge, selectedCounterIcon, selectedItemsText,
                    viewSelectedItemsButton);
        }
        // Reached only through a break, with id still holding the lookup that returned null. For
        // example, a missing selected_counter_icon gives a message ending in that id's full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
