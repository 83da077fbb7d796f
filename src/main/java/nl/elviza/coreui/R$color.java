/*
 * Static int IDs for color resources, passed to Android APIs in place of the colors themselves.
 * Each value is resolved through the resource system, so it must match an entry in the app's
 * resource table.
 */
package nl.elviza.coreui;

public abstract class R$color {
    public static final int accent_grijs = 2131099674;
    public static final int accent_rood = 2131099677;
    public static final int background_wilmotteblauw = 2131099687;
    public static final int background_zwart = 2131099689;
    public static final int background_zwartgrijs = 2131099690;
    public static final int button_secondary_unpressed = 2131099707;
    public static final int button_unpressed = 2131099708;
    public static final int text_menu_button_container_color = 2131100504;
    public static final int text_on_dark = 2131100505;
}
