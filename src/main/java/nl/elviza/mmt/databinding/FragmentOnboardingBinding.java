/*
 * Binds fragment_onboarding: a ViewStub for the toolbar, a ViewPager with its PageIndicatorView
 * and indicator container, and title, description and next-button text views under a
 * ConstraintLayout root. inflate creates the tree and passes it to bind. bind resolves the seven
 * ids in order and throws a NullPointerException naming the first one missing. The toolbar is kept
 * as an uninflated stub rather than a nested binding, so none of its inner views are resolved
 * here.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import nl.elviza.mmt.R;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the stub itself; ViewStub.inflate() replaces the stub in the hierarchy, so the inflated
   * toolbar has to be taken from that call's return value, not from this field.
   */
  @NonNull
  public final ViewStub fragmentToolbar;

  @NonNull
  public final ViewPager onboardingBrowserPager;

  @NonNull
  public final TextView onboardingDescription;

  @NonNull
  public final TextView onboardingNextButton;

  @NonNull
  public final TextView onboardingTitle;

  /**
   * Comes from the com.rd page indicator library; bind only requires it to exist and does not link
   * it to the pager.
   */
  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final FrameLayout viewpagerIndicatorContainer;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub fragmentToolbar, @NonNull ViewPager onboardingBrowserPager,
      @NonNull TextView onboardingDescription, @NonNull TextView onboardingNextButton,
      @NonNull TextView onboardingTitle, @NonNull PageIndicatorView pageIndicatorView,
      @NonNull FrameLayout viewpagerIndicatorContainer) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.onboardingBrowserPager = onboardingBrowserPager;
    this.onboardingDescription = onboardingDescription;
    this.onboardingNextButton = onboardingNextButton;
    this.onboardingTitle = onboardingTitle;
    this.pageIndicatorView = pageIndicatorView;
    this.viewpagerIndicatorContainer = viewpagerIndicatorContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value, so bind always receives the root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_toolbar;
      // bind expects the stub still in the tree: an inflated ViewStub removes itself from its
      // parent, so a tree whose toolbar was already expanded cannot supply a ViewStub for this id.
      ViewStub fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }

      id = R.id.onboarding_browser_pager;
      ViewPager onboardingBrowserPager = ViewBindings.findChildViewById(rootView, id);
      if (onboardingBrowserPager == null) {
        break missingId;
      }

      id = R.id.onboarding_description;
      TextView onboardingDescription = ViewBindings.findChildViewById(rootView, id);
      if (onboardingDescription == null) {
        break missingId;
      }

      id = R.id.onboarding_next_button;
      TextView onboardingNextButton = ViewBindings.findChildViewById(rootView, id);
      if (onboardingNextButton == null) {
        break missingId;
      }

      id = R.id.onboarding_title;
      TextView onboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTitle == null) {
        break missingId;
      }

      // The lookup uses this id exactly as written; it must match the layout's id for the view to
      // be found.
      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.viewpager_indicator_container;
      FrameLayout viewpagerIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerIndicatorContainer == null) {
        break missingId;
      }

      // Unchecked root cast: a root other than a ConstraintLayout throws ClassCastException once
      // all seven lookups have passed.
      return new FragmentOnboardingBinding((ConstraintLayout) rootView, fragmentToolbar,
          onboardingBrowserPager, onboardingDescription, onboardingNextButton, onboardingTitle,
          pageIndicatorView, viewpagerIndicatorContainer);
    }
    // Turns the id from the first failed check into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
