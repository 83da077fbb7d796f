/*
 * Shows a question's title as a text row. getSpanSize returns the total span count, so the row
 * spans the full grid width. bind only copies title into the holder's text view.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import nl.elviza.mmt.R
import nl.elviza.mmt.ui.common.KotlinHolder

@EpoxyModelClass
abstract class FindYourRouteQuestionTitleUIModel :
    EpoxyModelWithHolder<FindYourRouteQuestionTitleUIModel.Holder>() {

    @EpoxyAttribute
    lateinit var title: String

    override fun bind(holder: Holder) {
        holder.title.text = title
    }

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    class Holder : KotlinHolder() {
        val title by bind<TextView>(R.id.question_title)
    }
}
