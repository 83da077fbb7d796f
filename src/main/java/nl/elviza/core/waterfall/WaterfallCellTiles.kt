/*
 * Describes a cell's tiles: Triple holds three optional previews.
 */
package nl.elviza.core.waterfall

import nl.elviza.core.domain.Preview

public sealed class WaterfallCellTiles {
  public class Triple(
    val preview1: Preview?,
    val preview2: Preview?,
    val preview3: Preview?
  ) : WaterfallCellTiles()
}
