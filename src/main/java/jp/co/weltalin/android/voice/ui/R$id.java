/*
 * Android view IDs for the voice UI, used to find views inside its layouts: the beating mic view,
 * the close, help, keyboard, settings and start buttons, the karaoke and suggestion areas, and the
 * settings view with its back button and log store switch.
 */
package jp.co.weltalin.android.voice.ui;

public final class R$id {
    public static final int voice_ui_beating_view = 2131297850;
    public static final int voice_ui_close_button = 2131297851;
    public static final int voice_ui_help_button = 2131297852;
    public static final int voice_ui_ic_check = 2131297853;
    public static final int voice_ui_ic_mic = 2131297854;
    public static final int voice_ui_icon = 2131297855;
    public static final int voice_ui_karaoke_checkmark = 2131297856;
    /**
     * The karaoke IDs cover its container, divider, checkmark, hint line and keyword set layouts,
     * normal text, and both a scrolling and a non-scrolling holder.
     */
    public static final int voice_ui_karaoke_container = 2131297857;
    public static final int voice_ui_karaoke_divider = 2131297858;
    public static final int voice_ui_karaoke_hintline_linearlayout = 2131297859;
    public static final int voice_ui_karaoke_keywordset_linearlayout = 2131297860;
    public static final int voice_ui_karaoke_no_scroll = 2131297861;
    public static final int voice_ui_karaoke_scroll = 2131297862;
    public static final int voice_ui_karaoke_text_normal = 2131297863;
    public static final int voice_ui_keyboard_button = 2131297864;
    public static final int voice_ui_log_store_switch = 2131297865;
    public static final int voice_ui_message = 2131297866;
    public static final int voice_ui_result_text = 2131297867;
    public static final int voice_ui_root = 2131297868;
    public static final int voice_ui_settings_back_button = 2131297869;
    public static final int voice_ui_settings_button = 2131297870;
    public static final int voice_ui_settings_view_root = 2131297871;
    public static final int voice_ui_start_button = 2131297872;
    public static final int voice_ui_start_button_icon = 2131297873;
    /**
     * Suggestions likewise get a scrolling and a non-scrolling holder beside their container.
     */
    public static final int voice_ui_suggestion_container = 2131297874;
    public static final int voice_ui_suggestion_no_scroll = 2131297875;
    public static final int voice_ui_suggestion_scroll = 2131297876;
    public static final int voice_ui_text = 2131297877;

    /**
     * Private so this holder of constants is not instantiated from outside.
     */
    private R$id() {
    }
}
