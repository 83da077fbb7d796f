/*
 * Places highlight markers for tour stops and staircases on a Google map shown by a
 * MovinSupportMapFragment, and removes them again. The base class passes items through the untyped
 * getFloor, highlightEntity and removeHighlight overrides, which cast them to
 * HighlightMapMarkersViewState or HighlightMarkers. Building a highlight compares marker tags
 * against the first HighlightMarkers in highlightsForCurrentFloor, so a marker whose tag is
 * unchanged is reused instead of added again. Stop markers start with a placeholder icon rendered
 * from an inflated layout, which Glide later replaces with the rounded stop image.
 */
package nl.elviza.mmt.tours.map.highlight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.movinsdk_googlemaps.MovinSupportMapFragment
import nl.q42.movin_manager.MapMarker
import nl.q42.movin_manager.StairsDirection
import nl.q42.movin_manager.highlighter.MovinEntityHighlighter
import nl.q42.movin_manager.toMapsLatLng
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.MarkerWithIconBinding
import nl.elviza.mmt.databinding.MarkerWithImageBinding
import nl.elviza.mmt.databinding.MarkerWithImageGrayBinding
import nl.elviza.mmt.extensions.toBitmap
import nl.elviza.mmt.tours.map.HighlightMapMarkersViewState
import org.jetbrains.anko.dimen

/**
 * Highlighter for the map markers (stops and staircases) on the map
 */
