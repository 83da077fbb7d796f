/*
 * Sets the aspect ratio and horizontal anchoring of a tour-offer image inside a ConstraintLayout,
 * choosing between two layouts by device type and screen width, or hides the image on narrow
 * screens.
 */
package nl.elviza.mmt.tours.foryou.helpers

import android.content.res.Resources
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import nl.elviza.mmt.R
import nl.elviza.mmt.RijksApplication

fun ImageView.updateTourOfferImageAspectRatio(widthDimension: Int, heightDimension: Int) {
  // Builds ConstraintLayout's "W:H" ratio string; for example, 16 and 9 give "16:9".
  val dimensionsRatio = "$widthDimension:$heightDimension"
  if (RijksApplication.museumDevice) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
      it.dimensionRatio = dimensionsRatio
      it.startToEnd = R.id.guideline_offer_image
      it.endToEnd = ConstraintLayout.LayoutParams.UNSET
    }
  } else {
    if (Resources.getSystem().displayMetrics.widthPixels > 750) {
      (layoutParams as? ConstraintLayout.LayoutParams)?.let {
        it.dimensionRatio = dimensionsRatio
        it.startToEnd = ConstraintLayout.LayoutParams.UNSET
        it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
      }
    } else {
      visibility = View.GONE
    }
  }
}
