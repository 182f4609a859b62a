/*
 * Drives the calendar-collaboration status UI for a message. calculateStatus reduces the message's
 * MailAccount2 records to one CollaborationStatus, and bindCollaborationView and bindStatusText
 * show text for that status. updateStatusView either opens the calendar WebView at the first
 * record's date and time, or shows an error dialog and logs the display. Other helpers record the
 * user's reminder choice (either stored locally with a timestamp or sent to the server), decide
 * whether to show the registration prompt, and mark records as processing. Records are read
 * through the same MailAccount2 getters that CollaborationHelper uses to store link id, state,
 * date and time.
 */
package app.calendar;

import app.folder.ToggleState;
import collaboration.CollaborationType;
import app.mail.settings.CollaborationIntentType;
import app.folder.ResultCode;
import app.mail.settings.CollaborationStatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ThemeUtils;
import app.util.ViewUtils;
import app.util.IntentUtils2;

import app.folder.ResultStatus;

import app.dialogs.Dialogs;

import app.calendar4.CalendarBadgeKind;

import app.config2.UrlConstants;

import app.page.MessageScreen;

import app.collaboration.CollaborationDialogs;

import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCalendarWebViewActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

import account.AccountModel;

import app.mail.MailRequestManager;
import app.mail.YMailDataManager;

import app.account6.MailAccount2;
import app.account6.AccountStatus;

import app.account5.AccountInfo;

import app.prefs.AppPrefs;

public final class CollaborationViewHelper {

