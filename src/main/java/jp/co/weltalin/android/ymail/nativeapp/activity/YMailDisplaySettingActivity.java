/*
 * Edits display preferences stored in GlobalConfig. Two checkbox rows, confirm trash and confirm
 * spam, save their new state as soon as they are toggled. Two further rows open single-choice
 * dialogs, and the answers return through onDialogClick by request code. The continuous-operation
 * answer saves a boolean and updates that row's label. The launch-display answer uses a two-item
 * list, or a three-item list for accounts that TelreBexUtils allows organization for, and
 * afterwards the summary text is redrawn from the stored settings. Each row click and each dialog
 * answer is logged through Tracker.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.DoubleTapUtils;

import app.strings.MailStrings;

import app.dialog.DialogArguments;

import app.mail.migration.GlobalConfig;
import telrebex.TelreBexUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;

public class YMailDisplaySettingActivity extends YMailPrefBaseActivity {

    private static final int REQUEST_CODE_CONTINUOUS = 1024;

    private static final int REQUEST_CODE_LAUNCH_DISPLAY = 1030;

    /**
     * This request code tells applyDialogChoice and onDialogClick to read the answer against the
     * three-item list.
     */
    private static final int REQUEST_CODE_LAUNCH_DISPLAY_ORGANIZATION_ENABLE = 1133;

    @Override
    protected void setUpContent() {
        setContentView(R.layout.arb_sub_display_setting);
        setClickListeners();

        final GlobalConfig settings = getSettings2();
        // The checkboxes and labels start from the stored settings before any user input.
        setCheckBoxChecked(R.id.cb_display_setting_ask_deletion,
                settings.isConfirmTrash());
        setCheckBoxChecked(R.id.cb_display_setting_ask_spam,
                settings.isConfirmSpam());

        updateContinuousSwitch(settings.isContinuousOperation());
        updateSummary(settings.isNotifyOn(), settings.isNotifyEnabled());
    }

    protected void setClickListeners() {
        // Each row is bound to this activity, and onClick dispatches on the row's view ID.
        bindClickListener(R.id.rl_display_setting_ask_deletion);
        bindClickListener(R.id.rl_display_setting_ask_spam);
        bindClickListener(R.id.rl_display_setting_continuous_operation);
        bindClickListener(R.id.rl_display_setting_launch_display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeUp();

        logPageView(getSearchQuery(), getScreen());
    }

    @Override
    public Screen getScreen() {
        return Screen.DisplaySetting.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getDisplaySettingName(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        switch (v.getId()) {
            case R.id.rl_display_setting_ask_deletion:
                // toggleCheckBox returns the new checked state, which is saved straight into the
                // settings.
                final boolean checked = toggleCheckBox(R.id.cb_display_setting_ask_deletion);
                final GlobalConfig settings = getSettings2();
                settings.setConfirmTrash(checked);
                tracker.sendEventLog(getScreen(), "display_setting", "confirm_delete", null, null,
                        true);
                break;
            case R.id.rl_display_setting_ask_spam:
                final boolean spamChecked = toggleCheckBox(R.id.cb_display_setting_ask_spam);
                final GlobalConfig config = getSettings2();
                config.setConfirmSpam(spamChecked);
                tracker.sendEventLog(getScreen(), "display_setting", "confirm_spam", null, null,
                        true);
                break;
            case R.id.rl_display_setting_continuous_operation:
                // The dialog opens only when DoubleTapUtils.isDoubleTap returns true. The click
                // event is logged either way.
                if (DoubleTapUtils.isDoubleTap()) {
                    showContinuousOperationDialog();
                }
                tracker.sendEventLog(getScreen(), "display_setting", "continuous_operation", null,
                        null, true);
                break;
            case R.id.rl_display_setting_launch_display:
                if (DoubleTapUtils.isDoubleTap()) {
                    showLaunchDisplayDialog();
                }
                tracker.sendEventLog(getScreen(), "display_setting", "launch_display", null, null,
                        true);
                break;
            default:
                break;
        }
    }

    private void showContinuousOperationDialog() {
        GlobalConfig settings = getSettings2();
        boolean isContinuousOperation = settings.isContinuousOperation();
        // true maps to index 0 and false to index 1, the same mapping applyContinuousOperation
        // uses when saving.
        int defaultIndex = isContinuousOperation ? 0 : 1;
        showChoiceDialog(REQUEST_CODE_CONTINUOUS, R.string.mail_list_display_way, R.array.display_setting_continuous_items, defaultIndex);

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "continuous_operation", "show", null, null, true);
    }

    private void showLaunchDisplayDialog() {
        final String accountName = getCurrentAccountOrDummy().getAccountName();

        // The preselected index is computed with the same account branching that chooses the list
        // below.
        int defaultIndex = getLaunchDisplayIndex(accountName);
        final int arrayId;
        final int requestCode;
        // An empty account name gets the two-item list. Only a non-empty name that TelreBexUtils
        // allows for organization gets the three-item list and its own request code.
        if (TextUtils.isEmpty(accountName)) {
            arrayId = R.array.display_setting_launch_display_items;
            requestCode = REQUEST_CODE_LAUNCH_DISPLAY;
        } else if (TelreBexUtils.isOrganizationAllowed(accountName)) {
            arrayId = R.array.display_setting_launch_display_items_organization_enable;
            requestCode = REQUEST_CODE_LAUNCH_DISPLAY_ORGANIZATION_ENABLE;
        } else {
            arrayId = R.array.display_setting_launch_display_items;
            requestCode = REQUEST_CODE_LAUNCH_DISPLAY;
        }

        showChoiceDialog(requestCode, R.string.launch_setting, arrayId, defaultIndex);

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "launch_display", "show", null, null, true);
    }

    /**
     * Stores the launch display choice picked in the dialog.
     *
     * @see #showLaunchDisplayDialog()
     */
    private void applyDialogChoice(int index, int requestCode) {
        final GlobalConfig settings = getSettings2();
        final boolean hasOrganizationEnableSetting = (requestCode == REQUEST_CODE_LAUNCH_DISPLAY_ORGANIZATION_ENABLE);
        if (hasOrganizationEnableSetting) {
            boolean defaultLaunchInbox = true;
            boolean enableInboxDate = true;
            // Three-item list: 0 saves launch-inbox and inbox-enable as true, 1 saves launch-inbox
            // true and inbox-enable false, and 2 saves both as false. Any other index returns
            // without saving.
            switch (index) {
                case 0:
                    defaultLaunchInbox = true;
                    enableInboxDate = true;
                    break;
                case 1:
                    defaultLaunchInbox = true;
                    enableInboxDate = false;
                    break;
                case 2:
                    defaultLaunchInbox = false;
                    enableInboxDate = false;
                    break;
                default:
                    return;
            }
            settings.setDefaultLaunchDisplay(defaultLaunchInbox);
            settings.setDefaultLaunchInboxEnableWhenTelreBexEnable(enableInboxDate);
        } else {
            boolean defaultLaunchInbox = true;
            // Two-item list: 0 saves true and 1 saves false. Any other index returns without
            // saving.
            switch (index) {
                case 0:
                    defaultLaunchInbox = true;
                    break;
                case 1:
                    defaultLaunchInbox = false;
                    break;
                default:
                    return;
            }
            settings.setDefaultLaunchDisplay(defaultLaunchInbox);
        }
    }

    private int getLaunchDisplayIndex(String accountName) {
        final GlobalConfig settings = getSettings2();
        // The preselection comes from isNotifyOn and, for the three-item list, from
        // isNotifyEnabled. For example, an organization account with isNotifyOn true and
        // isNotifyEnabled false preselects index 1, and isNotifyOn false preselects the last item,
        // which is index 2 or index 1.
        final boolean defaultLaunchInbox = settings.isNotifyOn();
        int defaultIndex;
        if (TextUtils.isEmpty(accountName)) {
            defaultIndex = defaultLaunchInbox ? 0 : 1;
        } else if (TelreBexUtils.isOrganizationAllowed(accountName)) {
            final boolean hasOrganization = defaultLaunchInbox;
            if (!hasOrganization) {
                defaultIndex = 2;
            } else {
                boolean defaultNotifyEnabled = settings.isNotifyEnabled();
                defaultIndex = defaultNotifyEnabled ? 0 : 1;
            }
        } else {
            defaultIndex = defaultLaunchInbox ? 0 : 1;
        }
        return defaultIndex;
    }

    private int getSummaryText(boolean defaultLaunchInbox, boolean defaultNotifyEnabled) {
        final String accountName = getCurrentAccountOrDummy().getAccountName();
        // The checks run in order. A false launch flag gives the compose summary for any account.
        // An organization-allowed account with the second flag false gives the date summary.
        // Everything else gives the inbox summary.
        if (!defaultLaunchInbox) {
            return R.string.display_setting_launch_display_summary_compose;
        } else if (!TextUtils.isEmpty(accountName)
                && TelreBexUtils.isOrganizationAllowed(accountName)
                && !defaultNotifyEnabled) {
            return R.string.display_setting_launch_display_summary_date;
        } else {
            return R.string.display_setting_launch_display_summary_inbox;
        }
    }

    private void applyContinuousOperation(int index) {
        // Negative values, such as DialogInterface.BUTTON_NEGATIVE (-2) from a cancel, leave the
        // setting unchanged.
        if (index < 0) {
            return;
        }

        // Only index 0 saves true; 1 or any other non-negative index saves false.
        boolean defaultContinuousOperation = index == 0;
        final GlobalConfig settings = getSettings2();
        settings.setContinuousOperation(defaultContinuousOperation);
        updateContinuousSwitch(defaultContinuousOperation);
    }

    private void updateContinuousSwitch(boolean enabled) {
        final int enableId = R.string.display_setting_continuous;
        final int disableId = R.string.display_setting_simple;
        setTextByState(R.id.display_setting_continuous_value, enabled, enableId, disableId);
    }

    private void applyDialogChoiceAndUpdate(int index, int requestCode) {
        // A negative which, such as a cancel, skips both saving and the summary refresh. The
        // summary is rebuilt from values read back from the settings after saving.
        if (index >= 0) {
            applyDialogChoice(index, requestCode);
            // Update summary
            final GlobalConfig settings = getSettings2();
            final boolean defaultLaunchInbox = settings.isNotifyOn();
            final boolean defaultNotifyEnabled = settings.isNotifyEnabled();
            updateSummary(defaultLaunchInbox, defaultNotifyEnabled);
        }
    }

    private void updateSummary(boolean defaultLaunchInbox, boolean defaultNotifyEnabled) {
        int resId = getSummaryText(defaultLaunchInbox, defaultNotifyEnabled);
        final TextView summaryTextView = findViewById(R.id.display_setting_launch_summary);
        summaryTextView.setText(resId);
    }

    @Override
    public boolean onDialogClick(DialogInterface dialog,
                                 DialogArguments<?> args,
                                 int which) {

        final int requestCode = args.getRequestCode();
        final Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());

        // Each branch applies the choice first and then maps which to an event label. A which with
        // no label sends no event.
        String item = null;
        switch (requestCode) {
            case REQUEST_CODE_CONTINUOUS:
                applyContinuousOperation(which);

                switch (which) {
                    case 0:
                        item = "continuous";
                        break;
                    case 1:
                        item = "simple";
                        break;
                    // Cancelling still records a "cancel" event, even though nothing is saved.
                    case DialogInterface.BUTTON_NEGATIVE:
                        item = "cancel";
                        break;
                    default:
                        break;
                }
                if (item != null) {
                    tracker.sendEventLog(getScreen(), "continuous_operation", item, null,
                            null, true);
                }
                break;
            case REQUEST_CODE_LAUNCH_DISPLAY:
                applyDialogChoiceAndUpdate(which, requestCode);

                switch (which) {
                    case 0:
                        item = "inbox";
                        break;
                    case 1:
                        item = "sidebar";
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        item = "cancel";
                        break;
                    default:
                        break;
                }
                if (item != null) {
                    tracker.sendEventLog(getScreen(), "launch_display", item, null,
                            null, true);
                }
                break;
            case REQUEST_CODE_LAUNCH_DISPLAY_ORGANIZATION_ENABLE:
                applyDialogChoiceAndUpdate(which, requestCode);

                switch (which) {
                    case 0:
                        item = "inbox";
                        break;
                    // In the three-item list, index 1 is logged as "main", and "sidebar" moves to
                    // index 2.
                    case 1:
                        item = "main";
                        break;
                    case 2:
                        item = "sidebar";
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        item = "cancel";
                        break;
                    default:
                        break;
                }
                if (item != null) {
                    tracker.sendEventLog(getScreen(), "launch_display", item, null,
                            null, true);
                }
                break;
            default:
                break;
        }

        // Every request code, including unknown ones, ends with the superclass handler, and its
        // result is returned.
        return super.onDialogClick(dialog, args, which);
    }
}
