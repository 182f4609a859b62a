/*
 * Android layout resource IDs for the voice UI: four item layouts for karaoke and suggestion
 * items, and three view layouts for the beating mic, the screen and the settings.
 */
package jp.co.weltalin.android.voice.ui;

public final class R$layout {
    public static final int voice_ui_item_karaoke = 2131493179;
    public static final int voice_ui_item_karaoke_text = 2131493180;
    public static final int voice_ui_item_karaoke_text_keywordset = 2131493181;
    public static final int voice_ui_item_suggestion = 2131493182;
    public static final int voice_ui_view_beating_mic = 2131493183;
    public static final int voice_ui_view_screen = 2131493184;
    public static final int voice_ui_view_settings = 2131493185;

    private R$layout() {
    }
}
