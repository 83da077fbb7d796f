/*
 * Holds shared constants: a column name list that contains only _id, plus empty from and to
 * arrays.
 */
package nl.elviza.mmt.collections.search;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class SuggestionsAdapterKt {
    static final List<String> columnNames = CollectionsKt.listOf("_id");
    /**
     * Both from and to are empty, so their lengths match at zero; each getter returns the same
     * array instance on every call.
     */
    private static final String[] from = (String[]) ((Collection) CollectionsKt.emptyList()).toArray(new String[0]);
    private static final int[] to = new int[0];

    public static final String[] getFrom() {
        return from;
    }

    public static final int[] getTo() {
        return to;
    }
}
