package nl.elviza.core.waterfall;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/*! Options for the data displayed in cells. */
public enum WaterfallCellDataOptions {
    /**
     * Declaration order fixes ordinal values and the order of values().
     */
    userAuthorName,
    updatedOn,
    workCount;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
