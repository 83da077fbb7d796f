/*
 * Checks RoomIds. A null id or one whose value is empty or whitespace, such as "  ", is invalid.
 */
package nl.elviza.core.domain.tour.maps;

import kotlin.text.StringsKt;

public abstract class RoomKt {
    public static final boolean isValid(RoomId roomId) {
        return (roomId != null) && (!StringsKt.isBlank(roomId.getValue()));
    }

    public static final boolean isNotValid(RoomId roomId) {
        return !isValid(roomId);
    }
}
