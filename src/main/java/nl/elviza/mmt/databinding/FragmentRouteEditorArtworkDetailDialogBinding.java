/*
 * Holds typed references to the root ConstraintLayout and the eight child views of an artwork
 * detail dialog: two buttons, a title and an audio-stop text view, a close icon, gradient and
 * backdrop views, and a CropPreviewView image. inflate builds the view tree and hands it to bind.
 * bind looks up each child by id in a fixed order and builds the instance only when all of them
 * are found. A failed lookup stops the sequence and becomes a NullPointerException naming the
 * missing resource, so a returned binding never holds a null field.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;
import nl.elviza.mmt.view.CropPreviewView;

public final class FragmentRouteEditorArtworkDetailDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton addButton;

    @NonNull
    public final TextView artworkAudioStop;

    @NonNull
    public final ImageView artworkCloseIv;

    @NonNull
    public final View artworkCloseTopGradient;

    /**
     * Refers to the same object as rootView, because bind fills it by casting the root rather than
     * by an id lookup.
     */
    @NonNull
    public final ConstraintLayout artworkDetailDialog;

    @NonNull
    public final CropPreviewView artworkImage;

    @NonNull
    public final TextView artworkTitle;

    @NonNull
    public final View artworkTitleBackdrop;

    @NonNull
    public final Button removeButton;

    private FragmentRouteEditorArtworkDetailDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton addButton, @NonNull TextView artworkAudioStop,
            @NonNull ImageView artworkCloseIv, @NonNull View artworkCloseTopGradient,
            @NonNull ConstraintLayout artworkDetailDialog, @NonNull CropPreviewView artworkImage,
            @NonNull TextView artworkTitle, @NonNull View artworkTitleBackdrop,
            @NonNull Button removeButton) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.artworkAudioStop = artworkAudioStop;
        this.artworkCloseIv = artworkCloseIv;
        this.artworkCloseTopGradient = artworkCloseTopGradient;
        this.artworkDetailDialog = artworkDetailDialog;
        this.artworkImage = artworkImage;
        this.artworkTitle = artworkTitle;
        this.artworkTitleBackdrop = artworkTitleBackdrop;
        this.removeButton = removeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRouteEditorArtworkDetailDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when attachToParent is true. The parent only supplies
        // layout params, and the explicit addView below does the attaching, so a null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.fragment_route_editor_artwork_detail_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRouteEditorArtworkDetailDialogBinding bind(@NonNull View rootView) {
        // On a missing child view, id holds the resource that was not found.
        int id;
        // Each step stores its id before the lookup, so the break leaves id naming exactly that
        // view. For example, if add_button is found but artwork_audio_stop is not, the error names
        // artwork_audio_stop, and the later ids are never looked up.
        missingId: {
            id = R.id.add_button;
            AppCompatButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.artwork_audio_stop;
            TextView artworkAudioStop = ViewBindings.findChildViewById(rootView, id);
            if (artworkAudioStop == null) {
                break missingId;
            }

            id = R.id.artwork_close_iv;
            ImageView artworkCloseIv = ViewBindings.findChildViewById(rootView, id);
            if (artworkCloseIv == null) {
                break missingId;
            }

            id = R.id.artwork_close_top_gradient;
            View artworkCloseTopGradient = ViewBindings.findChildViewById(rootView, id);
            if (artworkCloseTopGradient == null) {
                break missingId;
            }

            // This field is the root itself, so no lookup is needed. The cast throws
            // ClassCastException if the root is another view type, but only after the four earlier
            // lookups have succeeded.
            ConstraintLayout artworkDetailDialog = (ConstraintLayout) rootView;

            id = R.id.artwork_image;
            CropPreviewView artworkImage = ViewBindings.findChildViewById(rootView, id);
            if (artworkImage == null) {
                break missingId;
            }

            id = R.id.artwork_title;
            TextView artworkTitle = ViewBindings.findChildViewById(rootView, id);
            if (artworkTitle == null) {
                break missingId;
            }

            id = R.id.artwork_title_backdrop;
            View artworkTitleBackdrop = ViewBindings.findChildViewById(rootView, id);
            if (artworkTitleBackdrop == null) {
                break missingId;
            }

            id = R.id.remove_button;
            Button removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }

            // rootView is cast again here and passed next to artworkDetailDialog, so both fields
            // end up holding the same ConstraintLayout.
            return new FragmentRouteEditorArtworkDetailDialogBinding((ConstraintLayout) rootView,
                    addButton, artworkAudioStop, artworkCloseIv, artworkCloseTopGradient,
                    artworkDetailDialog, artworkImage, artworkTitle, artworkTitleBackdrop,
                    removeButton);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
