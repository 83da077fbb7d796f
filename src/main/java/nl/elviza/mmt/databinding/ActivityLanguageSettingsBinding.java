/*
 * View binding for the language settings layout, whose root is a ScrollView. inflate() creates
 * R.layout.activity_language_settings, and bind() resolves the cells container and the picker's
 * title and subtitle views. It fails with a NullPointerException naming the first missing id.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class ActivityLanguageSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout languageCellsContainer;

  @NonNull
  public final TextView languagePickerSubtitle;

  @NonNull
  public final TextView languagePickerTitle;

  /**
   * Only bind() calls this, after all three lookups have returned non-null views.
   */
  private ActivityLanguageSettingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout languageCellsContainer, @NonNull TextView languagePickerSubtitle,
      @NonNull TextView languagePickerTitle) {
    this.rootView = rootView;
    this.languageCellsContainer = languageCellsContainer;
    this.languagePickerSubtitle = languagePickerSubtitle;
    this.languagePickerTitle = languagePickerTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root by hand, so bind() always receives the new
   * root; parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityLanguageSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_language_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before each search, in the order container, subtitle, title, so a break leaves
    // it naming the first absent view.
    missingId: {
      id = R.id.language_cells_container;
      LinearLayout languageCellsContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageCellsContainer == null) {
        break missingId;
      }

      id = R.id.language_picker_subtitle;
      TextView languagePickerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (languagePickerSubtitle == null) {
        break missingId;
      }

      id = R.id.language_picker_title;
      TextView languagePickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (languagePickerTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ScrollView and throws ClassCastException otherwise.
      return new ActivityLanguageSettingsBinding((ScrollView) rootView, languageCellsContainer,
          languagePickerSubtitle, languagePickerTitle);
    }
    // Example: a layout without language_picker_title passes the first two checks, then reports
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
