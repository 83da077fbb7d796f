/*
 * Two integer IDs for font resources, a bold and a normal weight.
 */
package nl.elviza.coreui;

public abstract class R$font {
    public static final int elviza_bold = 2131296257;
    public static final int elviza_normal = 2131296260;
}
