/*
 * Android drawable resource IDs for the voice UI: two backgrounds and nine icons, from buzz and
 * check through microphone, search and settings. Each is a compile-time int constant used in
 * resource lookups.
 */
package jp.co.weltalin.android.voice.ui;

public final class R$drawable {
    public static final int voice_ui_bg_button = 2131231306;
    public static final int voice_ui_bg_suggestion = 2131231307;
    public static final int voice_ui_ic_buzz = 2131231308;
    public static final int voice_ui_ic_check = 2131231309;
    public static final int voice_ui_ic_close = 2131231310;
    public static final int voice_ui_ic_help = 2131231311;
    public static final int voice_ui_ic_karaoke_check = 2131231312;
    public static final int voice_ui_ic_keyboard = 2131231313;
    public static final int voice_ui_ic_microphone = 2131231314;
    public static final int voice_ui_ic_search = 2131231315;
    public static final int voice_ui_ic_settings = 2131231316;

    private R$drawable() {
    }
}
