/*
 * Android string resource IDs for an exit alert dialog's title, text, confirm label and dismiss
 * label, plus a default skip button label.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk;

public final class R$string {
    public static final int ppsdk_app_exit_alert_dialog_confirm_button_label = 2131821506;
    public static final int ppsdk_app_exit_alert_dialog_dismiss_button_label = 2131821507;
    public static final int ppsdk_app_exit_alert_dialog_text = 2131821508;
    public static final int ppsdk_app_exit_alert_dialog_title = 2131821509;
    public static final int ppsdk_default_skip_button_label = 2131821510;

    private R$string() {
    }
}
