/*
 * Wraps the login screen's inflated layout so callers can reach each of its views through typed
 * fields instead of looking them up by id. Callers either call inflate, which inflates the layout
 * and then calls bind, or call bind directly on an existing view tree. bind looks up every view
 * under the root, requires all non-null fields, and builds the instance through the private
 * constructor. The four nullable fields are stored as found, even when absent. If any required
 * view is missing, bind throws a NullPointerException that names that view's resource id.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.login.widget.LoginButton;

import nl.elviza.mmt.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The exact view passed to bind, returned unchanged by getRoot; every other field is a view
   * found beneath it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button close;

  @NonNull
  public final EditText email;

  @NonNull
  public final LoginButton fbLoginButton;

  @NonNull
  public final TextView forgotPassword;

  /**
   * Stored without a null check in bind, so it is null whenever the layout lacks this id; callers
   * must test it before use.
   */
  @Nullable
  public final Barrier loginBottomBarrier;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final Guideline loginEndGuideline;

  @NonNull
  public final View loginFacebookBackground;

  @NonNull
  public final TextView loginFacebookTitleTv;

  @NonNull
  public final TextView loginFacebookWarningTv;

  @NonNull
  public final TextView loginReasonTv;

  @NonNull
  public final View loginRijksBackground;

  @NonNull
  public final TextView loginRijksstudioTitleTv;

  @NonNull
  public final Guideline loginStartGuideline;

  /**
   * Nullable like loginBottomBarrier: bind keeps whatever the lookup returned, so it may be null.
   */
  @Nullable
  public final ScrollView loginSv;

  /**
   * May be null; bind never checks this lookup.
   */
  @Nullable
  public final Guideline loginVerticalGuideline;

  /**
   * May be null; bind never checks this lookup.
   */
  @Nullable
  public final Guideline loginVerticalMarginGuideline;

  @NonNull
  public final EditText password;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarContainer;

  @NonNull
  public final TextView register;

  /**
   * Private so that bind is the only way to create an instance, which means every non-null field
   * has already passed its lookup check.
   */
  private ActivityLoginBinding(@NonNull View rootView, @NonNull Button close,
      @NonNull EditText email, @NonNull LoginButton fbLoginButton, @NonNull TextView forgotPassword,
      @Nullable Barrier loginBottomBarrier, @NonNull Button loginBtn,
      @NonNull Guideline loginEndGuideline, @NonNull View loginFacebookBackground,
      @NonNull TextView loginFacebookTitleTv, @NonNull TextView loginFacebookWarningTv,
      @NonNull TextView loginReasonTv, @NonNull View loginRijksBackground,
      @NonNull TextView loginRijksstudioTitleTv, @NonNull Guideline loginStartGuideline,
      @Nullable ScrollView loginSv, @Nullable Guideline loginVerticalGuideline,
      @Nullable Guideline loginVerticalMarginGuideline, @NonNull EditText password,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressBarContainer,
      @NonNull TextView register) {
    this.rootView = rootView;
    this.close = close;
    this.email = email;
    this.fbLoginButton = fbLoginButton;
    this.forgotPassword = forgotPassword;
    this.loginBottomBarrier = loginBottomBarrier;
    this.loginBtn = loginBtn;
    this.loginEndGuideline = loginEndGuideline;
    this.loginFacebookBackground = loginFacebookBackground;
    this.loginFacebookTitleTv = loginFacebookTitleTv;
    this.loginFacebookWarningTv = loginFacebookWarningTv;
    this.loginReasonTv = loginReasonTv;
    this.loginRijksBackground = loginRijksBackground;
    this.loginRijksstudioTitleTv = loginRijksstudioTitleTv;
    this.loginStartGuideline = loginStartGuideline;
    this.loginSv = loginSv;
    this.loginVerticalGuideline = loginVerticalGuideline;
    this.loginVerticalMarginGuideline = loginVerticalMarginGuideline;
    this.password = password;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.register = register;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is the view bind must receive; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // A true attachToParent therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup first writes its id into id, so a break out of this block leaves id
    // holding the id of the view that was not found.
    missingId: {
      // Checks run in this order and stop at the first miss, so only the earliest missing required
      // view is reported, even if several are absent.
      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fb_login_button;
      LoginButton fbLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (fbLoginButton == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      // Optional lookup: it passes the id directly, leaves id untouched and has no null check, so
      // a missing barrier never triggers the exception.
      Barrier loginBottomBarrier = ViewBindings.findChildViewById(rootView, R.id.login_bottom_barrier);

      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_end_guideline;
      Guideline loginEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (loginEndGuideline == null) {
        break missingId;
      }

      id = R.id.login_facebook_background;
      View loginFacebookBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebookBackground == null) {
        break missingId;
      }

      id = R.id.login_facebook_title_tv;
      TextView loginFacebookTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebookTitleTv == null) {
        break missingId;
      }

      id = R.id.login_facebook_warning_tv;
      TextView loginFacebookWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebookWarningTv == null) {
        break missingId;
      }

      id = R.id.login_reason_tv;
      TextView loginReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (loginReasonTv == null) {
        break missingId;
      }

      id = R.id.login_rijks_background;
      View loginRijksBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginRijksBackground == null) {
        break missingId;
      }

      id = R.id.login_rijksstudio_title_tv;
      TextView loginRijksstudioTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (loginRijksstudioTitleTv == null) {
        break missingId;
      }

      id = R.id.login_start_guideline;
      Guideline loginStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (loginStartGuideline == null) {
        break missingId;
      }

      // Optional like the barrier; the next two guideline lookups follow the same pattern.
      ScrollView loginSv = ViewBindings.findChildViewById(rootView, R.id.login_sv);

      Guideline loginVerticalGuideline = ViewBindings.findChildViewById(rootView, R.id.login_vertical_guideline);

      Guideline loginVerticalMarginGuideline = ViewBindings.findChildViewById(rootView, R.id.login_vertical_margin_guideline);

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_container;
      FrameLayout progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.register;
      TextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      // Reached only after every required lookup returned a view.
      return new ActivityLoginBinding(rootView, close, email, fbLoginButton, forgotPassword,
          loginBottomBarrier, loginBtn, loginEndGuideline, loginFacebookBackground,
          loginFacebookTitleTv, loginFacebookWarningTv, loginReasonTv, loginRijksBackground,
          loginRijksstudioTitleTv, loginStartGuideline, loginSv, loginVerticalGuideline,
          loginVerticalMarginGuideline, password, progressBar, progressBarContainer, register);
    }
    // For example, if the email view is missing, id is R.id.email, and getResourceName returns a
    // name in package:type/entry form, such as nl.elviza.mmt:id/email.
    String missingId = rootView.getResources().getResourceName(id);
    // The resulting message reads "Missing required view with ID: " followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
