/*
 * A static facade that turns folders, compose types and settings screens into strings by calling
 * the Text enums, which in turn resolve through DualText. getFolderName and
 * getFolderNameForAccount follow one decision path: a null folder yields null, a visible folder is
 * matched against seven FolderType values in a fixed order, an unmatched visible folder yields
 * null, and any folder that is not visible gets the USER string. The two compose switches map
 * eight SendMessageType values to ComposeActionText or ComposeMenuText and return null for any
 * other value. Every getter takes a Context because DualText's final choice between each pair's
 * strings depends on it.
 */
package app.strings;

import android.content.Context;

import app.account6.FolderModel;
import app.appeal.FolderType;
import mailsend.SendMessageType;
import protocol.ProtocolType;

/**
 * Идентификаторы для экранов, папок и действий с письмами.
 */

final public class MailStrings {

    /**
     * The private FolderText helpers in this class serve only getFolderName, and each one forwards
     * to a single constant.
     */
    private static String getMainFolderName(Context context) {
        return FolderText.MAIN.resolve(context);
    }

    private static String getPromotionFolderName(Context context) {
        return FolderText.PROMOTION.resolve(context);
    }

    /**
     * SEARCH has no branch in getFolderName, so this public getter is the route to it from this
     * class.
     */
    public static String getSearchFolderName(Context context) {
        return FolderText.SEARCH.resolve(context);
    }

    private static String getSentFolderName(Context context) {
        return FolderText.SENT.resolve(context);
    }

    private static String getTrashFolderName(Context context) {
        return FolderText.TRASH.resolve(context);
    }

    private static String getUserFolderName(Context context) {
        return FolderText.USER.resolve(context);
    }

    /**
     * Settings getters like this one forward to one SettingsText constant and add no logic of
     * their own.
     */
    public static String getDisplaySettingName(Context context) { return SettingsText.DISPLAY_SETTING.resolve(context);}

    /**
     * The only reader of AddressText.EDIT_ADDRESS in this class.
     */
    public static String getEditAddressName(Context context) {
        return AddressText.EDIT_ADDRESS.resolve(context);
    }

    /**
     * Reads FOLDER_NOTIFICATION from SettingsText, not from a folder enum.
     */
    public static String getFolderNotificationName(Context context) {
        return SettingsText.FOLDER_NOTIFICATION.resolve(context);
    }

    private static String getInboxFolderName(Context context) {
        return FolderText.INBOX.resolve(context);
    }

    private static String getDraftFolderName(Context context) {
        return FolderText.DRAFT.resolve(context);
    }

    private static String getBulkFolderName(Context context) {
        return FolderText.BULK.resolve(context);
    }

    /**
     * A null folder returns null. A null context is passed on to DualText as is, whereas
     * getFolderNameForAccount returns null for it.
     */
    public static String getFolderName(Context context, FolderModel folder) {

        if (folder == null) {
            return null;
        }

        // Visibility is tested before type. For example, a folder that is not visible but is of
        // type INBOX skips every type check below and gets the USER string.
        if (folder.isVisible()) {
            // The first matching type wins. The order INBOX, MAIN, PROMOTION, DRAFT, SENT, BULK,
            // TRASH decides the result only for a folder that isFolderType accepts for several
            // types.
            if (folder.isFolderType(FolderType.INBOX)) {
                return getInboxFolderName(context);
            }
            if (folder.isFolderType(FolderType.MAIN)) {
                return getMainFolderName(context);
            }
            if (folder.isFolderType(FolderType.PROMOTION)) {
                return getPromotionFolderName(context);
            }
            if (folder.isFolderType(FolderType.DRAFT)) {
                return getDraftFolderName(context);
            }
            if (folder.isFolderType(FolderType.SENT)) {
                return getSentFolderName(context);
            }
            if (folder.isFolderType(FolderType.BULK)) {
                return getBulkFolderName(context);
            }
            if (folder.isFolderType(FolderType.TRASH)) {
                return getTrashFolderName(context);
            }
            // A visible folder of none of the seven listed types gets null, not the USER string,
            // so callers must handle null.
            return null;
        }

        // Reached for every folder that is not visible, whatever its type.
        return getUserFolderName(context);
    }

    /**
     * The edit and list variants of the message-filter screen read separate SettingsText
     * constants, MESSAGE_FILTER_SETTING_EDIT and MESSAGE_FILTER_SETTING.
     */
    public static String getMessageFilterEditName(Context context) {
        return SettingsText.MESSAGE_FILTER_SETTING_EDIT.resolve(context);
    }

    public static String getMessageFilterName(Context context) {
        return SettingsText.MESSAGE_FILTER_SETTING.resolve(context);
    }

    /**
     * The FolderLabelText helpers from here on back getFolderNameForAccount. The INBOX, MAIN and
     * PROMOTION helpers are public and the rest are private.
     */
    private static String getBulkFolderLegacyName(Context context) {
        return FolderLabelText.BULK.resolve(context);
    }