class MapMarkerHighlighter(private val mapFragment: MovinSupportMapFragment) :
    MovinEntityHighlighter(
        mapFragment
    ) {
    /**
     * Resolved once on first use; if the fragment has no context at that moment, the null result
     * stays cached for the life of this highlighter.
     */
    private val stairsUpTooltipDrawable: Drawable? by lazy {
        mapFragment.context?.getDrawable(
            R.drawable.ic_stairs_up_map
        )
    }
    private val stairsDownTooltipDrawable: Drawable? by lazy {
        mapFragment.context?.getDrawable(
            R.drawable.ic_stairs_down_map
        )
    }

    /**
     * Each cast throws ClassCastException if the base class passes another type.
     */
    override fun getFloor(item: Any) = (item as HighlightMapMarkersViewState).floor
    override fun highlightEntity(item: Any) = highlightEntity(item as HighlightMapMarkersViewState)
    override fun removeHighlight(item: Any) = removeHighlight(item as HighlightMarkers)
    fun highlightEntity(entity: HighlightMapMarkersViewState): HighlightMarkers {
        return createHighlightMarkers(entity)
    }

    fun removeHighlight(item: HighlightMarkers) {
        // When no current highlight exists, its floor reads as null, so floorSwitched is true
        // unless item.floor is null too.
        val currentHighlightMarkers = highlightsForCurrentFloor.filterIsInstance<HighlightMarkers>().firstOrNull()
        val floorSwitched = item.floor != currentHighlightMarkers?.floor

        // Only the current target tag is passed, so the target survives only when its tag is
        // non-null, equals that tag and the floor is unchanged.
        removeMarkerIfNeeded(
            item.targetMarker,
            currentHighlightMarkers?.targetMarker?.tag,
            floorSwitched = floorSwitched
        )

        removeMarkerIfNeeded(
            item.previousMarker,
            currentHighlightMarkers?.previousMarker?.tag,
            floorSwitched = floorSwitched
        )
    }

    private fun createHighlightMarkers(viewState: HighlightMapMarkersViewState): HighlightMarkers {
        val currentHighlightMarkers = highlightsForCurrentFloor.filterIsInstance<HighlightMarkers>().firstOrNull()

        // Reuse the current target marker when its tag matches
        val targetMarker = createOrFindMarker(
            currentHighlightMarkers,
            viewState.targetMarkerOnCurrentFloor
        )

        // Example: if the previous stop's markerTag equals the existing previous marker's tag,
        // that Marker is kept; a different tag goes through createMarker, which yields null for a
        // null stop.
        val previousMarker: Marker? =
            if (viewState.previousStopMarker?.markerTag != currentHighlightMarkers?.previousMarker?.tag) {
                createMarker(viewState.previousStopMarker, addAnimation = true)
            } else {
                currentHighlightMarkers?.previousMarker
            }

        return HighlightMarkers(
            targetMarker,
            previousMarker,
            viewState.floor
        )
    }

    /**
     * If the target marker is already created (on the same floor) reuse it
     */
    private fun createOrFindMarker(
        currentHighlightMarkers: HighlightMarkers?,
        mapMarker: MapMarker?
    ): Marker? {
        // Tags are compared with ==, so two null tags also match and return the current target,
        // which may itself be null.
        return if (mapMarker?.markerTag != currentHighlightMarkers?.targetMarker?.tag) {
            createMarker(mapMarker)
        } else {
            currentHighlightMarkers?.targetMarker
        }
    }

    /**
     * Decide which marker structure is needed based on the type (stairs/stop)
     */
    private fun createMarker(
        mapMarker: MapMarker?,
        addAnimation: Boolean = false
    ): Marker? {
        // The tag is set right after adding, so later tag comparisons can recognise this marker.
        // addAnimation reaches createStopMarker as isPreviousStop and picks the gray layout;
        // staircases ignore it.
        return when (mapMarker) {
            is MapMarker.Stop -> createStopMarker(mapMarker, addAnimation)
            is MapMarker.Staircase -> createStaircaseMarker(mapMarker)
            else -> null
        }?.also { it.tag = mapMarker?.markerTag }
    }

    /**
     * Default anchor (0.5, 1) puts the icon's bottom centre on the coordinate. A higher zIndex
     * draws on top, so current stops (15) cover previous stops (14), which cover staircases (13).
     */
    private fun createAndAddMarkerOptions(
        coordinate: GeoLatLng,
        descriptor: BitmapDescriptor?,
        anchorU: Float = 0.5F,
        anchorV: Float = 1F,
        zIndex: Float = 0F
    ): Marker? {
        return mapFragment.googleMap.addMarker(
            MarkerOptions()
                .icon(descriptor)
                .anchor(anchorU, anchorV)
                .zIndex(zIndex)
                .position(coordinate.toMapsLatLng())
        )
    }

    /**
     * Creating a single stop marker with image -> (Fused image and background marker)
     */
    private fun createStopMarker(mapStop: MapMarker.Stop, isPreviousStop: Boolean): Marker? {
        // A detached fragment surfaces as an exception from highlightEntity rather than as a
        // missing marker.
        val context = mapFragment.context ?: throw IllegalStateException(
            "createStopMarker called on an unattached fragment."
        )
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // stopImage is the whole inflated layout and Stop its artwork ImageView; the layout is
        // rendered to a bitmap now as a placeholder and again once the image arrives.
        val (stopImage, Stop) = if (isPreviousStop) {
            MarkerWithImageGrayBinding.inflate(inflater).run {
                root to artworkPreviousStopImage
            }
        } else {
            MarkerWithImageBinding.inflate(inflater).run {
                root to artworkStopImage
            }
        }
        val coordinate = mapStop.coordinate
        val descriptor = BitmapDescriptorFactory.fromBitmap(stopImage.toBitmap(true))
        return createAndAddMarkerOptions(
            coordinate, descriptor, zIndex = if (isPreviousStop) 14F else 15F
        )?.apply {
            // Without a URL the placeholder icon stays.
            mapStop.stopImageURL?.let {
                loadStopImageIntoMapMarker(Stop, it, context, stopImage, this)
            }
        }
    }

    private fun loadStopImageIntoMapMarker(
        artworkImageView: ImageView,
        url: String,
        context: Context,
        markerView: View,
        marker: Marker
    ) {
        // Both callbacks return false, so Glide still does its default handling on
        // artworkImageView; on failure the marker keeps its placeholder.
        Glide.with(context)
            .load(url)
            .asBitmap()
            .listener(object : RequestListener<String?, Bitmap?> {
                override fun onException(
                    e: Exception?,
                    model: String?,
                    target: Target<Bitmap?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: String?,
                    target: Target<Bitmap?>?,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    // The load completes asynchronously, so the fragment view may be gone or the
                    // marker hidden by removeMarkerIfNeeded; then the marker is removed instead of
                    // updated.
                    if (mapFragment.view != null && marker.isVisible) {
                        val roundDrawable =
                            RoundedBitmapDrawableFactory.create(context.resources, resource)
                        roundDrawable.cornerRadius =
                            context.dimen(R.dimen.map_marker_corner_radius).toFloat()
                        artworkImageView.setImageDrawable(roundDrawable)
                        // A marker icon is a static bitmap, so the layout, now holding the rounded
                        // image, is rendered again to show it.
                        marker.setIcon(
                            BitmapDescriptorFactory.fromBitmap(
                                markerView.toBitmap(
                                    true
                                )
                            ))
                    } else {
                        marker.remove()
                    }
                    return false
                }
            })
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(artworkImageView)
    }

    /**
     * Throws IllegalStateException when the fragment has no context or the map returns no marker,
     * so callers always get a non-null Marker.
     */
    private fun createStaircaseMarker(mapStairs: MapMarker.Staircase): Marker {
        val context = mapFragment.context
        if (context != null) {
            val stairsDrawableForDirection = when (mapStairs.direction) {
                StairsDirection.UP -> stairsUpTooltipDrawable
                StairsDirection.DOWN -> stairsDownTooltipDrawable
            }
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val iconMarker =
                MarkerWithIconBinding.inflate(inflater)
                    .apply {
                        markerIcon.setImageDrawable(stairsDrawableForDirection)
                    }
                    .root
            val coordinate = mapStairs.coordinate
            val descriptor = BitmapDescriptorFactory.fromBitmap(iconMarker.toBitmap())
            return createAndAddMarkerOptions(
                coordinate,
                descriptor,
                zIndex = 13F
            ) ?: throw IllegalStateException("createStaircaseMarker called on an unattached fragment.")
        } else {
            throw IllegalStateException("createStaircaseMarker called on an unattached fragment.")
        }
    }

    /**
     * Remove from the map when the floor switched, the marker has no tag or it is no longer the current marker
     */
    private fun removeMarkerIfNeeded(
        marker: Marker?,
        currentTargetMarker: Any?,
        currentPreviousMarker: Any? = null,
        floorSwitched: Boolean
    ) {
        // Keeps the marker only when its tag is non-null, equals a given current tag and the floor
        // did not switch. Example: same floor, tag "A" against current "A" keeps it; "A" against
        // "B", a null tag or a floor switch removes it.
        if (marker?.tag == currentTargetMarker || marker?.tag == currentPreviousMarker) {
            if (!floorSwitched && marker?.tag != null) {
                return
            }
        }
        marker?.remove()
        // The Glide callback reads isVisible, so a late image for this marker removes it instead
        // of updating it.
        marker?.isVisible = false
    }

    companion object
}
