/*
 * Wraps an inflated layout whose root is a FrameLayout and keeps a typed reference to its one
 * required ImageView, so callers reach it without repeated lookups. Both inflate overloads end in
 * bind, which finds the image by id and throws if it is absent.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentOnboardingImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView onboardingItemImage;

    private FragmentOnboardingImageBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView onboardingItemImage) {
        this.rootView = rootView;
        this.onboardingItemImage = onboardingItemImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOnboardingImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnboardingImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater build matching layout params, and addView below does
        // the attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_onboarding_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnboardingImageBinding bind(@NonNull View rootView) {
        // On a missing child view, id holds the resource that was not found.
        int id;
        missingId: {
            id = R.id.onboarding_item_image;
            ImageView onboardingItemImage = ViewBindings.findChildViewById(rootView, id);
            if (onboardingItemImage == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a FrameLayout, even though
            // the image was found.
            return new FragmentOnboardingImageBinding((FrameLayout) rootView, onboardingItemImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