    private static String getDraftFolderLegacyName(Context context) {
        return FolderLabelText.DRAFT.resolve(context);
    }

    public static String getInboxFolderLegacyName(Context context) {
        return FolderLabelText.INBOX.resolve(context);
    }

    public static String getMainFolderLegacyName(Context context) {
        return FolderLabelText.MAIN.resolve(context);
    }

    public static String getPromotionFolderLegacyName(Context context) {
        return FolderLabelText.PROMOTION.resolve(context);
    }

    private static String getSentFolderLegacyName(Context context) {
        return FolderLabelText.SENT.resolve(context);
    }

    private static String getTrashFolderLegacyName(Context context) {
        return FolderLabelText.TRASH.resolve(context);
    }

    private static String getUserFolderLegacyName(Context context) {
        return FolderLabelText.USER.resolve(context);
    }

    // protocolType не используется
    public static String getFolderNameForAccount(Context context, ProtocolType protocolType, FolderModel folder) {

        // Unlike getFolderName, a null context also returns null here, so DualText never receives
        // a null context from this method.
        if (folder == null || context == null) {
            return null;
        }

        // Uses the same branch order and fallbacks as getFolderName but draws on FolderLabelText.
        // For example, a visible DRAFT folder resolves FolderLabelText.DRAFT rather than
        // FolderText.DRAFT.
        if (folder.isVisible()) {
            if (folder.isFolderType(FolderType.INBOX)) {
                return getInboxFolderLegacyName(context);
            }
            if (folder.isFolderType(FolderType.MAIN)) {
                return getMainFolderLegacyName(context);
            }
            if (folder.isFolderType(FolderType.PROMOTION)) {
                return getPromotionFolderLegacyName(context);
            }
            if (folder.isFolderType(FolderType.DRAFT)) {
                return getDraftFolderLegacyName(context);
            }
            if (folder.isFolderType(FolderType.SENT)) {
                return getSentFolderLegacyName(context);
            }
            if (folder.isFolderType(FolderType.BULK)) {
                return getBulkFolderLegacyName(context);
            }
            if (folder.isFolderType(FolderType.TRASH)) {
                return getTrashFolderLegacyName(context);
            }
            // A visible folder of an unlisted type yields null here as well.
            return null;
        }

        // Every folder that is not visible ends here, whatever its type.
        return getUserFolderLegacyName(context);
    }


    /**
     * Reads SettingsText.NOTIFICATION, which is separate from FOLDER_NOTIFICATION.
     */
    public static String getNotificationName(Context context) {
        return SettingsText.NOTIFICATION.resolve(context);
    }

    /**
     * Reads SettingsText.PREFERENCE.
     */
    public static String getPreferenceName(Context context) {
        return SettingsText.PREFERENCE.resolve(context);
    }

    /**
     * DialogText supplies the input and result strings, and this getter and getResultName differ
     * only in the constant they read.
     */
    public static String getInputName(Context context) {
        return DialogText.INPUT.resolve(context);
    }

    public static String getResultName(Context context) {
        return DialogText.RESULT.resolve(context);
    }

    /**
     * Reads SIGNATURE_SETTING from SettingsText.
     */
    public static String getSignatureName(Context context) {
        return SettingsText.SIGNATURE_SETTING.resolve(context);
    }

    public static String getAboutAppName(Context context) {
        return SettingsText.ABOUT_APP.resolve(context);
    }

    public static String getTextSizeName(Context context) {
        return SettingsText.TEXT_SIZE.resolve(context);
    }

    /**
     * The private ComposeActionText helpers serve only getComposeActionName, one per switch case.
     */
    private static String getEditDraftName(Context context) {
        return ComposeActionText.EDIT_DRAFT.resolve(context);
    }

    /**
     * Reads SettingsText.THEME_LIST.
     */
    public static String getThemeListName(Context context) { return SettingsText.THEME_LIST.resolve(context);}

    private static String getEditSentName(Context context) {
        return ComposeActionText.EDIT_SENT.resolve(context);
    }

    /**
     * Reads InboxModeText.UNIFIED, the one InboxModeText constant this class reaches.
     */
    public static String getUnifiedModeName(Context context) {
        return InboxModeText.UNIFIED.resolve(context);
    }

    /**
     * Reads VOICE_DATA_PROVISION_SETTING from SettingsText.
     */
    public static String getVoiceDataName(Context context) {
        return SettingsText.VOICE_DATA_PROVISION_SETTING.resolve(context);
    }

    private static String getForwardName(Context context) {
        return ComposeActionText.FORWARD.resolve(context);
    }

    private static String getNewName(Context context) {
        return ComposeActionText.NEW.resolve(context);
    }

    private static String getReplyName(Context context) {
        return ComposeActionText.REPLY.resolve(context);
    }

    private static String getReplyAllName(Context context) {
        return ComposeActionText.REPLY_ALL.resolve(context);
    }

    private static String getReplyQuoteName(Context context) {
        return ComposeActionText.REPLY_QUOTE.resolve(context);
    }

