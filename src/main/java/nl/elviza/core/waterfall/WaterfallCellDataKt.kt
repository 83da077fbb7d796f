/*
 * Maps Tour, StreamItem and ArtSet domain objects onto WaterfallCellData. Tour and ArtSet cells
 * fill up to three preview tiles from their first three images or artworks, and getOrNull leaves a
 * slot null when fewer exist. A StreamItem.Set is handed to the ArtSet mapping together with its
 * update time. Only that ArtSet path reads the options list and the context, which decide the
 * extra subtitle and description text.
 */
@file:JvmName("WaterfallCellDataKt")

package nl.elviza.core.waterfall

import android.content.Context
import android.text.format.DateFormat
import nl.elviza.core.R
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.ArtSetAuthor
import nl.elviza.core.domain.StreamItem
import nl.elviza.core.domain.Tour
import org.joda.time.DateTime

/**
 * A tour with two images gets preview3 set to null. A tour cell never shows the logo.
 */
public fun Tour.toWaterfallCellData(): WaterfallCellData =
    WaterfallCellData(
      id = id,
      tiles = WaterfallCellTiles.Triple(
          preview1 = tripleImages.getOrNull(0),
          preview2 = tripleImages.getOrNull(1),
          preview3 = tripleImages.getOrNull(2)
      ),
      title = title,
      subtitle = subtitle,
      description = description,
      showElvizaLogo = false
    )

/**
 * An art object cell puts its single preview in the first tile and has no description. A set cell
 * joins its enabled parts, the work count first and then the date, with " · " between them; when
 * neither is enabled the description is null, not an empty string. Its subtitle appears only for a
 * user author with userAuthorName enabled, and the logo shows only for an Elviza author.
 */
public fun StreamItem.toWaterfallCellData(context: Context, options: List<WaterfallCellDataOptions>): WaterfallCellData =
    when (this) {
      is StreamItem.Set -> artSet.toWaterfallCellData(context, options, updatedOn)
      is StreamItem.ArtObject -> WaterfallCellData(
        id = artwork.objectNumber,
        tiles = WaterfallCellTiles.Triple(artwork.preview, null, null),
        title = name,
        subtitle = subtitle,
        description = null,
        showElvizaLogo = false
      )
    }

/** The options pick what the cell tells besides the set's name: its user author, its update date, its number of works. */
public fun ArtSet.toWaterfallCellData(context: Context, options: List<WaterfallCellDataOptions>, updatedOn: DateTime? = null): WaterfallCellData =
    WaterfallCellData(
      id = id,
      tiles = WaterfallCellTiles.Triple(
          preview1 = artworks.getOrNull(0)?.preview,
          preview2 = artworks.getOrNull(1)?.preview,
          preview3 = artworks.getOrNull(2)?.preview
      ),
      title = name,
      subtitle = (author as? ArtSetAuthor.User)?.name?.takeIf { WaterfallCellDataOptions.userAuthorName in options },
      description = listOfNotNull(
          context.resources.getQuantityString(R.plurals.work, artworks.size, artworks.size).takeIf { WaterfallCellDataOptions.workCount in options },
          updatedOn?.takeIf { WaterfallCellDataOptions.updatedOn in options }?.let { DateFormat.getDateFormat(context).format(it.toDate()) }
      ).joinToString(" · ").takeIf { it.isNotEmpty() },
      showElvizaLogo = author is ArtSetAuthor.Elviza
    )
