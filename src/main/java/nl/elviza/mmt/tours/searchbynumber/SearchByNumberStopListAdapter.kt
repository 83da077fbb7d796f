/*
 * Shows stops in a RecyclerView, where each row loads the stop's image and passes taps to the
 * listener given at construction. Assigning items redraws the whole list. Stable ids come from
 * each stop's guid hash, and a row clears its image when it is recycled.
 */
package nl.elviza.mmt.tours.searchbynumber

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import nl.elviza.core.domain.Stop
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.SearchByNumberNearbyStopBinding
import nl.elviza.mmt.view.CropPreviewView

class SearchByNumberStopListAdapter(
    private val clickListener: (Stop) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment, even of an equal list, triggers a full rebind because no per-item change
     * is reported.
     */
    var items: List<Stop> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    init {
        // Set in init so it happens before any observer registers, which RecyclerView requires.
        setHasStableIds(true)
    }

    private fun createStopView(container: ViewGroup): StopViewHolder {
        val layoutInflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.search_by_number_nearby_stop, container, false)
        return StopViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        // The guid's Int hash widened to Long, so a stop keeps the same id across list updates.
        return items[position].guid.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StopViewHolder) {
            val stop = items[position]
            holder.bind(stop, clickListener)
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createStopView(container)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as StopViewHolder).onRecycled()
    }

    class StopViewHolder(stopView: View) : RecyclerView.ViewHolder(stopView) {

        private val binding = SearchByNumberNearbyStopBinding.bind(stopView)

        fun bind(item: Stop, clickListener: (Stop) -> Unit) {
            binding.stopPreviewImageCl.clipToOutline = true
            binding.searchByNumberStopPreviewImage.load(item.image)

            // Rebinding replaces the listener, so a reused row reports the stop it now shows.
            binding.root.setOnClickListener { clickListener(item) }
        }

        fun onRecycled() {
            binding.searchByNumberStopPreviewImage.clear()
        }
    }
}
