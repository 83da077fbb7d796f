/*
 * Declares three constants, HOME, NAVIGATION_MENU and HELP, also kept in $ENTRIES in declaration
 * order.
 */
package nl.elviza.core.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RijksAnalyticsFaqEntryPoint {
    HOME,
    NAVIGATION_MENU,
    HELP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