    /**
     * Passes the status tone's value to MailRequestManager together with the activity; nothing is
     * sent when the account name or the tone value is empty.
     */
    private static void updateCollaborationStatus(YMailBaseActionBarActivity activity, AccountModel currentAccount, AccountStatus status) {
        if (activity == null) {
            return;
        }
        String accountName = currentAccount.getAccountName();
        Context context = activity.getApplicationContext();
        String modifyData = status.getTone().getValue();

        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(modifyData)) {
            return;
        }
        MailRequestManager.getInstance().changeCollaborationsStatus(context, currentAccount, activity, modifyData);
    }

    public static void updateStatusView(YMailBaseActionBarActivity activity, AccountInfo accountInfo, CollaborationStatus status) {
        // Only the two registered states open the calendar, and only PROCESSING and the two error
        // states show a dialog; any other status does nothing.
        switch (status) {
            case REGISTERED:
            case REGISTERED_MULTIPLE:
                openCalendarForMessage(activity, accountInfo);
                break;
            case PROCESSING:
            case PARTIAL_ERROR:
            case ALL_ERROR:
                showErrorDialog(activity, status);
                break;
            default:
                break;
        }
    }

    public static View findCollaborationView(View parent) {
        if (parent == null) {
            return null;
        }
        return ViewUtils.findOrInflate(parent, R.id.component_calendar_become_status,
                R.id.calendar_viewstub);
    }

    public static CollaborationStatus calculateStatus(AccountInfo accountInfo) {

        List<MailAccount2> records = accountInfo.getAttachments();
        // A null or empty record list means the message has no collaboration.
        if (records == null || records.isEmpty()) {
            return CollaborationStatus.NOT_COLLABORATION;
        }

        // total counts every entry, including null entries and entries with no state. These are
        // skipped in the loop but still keep total from equalling errorCount.
        int total = records.size();
        int errorCount = 0;
        CollaborationStatus collaborationStatus = CollaborationStatus.UNDEFINED;

        for (MailAccount2 record : records) {
            if (record == null) {
                continue;
            }
            ResultStatus stateType = record.getFolder();
            if (stateType == null) {
                continue;
            }
            // PROCESSING and UNREGISTERED return at the first such record, so order matters:
            // [UNREGISTERED, PROCESSING] gives UNREGISTERED. SUCCESS and unknown states overwrite
            // the running result, so the last one seen wins when no error is found.
            switch (stateType) {
                case PROCESSING:
                    return CollaborationStatus.PROCESSING;
                case ERROR:
                case FAILED:
                    errorCount += 1;
                    break;
                case SUCCESS:
                    // The multiple variant depends on list size, not on how many records
                    // succeeded: [SUCCESS, null] also gives REGISTERED_MULTIPLE.
                    if (total > 1) {
                        collaborationStatus = CollaborationStatus.REGISTERED_MULTIPLE;
                    } else {
                        collaborationStatus = CollaborationStatus.REGISTERED;
                    }
                    break;
                case UNREGISTERED:
                    return CollaborationStatus.UNREGISTERED;
                default:
                    collaborationStatus = CollaborationStatus.NOT_COLLABORATION;
                    break;
            }
        }
        // Worked cases: [ERROR, FAILED] gives total 2 and errorCount 2, so ALL_ERROR; [SUCCESS,
        // ERROR] gives errorCount 1, so PARTIAL_ERROR even though a success was seen. If every
        // entry is null, the result stays UNDEFINED.
        if (total == errorCount) {
            return CollaborationStatus.ALL_ERROR;
        }

        if (errorCount >= 1) {
            return CollaborationStatus.PARTIAL_ERROR;
        }
        return collaborationStatus;
    }

    public static CollaborationIntentType parseLinkType(String link) {
        // Maps launch extras to intent types; CalendarWebViewHelper.createMessageListIntent sets
        // the calendar value. Null or unknown strings give NONE.
        CollaborationIntentType linkType = CollaborationIntentType.NONE;

        if (TextUtils.equals(link, "load_mail_push_message")) {
            linkType = CollaborationIntentType.PUSH;
        } else if (TextUtils.equals(link, "load_mail_calendar_message")) {
            linkType = CollaborationIntentType.CALENDAR;
        } else if (TextUtils.equals(link, "load_reminder")) {
            linkType = CollaborationIntentType.REMINDER;
        }
        return linkType;
    }

    public static boolean isListedUrl(String url) {
        // Exact string match against each help URL; no prefix or partial match counts.
        for (String helpUrl : UrlConstants.helpUrls) {
            if (TextUtils.equals(helpUrl, url)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTimeExpired(long start, long end) {
        long now = System.currentTimeMillis();
        // A negative start always counts as expired. Otherwise end acts as an allowed gap in
        // milliseconds, measured in either direction: with start 10 s ago, end 5000 returns true
        // and end 20000 returns false.
        return start < 0 || Math.abs(now - start) > end;
    }

    public static boolean shouldShowRegistration(Context context, AccountModel accountModel, List<MailAccount2> records, AppPrefs prefs) {
        // records must be non-null; an empty list returns false before the stored status is looked
        // up.
        if (records.isEmpty()) {
            return false;
        }

        boolean result = false;
        AccountStatus status = YMailDataManager.getUserCollaborationStatusByType(context,
                accountModel, CollaborationType.CALENDAR);
        // All four conditions must hold: a stored calendar status exists, the discovery preference
        // is on, the stored tone is ENABLED, and the first record's level is SUCCESS.
        if (status != null &&
                prefs.isDataDiscoveryStatus() &&
                status.getTone() == ToggleState.ENABLED &&
                records.get(0).getLevel() == ResultCode.SUCCESS) {
            result = true;
        }
        return result;
    }

    public static boolean isSuccessful(AccountInfo accountInfo) {
        boolean result = false;

        if (accountInfo == null) {
            return result;
        }
        List<MailAccount2> attachments = accountInfo.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
            return result;
        }
        // Only the first attachment's level decides; the other records are ignored.
        MailAccount2 record = attachments.get(0);
        if (record.getLevel().equals(ResultCode.SUCCESS)) {
            result = true;
        }
        return result;
    }

    public static void markProcessing(Context context, AccountInfo accountInfo) {
        if (context == null || accountInfo == null) {
            return;
        }
        List<MailAccount2> records = accountInfo.getAttachments();
        if (records == null) {
            return;
        }
        // Records are changed in place on the list the AccountInfo returns; this method writes
        // nothing to storage itself, and context is only null-checked.
        for (MailAccount2 record : records) {
            if (record == null) {
                continue;
            }
            String senderId = record.getSenderName();
            // Records with an empty sender name keep their current state.
            if (TextUtils.isEmpty(senderId)) {
                continue;
            }
            record.setFolder(ResultStatus.PROCESSING);
        }
    }

    public static void handleReminderAction(YMailBaseActionBarActivity activity, ToggleState state) {
        if (state == null) {
            return;
        }
        AccountModel accountModel = activity.getCurrentAccountOrDummy();

        AccountStatus status = new AccountStatus();
        // The sequence comes from the same current (or dummy) account that is used for the update.
        status.setSequence(activity.getCurrentAccountOrDummy().getAccountId().getValue());
        status.setKind(CollaborationType.CALENDAR);
        status.setTone(state);

        // LATER is stored locally with the current time as its duration and is not sent to the
        // server; any other state goes to the server through updateCollaborationStatus.
        if (ToggleState.LATER.equals(state)) {
            status.setDuration(new Date().getTime());
            YMailDataManager.updateUserCollaborationStatus(activity.getApplicationContext(), accountModel, status);
        } else {
            updateCollaborationStatus(activity, accountModel, status);
        }
    }

    public static void bindCollaborationView(Activity activity, String theme, View component, CollaborationStatus status) {
        View details = component.findViewById(R.id.collaboration_detail_view);
        if (details == null) {
            return;
        }
        bindStatusText(activity, details, status);
        // The background drawable comes from the cached theme looked up by the given theme key.
        ViewUtils.setBackgroundDrawable(details, YMailDynamicThemeUtils.getCachedTheme(theme).getBackgroundDrawable(activity));
        tintStatusIcon(activity, component);
    }

    private static void tintStatusIcon(Context context, View component) {
        if (context == null) {
            return;
        }
        ImageView icon = (ImageView) component.findViewById(R.id.collaboration_calendar_icon);
        if (icon == null) {
            return;
        }
        Resources resources = context.getResources();
        int color = resources.getColor(R.color.list_sub_text_color);
        ThemeUtils.tintImageView(icon, color);
    }

    public static void bindStatusText(Context context, View details, CollaborationStatus status) {
        if (context == null) {
            return;
        }
        TextView main = (TextView) details.findViewById(R.id.main_text);
        if (main == null) {
            return;
        }
        TextView sub = (TextView) details.findViewById(R.id.sub_text);
        if (sub == null) {
            return;
        }
        boolean sub_result = false;
        boolean main_result = false;
        String main_text = "";
        String sub_text = "";

        // UNDEFINED has no case, so main_result stays false and the whole details view is hidden.
        // PROCESSING shows the same success text as the registered states.
        switch (status) {
            case REGISTERED:
            case REGISTERED_MULTIPLE:
            case PROCESSING:
                main_text = context.getString(R.string.ymail_calendar_become_success);
                main_result = true;
                break;
            case ALL_ERROR:
            case PARTIAL_ERROR:
                main_text = context.getString(R.string.ymail_calendar_become_failed);
                // Partial errors get the partial description; ALL_ERROR gets the all-errors
                // description.
                sub_text = context.getString(CollaborationStatus.PARTIAL_ERROR == status
                        ? R.string.ymail_calendar_become_error_describe_partial :
                        R.string.ymail_calendar_become_error_describe_all);
                sub_result = true;
                main_result = true;
                break;
            case UNREGISTERED:
                main_text = context.getString(R.string.ymail_calendar_become_unregistered);
                main_result = true;
                break;
            case NOT_COLLABORATION:
                main_text = context.getString(R.string.ymail_calendar_become_not_collaboration);
                main_result = true;
                break;

        }
        // Visibility is set first, and text is written only to views being shown, so hidden views
        // keep their previous text.
        ViewUtils.setVisible(details, main_result);
        ViewUtils.setVisible(sub, sub_result);
        if (main_result) {
            main.setText(main_text);
        }
        if (sub_result) {
            sub.setText(sub_text);
        }
    }

    private static void showErrorDialog(YMailBaseActionBarActivity activity, CollaborationStatus status) {
        int titleRes;
        int requestCode;
        // Each handled status gets its own title and request code (1074, 1075 or 1076) so results
        // can be told apart; any other status returns before a dialog is shown.
        switch (status) {
            case PROCESSING:
                titleRes = R.string.ymail_calendar_become_dialog_unregistered_title;
                requestCode = 1074;
                break;
            case PARTIAL_ERROR:
                titleRes = R.string.ymail_calendar_become_dialog_error_title_partial;
                requestCode = 1075;
                break;
            case ALL_ERROR:
                titleRes = R.string.ymail_calendar_become_dialog_error_title_all;
                requestCode = 1076;
                break;
            default:
                return;
        }
        Dialogs.showActivityDialog(activity, titleRes,
                R.string.ymail_calendar_become_dialog_describe, R.string.dialog_button_close,
                null, requestCode);
        // The event log is sent only when CollaborationDialogs has a key for this status; the
        // dialog is shown either way.
        String status_key = CollaborationDialogs.getCalendarStatusKey(status);
        if (status_key != null) {
            Tracker
                    .getInstance(YMailApplication.requireApplication())
                    .sendEventLog(activity.getScreen(), status_key,
                            "show", null, null, false);
        }
    }

    public static void openCalendarWebView(Activity activity, String date, String time, CalendarBadgeKind badgeKind, MessageScreen messageScreen) {
        Intent intent = new Intent(activity, YMailCalendarWebViewActivity.class);

        Uri uri;
        String url = "https://yjweb-calendar.weltalin.co.jp/" + "?enableScheme=1";
        // Date and time are appended only when both are non-empty. %1s and %2s are width
        // specifiers, not argument indexes, so non-empty values are inserted unchanged: date d and
        // time 060000 give &date=d&time=060000.
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
            url += "&" + String.format("date=%1s&time=%2s", date, time);
        }
        uri = Uri.parse(url);
        intent.setData(uri);
        // Resolvability is checked before extras are set; an unresolvable intent returns without
        // any feedback.
        if (!IntentUtils2.isIntentResolvable(activity, intent)) {
            return;
        }

        String title = activity.getString(R.string.ymail_calendar_tag_title);

        intent.putExtra("title", title);
        intent.putExtra("from_type", messageScreen);
        intent.putExtra("calendar_badge_type", badgeKind);

        // Request code 18 and the slide-in transition match CalendarWebViewHelper.openAddCalendar.
        activity.startActivityForResult(intent, 18);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.freeze);

    }

    public static void openCalendarForMessage(Activity activity, AccountInfo messageBean) {
        List<MailAccount2> records = messageBean.getAttachments();
        if (records == null) {
            return;
        }
        // Only the first record is used: its date is stored as the signature and its time as the
        // avatar URL.
        MailAccount2 record = records.get(0);
        if (record == null) {
            return;
        }
        String time = record.getAvatarUrl();
        // A blank stored time falls back to 060000 so the date is still passed; a blank date still
        // drops both parameters in openCalendarWebView.
        time = TextUtils.isEmpty(time) ? "060000" : time;
        openCalendarWebView(activity, record.getSignature(), time, CalendarBadgeKind.NONE,
                MessageScreen.MESSAGE_DETAIL_COLLABORATION);
    }
}
