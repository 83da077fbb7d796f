/*
 * Returns its argument unchanged, which lets an expression be used as a statement.
 */
package nl.elviza.core.extensions;

public abstract class KotlinExtensionsKt {
    public static final <T> T exhaustive(T value) {
        return value;
    }
}
