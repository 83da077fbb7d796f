/*
 * Binds one language list cell, a LinearLayout holding a border view and a text view. inflate
 * builds the cell and bind resolves both children, throwing on the first missing one, so each
 * returned binding holds both views.
 */
package nl.elviza.mmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.elviza.mmt.R;

public final class LanguageCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View languageCellBorder;

  @NonNull
  public final TextView languageCellText;

  private LanguageCellBinding(@NonNull LinearLayout rootView, @NonNull View languageCellBorder,
      @NonNull TextView languageCellText) {
    this.rootView = rootView;
    this.languageCellBorder = languageCellBorder;
    this.languageCellText = languageCellText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; the cell is attached below if asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.language_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The border is looked up as a plain View, so any view type with this id is accepted.
      View languageCellBorder = ViewBindings.findChildViewById(rootView, R.id.language_cell_border);
      if (languageCellBorder == null) {
        id = R.id.language_cell_border;
        break missingId;
      }

      TextView languageCellText = ViewBindings.findChildViewById(rootView, R.id.language_cell_text);
      if (languageCellText == null) {
        id = R.id.language_cell_text;
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new LanguageCellBinding((LinearLayout) rootView, languageCellBorder, languageCellText);
    }
    // Names the first missing id, e.g. "<package>:id/language_cell_text" when only the text is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