    private static String getReplyQuoteAllName(Context context) {
        return ComposeActionText.REPLY_QUOTE_ALL.resolve(context);
    }

    /**
     * A switch on a null enum throws NullPointerException in Java, so sendMessageType must not be
     * null. Any value outside the eight cases breaks out and returns null.
     */
    public static String getComposeActionName(Context context, SendMessageType sendMessageType) {

        // Each case maps to one ComposeActionText constant. For example,
        // SEND_MESSAGE_REPLY_QUOTE_ALL resolves ComposeActionText.REPLY_QUOTE_ALL against the
        // context.
        switch (sendMessageType) {
            case SEND_MESSAGE_NEW:
                return MailStrings.getNewName(context);
            case SEND_MESSAGE_REPLY:
                return MailStrings.getReplyName(context);
            case SEND_MESSAGE_REPLY_ALL:
                return MailStrings.getReplyAllName(context);
            case SEND_MESSAGE_FORWARD:
                return MailStrings.getForwardName(context);
            case SEND_MESSAGE_REPLY_QUOTE:
                return MailStrings.getReplyQuoteName(context);
            case SEND_MESSAGE_REPLY_QUOTE_ALL:
                return MailStrings.getReplyQuoteAllName(context);
            case SEND_MESSAGE_EDIT_DRAFT:
                return MailStrings.getEditDraftName(context);
            case SEND_MESSAGE_EDIT_SENT:
                return MailStrings.getEditSentName(context);
            default:
                break;
        }

        // Reached only for a SendMessageType that has no case above.
        return null;
    }

    /**
     * Reads ComposeEntryText.COMPOSE.
     */
    public static String getComposeName(Context context) {
        return ComposeEntryText.COMPOSE.resolve(context);
    }

    /**
     * Reads AUTOMATIC_ORGANIZATION_MAIL_FEEDBACK_SETTING. The getter's name does not match the
     * constant's, so trace it by the constant.
     */
    public static String getTelreBexFeedbackName(Context context) {
        return SettingsText.AUTOMATIC_ORGANIZATION_MAIL_FEEDBACK_SETTING.resolve(context);
    }

    /**
     * Reads SettingsText.BLOCKED_ADDRESS.
     */
    public static String getBlockedAddressName(Context context) {
        return SettingsText.BLOCKED_ADDRESS.resolve(context);
    }


    /**
     * The private ComposeMenuText helpers serve only getComposeMenuName. Each mirrors a
     * ComposeActionText helper but reads the menu enum.
     */
    private static String getEditDraftMenuName(Context context) {
        return ComposeMenuText.EDIT_DRAFT.resolve(context);
    }

    private static String getEditSentMenuName(Context context) {
        return ComposeMenuText.EDIT_SENT.resolve(context);
    }

    private static String getForwardMenuName(Context context) {
        return ComposeMenuText.FORWARD.resolve(context);
    }

    private static String getNewMenuName(Context context) {
        return ComposeMenuText.NEW.resolve(context);
    }

    private static String getReplyAllMenuName(Context context) {
        return ComposeMenuText.REPLY_ALL.resolve(context);
    }

    private static String getReplyQuoteAllMenuName(Context context) {
        return ComposeMenuText.REPLY_QUOTE_ALL.resolve(context);
    }

    private static String getReplyQuoteMenuName(Context context) {
        return ComposeMenuText.REPLY_QUOTE.resolve(context);
    }

    private static String getReplyMenuName(Context context) {
        return ComposeMenuText.REPLY.resolve(context);
    }

    /**
     * Has the same case list and null behavior as getComposeActionName but resolves
     * ComposeMenuText constants. A new SendMessageType value needs a case in both switches, or
     * both return null for it.
     */
    public static String getComposeMenuName(Context context, SendMessageType sendMessageType) {

        // For example, SEND_MESSAGE_EDIT_SENT resolves ComposeMenuText.EDIT_SENT here and
        // ComposeActionText.EDIT_SENT in getComposeActionName.
        switch (sendMessageType) {
            case SEND_MESSAGE_NEW:
                return MailStrings.getNewMenuName(context);
            case SEND_MESSAGE_REPLY:
                return MailStrings.getReplyMenuName(context);
            case SEND_MESSAGE_REPLY_ALL:
                return MailStrings.getReplyAllMenuName(context);
            case SEND_MESSAGE_FORWARD:
                return MailStrings.getForwardMenuName(context);
            case SEND_MESSAGE_REPLY_QUOTE:
                return MailStrings.getReplyQuoteMenuName(context);
            case SEND_MESSAGE_REPLY_QUOTE_ALL:
                return MailStrings.getReplyQuoteAllMenuName(context);
            case SEND_MESSAGE_EDIT_DRAFT:
                return MailStrings.getEditDraftMenuName(context);
            case SEND_MESSAGE_EDIT_SENT:
                return MailStrings.getEditSentMenuName(context);
            default:
                break;
        }

        return null;
    }

    public static String getCopyrightName(Context context) {
        return SettingsText.COPYRIGHT.resolve(context);
    }


}
