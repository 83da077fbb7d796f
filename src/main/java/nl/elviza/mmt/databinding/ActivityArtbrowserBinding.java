/*
 * Binds the art browser layout's views to typed fields. inflate builds the view tree from the
 * layout and passes its root to bind. bind finds each required child by ID, then either returns a
 * binding that holds all of them or throws. The fields are set once, in the private constructor,
 * so a binding stays tied to the one view tree it was built from.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import nl.elviza.mmt.R;

public final class ActivityArtbrowserBinding implements ViewBinding {
    @NonNull
    public final View artBrowserTopGradient;
    @NonNull
    public final ImageButton artsetDetailsButton;
    @NonNull
    public final TextView artsetTitle;
    @NonNull
    public final LinearLayout artsetToolbar;
    @NonNull
    public final ViewPager pager;
    /**
     * Private and reached only through getRoot, which returns the root after bind has cast it to
     * FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    private ActivityArtbrowserBinding(@NonNull FrameLayout rootView, @NonNull View artBrowserTopGradient, @NonNull ImageButton artsetDetailsButton, @NonNull TextView artsetTitle, @NonNull LinearLayout artsetToolbar, @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.artBrowserTopGradient = artBrowserTopGradient;
        this.artsetDetailsButton = artsetDetailsButton;
        this.artsetTitle = artsetTitle;
        this.artsetToolbar = artsetToolbar;
        this.pager = pager;
    }

    @NonNull
    public static ActivityArtbrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so the parent only supplies layout parameters and
     * the root is then added with addView; passing attachToParent true with a null parent fails at
     * addView.
     */
    @NonNull
    public static ActivityArtbrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_artbrowser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityArtbrowserBinding bind(@NonNull View rootView) {
        // i always holds the ID being looked up, so the exception below names the first view that
        // is missing; for example, a missing artset_title leaves i at R.id.artset_title.
        int i = R.id.art_browser_top_gradient;
        // findChildViewById searches only the descendants of rootView, not rootView itself.
        View artBrowserTopGradient = ViewBindings.findChildViewById(rootView, R.id.art_browser_top_gradient);
        if (artBrowserTopGradient != null) {
            i = R.id.artset_details_button;
            ImageButton artsetDetailsButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.artset_details_button);
            if (artsetDetailsButton != null) {
                i = R.id.artset_title;
                TextView artsetTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.artset_title);
                if (artsetTitle != null) {
                    i = R.id.artset_toolbar;
                    LinearLayout artsetToolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.artset_toolbar);
                    if (artsetToolbar != null) {
                        i = R.id.pager;
                        ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, R.id.pager);
                        if (pager != null) {
                            // All five views were found; the root is cast to FrameLayout here, so
                            // a layout whose root has another type throws ClassCastException.
                            return new ActivityArtbrowserBinding((FrameLayout) rootView, artBrowserTopGradient, artsetDetailsButton, artsetTitle, artsetToolbar, pager);
                        }
                    }
                }
            }
        }
        // Reached at the first null lookup; the message adds the full resource name that
        // getResourceName returns for i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
