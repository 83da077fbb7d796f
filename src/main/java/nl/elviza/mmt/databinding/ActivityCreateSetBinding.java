/*
 * Binds the create-set layout's seven required views and its RelativeLayout root into final
 * fields. inflate builds the view tree and passes the root to bind. bind looks up the views one by
 * one in a fixed order, each inside the previous null check, so the first missing ID ends the
 * search and is reported in the exception. When every lookup succeeds, the private constructor
 * stores the views and the root, which getRoot later returns.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityCreateSetBinding implements ViewBinding {
    @NonNull
    public final Button addToNewSetButton;
    @NonNull
    public final Button close;
    @NonNull
    public final EditText inputDescription;
    @NonNull
    public final EditText inputName;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final TextView loginReasonTv;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * Private, and returned by getRoot typed as the RelativeLayout that bind cast it to.
     */
    @NonNull
    private final RelativeLayout rootView;

    private ActivityCreateSetBinding(@NonNull RelativeLayout rootView, @NonNull Button addToNewSetButton, @NonNull Button close, @NonNull EditText inputDescription, @NonNull EditText inputName, @NonNull LinearLayout linearLayout, @NonNull TextView loginReasonTv, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.addToNewSetButton = addToNewSetButton;
        this.close = close;
        this.inputDescription = inputDescription;
        this.inputName = inputName;
        this.linearLayout = linearLayout;
        this.loginReasonTv = loginReasonTv;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ActivityCreateSetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches by itself, so the parent only lends layout parameters and the root
     * is added with addView afterwards; asking to attach with a null parent fails at addView.
     */
    @NonNull
    public static ActivityCreateSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_create_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreateSetBinding bind(@NonNull View rootView) {
        // i holds the ID of the view being looked up at each step; for example, a missing
        // input_name leaves i at R.id.input_name, and the later four views are not looked up.
        int i = R.id.add_to_new_set_button;
        Button addToNewSetButton = (Button) ViewBindings.findChildViewById(rootView, R.id.add_to_new_set_button);
        if (addToNewSetButton != null) {
            i = R.id.close;
            Button close = (Button) ViewBindings.findChildViewById(rootView, R.id.close);
            if (close != null) {
                i = R.id.input_description;
                // Both text inputs are cast to EditText, so a matching ID on another widget type
                // throws ClassCastException rather than returning null.
                EditText inputDescription = (EditText) ViewBindings.findChildViewById(rootView, R.id.input_description);
                if (inputDescription != null) {
                    i = R.id.input_name;
                    EditText inputName = (EditText) ViewBindings.findChildViewById(rootView, R.id.input_name);
                    if (inputName != null) {
                        i = R.id.linearLayout;
                        // This lookup uses the ID named linearLayout exactly as it is spelled in
                        // the layout.
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout);
                        if (linearLayout != null) {
                            i = R.id.login_reason_tv;
                            TextView loginReasonTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.login_reason_tv);
                            if (loginReasonTv != null) {
                                i = R.id.progress_bar;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
                                if (progressBar != null) {
                                    // Reached only when all seven lookups return a view; the root
                                    // must be a RelativeLayout for this cast to succeed.
                                    return new ActivityCreateSetBinding((RelativeLayout) rootView, addToNewSetButton, close, inputDescription, inputName, linearLayout, loginReasonTv, progressBar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The thrown message joins the fixed prefix with the full resource name that
        // getResourceName returns for i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
