/*
 * Three onboarding kinds, covering the map, the tours and help.
 */
package nl.elviza.mmt.tours.details.onboarding;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnBoardingType {
    MapOnboarding,
    ToursOnboarding,
    HelpOnBoarding;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
