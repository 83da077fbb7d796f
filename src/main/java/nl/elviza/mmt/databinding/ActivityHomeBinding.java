/*
 * Typed view binding for the home screen layout. inflate() creates R.layout.activity_home and
 * hands the result to bind(), which looks up each required child by id. It then builds an
 * immutable holder of the seventeen child views plus the FrameLayout root. Callers either inflate
 * through this class or call bind() on a tree that is already inflated. Both paths end in the same
 * lookup, so a layout that lacks any listed id fails at once with a NullPointerException naming
 * that id, rather than failing later at first use.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot(); it is held as a FrameLayout because
   * bind() casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView faqLink;

  @NonNull
  public final ImageView homeBackground;

  @NonNull
  public final ScrollView homeScrollview;

  @NonNull
  public final ImageView homeTitleLogo;

  @NonNull
  public final ImageView homeTourChevron;

  @NonNull
  public final RelativeLayout homeTours;

  @NonNull
  public final TextView homeToursTitle;

  @NonNull
  public final ImageView kpnLogo;

  @NonNull
  public final LinearLayout linksContainer;

  /**
   * Guidelines are bound like ordinary views, so a layout edit that removes one breaks bind() even
   * if no code reads that guideline.
   */
  @NonNull
  public final Guideline listItemStart;

  @NonNull
  public final LinearLayout menuContent;

  @NonNull
  public final TextView ticketsLink;

  @NonNull
  public final Guideline titleEndGuideline;

  @NonNull
  public final Guideline titleStartGuideline;

  @NonNull
  public final Guideline titleTopGuideline;

  @NonNull
  public final Guideline translationGuideline;

  /**
   * Private: instances come only from bind(), which has checked that every argument is non-null
   * before calling this.
   */
  private ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView appVersion,
      @NonNull TextView faqLink, @NonNull ImageView homeBackground,
      @NonNull ScrollView homeScrollview, @NonNull ImageView homeTitleLogo,
      @NonNull ImageView homeTourChevron, @NonNull RelativeLayout homeTours,
      @NonNull TextView homeToursTitle, @NonNull ImageView kpnLogo,
      @NonNull LinearLayout linksContainer, @NonNull Guideline listItemStart,
      @NonNull LinearLayout menuContent, @NonNull TextView ticketsLink,
      @NonNull Guideline titleEndGuideline, @NonNull Guideline titleStartGuideline,
      @NonNull Guideline titleTopGuideline, @NonNull Guideline translationGuideline) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.faqLink = faqLink;
    this.homeBackground = homeBackground;
    this.homeScrollview = homeScrollview;
    this.homeTitleLogo = homeTitleLogo;
    this.homeTourChevron = homeTourChevron;
    this.homeTours = homeTours;
    this.homeToursTitle = homeToursTitle;
    this.kpnLogo = kpnLogo;
    this.linksContainer = linksContainer;
    this.listItemStart = listItemStart;
    this.menuContent = menuContent;
    this.ticketsLink = ticketsLink;
    this.titleEndGuideline = titleEndGuideline;
    this.titleStartGuideline = titleStartGuideline;
    this.titleTopGuideline = titleTopGuideline;
    this.translationGuideline = translationGuideline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent for layout params; same as inflate(inflater, null, false).
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the new root is returned, not the parent, and
    // can be handed to bind(). Attaching is done by hand below when requested. Passing parent
    // still lets the root take that parent's layout params.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Validates and collects the children of an existing tree; rootView must be a FrameLayout
   * holding every id listed below.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order written here and each one sets id before searching, so only the
    // first absent view is ever reported.
    missingId: {
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.faq_link;
      TextView faqLink = ViewBindings.findChildViewById(rootView, id);
      if (faqLink == null) {
        break missingId;
      }

      id = R.id.home_background;
      ImageView homeBackground = ViewBindings.findChildViewById(rootView, id);
      if (homeBackground == null) {
        break missingId;
      }

      id = R.id.home_scrollview;
      ScrollView homeScrollview = ViewBindings.findChildViewById(rootView, id);
      if (homeScrollview == null) {
        break missingId;
      }

      id = R.id.home_title_logo;
      ImageView homeTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeTitleLogo == null) {
        break missingId;
      }

      id = R.id.home_tour_chevron;
      ImageView homeTourChevron = ViewBindings.findChildViewById(rootView, id);
      if (homeTourChevron == null) {
        break missingId;
      }

      id = R.id.home_tours;
      RelativeLayout homeTours = ViewBindings.findChildViewById(rootView, id);
      if (homeTours == null) {
        break missingId;
      }

      id = R.id.home_tours_title;
      TextView homeToursTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeToursTitle == null) {
        break missingId;
      }

      id = R.id.kpn_logo;
      ImageView kpnLogo = ViewBindings.findChildViewById(rootView, id);
      if (kpnLogo == null) {
        break missingId;
      }

      id = R.id.links_container;
      LinearLayout linksContainer = ViewBindings.findChildViewById(rootView, id);
      if (linksContainer == null) {
        break missingId;
      }

      id = R.id.list_item_start;
      Guideline listItemStart = ViewBindings.findChildViewById(rootView, id);
      if (listItemStart == null) {
        break missingId;
      }

      id = R.id.menu_content;
      LinearLayout menuContent = ViewBindings.findChildViewById(rootView, id);
      if (menuContent == null) {
        break missingId;
      }

      id = R.id.tickets_link;
      TextView ticketsLink = ViewBindings.findChildViewById(rootView, id);
      if (ticketsLink == null) {
        break missingId;
      }

      id = R.id.title_end_guideline;
      Guideline titleEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleEndGuideline == null) {
        break missingId;
      }

      id = R.id.title_start_guideline;
      Guideline titleStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleStartGuideline == null) {
        break missingId;
      }

      id = R.id.title_top_guideline;
      Guideline titleTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleTopGuideline == null) {
        break missingId;
      }

      id = R.id.translation_guideline;
      Guideline translationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (translationGuideline == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new ActivityHomeBinding((FrameLayout) rootView, appVersion, faqLink, homeBackground,
          homeScrollview, homeTitleLogo, homeTourChevron, homeTours, homeToursTitle, kpnLogo,
          linksContainer, listItemStart, menuContent, ticketsLink, titleEndGuideline,
          titleStartGuideline, titleTopGuideline, translationGuideline);
    }
    // Example: if app_version is found but faq_link is not, id holds R.id.faq_link at the break.
    // getResourceName returns its full package:id/faq_link name, and that text ends the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
