@file:JvmName("WaterfallCellDataKt")

package nl.elviza.core.waterfall

import nl.elviza.core.domain.Tour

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
