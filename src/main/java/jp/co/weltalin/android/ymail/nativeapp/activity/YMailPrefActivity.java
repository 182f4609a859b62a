/*
 * Drives the settings screen. initViews fills every row from AppPrefs when the activity is
 * created, row clicks arrive in onClick, and choice dialogs report back through onDialogButton by
 * request code. Switching mail notification or the push setting goes through subscribePush, which
 * registers or unregisters push on a TaskScheduler worker. Back on the UI thread it hands an
 * internal action code to performAction, which stores the new state and switches between push and
 * interval mail checking. The fields intervalIndex, ledIndex and pushIndex hold the item each
 * choice dialog opens on, and the set and update methods keep them in step. The loaded flag lets
 * init rebuild the rows once, and again only after opening the text size or theme screen clears
 * it.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.dialog.DialogRequest;
import jp.co.weltalin.android.common.util.ClickGuard;
import jp.co.weltalin.android.common.util.DialogFragmentUtils;
import jp.co.weltalin.android.common.util.ViewUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.account.AccountUtils;
import jp.co.weltalin.android.ymail.log.LogUtils;
import jp.co.weltalin.android.ymail.nativeapp.AppPrefs;
import jp.co.weltalin.android.ymail.nativeapp.MailFolders;
import jp.co.weltalin.android.ymail.nativeapp.dialog.DialogUtils;
import jp.co.weltalin.android.ymail.nativeapp.dialog.YMailDialogRequestBuilder;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.notification.PushSubscriber;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailNotificationService;
import jp.co.weltalin.android.ymail.nativeapp.util.AlarmUtil;
import jp.co.weltalin.android.ymail.nativeapp.util.ErrorLogger;
import jp.co.weltalin.android.ymail.nativeapp.util.GcmServiceChecker;
import jp.co.weltalin.android.ymail.nativeapp.util.ThemeNameResolver;
import jp.co.weltalin.android.ymail.nativeapp.util.ThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomCheckBox;
import jp.co.weltalin.android.ymail.task.TaskScheduler;

/**
 * Implements View.OnClickListener itself so setupRow can register this activity as the click
 * handler for every settings row, with onClick switching on the row id.
 */
public class YMailPrefActivity extends YMailBaseActionBarActivity implements View.OnClickListener {

    //-- Constants

    private static final int REQUEST_FINISH = 100;
    /**
     * Compared against the int extra extra_key_request_code of a returned result intent; a match
     * finishes this screen in onActivityResult, whatever request started the screen that returned
     * it.
     */
    private static final int REQUEST_RELOAD_APP = 1060;

    /**
     * Internal action codes, not dialog requests: subscribePush passes one on to performAction
     * after the worker finishes, and it picks what state to store after a push register or
     * unregister.
     */
    private static final int REQ_PUSH_SUBSCRIBE_START = 2;
    private static final int REQ_PUSH_SUBSCRIBE_STOP = 3;
    private static final int REQ_PUSH_SUBSCRIBE_OK = 4;
    private static final int REQ_PUSH_SUBSCRIBE_NG = 5;
    private static final int REQ_RESTORE_PUSH_SUBSCRIBE_OFF = 6;

    /**
     * Request codes for dialogs; onDialogButton, onDialogView and onDialogDismiss switch on them,
     * and the show methods also turn the code into text to check whether that dialog is already
     * showing.
     */
    private static final int REQ_NOTIFICATION_PUSH = 1009;
    private static final int REQ_NOTIFICATION_INTERVAL = 1010;
    private static final int REQ_NOTIFICATION_SOUND = 1011;
    private static final int REQ_NOTIFICATION_LED = 1012;
    private static final int REQ_START_SETTING = 1024;
    private static final int REQ_PUSH_SUBSCRIBE_OFF = 1027;
    private static final int REQ_DEFAULT_LAUNCH_DISPLAY = 1030;
    private static final int REQ_PUSH_RECOVER = 1055;

    /**
     * Negative request codes for error and notice dialogs; in onDialogButton only the settings,
     * update and missing codes lead to an action, and REQ_DATA_UPLOAD_DIALOG goes to
     * onCommonDialogButton.
     */
    private static final int REQ_DATA_UPLOAD_DIALOG = -104;
    private static final int REQ_GCM_ERROR_OTHERS = -110;
    private static final int REQ_GCM_ERROR_MISSING = -111;
    private static final int REQ_GCM_ERROR_UPDATE = -112;
    private static final int REQ_GCM_ERROR_SETTINGS = -113;
    private static final int REQ_GCM_ERROR_INVALID = -114;
    private static final int REQ_GOOGLE_PLAY_OPEN_STORE_APP_MISSING = -115;

    //-- Instance Variables

    AppPrefs prefs;
    /**
     * Created on each openRingtonePicker call and kept in a field so that method's worker thread
     * can read the notification sound cursor and ringtones.
     */
    RingtoneManager ringtoneManager;
    /**
     * Guards init; cleared before the text size or theme screen is started so the next init call
     * rebuilds the rows.
     */
    private boolean loaded;
    /**
     * Filled on the first setNotificationOptionsEnabled call with the rows that follow the mail
     * notification switch.
     */
    private int[] notificationViewIds;
    /**
     * Sound previewed in the sound dialog; replaced on each list tap, played by playPreview, and
     * stopped and cleared by stopRingtone.
     */
    private Ringtone ringtone;
    /**
     * Preselected item of the interval dialog; read from prefs in initViews and replaced after
     * each valid choice.
     */
    private int intervalIndex;
    private int ledIndex;
    /**
     * Preselected item of the push dialog: 1 for push and 0 otherwise. updatePushText derives it,
     * and setPushIndex resets it when a change is refused or still waits for confirmation.
     */
    private int pushIndex;

    //-- Abstract Methods

    @Override
    public String getAccountId() {
        // Read from the application context on every call rather than cached.
        return AccountUtils.getAccountId(this.getApplicationContext());
    }

