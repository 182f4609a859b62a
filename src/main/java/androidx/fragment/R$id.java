/*
 * Holds fixed integer resource ID constants, read only through static fields.
 */
package androidx.fragment;

public final class R$id {
    public static final int fragment_container_view_tag = 2131296971;
    public static final int special_effects_controller_view_tag = 2131297618;
    public static final int visible_removing_fragment_view_tag = 2131297847;

    /**
     * Private so the class is never instantiated.
     */
    private R$id() {
    }
}
