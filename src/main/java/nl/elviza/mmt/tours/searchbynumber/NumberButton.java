/*
 * Defines the ten digit keys, pairing each layout view id with the digit it enters. The entry list
 * is built once and reused by every call.
 */
package nl.elviza.mmt.tours.searchbynumber;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import nl.elviza.mmt.R;

public enum NumberButton {

    Button1(R.id.button_1, 1),
    Button2(R.id.button_2, 2),
    Button3(R.id.button_3, 3),
    Button4(R.id.button_4, 4),
    Button5(R.id.button_5, 5),
    Button6(R.id.button_6, 6),
    Button7(R.id.button_7, 7),
    Button8(R.id.button_8, 8),
    Button9(R.id.button_9, 9),
    /**
     * Button0 is declared last, so the entries run 1 through 9 and then 0, and Button0's ordinal
     * (9) differs from its label (0).
     */
    Button0(R.id.button_0, 0);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int label;
    private final int viewId;

    /**
     * The view id comes first here, the reverse of the order in which the fields are declared.
     */
    private NumberButton(int viewId, int label) {
        this.viewId = viewId;
        this.label = label;
    }

    public final int getLabel() {
        return label;
    }

    public final int getViewId() {
        return viewId;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

}
