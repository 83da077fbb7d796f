/*
 * Holds typed references for a selection drawer layout: a close icon, an edit-mode text view, an
 * empty-state text, a counter text, an Epoxy list of selected artworks, a show-route button and
 * the root ConstraintLayout. inflate builds the tree and passes it to bind. bind finds the six
 * children by id in a fixed order and constructs the binding only when all of them are present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;

import nl.elviza.mmt.R;

public final class FragmentRouteEditorSelectionDrawerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeIv;

    @NonNull
    public final TextView editModeButton;

    @NonNull
    public final TextView noArtworksSelectedText;

    /**
     * The same object as rootView; bind sets it by casting the root.
     */
    @NonNull
    public final ConstraintLayout routeEditorSelectionDrawer;

    @NonNull
    public final TextView selectedArtworksCounterText;

    @NonNull
    public final EpoxyRecyclerView selectedArtworksList;

    @NonNull
    public final AppCompatButton showRouteButton;

    /**
     * Private, so the only way to get an instance is bind, which never passes a null view.
     */
    private FragmentRouteEditorSelectionDrawerBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView closeIv, @NonNull TextView editModeButton,
            @NonNull TextView noArtworksSelectedText,
            @NonNull ConstraintLayout routeEditorSelectionDrawer,
            @NonNull TextView selectedArtworksCounterText,
            @NonNull EpoxyRecyclerView selectedArtworksList,
            @NonNull AppCompatButton showRouteButton) {
        this.rootView = rootView;
        this.closeIv = closeIv;
        this.editModeButton = editModeButton;
        this.noArtworksSelectedText = noArtworksSelectedText;
        this.routeEditorSelectionDrawer = routeEditorSelectionDrawer;
        this.selectedArtworksCounterText = selectedArtworksCounterText;
        this.selectedArtworksList = selectedArtworksList;
        this.showRouteButton = showRouteButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRouteEditorSelectionDrawerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from parent without
        // attaching it. Attaching happens below through addView, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_route_editor_selection_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRouteEditorSelectionDrawerBinding bind(@NonNull View rootView) {
        // On a missing child view, id holds the resource that was not found.
        int id;
        // The statements inside the labeled block run in order, and any null lookup breaks out to
        // the throw after it, skipping the constructor. Only a full pass reaches the return.
        missingId: {
            id = R.id.close_iv;
            ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
            if (closeIv == null) {
                break missingId;
            }

            id = R.id.edit_mode_button;
            TextView editModeButton = ViewBindings.findChildViewById(rootView, id);
            if (editModeButton == null) {
                break missingId;
            }

            id = R.id.no_artworks_selected_text;
            TextView noArtworksSelectedText = ViewBindings.findChildViewById(rootView, id);
            if (noArtworksSelectedText == null) {
                break missingId;
            }

            // Placed between lookups, so a root that is not a ConstraintLayout throws
            // ClassCastException only after close_iv, edit_mode_button and
            // no_artworks_selected_text were all found.
            ConstraintLayout routeEditorSelectionDrawer = (ConstraintLayout) rootView;

            id = R.id.selected_artworks_counter_text;
            TextView selectedArtworksCounterText = ViewBindings.findChildViewById(rootView, id);
            if (selectedArtworksCounterText == null) {
                break missingId;
            }

            id = R.id.selected_artworks_list;
            EpoxyRecyclerView selectedArtworksList = ViewBindings.findChildViewById(rootView, id);
            if (selectedArtworksList == null) {
                break missingId;
            }

            id = R.id.show_route_button;
            AppCompatButton showRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (showRouteButton == null) {
                break missingId;
            }

            return new FragmentRouteEditorSelectionDrawerBinding((ConstraintLayout) rootView,
                    closeIv, editModeButton, noArtworksSelectedText, routeEditorSelectionDrawer,
                    selectedArtworksCounterText, selectedArtworksList, showRouteButton);
        }
        // For example, a layout lacking show_route_button passes the five earlier lookups, breaks
        // with id set to show_route_button, and the message appends that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
