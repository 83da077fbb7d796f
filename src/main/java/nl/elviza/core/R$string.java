/*
 * Holds an int resource identifier for a Dutch sign language label string.
 */
package nl.elviza.core;

public abstract class R$string {
    public static final int dutch_sign_language_label;

    static {
        dutch_sign_language_label = 2131951757;
    }
}
