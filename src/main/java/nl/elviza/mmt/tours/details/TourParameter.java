/*
 * Serializable parameter type whose default toTourOverviewDetails returns the object itself when
 * it is a TourOverviewDetails and null for any other implementation.
 */
package nl.elviza.mmt.tours.details;

import java.io.Serializable;

public interface TourParameter extends Serializable {

    default TourOverviewDetails toTourOverviewDetails() {
        // Delegates to the static helper in DefaultImpls, so callers must handle a null result.
        return DefaultImpls.toTourOverviewDetails(this);
    }

    abstract class DefaultImpls {
        public static TourOverviewDetails toTourOverviewDetails(TourParameter parameter) {
            if (parameter instanceof TourOverviewDetails) {
                return (TourOverviewDetails) parameter;
            }
            return null;
        }
    }
}
