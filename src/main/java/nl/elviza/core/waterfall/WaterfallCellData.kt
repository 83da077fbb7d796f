package nl.elviza.core.waterfall

/**
 * Holds what one cell shows: preview tiles, a title, an optional subtitle and description, and a
 * logo flag.
 */
public data class WaterfallCellData(
  val id: String,
  val tiles: WaterfallCellTiles,
  val title: String,
  val subtitle: String?,
  val description: String?,
  val showElvizaLogo: Boolean,
)
