/*
 * Holds integer resource identifiers for view ids as public static final constants, and the
 * private constructor keeps other classes from creating instances. Most entries are the thirty-two
 * accessibility_custom_action ids, numbered 0 to 31; five tag ids follow them.
 */
package com.google.accompanist.drawablepainter;

public final class R$id {
    /**
     * The accessibility_custom_action values rise by one in the order the names sort as text, not
     * by their numeric suffix: _1 is 2131296299, _10 is 2131296300 and _2 is 2131296310, so an id
     * cannot be worked out from its suffix.
     */
    public static final int accessibility_custom_action_0 = 2131296298;
    public static final int accessibility_custom_action_1 = 2131296299;
    public static final int accessibility_custom_action_10 = 2131296300;
    public static final int accessibility_custom_action_11 = 2131296301;
    public static final int accessibility_custom_action_12 = 2131296302;
    public static final int accessibility_custom_action_13 = 2131296303;
    public static final int accessibility_custom_action_14 = 2131296304;
    public static final int accessibility_custom_action_15 = 2131296305;
    public static final int accessibility_custom_action_16 = 2131296306;
    public static final int accessibility_custom_action_17 = 2131296307;
    public static final int accessibility_custom_action_18 = 2131296308;
    public static final int accessibility_custom_action_19 = 2131296309;
    public static final int accessibility_custom_action_2 = 2131296310;
    public static final int accessibility_custom_action_20 = 2131296311;
    public static final int accessibility_custom_action_21 = 2131296312;
    public static final int accessibility_custom_action_22 = 2131296313;
    public static final int accessibility_custom_action_23 = 2131296314;
    public static final int accessibility_custom_action_24 = 2131296315;
    public static final int accessibility_custom_action_25 = 2131296316;
    public static final int accessibility_custom_action_26 = 2131296317;
    public static final int accessibility_custom_action_27 = 2131296318;
    public static final int accessibility_custom_action_28 = 2131296319;
    public static final int accessibility_custom_action_29 = 2131296320;
    public static final int accessibility_custom_action_3 = 2131296321;
    public static final int accessibility_custom_action_30 = 2131296322;
    public static final int accessibility_custom_action_31 = 2131296323;
    public static final int accessibility_custom_action_4 = 2131296324;
    public static final int accessibility_custom_action_5 = 2131296325;
    public static final int accessibility_custom_action_6 = 2131296326;
    public static final int accessibility_custom_action_7 = 2131296327;
    public static final int accessibility_custom_action_8 = 2131296328;
    public static final int accessibility_custom_action_9 = 2131296329;
    /**
     * These five ids are not contiguous with the accessibility block or with each other, though
     * they still increase in the names' alphabetical order, from
     * androidx_compose_ui_view_composition_context up to wrapped_composition_tag.
     */
    public static final int androidx_compose_ui_view_composition_context = 2131296443;
    public static final int compose_view_saveable_id_tag = 2131296659;
    public static final int hide_in_inspector_tag = 2131297033;
    public static final int inspection_slot_table_set = 2131297103;
    public static final int wrapped_composition_tag = 2131297892;

    /**
     * A private constructor means only this class can create an instance, and it holds nothing but
     * constants.
     */
    private R$id() {
    }
}