    /**
     * Routes each dialog callback by request code, and only the sound dialog can make this return
     * true. For list dialogs, which is the tapped item index, while the DialogInterface button
     * constants are negative; that is why the set methods ignore values below zero.
     */
    @Override
    public boolean onDialogButton(final DialogInterface dialog, final DialogRequest<?> request, final int which) {
        boolean ret = false;
        if (request != null) {
            switch (request.getRequestCode()) {
            case REQ_NOTIFICATION_SOUND:
                ret = onRingtoneDialogClick(dialog, request, which);
                break;
            case REQ_DATA_UPLOAD_DIALOG:
                onCommonDialogButton(request);
                break;
            case REQ_NOTIFICATION_INTERVAL:
                setNotificationInterval(which);
                break;
            case REQ_NOTIFICATION_LED:
                setLedIndex(which);
                break;
            case REQ_START_SETTING:
                LogUtils.sendContinuousOperationSelect(createClickParams("oprt_dlg"), which);
                setContinuousOperation(which);
                break;
            case REQ_DEFAULT_LAUNCH_DISPLAY:
                LogUtils.sendDefaultLaunchSelect(createClickParams("lch_dlg"), which);
                setDefaultLaunch(which);
                break;
            case REQ_NOTIFICATION_PUSH:
                setPushIndex(which);
                break;
            // Answer to showPushSubscribeConfirm. OK resets the push choice and unregisters, and a
            // success ends in onPushSubscriptionChanged(false). The choice is logged whatever
            // button was pressed.
            case REQ_PUSH_RECOVER:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    pushIndex = 0;
                    subscribePush(prefs.getPushRegistrationId(), false, REQ_PUSH_SUBSCRIBE_NG);
                }
                LogUtils.sendNotificationFetchSelect(createClickParams(null), which);
                break;
            // Only the positive button leads to the app-details settings for Google Play services;
            // other buttons just close the dialog.
            case REQ_GCM_ERROR_SETTINGS:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openGmsAppSettings();
                }
                break;
            // Both the update and the missing cases send the user to the store page for Google
            // Play services on OK.
            case REQ_GCM_ERROR_UPDATE:
            case REQ_GCM_ERROR_MISSING:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openPlayStoreForGms();
                }
                break;
            default:
                break;
            }
        }
        return ret;
    }

    /**
     * Handles every row registered by setupRow. Toggle rows flip their checkbox and store the new
     * state at once, choice rows open a dialog, and link rows start another screen. Each branch
     * then sends a click log, even when ClickGuard.canClick refused the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_mail_notification:
            // Logs the state after the toggle, even if toggleMailNotification then reverts the
            // checkbox because it is offline or waiting for push registration.
            logNotificationItem("set", toggleMailNotification());
            break;
        case R.id.layout_mail_notification_sound:
            // 通知音設定
            if (ClickGuard.canClick()) {
                openRingtonePicker();
            }
            // Choice rows have no checkbox, so they log false as the checked value.
            logNotificationItem("sound", false);
            break;
        case R.id.layout_mail_notification_vibrate:
            // バイブレーション設定
            boolean vibrate = false;
            if (prefs != null) {
                vibrate = toggleCheckbox(R.id.check_mail_notification_vibrate);
                prefs.setNotificationVibrate(vibrate);
            }
            logNotificationItem("vibr", vibrate);
            break;
        case R.id.layout_notification_interval:
            // 新着メール自動チェック間隔
            if (ClickGuard.canClick()) {
                showIntervalDialog();
            }
            logNotificationItem("interval", false);
            break;
        case R.id.layout_mail_notification_led:
            // LED色設定
            if (ClickGuard.canClick()) {
                showLedDialog();
            }
            logNotificationItem("led", false);
            break;
        case R.id.layout_mail_notification_push:
            // プッシュ型通知受信
            if (ClickGuard.canClick()) {
                showPushDialog();
            }
            logNotificationItem("method", false);
            break;
        case R.id.layout_display_dialog_delete:
            // 削除確認ダイアログ表示
            boolean displayDeleteConfirmationDialog = false;
            if (prefs != null) {
                displayDeleteConfirmationDialog = toggleCheckbox(R.id.check_display_dialog_delete);
                prefs.setShowDeleteDialog(displayDeleteConfirmationDialog);
            }
            logCheckedItem("del", displayDeleteConfirmationDialog);
            break;
        case R.id.layout_display_dialog_spam:
            // 迷惑報告ダイアログ表示
            boolean displaySpamReportDialog = false;
            if (prefs != null) {
                displaySpamReportDialog = toggleCheckbox(R.id.check_display_dialog_spam);
                prefs.setShowSpamDialog(displaySpamReportDialog);
            }
            logCheckedItem("rpt_spam", displaySpamReportDialog);
            break;
        case R.id.layout_continuous_operation:
            // 連続操作
            setupContinuousOperationRow();
            logContinuousOperationClick();
            break;
        case R.id.layout_default_launch_display:
            // 起動時画面
            setupDefaultLaunchRow();
            logDefaultLaunchClick();
            break;
        case R.id.layout_each_folder_notification:
            // フォルダ単位の通知設定
            if (ClickGuard.canClick()) {
                openFolderNotificationSettings();
            }
            logFolderNotificationClick();
            break;
        case R.id.blocked_address_setting_container:
            // 受信拒否設定
            openBlockedAddressSettings();
            logBlockedAddressClick();
            break;
        case R.id.message_filter_container:
            // メッセージフィルター
            openMessageFilter();
            logMessageFilterClick();
            break;
        case R.id.custom_theme_container:
            // カスタムテーマ
            openThemeList();
            logThemeClick();
            break;
        // With the app installed, the row is a checkbox backed by prefs; otherwise it opens the
        // suggest screen, and updateYBrowserRow in onResume switches the row when the install
        // state changes.
        case R.id.layout_ybrowser:
            // アクセスアプリ選択
            if (AlarmUtil.isYBrowserInstalled(getApplicationContext())) {
                if (prefs != null) {
                    prefs.setUseYBrowser(toggleCheckbox(R.id.check_ybrowser));
                }
            } else {
                if (ClickGuard.canClick()) {
                    YMailSuggestYBrowserActivity.start(YMailPrefActivity.this, true);
                }
            }
            logYBrowserClick();
            break;
        case R.id.layout_text_size:
            // 文字サイズ
            if (ClickGuard.canClick()) {
                Intent i = new Intent(YMailPrefActivity.this, YMailStringSizeSettingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                YMailPrefActivity.this.startActivityForResult(i, REQUEST_FINISH);
                // Clearing loaded lets the init call in onActivityResult rebuild the rows when the
                // text size screen returns RESULT_OK.
                loaded = false;
                logTextSizeClick();
            }
            break;
        default:
            break;
        }
    }

    /**
     * prefs must exist before initViews, which reads it without null checks.
     * checkPushSubscribeFailure then relies on prefs to decide whether to show the push failure
     * notice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPrefs(getApplicationContext());
        initViews();
        setupActionBar();
        checkPushSubscribeFailure(getIntent());
        String accountId = getAccountId();
        initLogger(accountId);
        sendPageView(LogUtils.createPrefPageParams(this, accountId), null);
    }

    /**
     * Stops and releases the preview when the sound dialog closes, whichever button closed it.
     */
    @Override
    public void onDialogDismiss(DialogInterface dialog, DialogRequest<?> request) {
        if (request != null) {
            switch (request.getRequestCode()) {
            case REQ_NOTIFICATION_SOUND:
                // メモリ開放
                stopRingtone();
                break;
            default:
                break;
            }
        }
    }

    /**
     * The sound dialog uses the custom layout set in showSoundDialog; its play button is wired
     * here once the dialog view exists.
     */
    @Override
    public void onDialogView(DialogInterface dialog, DialogRequest<?> request, View view) {
        if (request != null) {
            switch (request.getRequestCode()) {
            case REQ_NOTIFICATION_SOUND:
                setupPlayButton(view);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown on this screen.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume so the row follows installs or removals made while this
        // screen was in the background.
        updateYBrowserRow();
    }

    @Override
    protected void onThemeChanged() {
        super.onThemeChanged();
        // Applies the header and divider backgrounds again after the base class handles the theme
        // change.
        applyThemeColors();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both checks need RESULT_OK. The REQUEST_FINISH branch reruns init, which only does work
        // because loaded was cleared when that screen was opened.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FINISH) {
                init();
                updateTextSizeText();
            }
            // A result carrying REQUEST_RELOAD_APP closes this screen after the other handling.
            if (intent != null && intent.getIntExtra("extra_key_request_code", -1) == REQUEST_RELOAD_APP) {
                finish();
            }
        }
    }

    @Override
    protected void handleUri(Uri uri) {
        super.handleUri(uri);
        // Only the theme authority gets extra handling; any other URI goes only to the base
        // handler.
        String authority = uri.getAuthority();
        if ("theme".equals(authority)) {
            openThemeListFor(uri);
        }
    }

    @Override
    protected void init() {
        // The flag is set before the rebuild. The rebuild rebinds the rows with the current
        // theme's row background, refreshes the theme name, redraws the checkboxes and recolours
        // the headers.
        if (!loaded) {
            loaded = true;
            super.init();
            bindCheckboxes();
            updateCustomThemeText();
            refreshCheckBoxes();
            applyThemeColors();
        }
    }

    //-- Package Methods

    final void playPreview() {
        // Stopping a sound that is still playing makes a repeated tap start it again from the
        // beginning.
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
            ringtone.play();
        }
    }

    //-- Private Methods

    private void refreshCheckBoxes() {
        // Each listed id that is a YMailCustomCheckBox redraws its drawable, picking up the
        // current theme; other views are skipped.
        int[] checkBoxIds = { R.id.check_mail_notification, R.id.check_mail_notification_vibrate,
                R.id.check_display_dialog_delete, R.id.check_display_dialog_spam, R.id.check_ybrowser };
        for (int checkBoxId : checkBoxIds) {
            refreshCheckBox(checkBoxId);
        }
    }

    /**
     * Each listed row gets the theme row background and this activity as click listener; rows
     * missing from the layout are skipped. Called from initViews and again from init.
     */
    private void bindCheckboxes() {
        setupRow(R.id.layout_mail_notification_sound);
        setupRow(R.id.layout_mail_notification_vibrate);
        setupRow(R.id.layout_mail_notification_led);
        setupRow(R.id.layout_mail_notification_push);
        setupRow(R.id.layout_notification_interval);
        setupRow(R.id.layout_each_folder_notification);
        setupRow(R.id.layout_ybrowser);
        setupRow(R.id.layout_display_dialog_delete);
        setupRow(R.id.layout_display_dialog_spam);
        setupRow(R.id.layout_continuous_operation);
        setupRow(R.id.layout_default_launch_display);
        setupRow(R.id.layout_mail_notification);
        setupRow(R.id.custom_theme_container);
        setupRow(R.id.layout_text_size);
        setupRow(R.id.message_filter_container);
        setupRow(R.id.blocked_address_setting_container);
    }

    /**
     * Logs a dialog-setting toggle with the checked state the caller passes, which is not only the
     * vibration state.
     */
    private void logCheckedItem(String item, boolean vibrate) {
        LogUtils.sendDialogSettingClick(createClickParams(null), item, vibrate);
    }

    private void logNotificationItem(String item, boolean checked) {
        LogUtils.sendNotificationSettingClick(createClickParams(null), item, checked);
    }

    /**
     * Applies the outcome of a push request. OK and NG record push as on or off, START and STOP
     * turn mail notification on or off, and RESTORE resets the push choice and the notification
     * checkbox from stored prefs. Unknown codes do nothing.
     */
    private void performAction(int requestCode) {
        switch (requestCode) {
        case REQ_PUSH_SUBSCRIBE_OK:
            onPushSubscriptionChanged(true);
            break;
        case REQ_PUSH_SUBSCRIBE_NG:
            onPushSubscriptionChanged(false);
            break;
        case REQ_PUSH_SUBSCRIBE_START:
            setMailNotificationEnabled(true);
            break;
        case REQ_PUSH_SUBSCRIBE_STOP:
            setMailNotificationEnabled(false);
            break;
        case REQ_RESTORE_PUSH_SUBSCRIBE_OFF:
            if (prefs.isPushSubscribed()) {
                pushIndex = 1;
            } else {
                pushIndex = 0;
            }
            setCheckable(R.id.check_mail_notification, prefs.isMailNotificationEnabled());
            break;
        default:
            break;
        }
    }

    /**
     * Registers push only when Google Play services report SUCCESS, passing requestCode on so the
     * caller decides what happens after registration; any other status shows an error dialog
     * instead.
     */
    private void checkGcmAvailability(int requestCode) {
        int errorCode = GcmServiceChecker.checkAvailability(YMailPrefActivity.this);
        switch (errorCode) {
        case ConnectionResult.SUCCESS:
            subscribePush(null, true, requestCode);
            break;
        default:
            // NOTE: Google Play Services の利用にあたって、何らかの問題が発生した場合はエラーを表示する
            handleGooglePlayError(errorCode);
            break;
        }
    }

    /**
     * which is the LED item index, so negative button codes are ignored. updateLedText also reads
     * ledIndex back from prefs.
     */
    private void setLedIndex(int which) {
        if (which >= 0 && prefs != null) {
            ledIndex = which;
            prefs.setNotificationLed(which);
            updateLedText();
        }
    }

    /**
     * Maps the list index to its stored value through the parallel interval_value array: for
     * example, which 2 stores interval_value[2] and makes item 2 the next preselection. Indexes
     * past the end of the array are ignored, and mail checking is started again through the
     * application instance when one exists.
     */
    private void setNotificationInterval(int which) {
        if (which >= 0 && prefs != null) {
            int[] array = getResources().getIntArray(R.array.interval_value);
            if (array != null && which < array.length) {
                int value = array[which];
                intervalIndex = which;
                YMailNotificationService.saveInterval(value, prefs);
                updateIntervalText();
                Object obj = YMailApplication.getInstance();
                if (obj != null) {
                    ((YMailApplication) obj).startMailCheck();
                }
            }
        }
    }

    private void setContinuousOperation(int which) {
        if (which >= 0 && prefs != null) {
            // Item 0 means on, which matches setupContinuousOperationRow: it preselects 0 when the
            // setting is on and 1 otherwise.
            boolean value = (which == 0);
            prefs.setContinuousOperation(value);
            updateContinuousOperationText(value);
        }
    }

    private void setDefaultLaunch(int which) {
        if (which >= 0 && prefs != null) {
            // Same mapping as for continuous operation: item 0 stores true and any other item
            // stores false.
            boolean value = (which == 0);
            prefs.setDefaultLaunchDisplay(value);
            updateDefaultLaunchText(value);
        }
    }

    /**
     * Handles the push dialog, where item 1 asks for push and item 0 for interval checking. With
     * no stored registration id, pushIndex stays 0, and choosing push checks Google Play services
     * and then registers. With an id and a network, choosing push registers again, and leaving
     * push asks for confirmation when notification folders exist or otherwise unregisters at once.
     * Offline, no request is made.
     */
    private void setPushIndex(int which) {
        if (which >= 0 && prefs != null) {
            pushIndex = which;
            String key = prefs.getPushRegistrationId();
            if (TextUtils.isEmpty(key)) {
                pushIndex = 0;
                if (which == 1) {
                    checkGcmAvailability(REQ_PUSH_SUBSCRIBE_OK);
                }
            } else {
                Context context = getApplicationContext();
                if (AlarmUtil.isNetworkAvailable(context)) {
                    if (which == 1) {
                        subscribePush(key, true, REQ_PUSH_SUBSCRIBE_OK);
                    } else {
                        if (prefs.isPushSubscribed()) {
                            MailFolders folders = new MailFolders(context, getYid());
                            if (folders.getNotificationFolders() != null) {
                                // pushIndex stays on push until the user confirms in the
                                // REQ_PUSH_RECOVER dialog, whose OK sets it to 0 and unregisters.
                                pushIndex = 1;
                                showPushSubscribeConfirm();
                            } else {
                                subscribePush(prefs.getPushRegistrationId(), false, REQ_PUSH_SUBSCRIBE_NG);
                            }
                        }
                    }
                } else {
                    // Example: subscribed and offline, the user picks item 0. The error is shown
                    // and pushIndex goes back to 1, so the dialog opens on push again.
                    boolean subscribe = prefs.isPushSubscribed();
                    if (which == 1 || subscribe) {
                        showPushNetworkError();
                    }
                    if (subscribe) {
                        pushIndex = 1;
                    } else {
                        pushIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Picks the message, buttons and request code for a Google Play services status, shows the
     * dialog, then logs the status code as error metadata with an exception. SUCCESS returns
     * before anything is shown or logged.
     */
    private void handleGooglePlayError(int errorCode) {
        Object msg = null, positive = null, negative = null;
        int valueRequestCode = 0;
        switch (errorCode) {
        case ConnectionResult.SUCCESS:
            // NOTE: うまくGoogle Play Services が利用出来る場合
            return;
        case ConnectionResult.SERVICE_MISSING:
            // NOTE: Google Play services がインストールされていない
            msg = R.string.dlg_gcm_service_missing;
            positive = R.string.alert_dialog_button_gcm_service_missing;
            negative = R.string.dialog_negative_button_default;
            valueRequestCode = REQ_GCM_ERROR_MISSING;
            break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            // NOTE: Google Play services の更新が必要
            if (!GcmServiceChecker.isStoreAppDisabled(this)) {
                msg = R.string.dlg_gcm_service_version_update_required;
                positive = R.string.alert_dialog_button_gcm_service_version_update_required;
                negative = R.string.dialog_negative_button_default;
                valueRequestCode = REQ_GCM_ERROR_UPDATE;
                break;
            }
            // NOTE: 更新できない場合は無効時と同じダイアログを表示する
        case ConnectionResult.SERVICE_DISABLED:
            // NOTE: Google Play service の使用が許可されていない
            msg = R.string.dlg_gcm_service_disabled;
            positive = R.string.alert_dialog_button_gcm_service_disabled;
            negative = R.string.dialog_negative_button_default;
            valueRequestCode = REQ_GCM_ERROR_SETTINGS;
            break;
        case ConnectionResult.SERVICE_INVALID:
            // NOTE: Google Play service が無効化されている
            msg = R.string.dlg_gcm_service_invalid;
            positive = R.string.dialog_positive_button_default;
            valueRequestCode = REQ_GCM_ERROR_INVALID;
            break;
        default:
            // NOTE: その他のエラーの場合
            msg = getString(R.string.dlg_gcm_error_others, errorCode);
            positive = R.string.dialog_positive_button_default;
            valueRequestCode = REQ_GCM_ERROR_OTHERS;
            break;
        }
        if (msg != null) {
            showErrorDialog(msg, positive, negative, valueRequestCode);
        }
        Context context = getApplicationContext();
        Map<String, String> meta = new HashMap<String, String>(1);
        meta.put("GooglePlayServicesAvailable", String.valueOf(errorCode));
        ErrorLogger.logError(context, meta, new Exception(
                "GooglePlayServices is not available : resultCode=" + errorCode));
    }

    /**
     * Shows the single-choice sound list unless a dialog tagged with this request code is already
     * showing. values holds the URI strings parallel to the titles, and onRingtoneDialogClick
     * reads them back through request.getItem.
     */
    private void showSoundDialog(List<String> list, ArrayList<String> values, int which) {
        if (!DialogFragmentUtils.isShowing(this, String.valueOf(REQ_NOTIFICATION_SOUND))) {
            YMailDialogRequestBuilder builder = DialogUtils.createSingleChoiceRequest(R.string.pref_notification_sound,
                    REQ_NOTIFICATION_SOUND, list, which);
            builder.setLayout(R.layout.ymail_notification_sound_dialog).setValues(values)
                    .setPositiveButton(R.string.dialog_positive_button_default);
            DialogUtils.show(this, builder, REQ_NOTIFICATION_SOUND);
        }
    }

    /**
     * Shared by the interval, LED, push, continuous operation and default launch rows. The items
     * come from a string array resource with item which preselected, and nothing is shown if that
     * dialog is already open.
     */
    private void showChoiceDialog(int requestCode, Object titlie, int stringResourceId, int which) {
        Resources res = getResources();
        if (res != null && !DialogFragmentUtils.isShowing(this, String.valueOf(requestCode))) {
            YMailDialogRequestBuilder builder = DialogUtils.createSingleChoiceRequest(titlie, requestCode,
                    Arrays.asList(res.getStringArray(stringResourceId)), which);
            DialogUtils.show(this, builder, requestCode);
        }
    }

    private void showIntervalDialog() {
        showChoiceDialog(REQ_NOTIFICATION_INTERVAL, R.string.pref_notification_interval,
                R.array.interval_text, intervalIndex);
    }

    private void showLedDialog() {
        showChoiceDialog(REQ_NOTIFICATION_LED, R.string.pref_notification_led, R.array.led_text,
                ledIndex);
    }

    private void showPushDialog() {
        showChoiceDialog(REQ_NOTIFICATION_PUSH, R.string.pref_notification_push, R.array.push_text,
                pushIndex);
    }

    /**
     * Preselects item 0 when continuous operation is on and 1 otherwise, then logs the dialog page
     * view under oprt_dlg.
     */
    private void setupContinuousOperationRow() {
        int index = 1;
        if (prefs != null && prefs.isContinuousOperation()) {
            index = 0;
        }
        showChoiceDialog(REQ_START_SETTING, R.string.pref_continuous_operation,
                R.array.continuous_operation, index);
        sendPageView(LogUtils.createContinuousOperationPageParams(getApplicationContext(), getAccountId()),
                "oprt_dlg");
    }

    /**
     * Preselects item 0 when the default launch display setting is on and 1 otherwise, then logs
     * the page view under lch_dlg.
     */
    private void setupDefaultLaunchRow() {
        int index = 1;
        if (prefs != null && prefs.isDefaultLaunchDisplay()) {
            index = 0;
        }
        showChoiceDialog(REQ_DEFAULT_LAUNCH_DISPLAY, R.string.pref_default_launch_display,
                R.array.default_launch_display, index);
        sendPageView(LogUtils.createDefaultLaunchPageParams(getApplicationContext(), getAccountId()),
                "lch_dlg");
    }

    /**
     * Wraps showConfirmDialog with the shared error title; negative may be null, as in the invalid
     * and other-error cases.
     */
    private void showErrorDialog(Object message, Object positive, Object negative, int requestCode) {
        showConfirmDialog(R.string.alert_dialog_error_title, message, positive, negative,
                requestCode);
    }

    /**
     * Shown both when no network is available and when a register or unregister call fails.
     */
    final void showPushNetworkError() {
        showAlertDialog(null, R.string.dlg_push_network_disable);
    }

    /**
     * The answer comes back to onDialogButton as REQ_PUSH_RECOVER; the page view is logged when
     * the dialog is requested.
     */
    private void showPushSubscribeConfirm() {
        showConfirmDialog(R.string.alert_dialog_confirm_title, R.string.confirm_dialog_notification_fetch,
                R.string.dialog_positive_button_default, R.string.dialog_negative_button_default,
                REQ_PUSH_RECOVER);
        sendPageView(LogUtils.createNotificationFetchPageParams(this, this.getAccountId()), null);
    }

    /**
     * Sets the state only when the view implements Checkable; missing or other views are ignored.
     */
    private void setCheckable(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof Checkable) {
            Checkable item = (Checkable) view;
            item.setChecked(checked);
        }
    }

    private void refreshCheckBox(int rowId) {
        View row = findViewById(rowId);
        if (row instanceof YMailCustomCheckBox) {
            YMailCustomCheckBox item = (YMailCustomCheckBox) row;
            item.refreshDrawable();
        }
    }

    /**
     * Ids with no view in the current layout are skipped without error.
     */
    private void setupRow(int rowId) {
        View row = findViewById(rowId);
        if (row != null) {
            ViewUtils.setBackground(row, ThemeUtils.getRowBackground(this));
            row.setOnClickListener(this);
        }
    }

    /**
     * Shows a progress dialog, then registers (subscribe true) or unregisters on a TaskScheduler
     * worker with a new AppPrefs built from the application context. On success, performAction
     * receives requestCode. On failure, a REQ_PUSH_SUBSCRIBE_OK request becomes
     * REQ_PUSH_SUBSCRIBE_NG so push is stored as off, and the network error is shown; other failed
     * codes only show the error.
     */
    private void subscribePush(final String id, final boolean subscribe, final int requestCode) {
        String message = null;
        if (subscribe) {
            message = getString(R.string.dlg_push_subscribe_message);
        } else {
            message = getString(R.string.dlg_push_unsubscribe_message);
        }
        final Context context = getApplicationContext();
        final String accountId = getYid();
        showProgressDialog(message);
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                AppPrefs prefs = new AppPrefs(context);
                if (subscribe) {
                    result = PushSubscriber.register(context, accountId, prefs);
                } else {
                    String registrationId = id;
                    // An empty id falls back to the registration id stored in prefs.
                    if (TextUtils.isEmpty(registrationId)) {
                        registrationId = prefs.getPushRegistrationId();
                    }
                    result = PushSubscriber.unregister(context, accountId, registrationId, prefs);
                }
                final boolean succeeded = result;
                // The follow-up touches views, so it runs on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (succeeded) {
                            performAction(requestCode);
                        } else {
                            if (requestCode == REQ_PUSH_SUBSCRIBE_OK) {
                                performAction(REQ_PUSH_SUBSCRIBE_NG);
                            }
                            showPushNetworkError();
                        }
                    }
                });
            }
        });
    }

    /**
     * rootView is the custom sound dialog view; a layout without a play button is left unwired.
     */
    private void setupPlayButton(View rootView) {
        if (rootView != null) {
            View button = rootView.findViewById(R.id.play);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPreview();
                    }
                });
            }
        }
    }

    /**
     * OK stores the checked item's URI, or Uri.EMPTY for the first entry whose value is empty, and
     * updates the row text; Cancel does nothing. Tapping a list item stops the old preview, marks
     * the item checked and loads it as a notification-stream Ringtone for playPreview, returning
     * true. The empty first item leaves no preview.
     */
    private boolean onRingtoneDialogClick(DialogInterface dialog, final DialogRequest<?> request, int which) {
        if (request == null) {
            return false;
        }
        Uri ringtoneUri = null;
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // OK
            if (prefs != null) {
                String uriString = request.getItem(DialogUtils.getCheckedPosition(dialog), String.class);
                if (!TextUtils.isEmpty(uriString)) {
                    ringtoneUri = Uri.parse(uriString);
                    prefs.setNotificationSound(ringtoneUri);
                } else {
                    prefs.setNotificationSound(Uri.EMPTY);
                    ringtoneUri = null;
                }
            }
            // Passes the preview Ringtone so its title is reused; a null URI, including when prefs
            // is null, makes the row read off.
            updateSoundText(ringtoneUri, ringtone);
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            // NG
            break;
        default:
            // その他の項目選択
            stopRingtone();
            String uriString = request.getItem(which, String.class);
            DialogUtils.setCheckedPosition(dialog, which);
            if (TextUtils.isEmpty(uriString)) {
                return true;
            }
            ringtoneUri = Uri.parse(uriString);
            if (ringtoneUri != null) {
                ringtone = RingtoneManager.getRingtone(this.getApplicationContext(), ringtoneUri);
                if (ringtone != null) {
                    ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Flips a Checkable view and returns its new state; returns false when the id is not a
     * Checkable.
     */
    private boolean toggleCheckbox(int rootViewId) {
        boolean vibrate = false;
        View view = findViewById(rootViewId);
        if (view instanceof Checkable) {
            Checkable target = (Checkable) view;
            target.toggle();
            vibrate = target.isChecked();
        }
        return vibrate;
    }

    /**
     * Flips the notification checkbox. Without a push subscription, it stores and applies the new
     * state at once. With push and a registration id, it registers or unregisters when online and
     * leaves storing to performAction, or reverts the box and shows an error when offline. With
     * push but no id, it reverts the box and registers after checking Google Play services.
     * Returns the toggled state for logging.
     */
    private boolean toggleMailNotification() {
        View view = findViewById(R.id.check_mail_notification);
        Checkable target = null;
        boolean enabled = false;
        if (view instanceof Checkable) {
            target = (Checkable) view;
            target.toggle();
            enabled = target.isChecked();
        }
        if (prefs != null && prefs.isPushSubscribed()) {
            String key = prefs.getPushRegistrationId();
            if (!TextUtils.isEmpty(key)) {
                if (AlarmUtil.isNetworkAvailable(getApplicationContext())) {
                    if (target != null && target.isChecked()) {
                        subscribePush(key, true, REQ_PUSH_SUBSCRIBE_START);
                    } else {
                        subscribePush(key, false, REQ_PUSH_SUBSCRIBE_STOP);
                    }
                } else {
                    setCheckable(R.id.check_mail_notification, prefs.isMailNotificationEnabled());
                    showPushNetworkError();
                }
            } else {
                if (target != null) {
                    target.setChecked(prefs.isMailNotificationEnabled());
                }
                checkGcmAvailability(REQ_PUSH_SUBSCRIBE_START);
            }
        } else {
            setNotificationEnabled(enabled);
        }
        return enabled;
    }

    /**
     * Called after a successful push START or STOP. Syncs the checkbox and prefs, sets row
     * enablement for the stored push mode, then cancels and reschedules NotificationHelper work;
     * turning on also updates the last check time.
     */
    private void setMailNotificationEnabled(boolean enabled) {
        setCheckable(R.id.check_mail_notification, enabled);
        if (prefs != null) {
            prefs.setMailNotificationEnabled(enabled);
            setNotificationOptionsEnabled(enabled, prefs.isPushSubscribed());
        }
        Context context = getApplicationContext();
        NotificationHelper.cancel(context);
        NotificationHelper.schedule(context);

        if (enabled) {
            new AppPrefs(context).updateLastCheckTime();
        }
    }

    /**
     * Used when push is off: stores the state, refreshes the last check record, and starts or
     * stops interval mail checking through the application.
     */
    private void setNotificationEnabled(boolean checked) {
        if (prefs != null) {
            prefs.setMailNotificationEnabled(checked);
            setNotificationOptionsEnabled(checked, prefs.isPushSubscribed());
            YMailNotificationService.refreshLastCheck(prefs);
        }
        YMailApplication app = (YMailApplication) this.getApplication();
        if (checked) {
            app.startMailCheck();
        } else {
            app.stopMailCheck();
        }
    }

    /**
     * Push and interval checking exclude each other. Subscribing stops interval checks and cancels
     * NotificationHelper scheduling, and unsubscribing starts and schedules them. Row text and
     * enablement are then refreshed, with enablement still tied to the stored mail notification
     * switch.
     */
    private void onPushSubscriptionChanged(boolean subscribe) {
        boolean enabled = false;
        if (prefs != null) {
            prefs.setPushSubscribed(subscribe);
            enabled = prefs.isMailNotificationEnabled();
        }
        Context context = getApplicationContext();
        YMailApplication app = (YMailApplication) getApplication();
        if (subscribe) {
            app.stopMailCheck();
            NotificationHelper.cancel(context);
        } else {
            app.startMailCheck();
            NotificationHelper.schedule(context);
        }
        updatePushText(subscribe);
        setNotificationOptionsEnabled(enabled, subscribe);
    }

    /**
     * The sound, LED, push and vibrate rows follow optionsEnabled. The interval row is enabled
     * only with notifications on and push off, and the per-folder row only with notifications on
     * and push on. Example: on with push true disables interval and enables per-folder.
     */
    private void setNotificationOptionsEnabled(boolean optionsEnabled,
            boolean intervalOptionsEnabled) {
        if (notificationViewIds == null) {
            notificationViewIds = new int[] { R.id.layout_mail_notification_sound,
                    R.id.layout_mail_notification_led, R.id.layout_mail_notification_push,
                    R.id.layout_mail_notification_vibrate, };
        }
        for (int rowId : notificationViewIds) {
            View row = findViewById(rowId);
            if (row != null) {
                row.setEnabled(optionsEnabled);
            }
        }
        View row = findViewById(R.id.layout_notification_interval);
        if (row != null) {
            row.setEnabled(optionsEnabled && !intervalOptionsEnabled);
        }
        row = findViewById(R.id.layout_each_folder_notification);
        if (row != null) {
            row.setEnabled(optionsEnabled && intervalOptionsEnabled);
        }
    }

    /**
     * Installed: the checkbox is visible with the stored choice and the arrow is hidden; not
     * installed: the reverse. INVISIBLE keeps each view's space in the layout.
     */
    private void updateYBrowserRow() {
        CheckBox currentCheckBox = (CheckBox) findViewById(R.id.check_ybrowser);
        View growView = findViewById(R.id.image_browser_arrow);
        if (AlarmUtil.isYBrowserInstalled(getApplicationContext())) {
            currentCheckBox.setVisibility(View.VISIBLE);
            growView.setVisibility(View.INVISIBLE);

            if (prefs != null) {
                currentCheckBox.setChecked(prefs.isUseYBrowser());
            }
        } else {
            currentCheckBox.setVisibility(View.INVISIBLE);
            growView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the layout and fills every row from prefs. The stored notification switch and push
     * subscription together decide which dependent rows are enabled; prefs must be set first.
     */
    private void initViews() {
        setContentView(R.layout.ymail_pref_activity);

        bindCheckboxes();

        intervalIndex = prefs.getNotificationIntervalIndex(getApplicationContext());

        boolean pushEnabled = prefs.isMailNotificationEnabled();
        setCheckable(R.id.check_mail_notification, pushEnabled);
        updateIntervalText();

        // 通知音設定
        Uri ringtoneUri = prefs.getNotificationSound();
        updateSoundText(ringtoneUri, null);

        setCheckable(R.id.check_mail_notification_vibrate,
                prefs.isNotificationVibrate());

        // LED色
        updateLedText();

        // プッシュ型通知受信
        boolean subscribe = prefs.isPushSubscribed();
        updatePushText(subscribe);

        setNotificationOptionsEnabled(pushEnabled, subscribe);

        setCheckable(R.id.check_display_dialog_delete, prefs.isShowDeleteDialog());
        setCheckable(R.id.check_display_dialog_spam, prefs.isShowSpamDialog());

        // 連続操作
        updateContinuousOperationText(prefs != null && prefs.isContinuousOperation());

        // 起動時画面
        updateDefaultLaunchText(prefs != null && prefs.isDefaultLaunchDisplay());

        // カスタムテーマ
        updateCustomThemeText();

        // 文字サイズ
        updateTextSizeText();
    }

    private void updateTextSizeText() {
        if (prefs != null) {
            ((TextView) findViewById(R.id.text_size_setting))
                    .setText(prefs.getTextSizeText(getApplicationContext()));
        }
    }

    /**
     * A null URI shows off. Otherwise the title comes from the given Ringtone or one looked up
     * from the URI, and a URI that yields no ringtone shows the no-data text.
     */
    private void updateSoundText(Uri ringtoneUri, Ringtone ringtone) {
        TextView text = (TextView) findViewById(R.id.text_notification_sound);
        if (ringtoneUri == null) {
            // 通知音: OFF
            text.setText(R.string.pref_notification_sound_off);
        } else {
            Context context = this.getApplicationContext();
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
            }
            if (ringtone == null) {
                text.setText(R.string.pref_notification_sound_default_nodata);
            } else {
                text.setText(ringtone.getTitle(context));
            }
        }
    }

    /**
     * Also syncs ledIndex with prefs so the LED dialog opens on the stored item.
     */
    private void updateLedText() {
        if (prefs != null) {
            ((TextView) findViewById(R.id.text_notification_led)).setText(prefs
                    .getNotificationLedText(getApplicationContext()));
            ledIndex = prefs.getNotificationLed();
        }
    }

    private void updateIntervalText() {
        if (prefs != null) {
            ((TextView) findViewById(R.id.text_notification_interval)).setText(getString(
                    R.string.pref_notification_interval_sub,
                    prefs.getNotificationIntervalText(getApplicationContext())));
        }
    }

    /**
     * Sets pushIndex as a side effect and shows the matching push_text entry: item 1 for push, 0
     * otherwise.
     */
    private void updatePushText(boolean subscribe) {
        TextView text = ((TextView) findViewById(R.id.text_mail_notification_push));
        String[] textArray = getResources().getStringArray(R.array.push_text);
        if (subscribe) {
            pushIndex = 1;
        } else {
            pushIndex = 0;
        }
        text.setText(textArray[pushIndex]);
    }

    /**
     * Shows the continuous operation text when on and the simple operation text when off; skipped
     * if the view is not a TextView.
     */
    private void updateContinuousOperationText(boolean enabled) {
        View continuousOperation = findViewById(R.id.continuous_operation_detail);
        if (continuousOperation instanceof TextView) {
            TextView text = (TextView) continuousOperation;
            int textId = R.string.detail_simple_operation;
            if (enabled) {
                textId = R.string.detail_continuous_operation;
            }
            text.setText(textId);
        }
    }

    /**
     * Shows the default launch display text when on and the sidebar text when off; skipped if the
     * view is not a TextView.
     */
    private void updateDefaultLaunchText(boolean enabled) {
        View defaultLaunchDisplay = findViewById(R.id.default_launch_display);
        if (defaultLaunchDisplay instanceof TextView) {
            TextView text = (TextView) defaultLaunchDisplay;
            int textId = R.string.detail_default_launch_display_sidebar;
            if (enabled) {
                textId = R.string.detail_default_launch_display;
            }
            text.setText(textId);
        }
    }

    /**
     * A zero resource id from ThemeNameResolver means there is no built-in name: the stored custom
     * theme name is shown if present, otherwise the default theme title.
     */
    private void updateCustomThemeText() {
        TextView detail = (TextView) findViewById(R.id.custom_theme_detail);
        int themeTextId = ThemeNameResolver.getThemeNameResId(prefs);
        if (themeTextId == 0) {
            String name = prefs.getCustomThemeName();
            if (!TextUtils.isEmpty(name)) {
                detail.setText(name);
                return;
            }
            // default theme title
            themeTextId = R.string.theme_default;
        }
        detail.setText(themeTextId);
    }

    /**
     * Only direct children of pref_container are themed. Children tagged with the header tag get
     * the header background, plus the header text colour for text views; children tagged with the
     * divider tag get the divider drawable. Tags are matched against string resources, so layout
     * tags must equal those strings.
     */
    private void applyThemeColors() {
        View root = findViewById(R.id.pref_container);
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            int size = parent.getChildCount();
            if (size >= 1) {
                String CONTENT = getString(R.string.tag_header);
                String DIVIDER = getString(R.string.tag_divider);
                Drawable divider = ThemeUtils.getDividerDrawable(this);
                Drawable content = ThemeUtils.getHeaderBackground(this, false, true);
                int textColor = ThemeUtils.getHeaderTextColor(this);
                for (int i = 0; i < size; i++) {
                    View target = parent.getChildAt(i);
                    if (target != null) {
                        Object tag = target.getTag();
                        if (CONTENT.equals(tag)) {
                            ViewUtils.setBackground(target, content);
                            if (target instanceof TextView) {
                                ((TextView) target).setTextColor(textColor);
                            }
                        } else if (DIVIDER.equals(tag)) {
                            ViewUtils.setBackground(target, divider);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the current sound for the row, then builds the list off the main thread. Entry 0 is
     * off with an empty value, followed by every notification ringtone in cursor order.
     */
    private void openRingtonePicker() {
        if (prefs != null) {
            Context context = getApplicationContext();
            ringtone = null;
            // 選択中のアイテムを取得
            Uri selectedRingtone = prefs.getNotificationSound();
            if (selectedRingtone != null) {
                ringtone = RingtoneManager.getRingtone(context, selectedRingtone);
            }
            ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            // 通知音一覧の取得は別スレッドで行う
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    Context appContext = getApplicationContext();
                    List<String> list = new ArrayList<String>();
                    ArrayList<String> uriList = new ArrayList<String>();

                    // NOTE: 先頭は通知音なし
                    list.add(getString(R.string.pref_notification_sound_off));
                    uriList.add("");

                    Uri current = prefs.getNotificationSound();
                    // The off entry shifts indexes by one: a match at cursor position 2 gives a
                    // list size of 4 and selection 3. With no match, entry 0 (off) stays selected.
                    int selected = 0;
                    final int size = ringtoneManager.getCursor().getCount();
                    for (int i = 0; i < size; i++) {
                        Uri uri = ringtoneManager.getRingtoneUri(i);
                        Ringtone item = ringtoneManager.getRingtone(i);
                        // A ringtone that cannot be loaded is listed by its URI text.
                        list.add(item != null ? item.getTitle(appContext) : String.valueOf(uri));
                        uriList.add(String.valueOf(uri));
                        if (uri != null && uri.equals(current)) {
                            selected = list.size() - 1;
                        }
                    }
                    // Called from the worker thread once both parallel lists are complete.
                    showSoundDialog(list, uriList, selected);
                }
            });
        }
    }

    /**
     * Opens the system app-details screen for the Google Play services package, reached when the
     * service is reported disabled.
     */
    private void openGmsAppSettings() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:com.google.android.gms"));
        startActivity(intent);
    }

    /**
     * Targets the store app package directly; if no activity handles the intent, an alert is shown
     * and the exception logged.
     */
    private void openPlayStoreForGms() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.android.gms"));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // ストアアプリが無い場合はエラーダイアログを表示する
            DialogUtils.showAlert(this, R.string.alert_dialog_error_title,
                    R.string.alert_dialog_store_app_missing, REQ_GOOGLE_PLAY_OPEN_STORE_APP_MISSING);
            ErrorLogger.logException(getApplicationContext(), e);
        }
    }

    private void openMessageFilter() {
        if (ClickGuard.canClick()) {
            startActivity(new Intent(YMailPrefActivity.this,
                    YMailMessageFilterListActivity.class));
        }
    }

    private void openThemeList() {
        if (ClickGuard.canClick()) {
            openThemeListFor(null);
        }
    }

    /**
     * Maps the link's type query parameter to a tab: color 0, original 1, collabo 2; other or
     * missing values add no extra. The screen is started for REQUEST_FINISH with loaded cleared so
     * the rows refresh when it returns OK.
     */
    private void openThemeListFor(Uri themeUri) {
        Intent intent = new Intent(YMailPrefActivity.this, YMailThemeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (themeUri != null) {
            String tabName = themeUri.getQueryParameter("type");
            int selectedTab = -1;
            if ("color".equals(tabName)) {
                selectedTab = 0;
            } else if ("original".equals(tabName)) {
                selectedTab = 1;
            } else if ("collabo".equals(tabName)) {
                selectedTab = 2;
            }
            if (selectedTab != -1) {
                intent.putExtra("default_select_tab", selectedTab);
            }
        }
        YMailPrefActivity.this.startActivityForResult(intent,
                REQUEST_FINISH);
        loaded = false;
    }

    /**
     * Unlike the other open methods, this one has no ClickGuard check of its own; onClick checks
     * it before calling.
     */
    private void openFolderNotificationSettings() {
        Intent i = new Intent(YMailPrefActivity.this, YMailFolderNotificationSettingActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        YMailPrefActivity.this.startActivity(i);
    }

    private void openBlockedAddressSettings() {
        if (ClickGuard.canClick()) {
            Intent i = new Intent(YMailPrefActivity.this, YMailBlockedAddressSettingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            YMailPrefActivity.this.startActivity(i);
        }
    }

    /**
     * Does nothing when no preview is loaded, so both dialog dismissal and list taps can call it.
     */
    private void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    /**
     * Shows the push registration failure notice only when the launch intent's extra_launch marks
     * a failed push subscription and prefs still record push as off.
     */
    private void checkPushSubscribeFailure(Intent in) {
        if (in != null) {
            String launch = in.getStringExtra("extra_launch");
            if ("load_failed_push_subscribe".equals(launch)) {
                AppPrefs prefs = this.prefs;
                if (!prefs.isPushSubscribed()) {
                    // NOTE: プッシュ型受信登録失敗を表示
                    DialogUtils.showAlert(this, R.string.alert_dialog_confirm_title,
                            R.string.alert_dialog_failed_push_subscribe, REQ_PUSH_SUBSCRIBE_OFF);
                }
            }
        }
    }

    /**
     * Click-log helpers; each sends one event built from createClickParams(null).
     */
    private void logDefaultLaunchClick() {
        LogUtils.sendDefaultLaunchClick(createClickParams(null));
    }

    private void logContinuousOperationClick() {
        LogUtils.sendContinuousOperationClick(createClickParams(null));
    }

    private void logTextSizeClick() {
        LogUtils.sendTextSizeClick(createClickParams(null));
    }

    private void logMessageFilterClick() {
        LogUtils.sendMessageFilterClick(createClickParams(null));
    }

    private void logThemeClick() {
        LogUtils.sendThemeClick(createClickParams(null));
    }

    private void logBlockedAddressClick() {
        LogUtils.sendBlockedAddressClick(createClickParams(null));
    }

    private void logYBrowserClick() {
        LogUtils.sendYBrowserClick(createClickParams(null));
    }

    private void logFolderNotificationClick() {
        LogUtils.sendFolderNotificationClick(createClickParams(null));
    }

}
