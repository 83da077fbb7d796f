/*
 * Binds the artwork layout. inflate creates the view tree, and bind finds its single required
 * child, art_fragment, then wraps it together with the FrameLayout root.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityArtworkBinding implements ViewBinding {
    @NonNull
    public final LinearLayout artFragment;
    @NonNull
    private final FrameLayout rootView;

    private ActivityArtworkBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout artFragment) {
        this.rootView = rootView;
        this.artFragment = artFragment;
    }

    @NonNull
    public static ActivityArtworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityArtworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView call below, so the parent only lends layout parameters;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_artwork, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityArtworkBinding bind(@NonNull View rootView) {
        // With only one required view, no running ID variable is needed, and the exception always
        // names art_fragment.
        LinearLayout artFragment = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.art_fragment);
        if (artFragment != null) {
            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ActivityArtworkBinding((FrameLayout) rootView, artFragment);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.art_fragment)));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same root view that bind received.
        return this.rootView;
    }
}
