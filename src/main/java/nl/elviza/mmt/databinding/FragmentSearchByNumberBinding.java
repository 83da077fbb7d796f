/*
 * Holds typed references for a number-entry screen inside a ScrollView: ten digit text views, a
 * delete icon, a find text view with its frame and progress bar, description and input text views,
 * and the number pad's containers. inflate builds the tree and hands it to bind. bind checks
 * nineteen ids in a fixed order and constructs the binding only when each one is found. The first
 * id that comes back null is named in a NullPointerException, and a root that is not a ScrollView
 * fails the final cast.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class FragmentSearchByNumberBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * The digit keys are plain TextViews, not Buttons. The field with digit n maps to the id
     * button_n, for n from 0 to 9.
     */
    @NonNull
    public final TextView button0;

    @NonNull
    public final TextView button1;

    @NonNull
    public final TextView button2;

    @NonNull
    public final TextView button3;

    @NonNull
    public final TextView button4;

    @NonNull
    public final TextView button5;

    @NonNull
    public final TextView button6;

    @NonNull
    public final TextView button7;

    @NonNull
    public final TextView button8;

    @NonNull
    public final TextView button9;

    /**
     * The delete key is an ImageView, unlike the text-based digit and find keys.
     */
    @NonNull
    public final ImageView buttonDelete;

    @NonNull
    public final TextView buttonFind;

    /**
     * A separate required view from buttonFind, looked up under button_find_fl; a layout missing
     * either one fails bind.
     */
    @NonNull
    public final FrameLayout buttonFindFl;

    @NonNull
    public final TextView enterNumberDescriptionTv;

    /**
     * The description text and the FrameLayout found under enter_number_description_tv_fl are two
     * independent lookups, and both must exist.
     */
    @NonNull
    public final FrameLayout enterNumberDescriptionTvFl;

    @NonNull
    public final TextView enterNumberInputTv;

    /**
     * Found under find_progress and required like every other child, even though the layout may
     * show it only at some times.
     */
    @NonNull
    public final ProgressBar findProgress;

    @NonNull
    public final ConstraintLayout searchByNumberNumberPadCl;

    /**
     * The number pad has both a ConstraintLayout and a FrameLayout, each found under its own id
     * and each required.
     */
    @NonNull
    public final FrameLayout searchByNumberNumberPadFl;

    /**
     * The same object as rootView. It is set by casting the root, which is why it is the only
     * field with no id lookup.
     */
    @NonNull
    public final ScrollView searchByNumberRoot;

    /**
     * Takes views that are already resolved; it is private, so instances come only from bind,
     * which never passes null.
     */
    private FragmentSearchByNumberBinding(@NonNull ScrollView rootView, @NonNull TextView button0,
            @NonNull TextView button1, @NonNull TextView button2, @NonNull TextView button3,
            @NonNull TextView button4, @NonNull TextView button5, @NonNull TextView button6,
            @NonNull TextView button7, @NonNull TextView button8, @NonNull TextView button9,
            @NonNull ImageView buttonDelete, @NonNull TextView buttonFind,
            @NonNull FrameLayout buttonFindFl, @NonNull TextView enterNumberDescriptionTv,
            @NonNull FrameLayout enterNumberDescriptionTvFl, @NonNull TextView enterNumberInputTv,
            @NonNull ProgressBar findProgress,
            @NonNull ConstraintLayout searchByNumberNumberPadCl,
            @NonNull FrameLayout searchByNumberNumberPadFl, @NonNull ScrollView searchByNumberRoot) {
        this.rootView = rootView;
        this.button0 = button0;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.buttonDelete = buttonDelete;
        this.buttonFind = buttonFind;
        this.buttonFindFl = buttonFindFl;
        this.enterNumberDescriptionTv = enterNumberDescriptionTv;
        this.enterNumberDescriptionTvFl = enterNumberDescriptionTvFl;
        this.enterNumberInputTv = enterNumberInputTv;
        this.findProgress = findProgress;
        this.searchByNumberNumberPadCl = searchByNumberNumberPadCl;
        this.searchByNumberNumberPadFl = searchByNumberNumberPadFl;
        this.searchByNumberRoot = searchByNumberRoot;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the outermost ScrollView, which is also held as searchByNumberRoot.
        return rootView;
    }

    @NonNull
    public static FragmentSearchByNumberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachToParent true with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.fragment_search_by_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchByNumberBinding bind(@NonNull View rootView) {
        // On a missing child view, id holds the resource that was not found.
        int id;
        // Each step stores its id before the lookup. For example, if only button_7 is absent,
        // button_0 through button_6 pass, the break leaves id at button_7, and button_8 onward are
        // never looked up.
        missingId: {
            id = R.id.button_0;
            TextView button0 = ViewBindings.findChildViewById(rootView, id);
            if (button0 == null) {
                break missingId;
            }

            id = R.id.button_1;
            TextView button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }

            id = R.id.button_2;
            TextView button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }

            id = R.id.button_3;
            TextView button3 = ViewBindings.findChildViewById(rootView, id);
            if (button3 == null) {
                break missingId;
            }

            id = R.id.button_4;
            TextView button4 = ViewBindings.findChildViewById(rootView, id);
            if (button4 == null) {
                break missingId;
            }

            id = R.id.button_5;
            TextView button5 = ViewBindings.findChildViewById(rootView, id);
            if (button5 == null) {
                break missingId;
            }

            id = R.id.button_6;
            TextView button6 = ViewBindings.findChildViewById(rootView, id);
            if (button6 == null) {
                break missingId;
            }

            id = R.id.button_7;
            TextView button7 = ViewBindings.findChildViewById(rootView, id);
            if (button7 == null) {
                break missingId;
            }

            id = R.id.button_8;
            TextView button8 = ViewBindings.findChildViewById(rootView, id);
            if (button8 == null) {
                break missingId;
            }

            id = R.id.button_9;
            TextView button9 = ViewBindings.findChildViewById(rootView, id);
            if (button9 == null) {
                break missingId;
            }

            id = R.id.button_delete;
            ImageView buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.button_find;
            TextView buttonFind = ViewBindings.findChildViewById(rootView, id);
            if (buttonFind == null) {
                break missingId;
            }

            id = R.id.button_find_fl;
            // The frame's id differs from buttonFind's only by the _fl suffix, so both resources
            // must be present for bind to get past this point.
            FrameLayout buttonFindFl = ViewBindings.findChildViewById(rootView, id);
            if (buttonFindFl == null) {
                break missingId;
            }

            id = R.id.enter_number_description_tv;
            TextView enterNumberDescriptionTv = ViewBindings.findChildViewById(rootView, id);
            if (enterNumberDescriptionTv == null) {
                break missingId;
            }

            id = R.id.enter_number_description_tv_fl;
            FrameLayout enterNumberDescriptionTvFl = ViewBindings.findChildViewById(rootView, id);
            if (enterNumberDescriptionTvFl == null) {
                break missingId;
            }

            id = R.id.enter_number_input_tv;
            TextView enterNumberInputTv = ViewBindings.findChildViewById(rootView, id);
            if (enterNumberInputTv == null) {
                break missingId;
            }

            id = R.id.find_progress;
            ProgressBar findProgress = ViewBindings.findChildViewById(rootView, id);
            if (findProgress == null) {
                break missingId;
            }

            id = R.id.search_by_number_number_pad_cl;
            ConstraintLayout searchByNumberNumberPadCl = ViewBindings.findChildViewById(rootView, id);
            if (searchByNumberNumberPadCl == null) {
                break missingId;
            }

            id = R.id.search_by_number_number_pad_fl;
            FrameLayout searchByNumberNumberPadFl = ViewBindings.findChildViewById(rootView, id);
            if (searchByNumberNumberPadFl == null) {
                break missingId;
            }

            // This is the last step before construction, so a non-ScrollView root throws
            // ClassCastException only after all nineteen lookups have succeeded.
            ScrollView searchByNumberRoot = (ScrollView) rootView;

            // rootView is cast a second time and passed next to searchByNumberRoot, so both fields
            // hold the same ScrollView.
            return new FragmentSearchByNumberBinding((ScrollView) rootView, button0, button1,
                    button2, button3, button4, button5, button6, button7, button8, button9,
                    buttonDelete, buttonFind, buttonFindFl, enterNumberDescriptionTv,
                    enterNumberDescriptionTvFl, enterNumberInputTv, findProgress,
                    searchByNumberNumberPadCl, searchByNumberNumberPadFl, searchByNumberRoot);
        }
        // getResourceName expands the numeric id into its full package:type/entry name for the
        // error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
