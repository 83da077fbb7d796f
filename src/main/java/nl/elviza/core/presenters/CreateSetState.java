/*
 * An empty serializable class with no fields, so every instance carries no state.
 */
package nl.elviza.core.presenters;

import java.io.Serializable;

public final class CreateSetState implements Serializable {
}
