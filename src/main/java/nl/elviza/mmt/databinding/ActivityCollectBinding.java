/*
 * Binds the collect screen layout's six required views and its ConstraintLayout root into final
 * fields. inflate creates the view tree and hands its root to bind. bind looks up each child in a
 * fixed order and builds the binding only when every lookup succeeds; otherwise it throws and
 * names the first missing view. Callers then use the public fields directly and use getRoot to get
 * the root view.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityCollectBinding implements ViewBinding {
    @NonNull
    public final Button addToNewSetButton;
    @NonNull
    public final Button close;
    @NonNull
    public final TextView collectTitleTv;
    @NonNull
    public final TextView noSetsText;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * Kept private; getRoot exposes it typed as the ConstraintLayout that bind cast it to.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView userSetsListView;

    private ActivityCollectBinding(@NonNull ConstraintLayout rootView, @NonNull Button addToNewSetButton, @NonNull Button close, @NonNull TextView collectTitleTv, @NonNull TextView noSetsText, @NonNull ProgressBar progressBar, @NonNull RecyclerView userSetsListView) {
        this.rootView = rootView;
        this.addToNewSetButton = addToNewSetButton;
        this.close = close;
        this.collectTitleTv = collectTitleTv;
        this.noSetsText = noSetsText;
        this.progressBar = progressBar;
        this.userSetsListView = userSetsListView;
    }

    @NonNull
    public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always called with attach set to false, so the parent only provides layout
     * parameters; attaching is done by addView only when asked, and that needs a non-null parent.
     */
    @NonNull
    public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_collect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCollectBinding bind(@NonNull View rootView) {
        // i tracks the ID currently being looked up; for example, if no_sets_text is absent, the
        // chain stops there with i set to R.id.no_sets_text, and progress_bar and
        // user_sets_list_view are never looked up.
        int i = R.id.add_to_new_set_button;
        // Each lookup searches below the root, and the result is cast to the expected widget type,
        // so a view with a matching ID but another type throws ClassCastException.
        Button addToNewSetButton = (Button) ViewBindings.findChildViewById(rootView, R.id.add_to_new_set_button);
        if (addToNewSetButton != null) {
            i = R.id.close;
            Button close = (Button) ViewBindings.findChildViewById(rootView, R.id.close);
            if (close != null) {
                i = R.id.collect_title_tv;
                TextView collectTitleTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.collect_title_tv);
                if (collectTitleTv != null) {
                    i = R.id.no_sets_text;
                    TextView noSetsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.no_sets_text);
                    if (noSetsText != null) {
                        i = R.id.progress_bar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
                        if (progressBar != null) {
                            i = R.id.user_sets_list_view;
                            RecyclerView userSetsListView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.user_sets_list_view);
                            if (userSetsListView != null) {
                                // Reached only when all six lookups return a view; the root must
                                // be a ConstraintLayout for this cast to succeed.
                                return new ActivityCollectBinding((ConstraintLayout) rootView, addToNewSetButton, close, collectTitleTv, noSetsText, progressBar, userSetsListView);
                            }
                        }
                    }
                }
            }
        }
        // The message joins the fixed prefix with the full resource name of the ID held in i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
