/*
 * Immutable value holding one object-search option, whether results are limited to items on
 * display, which Moshi can read from and write to JSON through a generated adapter.
 */
package nl.elviza.core.domain.search;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class ObjectCriteria {

    private final boolean onlyOnDisplay;

    public ObjectCriteria(boolean onlyOnDisplay) {
        this.onlyOnDisplay = onlyOnDisplay;
    }

    public final boolean getOnlyOnDisplay() {
        return onlyOnDisplay;
    }

    /**
     * Two instances are equal exactly when their flags match, so equal values also share a hash
     * code.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ObjectCriteria)) {
            return false;
        }

        ObjectCriteria objectCriteria = (ObjectCriteria) o;
        return onlyOnDisplay == objectCriteria.onlyOnDisplay;
    }

    public int hashCode() {
        return Boolean.hashCode(onlyOnDisplay);
    }

    public String toString() {
        return "ObjectCriteria(onlyOnDisplay=" + onlyOnDisplay + ")";
    }
}
