package nl.elviza.core.domain;

import java.io.Serializable;

/**
 * Subclasses must keep all their fields serializable for Java serialization to succeed.
 */
public abstract class ItemReference implements Serializable {
}
