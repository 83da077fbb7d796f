/*
 * Epoxy row model for a room search result. Bind fills in the title and description, shows either
 * a generic image or a room number depending on the room marker, and sends a row tap to the shared
 * listener. Unbind removes that tap handler again.
 */
package nl.elviza.mmt.tours.goTo.result

import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyModelWithHolder
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.goTo.result.vm.RoomMarker
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultRoomViewState
import nl.elviza.mmt.ui.common.KotlinHolder

abstract class SearchResultRoomUIModelWithHolder :
    EpoxyModelWithHolder<SearchResultRoomUIModelWithHolder.Holder>() {

    @EpoxyAttribute
    lateinit var item: SearchResultRoomViewState

    /**
     * This attribute is left out of the model's hash, so a new listener instance alone does not
     * count as a model change.
     */
    @EpoxyAttribute(DoNotHash)
    var itemClickListener: SearchResultItemClickListener? = null

    override fun bind(holder: Holder) {
        holder.titleView.text = item.title
        holder.descriptionView.text = item.description
        val roomMarker = item.roomMarker
        // If the marker is of any other kind, both the image and the room number stay hidden.
        holder.roomImage.setVisible(roomMarker is RoomMarker.GenericMarker)
        val isTitle = roomMarker is RoomMarker.Title
        holder.roomNumberView.setVisible(isTitle)
        if (isTitle) {
            holder.roomNumberView.text = (roomMarker as RoomMarker.Title).roomNumber
        }
        holder.container.setOnClickListener {
            itemClickListener?.onSearchResultItemClicked(item)
        }
    }

    /**
     * Clearing the handler stops a recycled view from reporting clicks for a room it no longer
     * shows.
     */
    override fun unbind(holder: Holder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        val container by bind<ViewGroup>(R.id.search_result_room_item_container)
        val titleView by bind<TextView>(R.id.room_title)
        val descriptionView by bind<TextView>(R.id.room_description)
        val roomImage by bind<ImageView>(R.id.room_preview_image)
        val roomNumberView by bind<TextView>(R.id.room_preview_text)
    }
}
