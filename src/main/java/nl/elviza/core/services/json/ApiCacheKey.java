/*
 * Interface for types that expose a single string value through getValue.
 */
package nl.elviza.core.services.json;

public interface ApiCacheKey {
    public String getValue();
}
