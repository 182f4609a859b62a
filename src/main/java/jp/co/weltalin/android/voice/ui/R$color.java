/*
 * Android color resource IDs for the voice UI, where every name has a matching _dark entry, giving
 * a light and a dark choice for each color. Being static final ints, the values are compile-time
 * constants that Java copies into each class that reads them.
 */
package jp.co.weltalin.android.voice.ui;

public final class R$color {
    public static final int voice_ui_bg_hint = 2131100477;
    public static final int voice_ui_bg_hint_dark = 2131100478;
    public static final int voice_ui_divider = 2131100479;
    public static final int voice_ui_divider_dark = 2131100480;
    public static final int voice_ui_icon = 2131100481;
    public static final int voice_ui_icon_dark = 2131100482;
    public static final int voice_ui_icon_hint = 2131100483;
    public static final int voice_ui_icon_hint_dark = 2131100484;
    /**
     * The karaoke colors keep the same pairing of a plain name and a _dark name as the general
     * entries above.
     */
    public static final int voice_ui_karaoke_complete = 2131100485;
    public static final int voice_ui_karaoke_complete_dark = 2131100486;
    public static final int voice_ui_karaoke_detected = 2131100487;
    public static final int voice_ui_karaoke_detected_dark = 2131100488;
    public static final int voice_ui_karaoke_hint = 2131100489;
    public static final int voice_ui_karaoke_hint_dark = 2131100490;
    public static final int voice_ui_karaoke_placeholder = 2131100491;
    public static final int voice_ui_karaoke_placeholder_dark = 2131100492;
    public static final int voice_ui_karaoke_selectedCell = 2131100493;
    public static final int voice_ui_karaoke_selectedCell_dark = 2131100494;
    public static final int voice_ui_ok = 2131100495;
    public static final int voice_ui_ok_dark = 2131100496;
    public static final int voice_ui_text_hint = 2131100497;
    public static final int voice_ui_text_hint_dark = 2131100498;
    public static final int voice_ui_text_main = 2131100499;
    public static final int voice_ui_text_main_dark = 2131100500;
    public static final int voice_ui_text_sub = 2131100501;
    public static final int voice_ui_text_sub_dark = 2131100502;

    /**
     * Private so this holder of constants cannot be created from outside.
     */
    private R$color() {
    }
}
