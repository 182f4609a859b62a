/*
 * Android style resource IDs for voice UI dividers, plain, horizontal and vertical, and for
 * karaoke text with its hint and placeholder variants.
 */
package jp.co.weltalin.android.voice.ui;

public final class R$style {
    public static final int voice_ui_divider = 2131887378;
    public static final int voice_ui_divider_horizontal = 2131887379;
    public static final int voice_ui_divider_vertical = 2131887380;
    public static final int voice_ui_karaoke_text = 2131887381;
    public static final int voice_ui_karaoke_text_hint = 2131887382;
    public static final int voice_ui_karaoke_text_placeholder = 2131887383;

    private R$style() {
    }
}
