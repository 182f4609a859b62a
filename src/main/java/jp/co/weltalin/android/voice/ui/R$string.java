/*
 * Android string resource IDs for the voice UI's retry message and five hint titles: default,
 * error, listening, not recognized and suggestion.
 */
package jp.co.weltalin.android.voice.ui;

public final class R$string {
    public static final int voice_ui_message_retry = 2131822003;
    public static final int voice_ui_title_hint_default = 2131822004;
    public static final int voice_ui_title_hint_error = 2131822005;
    public static final int voice_ui_title_hint_listening = 2131822006;
    public static final int voice_ui_title_hint_not_recognized = 2131822007;
    public static final int voice_ui_title_hint_suggestion = 2131822008;

    private R$string() {
    }
}
