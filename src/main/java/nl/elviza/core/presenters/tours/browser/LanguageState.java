/*
 * Has no fields, so a serialized instance carries nothing but its class.
 */
package nl.elviza.core.presenters.tours.browser;

import java.io.Serializable;

public final class LanguageState implements Serializable {
}
