/*
 * Seventeen settings-screen constants, each wrapping a DualText pair, with resolve forwarding to
 * the pair so the result depends on DualText's context check. MailStrings exposes most of them
 * through one-line getters, some under different names, such as getTelreBexFeedbackName for
 * AUTOMATIC_ORGANIZATION_MAIL_FEEDBACK_SETTING.
 */
package app.strings;

import android.content.Context;

public enum SettingsText implements TextResource {

    PREFERENCE(new DualText("2080300182", "2080300199")),
    ACCOUNT_LIST(new DualText("2080480269", "2080480273")),
    DISPLAY_SETTING(new DualText("2080480270", "2080480274")),
    NOTIFICATION(new DualText("2080480271", "2080480275")),
    TEXT_SIZE(new DualText("2080388802", "2080388803")),
    THEME_LIST(new DualText("2080376123", "2080376124")),
    ABOUT_APP(new DualText("2080382986", "2080382988")),
    COPYRIGHT(new DualText("2080382987", "2080382989")),
    TOP(new DualText("2080249373", "2080249377")),
    BLOCKED_ADDRESS(new DualText("2080431797", "2080431798")),
    SIGNATURE_SETTING(new DualText("2080490230", "2080490231")),
    MESSAGE_FILTER_SETTING(new DualText("2080436641", "2080436642")),
    MESSAGE_FILTER_SETTING_EDIT(new DualText("2080438063", "2080438064")),
    FOLDER_NOTIFICATION(new DualText("2080453320", "2080453322")),
    OVERVIEW_NOTIFICATION_ACTION(new DualText("2080481913", "2080481916")),
    VOICE_DATA_PROVISION_SETTING(new DualText("2080530863", "2080530864")),
    AUTOMATIC_ORGANIZATION_MAIL_FEEDBACK_SETTING(new DualText("2080530871", "2080530876")),
    ;

    /**
     * Set once by the constructor. A new constant needs both strings, and their order decides
     * which one DualText returns when its check passes.
     */
    private TextResource resource;

    private SettingsText(TextResource resource) {
        this.resource = resource;
    }

    @Override
    public String resolve(Context context) {
        return resource.resolve(context);
    }

}
