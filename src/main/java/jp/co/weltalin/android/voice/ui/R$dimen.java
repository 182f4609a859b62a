/*
 * Android dimension resource IDs for the voice UI's animation distance, error vibrate range, icon
 * line width and radius, margins and text sizes, kept as int constants for resource lookups.
 */
package jp.co.weltalin.android.voice.ui;

public final class R$dimen {
    public static final int voice_ui_animation_distance = 2131166096;
    public static final int voice_ui_error_vibrate_range = 2131166097;
    public static final int voice_ui_icon_line_width = 2131166098;
    public static final int voice_ui_icon_radius = 2131166099;
    public static final int voice_ui_margin_bottom_message = 2131166100;
    public static final int voice_ui_margin_top_result = 2131166101;
    public static final int voice_ui_margin_top_suggestion = 2131166102;
    public static final int voice_ui_text_message = 2131166103;
    public static final int voice_ui_text_suggestion = 2131166104;

    private R$dimen() {
    }
}
