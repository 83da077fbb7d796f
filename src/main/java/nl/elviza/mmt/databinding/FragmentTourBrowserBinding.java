/*
 * Holds the views of the tour browser screen: a toolbar nested binding, a ViewPager for the pages,
 * a page indicator, and a next-page arrow with its background image. inflate inflates the layout
 * without attaching it and then defers to bind. bind resolves five required children in a fixed
 * order, builds the toolbar binding as soon as its view is found, and throws naming the first ID
 * that is absent. The pager and the indicator are separate fields, and nothing here links them to
 * each other.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import nl.elviza.mmt.R;

public final class FragmentTourBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentTourToolbarBinding fragmentToolbar;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final ImageView tourBrowserNextPageArrow;

  @NonNull
  public final ImageView tourBrowserNextPageBackground;

  @NonNull
  public final ViewPager tourBrowserPager;

  private FragmentTourBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentTourToolbarBinding fragmentToolbar,
      @NonNull PageIndicatorView pageIndicatorView, @NonNull ImageView tourBrowserNextPageArrow,
      @NonNull ImageView tourBrowserNextPageBackground, @NonNull ViewPager tourBrowserPager) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.pageIndicatorView = pageIndicatorView;
    this.tourBrowserNextPageArrow = tourBrowserNextPageArrow;
    this.tourBrowserNextPageBackground = tourBrowserNextPageBackground;
    this.tourBrowserPager = tourBrowserPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourBrowserBinding bind(@NonNull View rootView) {
    // Keeps the ID of the step in progress so that, after a break, the message names the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.fragment_toolbar;
      View fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }
      // Built before the remaining four IDs are checked, so this nested binding is created even
      // when a later view turns out to be absent.
      FragmentTourToolbarBinding binding_fragmentToolbar = FragmentTourToolbarBinding.bind(fragmentToolbar);

      // This ID is camelCase, unlike the snake_case IDs around it, so the layout attribute and
      // this reference must both keep that exact spelling.
      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.tour_browser_next_page_arrow;
      ImageView tourBrowserNextPageArrow = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserNextPageArrow == null) {
        break missingId;
      }

      id = R.id.tour_browser_next_page_background;
      ImageView tourBrowserNextPageBackground = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserNextPageBackground == null) {
        break missingId;
      }

      // The pager is checked last; if both the arrow and the pager are missing, the message names
      // tour_browser_next_page_arrow because it is reached first.
      id = R.id.tour_browser_pager;
      ViewPager tourBrowserPager = ViewBindings.findChildViewById(rootView, id);
      if (tourBrowserPager == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException here.
      return new FragmentTourBrowserBinding((ConstraintLayout) rootView, binding_fragmentToolbar,
          pageIndicatorView, tourBrowserNextPageArrow, tourBrowserNextPageBackground, tourBrowserPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentTourBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent, if any, only supplies layout parameters;
    // attaching is done manually below.
    View root = inflater.inflate(R.layout.fragment_tour_browser, parent, false);
    // A true flag with a null parent throws at addView, so callers asking for attachment must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
