/*
 * Lists two banner origins, each holding a fixed title string that getTitle returns.
 */
package nl.elviza.core.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MYORBannerOrigin {
    forYour("ForYou"),
    endOfTour("EndOfTour");

    /**
     * Holds all constants in declaration order as a Kotlin EnumEntries list.
     */
    private static final EnumEntries $ENTRIES;
    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private final String title;

    MYORBannerOrigin(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }
}
