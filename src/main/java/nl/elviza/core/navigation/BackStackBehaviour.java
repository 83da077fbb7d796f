/*
 * Four choices that cross adding or replacing with keeping or skipping a back-stack entry.
 */
package nl.elviza.core.navigation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BackStackBehaviour {

    ADD_ON_TOP_OF_HISTORY,

    ADD_NO_BACKSTACK,

    REPLACE_WITH_BACKSTACK,

    REPLACE_NO_BACKSTACK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
