package nl.elviza.core.services.json;

import com.squareup.moshi.JsonClass;

import nl.elviza.core.domain.ItemReference;

/**
 * A title with the reference it opens; Moshi builds the adapter at build time.
 */
@JsonClass(generateAdapter = true)
public final class FeaturedItem {
    private final String title;
    private final ItemReference reference;

    public FeaturedItem(String title, ItemReference reference) {
        this.title = title;
        this.reference = reference;
    }

    public ItemReference getReference() {
        return reference;
    }

    public String getTitle() {
        return title;
    }
}
