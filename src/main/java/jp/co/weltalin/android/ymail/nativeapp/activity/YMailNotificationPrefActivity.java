/*
 * Settings screen for one account's new-mail notifications: the on/off switch, sound, LED color,
 * vibration and display style, plus counts of watched folders and highlight keywords. setUpContent
 * inflates the layout, shows the channel row on API 26 and up or the legacy sound, LED and vibrate
 * rows below it, and fills every row from the account's AppPrefs. Clicks go through onClick to
 * dialogs with request codes 1011 (sound), 1012 (LED) and 1059 (style), and their button callbacks
 * write the choice back to AppPrefs. Toggling the switch first checks the network and Play
 * services. It then either stores the state and schedules IMAP work for mail-address accounts, or
 * changes the push subscription and waits for its LiveData result; both routes end in
 * handleExecutionStep. A NotificationSettingViewModel publishes a state that picks which warning
 * row is shown, and it is refreshed on resume and after each change.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import account.AccountModel;

import app.adapter.BaseListAdapter;
import app.mail.YMailDataManager;

import app.mail.apix.MailApis;

import app.mail.util.AppUtils;
import app.mail.util.CrashReporter;
import app.mail.util.PlayServicesUtils;

import app.dialog.DialogArguments;
import app.dialogs.MessageDialogBuilder;

import app.dialogs.Dialogs;

import app.setup.FeatureState;

import app.account6.FolderModel;

import app.appeal.TelreBexStatus;
import app.appeal.FolderType;

import telrebex.TelreBexUtils;

import app.prefs.AppPrefs;

import protocol.ProtocolType;

import push.PushSubscriptionManager;

import app.mail.RingtonePlayer;

import app.strings.MailStrings;

import app.request.TaskExecutor;

import app.util.DoubleTapUtils;
import app.util.FragmentUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.notification.ImapNewMailNotificationWorkManager;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.register.ExecutionRegisterer;
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingState;
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YMailNotificationPrefActivity extends YMailPrefBaseActivity {
    /**
     * Non-null only while the sound dialog's list is on screen: set in onSoundListLoaded and
     * cleared in onDialogDismissed, so the preview button plays nothing once the dialog is gone.
     */
    private BaseListAdapter<String> soundAdapter;
    /**
     * Created lazily by getSoundHelper and dropped in onDestroy; it also holds the pending, not
     * yet saved, sound choice between dialog callbacks.
     */
    private RingtonePlayer ringtonePlayer;
    /**
     * Warning rows are inflated from ViewStubs on first use and kept here, so later calls only
     * change their visibility.
     */
    private View appNotificationOffView;
    private View failedSubscribeView;
    /**
     * Created in onCreate; its state LiveData decides which warning row applyNotificationState
     * shows.
     */
    private NotificationSettingViewModel viewModel;

    /**
     * Inflated only by showDeviceNotificationOffRow, when the state is SystemDisabledState.
     */
    @TargetApi(26)
    private View deviceNotificationOffView;

    /**
     * Set by showChannelRow on API 26 and up; legacyRowsView is set instead on older releases, and
     * initEnabledViewIds checks which one exists.
     */
    @TargetApi(26)
    private View channelView;
    private View legacyRowsView;

    /**
     * Ids of the rows that follow the master switch's enabled state, chosen once by
     * initEnabledViewIds.
     */
    private int[] enabledViewIds;

    /**
     * Static bridge that lets the anonymous task in loadRingtoneList reach the private
     * showRingtoneDialog.
     */
    static void showRingtoneChoices(YMailNotificationPrefActivity activity, HashMap hashMap) {
        activity.showRingtoneDialog(hashMap);
    }

    /**
     * Builds an ordered map from ringtone URI string to title, then opens the sound dialog with
     * it.
     */
    private void loadRingtoneList() {
        final RingtonePlayer ringtonePlayer2 = getSoundHelper();
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            // Insertion-ordered, so the titles and URIs that showRingtoneDialog later takes out as
            // separate lists stay aligned index by index.
            private LinkedHashMap<String, String> ringtoneTitles;

            @Override
            public boolean shouldRun() {
                Cursor cursor = ringtonePlayer2.getCursor2();
                // Room for every cursor row plus the "no sound" entry and the default entry.
                int capacity = 2 + (cursor != null ? cursor.getCount() : 0);
                this.ringtoneTitles = new LinkedHashMap<String, String>(capacity);
                // The empty-string key stands for "no sound" and is inserted first, so it becomes
                // row 0 of the dialog.
                this.ringtoneTitles.put("", YMailNotificationPrefActivity.this.getString(R.string.mailsettings_alert_preference_sound_no_sound));
                Uri defaultUri = ringtonePlayer2.getDefaultUri();
                if (defaultUri != null) {
                    // The default entry comes second when the player has a default URI. If the
                    // same URI appears again in the cursor, its title is overwritten but it keeps
                    // this position, because re-inserting into a LinkedHashMap does not change the
                    // order.
                    this.ringtoneTitles.put(defaultUri.toString(), ringtonePlayer2.getRingtoneTitle());
                }
                if (cursor != null && cursor.moveToFirst()) {
                    RingtoneManager radioManager = ringtonePlayer2.getRingtoneManager();
                    do {
                        Uri itemUri = radioManager.getRingtoneUri(cursor.getPosition());
                        if (itemUri != null) {
                            // Column 1 of the RingtoneManager cursor is its title column.
                            String itemTitle = cursor.getString(1);
                            this.ringtoneTitles.put(itemUri.toString(), itemTitle);
                        }
                    } while (cursor.moveToNext());
                }
                // Returns true unconditionally, so runTask follows once the map is built.
                return true;
            }

            @Override
            public void runTask() {
                YMailNotificationPrefActivity.showRingtoneChoices(YMailNotificationPrefActivity.this, this.ringtoneTitles);
            }
        });
    }

    /**
     * Passes false as the third argument; the list may come back null or empty, and
     * updateFolderCount handles both.
     */
    private List<FolderModel> getMailFolders() {
        return YMailDataManager.getFolderList(this, getCurrentAccountOrDummy(), false);
    }

    /**
     * Lazy getter used by every sound path, so the same player and its pending choice survive
     * between dialog callbacks until onDestroy clears the field.
     */
    private RingtonePlayer getSoundHelper() {
        if (this.ringtonePlayer == null) {
            this.ringtonePlayer = new RingtonePlayer(this);
        }
        return this.ringtonePlayer;
    }

    /**
     * Hides all three warning rows, so applyNotificationState can then show at most one.
     */
    private void hideNotificationViews() {
        ViewUtils.setVisible(this.appNotificationOffView, false);
        ViewUtils.setVisible(this.deviceNotificationOffView, false);
        ViewUtils.setVisible(this.failedSubscribeView, false);
    }

    /**
     * SystemDisabledState shows the device-off row, DisabledState the app-off row, and
     * EnablingState the failed-subscribe row; any other state leaves all three hidden.
     */
    private void applyNotificationState(NotificationSettingState state) {
        hideNotificationViews();
        if (state instanceof NotificationSettingState.SystemDisabledState) {
            showDeviceNotificationOffRow();
        } else if (state instanceof NotificationSettingState.DisabledState) {
            showAppNotificationOffRow();
        } else if (state instanceof NotificationSettingState.EnablingState) {
            showFailedSubscribeRow();
        }
    }

    /**
     * Plays the current choice only while the sound list is showing; the event is logged either
     * way.
     */
    private void onPreviewSoundClick(View view) {
        if (this.soundAdapter != null) {
            getSoundHelper().play();
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_sound", "preview", null, null, true);
    }

    /**
     * Opens the system notification settings for this app from the device-off warning row.
     */
    private void onDeviceNotificationOffClick(View view) {
        openChannelSettings();
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "device_notification_off", "tap", null, null, true);
    }

    /**
     * Both delayed resets use step 6, which re-reads the stored state after a change was not
     * carried out.
     */
    private void resetEnabledAfterDelay() {
        handleExecutionStep(6);
    }

    private void resetEnabledAfterFailure() {
        handleExecutionStep(6);
    }

    /**
     * Handles each push subscribe or disable result. Succeeded applies the requested step (2 or
     * 3); Failed shows the error code and falls back to step 6. Any other state only dismisses the
     * progress dialog.
     */
    private void onRegistrationResult(AccountModel accountModel, int step, ExecutionRegisterer.ExecutionState executionState) {
        dismissProgressDialog();
        getAccountSettings(accountModel.getAccountName()).getNotificationState();
        FeatureState featureState = FeatureState.DISABLED;
        if (executionState instanceof ExecutionRegisterer.ExecutionState.Succeeded) {
            handleExecutionStep(step);
        } else if (executionState instanceof ExecutionRegisterer.ExecutionState.Failed) {
            // The message embeds the error code carried by the Failed state.
            Dialogs.showDialog(this, null, getString(R.string.notification_setting_setting_saving_error, new Object[]{((ExecutionRegisterer.ExecutionState.Failed) executionState).getErrorCode()}), -101);
            handleExecutionStep(6);
        }
    }

    /**
     * Step 2 turns notifications on in the UI and step 3 turns them off. Step 6 re-syncs the
     * switch with the stored state and refreshes the view model. Any other value does nothing.
     */
    private void handleExecutionStep(int step) {
        if (step != 2) {
            if (step != 3) {
                if (step == 6) {
                    AccountModel account = getCurrentAccountOrDummy();
                    // Resets the checkbox from AppPrefs, which undoes the early flip made by
                    // toggleEnabledSwitch when the change did not go through.
                    setCheckBoxChecked(R.id.notification_setting_enable_checkbox, getAccountSettings(account.getAccountName()).getNotificationState().isActive());
                    this.viewModel.updateNotificationSettingState(account);
                }
            } else {
                setNotificationEnabled(false);
            }
        } else {
            setNotificationEnabled(true);
        }
    }

    /**
     * Rebuilds the URI-to-title map from the dialog's own items and payload, seeds the pending
     * choice, then marks and scrolls to that row.
     */
    private void onSoundListLoaded(DialogArguments<?> dialogArguments, View view) {
        List<String> titles = dialogArguments.getItems();
        List uris;
        Map<String, String> linkedHashMap;
        int selectedIndex;
        // A payload that is not a list of strings, or is longer than the items, throws here, and
        // the method returns with nothing changed.
        try {
            uris = (List) dialogArguments.getPayload();
            linkedHashMap = new LinkedHashMap<>();
            int size = uris.size();
            selectedIndex = 0;
            for (int i = 0; i < size; i++) {
                linkedHashMap.put((String) uris.get(i), titles.get(i));
            }
        } catch (Exception e) {
            return;
        }
        RingtonePlayer soundHelper = getSoundHelper();
        soundHelper.setTitleMap(linkedHashMap);
        Uri selectedUri = soundHelper.getSelectedUri();
        // With no pending choice (first open, nothing restored in onCreate), the stored sound
        // becomes the starting selection, so pressing OK without tapping a row saves the same
        // sound again.
        if (selectedUri == null) {
            selectedUri = getAccountSettings(getCurrentAccountOrDummy().getAccountName()).getNotificationSoundUri();
            soundHelper.setSelectedUri(selectedUri);
        }
        if (selectedUri != null) {
            // Finds the row by URI string; a URI that is not in the list gives -1 from indexOf.
            // Without any selected URI the index stays 0, the "no sound" row.
            selectedIndex = uris.indexOf(selectedUri.toString());
        }
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        this.soundAdapter = (BaseListAdapter<String>) listView.getAdapter();
        this.soundAdapter.setSelectedIndex(selectedIndex);
        // Scrolls so the selected row sits five rows below the top: for example, index 12 puts row
        // 7 at the top. Rows 0 to 5 need no scroll.
        if (selectedIndex > 5) {
            listView.setSelection(selectedIndex - 5);
        }
        bindSoundPreviewButton(view);
    }

    private boolean onSoundDialogButton(DialogInterface dialogInterface, DialogArguments<?> dialogArguments, int which) {
        // Without arguments nothing can be matched, so the click is ignored.
        if (dialogArguments == null) {
            return false;
        }
        RingtonePlayer soundHelper = getSoundHelper();
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Clearing the pending URI makes the next open start again from the stored sound.
            soundHelper.setSelectedUri(null);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_sound", "cancel", null, null, true);
            return false;
        } else if (which != DialogInterface.BUTTON_POSITIVE) {
            soundHelper.stopPreview();
            Dialogs.setDialogSelectedIndex(dialogInterface, which);
            // The tapped row index is used to fetch the URI, which relies on the player's title
            // map following the dialog's row order as set in onSoundListLoaded.
            soundHelper.setSelectedUri(soundHelper.getUriAt(which));
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_sound", "select", null, null, true);
            // Only a row tap returns true; the buttons return false.
            return true;
        } else {
            Uri selectedUri = soundHelper.getSelectedUri();
            setSoundTitle(soundHelper.getTitleFor(selectedUri));
            soundHelper.setSelectedUri(null);
            // The pending value was cleared just before, so a later open reseeds the selection
            // from this stored URI.
            getAccountSettings(getCurrentAccountOrDummy().getAccountName()).setNotificationSoundUri(selectedUri);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_sound", "ok", null, null, true);
            return false;
        }
    }

    /**
     * Enables or disables every row that depends on the master switch. The highlight row is left
     * alone for mail-address accounts, since initViews hides it for them.
     */
    private void setSettingsEnabled(boolean enabled) {
        // Must run after initViews has shown the channel or legacy rows, because the id list is
        // chosen by which of them exists and is then kept.
        initEnabledViewIds();
        for (int viewId : this.enabledViewIds) {
            View findViewById = findViewById(viewId);
            if (findViewById != null) {
                findViewById.setEnabled(enabled);
            }
        }
        View findViewById2 = findViewById(R.id.notification_setting_folder_container);
        if (findViewById2 != null) {
            findViewById2.setEnabled(enabled);
        }
        View findViewById3 = findViewById(R.id.notification_setting_style_container);
        if (findViewById3 != null) {
            findViewById3.setEnabled(enabled);
        }
        if (!getCurrentAccountOrDummy().isMailAddressBased()) {
            View findViewById4 = findViewById(R.id.notification_setting_highlight_container);
            if (findViewById4 != null) {
                findViewById4.setEnabled(enabled);
            }
        }
    }

    /**
     * Negative values are dialog buttons rather than rows, so only a real row index is stored.
     */
    private void onLedChoice(int index) {
        if (index >= 0) {
            getAccountSettings(getCurrentAccountOrDummy().getAccountName()).setNotificationLedIndex(index);
            updateLedColorSummary();
        }
    }

    /**
     * Row 0 means overview style and any other row means the other style; showStyleDialog does the
     * reverse mapping.
     */
    private void onStyleChoice(int index) {
        if (index >= 0) {
            boolean overview = index == 0;
            getAccountSettings(getCurrentAccountOrDummy().getAccountName()).setOverviewNotification(overview);
            updateStyleText(overview);
        }
    }

    /**
     * Overview uses title 1; otherwise title 2 is shown.
     */
    private void updateStyleText(boolean overview) {
        View findViewById = findViewById(R.id.notification_setting_style_summary);
        if (findViewById instanceof TextView) {
            ((TextView) findViewById).setText(overview ? R.string.notification_setting_style_title_1 : R.string.notification_setting_style_title_2);
        }
    }

    /**
     * The style row and its divider are always shown.
     */
    private void updateStyleRow(boolean overview) {
        View findViewById = findViewById(R.id.notification_setting_style_container);
        View findViewById2 = findViewById(R.id.notification_setting_style_line);
        ViewUtils.setVisibility(findViewById, View.VISIBLE);
        ViewUtils.setVisibility(findViewById2, View.VISIBLE);
        updateStyleText(overview);
    }

    /**
     * Computed only once; when both row groups exist, the legacy rows take priority.
     */
    private void initEnabledViewIds() {
        if (this.enabledViewIds == null) {
            if (this.legacyRowsView != null) {
                this.enabledViewIds = new int[]{R.id.notification_setting_sound_container, R.id.notification_setting_led_container, R.id.notification_setting_vibrate_container};
            } else if (this.channelView != null) {
                this.enabledViewIds = new int[]{R.id.notification_setting_channel_container};
            }
        }
    }

    /**
     * Bound to this activity's lifecycle, so LiveData stops delivering updates once the activity
     * is destroyed.
     */
    private void observeViewModel() {
        this.viewModel.getNotificationSettingState().observe(this, state -> applyNotificationState(state));
    }

    /**
     * On API 26 and up, this single row replaces the legacy sound, LED and vibrate rows, and its
     * clicks go to onClick.
     */
    @TargetApi(26)
    private void showChannelRow() {
        if (this.channelView == null) {
            // Inflated from its stub on the first call and cached, so repeated calls only make it
            // visible.
            this.channelView = ViewUtils.findOrInflate(findViewById(R.id.notification_setting_layout), R.id.notification_setting_channel_stub, R.id.notification_setting_channel_root);
        }
        ViewUtils.setVisible(this.channelView, true);
        bindClickListener(R.id.notification_setting_channel_container);
    }

    /**
     * An empty list shows the "no keyword" text; otherwise the summary is formatted with the
     * number of saved highlight notifications, for example 3.
     */
    private void updateHighlightCount() {
        List<HighlightNotificationData> notificationDataList = YMailHighlightNotificationUtils.loadHighlightNotifications(this, getCurrentAccountOrDummy().getAccountName());
        TextView textView = (TextView) findViewById(R.id.notification_setting_highlight_summary);
        if (notificationDataList.isEmpty()) {
            textView.setText(getString(R.string.notification_setting_highlight_summary_no_keyword));
        } else {
            textView.setText(getString(R.string.notification_setting_highlight_summary, Integer.valueOf(notificationDataList.size())));
        }
    }

    /**
     * Used below API 26. It inflates the sound, vibrate and LED rows once and sends their clicks
     * to onClick.
     */
    private void showLegacyRows() {
        if (this.legacyRowsView == null) {
            this.legacyRowsView = ViewUtils.findOrInflate(findViewById(R.id.notification_setting_layout), R.id.notification_setting_legacy_stub, R.id.notification_setting_legacy_root);
        }
        ViewUtils.setVisible(this.legacyRowsView, true);
        bindClickListener(R.id.notification_setting_sound_container);
        bindClickListener(R.id.notification_setting_vibrate_container);
        bindClickListener(R.id.notification_setting_led_container);
    }

    /**
     * The null check lets this run when the legacy rows are absent, as on API 26 and up.
     */
    private void updateLedColorSummary() {
        TextView textView = (TextView) findViewById(R.id.notification_setting_led_summary);
        if (textView != null) {
            textView.setText(getLedColorName());
        }
    }

    /**
     * The preview button is part of the dialog's own layout, so it is bound each time the dialog
     * view is created.
     */
    private void bindSoundPreviewButton(View view) {
        View findViewById;
        if (!(view == null || (findViewById = view.findViewById(R.id.listitem_sound_preview)) == null)) {
            findViewById.setOnClickListener(view2 -> onPreviewSoundClick(view2));
        }
    }

    /**
     * A null URI means no sound; a URI that RingtoneManager cannot resolve to a Ringtone is shown
     * with the default-sound label.
     */
    private void updateSoundTitle(Uri uri) {
        String title;
        if (uri == null) {
            title = ResourceUtils.getString(this, R.string.mailsettings_alert_preference_sound_no_sound);
        } else {
            Context applicationContext = getApplicationContext();
            Ringtone ringtone = RingtoneManager.getRingtone(applicationContext, uri);
            title = ringtone == null ? ResourceUtils.getString(this, R.string.mailsettings_alert_preference_sound_default_sound) : ringtone.getTitle(applicationContext);
        }
        setSoundTitle(title);
    }

    /**
     * Does nothing when the legacy sound row is not present.
     */
    private void setSoundTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.notification_setting_sound_summary);
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * Counts the folders that will notify. Fixed system folders are dropped first, then folders
     * removed by account rules, then those the user excluded. Example: a non-JWS_V3 account with
     * status ALLOW and folders Inbox, Sent, Work and Family, with Family excluded by name. Inbox
     * and Sent drop by type and Family by exclusion, so the summary shows 1.
     */
    private void updateFolderCount() {
        String string;
        TextView textView = (TextView) findViewById(R.id.notification_setting_folder_summary);
        List<FolderModel> mailFolders = getMailFolders();
        AccountModel account = getCurrentAccountOrDummy();
        String accountName = account.getAccountName();
        List<String> notNotificationFolders = getAccountSettings(accountName).getNotNotificationFolderIds();
        if (mailFolders == null || mailFolders.isEmpty()) {
            string = getString(R.string.notification_setting_folder_summary_no_main);
        } else {
            // Removals go to this copy while the loop walks the original list, so the list being
            // iterated is never modified.
            ArrayList arrayList = new ArrayList(mailFolders);
            // The organization status decides whether Inbox or the main/promotion folders are left
            // out of the count.
            boolean allowed = TelreBexStatus.ALLOW.equals(TelreBexUtils.getOrganizationStatus(accountName));
            ProtocolType apiModeForAccount = MailApis.getApiModeForAccount(getApplicationContext(), account);
            for (FolderModel folderModel : mailFolders) {
                if (folderModel != null && folderModel.isAnyFolderType(FolderType.DRAFT, FolderType.SENT, FolderType.BULK, FolderType.TRASH)) {
                    arrayList.remove(folderModel);
                } else if (!allowed && folderModel != null && folderModel.isMainOrPromotion()) {
                    arrayList.remove(folderModel);
                } else if (allowed && folderModel != null && folderModel.isFolderType(FolderType.INBOX)) {
                    arrayList.remove(folderModel);
                } else if (!account.isMailAddressBased() || folderModel == null || !folderModel.isAnyFolderType(FolderType.ALL_MAIL, FolderType.STAR)) {
                    if (!(notNotificationFolders == null || folderModel == null)) {
                        for (String excludedFolder : notNotificationFolders) {
                            // Exclusions are matched by folder id on JWS_V3 accounts and by folder
                            // name otherwise.
                            if (TextUtils.equals(excludedFolder, apiModeForAccount == ProtocolType.JWS_V3 ? folderModel.getFid() : folderModel.getName())) {
                                arrayList.remove(folderModel);
                            }
                        }
                    }
                } else {
                    arrayList.remove(folderModel);
                }
            }
            // An empty result uses the same "no main" text as having no folders at all.
            if (arrayList.isEmpty()) {
                string = getString(R.string.notification_setting_folder_summary_no_main);
            } else {
                string = getString(R.string.notification_setting_folder_summary, Integer.valueOf(arrayList.size()));
            }
        }
        textView.setText(string);
    }

    /**
     * Inflated once and cached; the show event is logged each time the row is shown.
     */
    private void showAppNotificationOffRow() {
        if (this.appNotificationOffView == null) {
            this.appNotificationOffView = ViewUtils.findOrInflate(findViewById(R.id.notification_setting_layout), R.id.fragment_notificationsetting_application_off_stub, R.id.fragment_notificationsetting_application_off_root);
        }
        ViewUtils.setVisible(this.appNotificationOffView, true);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "application_notification_off", "show", null, null, false);
    }

    /**
     * The open-settings button is rebound on every show; each new lambda replaces the previous
     * listener.
     */
    private void showDeviceNotificationOffRow() {
        if (this.deviceNotificationOffView == null) {
            this.deviceNotificationOffView = ViewUtils.findOrInflate(findViewById(R.id.notification_setting_layout), R.id.fragment_notificationsetting_device_off_stub, R.id.fragment_notificationsetting_device_off_root);
        }
        ViewUtils.setVisible(this.deviceNotificationOffView, true);
        View findViewById = (Button) findViewById(R.id.fragment_notificationsetting_device_off_open_settings_button);
        if (findViewById != null) {
            findViewById.setOnClickListener(view -> onDeviceNotificationOffClick(view));
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "device_notification_off", "show", null, null, false);
    }

    /**
     * Code 0 shows nothing. Codes 1, 2, 3 and 9 each pick a specific message and dialog id, and
     * any other code shows a generic message that includes the code. Every non-zero code is also
     * reported to CrashReporter.
     */
    private void showPlayServicesError(int resultCode) {
        if (resultCode != 0) {
            if (resultCode == 1) {
                showErrorDialog(R.string.dialog_message_google_play_services_disabled, R.string.play_services_error_sub_message, R.string.notification_app_settings, -111);
            } else if (resultCode == 2) {
                // For code 2, the message and dialog id depend on what
                // PlayServicesUtils.isGooglePlayMissing returns.
                if (!PlayServicesUtils.isGooglePlayMissing(this)) {
                    showErrorDialog(R.string.dialog_message_google_play_services_out_of_version, R.string.play_services_update_message, R.string.notification_app_settings, -112);
                } else {
                    showErrorDialog(R.string.dialog_message_google_play_services_invalid, R.string.play_services_error_message, R.string.notification_app_settings, -113);
                }
            } else if (resultCode != 3) {
                if (resultCode != 9) {
                    showErrorDialog(getString(R.string.dialog_message_google_play_services_not_available, Integer.valueOf(resultCode)), R.string.ok, null, -110);
                } else {
                    showErrorDialog(R.string.dialog_message_google_play_services_updating, R.string.ok, null, -114);
                }
            } else {
                // Code 3 shares the message and id -113 with one branch of code 2, so
                // onDialogButtonClick handles both in the same way.
                showErrorDialog(R.string.dialog_message_google_play_services_invalid, R.string.play_services_error_message, R.string.notification_app_settings, -113);
            }
            // The code is attached as a custom key next to the recorded exception.
            HashMap hashMap = new HashMap(1);
            hashMap.put("GooglePlayServicesAvailable", String.valueOf(resultCode));
            CrashReporter.recordExceptionWithKeys(hashMap, new Exception("GooglePlayServices is not available : resultCode=" + resultCode));
        }
    }

    /**
     * onDialogButtonClick handles request codes -111, -112 and -113, the same ids passed here, to
     * act on the positive button.
     */
    private void showErrorDialog(Object message, Object positiveText, Object negativeText, int dialogId) {
        Dialogs.showActivityDialog(this, R.string.dialog_title_google_play_services_appear, message, positiveText, negativeText, dialogId);
    }

    /**
     * Preselects the stored LED index; request code 1012 sends the answer to onLedChoice.
     */
    private void showLedDialog() {
        showChoiceDialog(1012, R.string.mailsettings_alert_preference_led, R.array.reglis_led_color_name_array, getAccountSettings(getCurrentAccountOrDummy().getAccountName()).getNotificationLedIndex());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_led", "show", null, null, true);
    }

    /**
     * Titles and URIs come from the same map, so one row index selects the same entry in both
     * lists. Nothing is shown when a fragment tagged 1011 already exists, so repeated clicks do
     * not stack dialogs. The dialog opens with row 0 marked, and onSoundListLoaded then moves the
     * mark.
     */
    private void showRingtoneDialog(HashMap<String, String> hashMap) {
        ArrayList arrayList = new ArrayList(hashMap.values());
        ArrayList arrayList2 = new ArrayList(hashMap.keySet());
        if (!FragmentUtils.hasFragment(this, String.valueOf(1011))) {
            MessageDialogBuilder createMultiChoiceDialog = Dialogs.createMultiChoiceDialog(R.string.mailsettings_alert_preference_sound, 1011, arrayList, 0);
            createMultiChoiceDialog.setLayout(R.layout.listview_with_emptyview).setPositiveText(R.string.ok);
            // The ringtone URIs ride along as the payload; onSoundListLoaded reads them back by row.
            createMultiChoiceDialog.setPayload(arrayList2);
            Dialogs.showDialogIfNotShown(this, createMultiChoiceDialog, 1011);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_sound", "show", null, null, true);
        }
    }

    /**
     * Preselects row 0 for overview style and row 1 otherwise, the reverse of onStyleChoice.
     */
    private void showStyleDialog() {
        showChoiceDialog(1059, R.string.notification_setting_style_title, R.array.notification_setting_style_choice_titles, !getAccountSettings(getCurrentAccountOrDummy().getAccountName()).isOverviewNotification() ? 1 : 0);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_style", "show", null, null, true);
    }

    /**
     * Shown when there is no network at the time of a switch change.
     */
    private void showSaveError() {
        Dialogs.showDialog(this, null, R.string.notification_setting_setting_saving_network_off, -101);
    }

    /**
     * Inflated once and cached; the show event is logged each time.
     */
    private void showFailedSubscribeRow() {
        if (this.failedSubscribeView == null) {
            this.failedSubscribeView = ViewUtils.findOrInflate(findViewById(R.id.notification_setting_layout), R.id.fragment_notificationsetting_failed_subscribe_stub, R.id.fragment_notificationsetting_failed_subscribe_root);
        }
        ViewUtils.setVisible(this.failedSubscribeView, true);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "failed_notification_subscribe_view", "show", null, null, false);
    }

    /**
     * Opens the platform's per-app notification settings screen for this package, where the
     * notification channel settings are found on API 26 and up.
     */
    @TargetApi(26)
    private void openChannelSettings() {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        startActivity(intent);
    }

    /**
     * Opens the system app-details page for the Play services package.
     */
    private void openGmsAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:com.google.android.gms"));
        startActivity(intent);
    }

    /**
     * Limited to the Play Store package; if no activity handles the intent, a note dialog is shown
     * and the exception is recorded instead.
     */
    private void openPlayStoreGms() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=com.google.android.gms"));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Dialogs.showDialogWithNote(this, R.string.dialog_title_google_play_services_appear, R.string.dialog_message_google_play_services_play_store_not_found, -115);
            CrashReporter.recordError(e);
        }
    }

    /**
     * Checks come first: no network, or a non-zero Play services status, each show an error and
     * reset the switch through step 6 after 300 ms. Otherwise a progress dialog is shown and the
     * change follows one of two routes.
     */
    private void applyNotificationEnabled(AccountModel accountModel, boolean enable, int requestedStep) {
        final Context applicationContext = getApplicationContext();
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            showSaveError();
            TaskExecutor.postDelayed(() -> resetEnabledAfterDelay(), 300);
        } else if (PlayServicesUtils.getPlayServicesStatus(applicationContext) != 0) {
            showPlayServicesError(PlayServicesUtils.getPlayServicesStatus(applicationContext));
            TaskExecutor.postDelayed(() -> resetEnabledAfterFailure(), 300);
        } else {
            showProgressDialog(getString(R.string.notification_setting_setting_saving));
            // Mail-address accounts are handled locally: the state is stored, then the IMAP
            // new-mail work is enqueued or cancelled to match it.
            if (accountModel.isMailAddressBased()) {
                // On failure the switch is reset from the stored state instead of the requested step.
                int step = requestedStep;
                try {
                    AppPrefs appPrefsFor = getAccountSettings(accountModel.getAccountName());
                    if (enable) {
                        appPrefsFor.setNotificationState(FeatureState.ENABLED);
                    } else {
                        appPrefsFor.setNotificationState(FeatureState.DISABLED);
                    }
                    ImapNewMailNotificationWorkManager.INSTANCE.enqueueOrCancel(accountModel, applicationContext);
                } catch (Exception e) {
                    Dialogs.showDialog(this, null, getString(R.string.notification_setting_setting_saving_error, new Object[]{Integer.toString(0)}), -101);
                    step = 6;
                } finally {
                    // Runs after success and failure alike; the progress dialog is dismissed one
                    // second later.
                    handleExecutionStep(step);
                    TaskExecutor.postDelayed(this::dismissProgressDialog, 1000);
                }
            } else {
                // Other accounts change the push subscription. Each state that the returned
                // LiveData emits goes to onRegistrationResult together with the requested step.
                Observer<ExecutionRegisterer.ExecutionState> resultObserver = state -> onRegistrationResult(accountModel, requestedStep, state);
                if (enable) {
                    PushSubscriptionManager.subscribe(applicationContext, accountModel).observe(this, resultObserver);
                } else {
                    PushSubscriptionManager.disable(applicationContext, accountModel).observe(this, resultObserver);
                }
            }
        }
    }

    /**
     * The flag passed to cancelNotification (its startSync) is the inverse of the new state. Enabling also
     * prepares the account notification and refreshes the quick tool before the state refresh.
     */
    private void setNotificationEnabled(boolean enabled) {
        AccountModel account = getCurrentAccountOrDummy();
        setCheckBoxChecked(R.id.notification_setting_enable_checkbox, enabled);
        setSettingsEnabled(enabled);
        Context applicationContext = getApplicationContext();
        NotificationHelper.cancelNotification(applicationContext, getAccountUseCase(), account, !enabled);
        if (enabled) {
            NotificationHelper.clearAccountNotifications(applicationContext, getAccountUseCase(), account);
            this.viewModel.refreshTelvaTra(applicationContext);
        }
        // Refreshed last, so the warning rows reflect the state just applied.
        this.viewModel.updateNotificationSettingState(account);
    }

    /**
     * Flips the checkbox at once as feedback, then decides the direction from the stored state,
     * not from the checkbox. An active state requests a disable (step 3); otherwise an enable
     * (step 2) is requested. Returns true when enabling was requested.
     */
    private boolean toggleEnabledSwitch() {
        AccountModel account = getCurrentAccountOrDummy();
        ((Checkable) findViewById(R.id.notification_setting_enable_checkbox)).toggle();
        if (getAccountSettings(account.getAccountName()).getNotificationState().isActive()) {
            applyNotificationEnabled(account, false, 3);
            return false;
        }
        applyNotificationEnabled(account, true, 2);
        return true;
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface dialogInterface, DialogArguments<?> dialogArguments, int which) {
        String label;
        int requestCode = dialogArguments.getRequestCode();
        // Request codes: 1011 for sound, 1012 for LED, 1059 for style, and -111 to -113 for the
        // Play services dialogs; all others go to the base class.
        if (requestCode == 1011) {
            return onSoundDialogButton(dialogInterface, dialogArguments, which);
        }
        if (requestCode == 1012) {
            onLedChoice(which);
            // Any value other than the negative button, including the positive button, is logged
            // as "select".
            label = which == DialogInterface.BUTTON_NEGATIVE ? "cancel" : "select";
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_led", label, null, null, true);
            return false;
        } else if (requestCode != 1059) {
            switch (requestCode) {
                case -113:
                    // -113 opens the Play services app settings, while -111 and -112 open its Play
                    // Store page; other buttons do nothing.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        openGmsAppSettings();
                        break;
                    }
                    break;
                case -112:
                case -111:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        openPlayStoreGms();
                        break;
                    }
                    break;
                default:
                    super.onDialogButtonClick(dialogInterface, dialogArguments, which);
                    break;
            }
        } else {
            // onStyleChoice ignores negative values, so a cancel is only logged.
            onStyleChoice(which);
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_style", "cancel", null, null, true);
            } else if (which == 0) {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_style", "overview", null, null, true);
            } else if (which == 1) {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_style", "simple", null, null, true);
            }
        }
        return false;
    }

    /**
     * Falls back to the first name when the stored index is past the end of the array; for
     * example, index 9 with 8 names gives name 0.
     */
    public String getLedColorName() {
        int notificationLedIndex = getAccountSettings(getCurrentAccountOrDummy().getAccountName()).getNotificationLedIndex();
        String[] stringArray = getResources().getStringArray(R.array.reglis_led_color_name_array);
        if (notificationLedIndex < stringArray.length) {
            return stringArray[notificationLedIndex];
        }
        return stringArray[0];
    }

    @Override
    public void onDialogViewCreated(DialogInterface dialogInterface, DialogArguments<?> dialogArguments, View view) {
        // The sound list is set up only after the base class has built the dialog view.
        super.onDialogViewCreated(dialogInterface, dialogArguments, view);
        if (dialogArguments.getRequestCode() == 1011) {
            onSoundListLoaded(dialogArguments, view);
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.NotificationSetting.INSTANCE;
    }

    /**
     * Also used as the page-view name that onCreate logs.
     */
    @Override
    public String getSearchQuery() {
        return MailStrings.getNotificationName(getApplicationContext());
    }

    /**
     * Binds the common rows, then picks the channel or legacy rows by API level. Mail-address
     * accounts show the mode summary and hide the highlight row and its separator; other accounts
     * bind that row and fill in its count.
     */
    protected void initViews() {
        bindClickListener(R.id.notification_setting_folder_container);
        bindClickListener(R.id.notification_setting_enable_container);
        bindClickListener(R.id.notification_setting_style_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showChannelRow();
        } else {
            showLegacyRows();
        }
        if (getCurrentAccountOrDummy().isMailAddressBased()) {
            ViewUtils.setVisible((TextView) findViewById(R.id.notification_setting_notification_mode_summary), true);
            ViewUtils.setVisible(findViewById(R.id.notification_setting_highlight_container), false);
            ViewUtils.setVisible(findViewById(R.id.notification_setting_highlight_separator), false);
        } else {
            bindClickListener(R.id.notification_setting_highlight_container);
            updateHighlightCount();
        }
        updateFolderCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result from the highlight list (1) recounts highlights, one from the folder screen (2)
        // recounts folders, and 300 refreshes the view model; the base class runs after every
        // case.
        if (requestCode != 1) {
            if (requestCode == 2) {
                updateFolderCount();
            } else if (requestCode == 300) {
                this.viewModel.updateNotificationSettingState(getCurrentAccountOrDummy());
            }
        } else {
            updateHighlightCount();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        String vibrationLabel;
        String enabledLabel;
        switch (view.getId()) {
            case R.id.notification_setting_channel_container:
                // Rows that open a screen or dialog act only when DoubleTapUtils.isDoubleTap
                // returns true. The folder, highlight, LED, sound and style rows log every click,
                // but the channel row logs only when it acts.
                if (DoubleTapUtils.isDoubleTap()) {
                    openChannelSettings();
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "channel", "disable", null, true);
                    return;
                }
                return;
            case R.id.notification_setting_enable_container:
                // The logged label follows the requested direction, not whether the change later
                // succeeds.
                if (toggleEnabledSwitch()) {
                    enabledLabel = "enable";
                } else {
                    enabledLabel = "disable";
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "enabled", enabledLabel, null, true);
                return;
            case R.id.notification_setting_folder_container:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailFolderNotificationSettingActivity.class, 2);
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "folder", null, null, true);
                return;
            case R.id.notification_setting_highlight_container:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailHighlightNotificationListActivity.class, 1);
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "highlight", null, null, true);
                return;
            case R.id.notification_setting_led_container:
                if (DoubleTapUtils.isDoubleTap()) {
                    showLedDialog();
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "led", "disable", null, true);
                return;
            case R.id.notification_setting_sound_container:
                if (DoubleTapUtils.isDoubleTap()) {
                    loadRingtoneList();
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "sound", "disable", null, true);
                return;
            case R.id.notification_setting_style_container:
                if (DoubleTapUtils.isDoubleTap()) {
                    showStyleDialog();
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "style", null, null, true);
                return;
            case R.id.notification_setting_vibrate_container:
                // Vibration is stored straight from the toggled checkbox, with no network check.
                boolean toggleCheckBox = toggleCheckBox(R.id.notification_setting_vibrate_checkbox);
                getAccountSettings(getCurrentAccountOrDummy().getAccountName()).setNotificationVibrate(toggleCheckBox);
                if (toggleCheckBox) {
                    vibrationLabel = "enable";
                } else {
                    vibrationLabel = "disable";
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "notification_setting", "vibration", vibrationLabel, null, true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupToolbar();
        logPageView(getSearchQuery(), getScreen());
        // Restores a pending sound choice saved before recreation, so a reopened sound dialog
        // keeps the row the user had picked.
        if (bundle != null) {
            String string = bundle.getString("saved_notification_sound_uri");
            if (string != null) {
                getSoundHelper().setSelectedUri(Uri.parse(string));
            }
        }
        // Observed right after creation; the first update is triggered by onResume.
        this.viewModel = new ViewModelProvider(this).get(NotificationSettingViewModel.class);
        observeViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later getSoundHelper call would create a fresh player.
        this.ringtonePlayer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the state every time the screen comes back, for example after the system
        // notification settings were opened.
        this.viewModel.updateNotificationSettingState(getCurrentAccountOrDummy());
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Saves only a pending choice; when there is none, nothing is written.
        Uri selectedUri = getSoundHelper().getSelectedUri();
        if (selectedUri != null) {
            bundle.putString("saved_notification_sound_uri", selectedUri.toString());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDialogDismissed(DialogInterface dialogInterface, DialogArguments<?> dialogArguments) {
        // Stops any preview and clears the adapter, so a later preview click no longer plays.
        if (dialogArguments.getRequestCode() == 1011) {
            getSoundHelper().stopPreview();
            this.soundAdapter = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void setUpContent() {
        // Order matters: the layout and rows must exist before values are filled in, and
        // setSettingsEnabled needs the rows that initViews picked. The theme change is applied
        // last.
        setContentView(R.layout.activity_notification_pref);
        initViews();
        AppPrefs appPrefsFor = getAccountSettings(getCurrentAccountOrDummy().getAccountName());
        boolean isActive = appPrefsFor.getNotificationState().isActive();
        setCheckBoxChecked(R.id.notification_setting_enable_checkbox, isActive);
        updateSoundTitle(appPrefsFor.getNotificationSoundUri());
        setCheckBoxChecked(R.id.notification_setting_vibrate_checkbox, appPrefsFor.isNotificationVibrate());
        updateLedColorSummary();
        updateStyleRow(appPrefsFor.isOverviewNotification());
        setSettingsEnabled(isActive);
        applyThemeChange();
    }
}
