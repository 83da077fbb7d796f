/*
 * Epoxy model that shows one section heading and always fills a whole grid row.
 */
package nl.elviza.mmt.route.editor.ui

import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import nl.elviza.mmt.R
import nl.elviza.mmt.ui.common.KotlinHolder

@EpoxyModelClass(layout = R.layout.item_section_title)
abstract class RouteEditorSectionTitleUIModel : EpoxyModelWithHolder<RouteEditorSectionTitleUIModel.Holder>() {

    @EpoxyAttribute
    lateinit var title: String

    override fun bind(holder: Holder) {
        holder.title.text = title
    }

    /**
     * Returning totalSpanCount puts each title on its own full-width row, for example all 3 spans
     * of a 3-column grid, so the artworks after it start a new row.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int) = totalSpanCount

    class Holder : KotlinHolder() {
        val title: TextView by bind(R.id.section_title)
    }
}
