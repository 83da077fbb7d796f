/*
 * Binds a growing list of items to three-image cells. Callers append pages with accumulate or drop
 * everything with clear. onBindViewHolder converts each item through toCellData at bind time and
 * fills the images and texts. A tap on a cell hands the item and its first image view to
 * clickListener.
 */
package nl.elviza.mmt.waterfall

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.core.waterfall.WaterfallCellTiles
import nl.elviza.mmt.databinding.StreamCellTripleBinding
import nl.elviza.mmt.extensions.setTextAndVisibility
import nl.elviza.mmt.extensions.setVisible

/**
 * Shows items as waterfall cells (three previews and the details), converting each with
 * [toCellData]. accumulate adds to the shown items, clear empties them.
 */
class WaterfallAdapter<T>(private val toCellData: (T) -> WaterfallCellData) :
    RecyclerView.Adapter<WaterfallAdapter.CellViewHolder>() {

    private val items = mutableListOf<T>()

    var clickListener: ((T, ImageView) -> Unit)? = null

    @JvmName("setOnItemClickListener")
    fun setClickListener(listener: (T, ImageView) -> Unit) {
        clickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun accumulate(newItems: List<*>) {
        // The old size is where the new rows begin, so only that range is announced; for example,
        // 20 shown plus 10 new inserts positions 20 to 29.
        val start = items.size
        items.addAll(newItems as List<T>)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun clear() {
        items.clear()
        // Everything is dropped, so the whole list is redrawn instead of a ranged removal.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CellViewHolder(StreamCellTripleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        val item = items[position]
        val cell = toCellData(item)
        holder.binding.apply {
            // Only Triple tiles load images here.
            when (val tiles = cell.tiles) {
                is WaterfallCellTiles.Triple -> {
                    firstImage.load(tiles.preview1).subscribe({}, {})
                    secondImage.load(tiles.preview2).subscribe({}, {})
                    thirdImage.load(tiles.preview3).subscribe({}, {})
                }
            }
            streamItemDetails.streamTitle.text = cell.title
            streamItemDetails.streamSubtitle.setTextAndVisibility(cell.subtitle)
            streamItemDetails.streamDescription.setTextAndVisibility(cell.description)
            streamItemDetails.streamLogo.setVisible(cell.showElvizaLogo)
            // clickListener is read when the tap happens, not at bind time, so a listener set
            // after binding still applies to cells already shown.
            root.setOnClickListener { clickListener?.invoke(item, firstImage) }
        }
    }

    class CellViewHolder(val binding: StreamCellTripleBinding) : RecyclerView.ViewHolder(binding.root)
}
