package nl.elviza.core.services.json;

import com.squareup.moshi.JsonClass;

import nl.elviza.core.domain.ItemReference;

/**
 * Subclasses supply the reference and title; Moshi builds the adapter at build time.
 */
@JsonClass(generateAdapter = true)
public abstract class FeaturedItem {
    public abstract ItemReference getReference();
    public abstract String getTitle();
}
