/*
 * Runs the top settings screen: it lays out the preference rows, shows or hides groups of rows
 * depending on the current account, and routes each row tap to another activity, a web view, a
 * browser launch or an in-place switch whose value is stored in per-account or app settings, with
 * an event log for most taps. onCreate registers the activity with MailRequestManager and
 * onDestroy removes it under the same key, so sync callbacks (onStart2, onCancel, onSuccess,
 * onFailure and the rest) arrive only in between. Those callbacks drive progress dialogs,
 * user-data refreshes, the folder cache and the calendar collaboration flow. A
 * TopSettingsViewModel publishes LiveData that onCreate observes to toggle rows and labels.
 * Activities launched with the request codes declared below report back through onActivityResult.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;

import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;

import app.calendar.CollaborationViewHelper;

import app.callback.AccountProviderListener;

import collaboration.register.CollaborationRegisterDialogManager;

import app.account5.AccountInfo;

import app.dialog.DialogArguments;
import app.dialog.FragmentDialogs;

import app.dialogs.Dialogs;
import app.dialogs.TitleColorDialog;

import app.filter.MiffyFilterItem;

import app.mail4.ReturnFlowValueController;

import app.mail.util.BrowserLauncher;
import helper.BrowserPackages;
import app.mail.util.PromoDialogs;
import app.mail.util.SessionCache;

import app.layout.LinkLayoutInfo;

import sync.listener.ActionListener;
import listener.CollaborationCallback;

import app.mail.MailRequestManager;
import app.mail.YMailDataManager;

import app.account6.AccountStatus;
import app.account6.FolderModel;
import app.account6.MailAccount2;

import permission.SwitchChange;

import app.prefs.AppPrefs;

import protocol.ProtocolType;

import app.request.RequestParams;
import app.request.TaskExecutor;

import app.mail.settings.CollaborationCallType;
import collaboration.CollaborationCallbackAdapter;
import app.folder.ToggleState;
import app.mail.settings.CollaborationStatus;
import collaboration.CollaborationType;

import app.strings.MailStrings;

import sync.listener.ActionListener.SyncAction;

import app.uidata.UiDataProvisionInfo;

import app.util.DoubleTapUtils;
import app.util.IntentUtils2;
import app.util.ToastUtils;
import app.util.ViewUtils;

import androidx.lifecycle.ViewModelProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingActivity;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingWebViewActivity;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils;
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingState;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.viewmodel.TopSettingsViewModel;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivity;

import kotlin.Unit;

/**
 * Implements CollaborationCallback and passes itself to
 * CollaborationRegisterDialogManager.displayDialog. That is how onShowRegisterDialog gets called.
 * It also serves as the sync listener for the MailRequestManager requests it starts. Click, dialog
 * and sync handling come from YMailPrefBaseActivity, and this class overrides those hooks.
 */
public class YMailPrefTopActivity extends YMailPrefBaseActivity implements CollaborationCallback {

    /**
     * Each request code is matched in onActivityResult. Launches that pass 0, 18 or -1 have no
     * case there, so their results reach only the calendar registration check and super. The data
     * discovery page reuses the calendar collaboration code, so its return also triggers a
     * user-data fetch.
     */
    private static final int ACTIVITY_REQUEST_CODE_SELECT_THEME = 100; // テーマ選択
    private static final int ACTIVITY_REQUEST_CODE_DISPLAY_STRING_SIZE = 110; // 文字サイズ&レイアウト設定
    private static final int ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_OVERSEAS_RESTRICTIONS = 120;
    private static final int ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_CALENDAR_COLLABORATION = 130; // カレンダーコラボ設定
    private static final int ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_AUTOMATIC_ORGANIZATION = 140;
    private static final int ACTIVITY_REQUEST_CODE_BIOMETRIC_AUTH = 150; // 生体認証
    private static final int ACTIVITY_REQUEST_CODE_DATA_PROVISIONING = 200;
    private static final int ACTIVITY_REQUEST_CODE_MAIL_ADDRESS_SETTING = 300; // デフォルトメッセージアドレス
    private static final int ACTIVITY_REQUEST_CODE_QUICK_TOOL_SETTING = 400;

    /**
     * Matched against args.getDialogId() in onDialogCheckChanged and onDialogButtonClick. The
     * decimal string of DIALOG_ID_NETWORK_ERROR also serves as the fragment tag that
     * handleCalendarState dismisses.
     */
    private static final int DIALOG_ID_SHOW_ERROR = -106;
    private static final int DIALOG_ID_RESOLVE_ERROR = -104;
    private static final int DIALOG_ID_NETWORK_ERROR = 1108;
    private static final int DIALOG_ID_REFRESH_COLLABORATION_START = 1109;

    /**
     * Stays null until onActivityResult loads it for a collaboration or onCancel receives it for
     * GetCollaborationsStatus. While it is null, updateCollaborationSettings and both conditional
     * tasks do nothing.
     */
    private AccountInfo accountInfo;
    private TopSettingsViewModel viewModel;
    /**
     * Holds the return value of BrowserLauncher.openInBrowser for the premium registration row.
     * onResume reads it once, clears it, and fetches user data in place of the usual label reload.
     */
    private boolean isAwaitingDeeplink;
    /**
     * Rows shown only for accounts that are not mail-address based. hideAccountRows hides them,
     * and bindAllClickListeners adds them to the click targets of every other account.
     */
    private final List<Integer> settingItemIds = new ArrayList<>(Arrays.asList(
            R.id.pref_header_account,
            R.id.pref_key_mail_address_list,
            R.id.pref_header_lyp_premium,
            R.id.pref_key_open_webpage_lyp_premium_benefit,
            R.id.pref_key_open_webpage_lyp_premium_registration,
            R.id.button_filter,
            R.id.pref_header_filter,
            R.id.pref_key_blocked_address,
            R.id.pref_key_image_block_setting,
            R.id.pref_key_open_webpage_overseas_restrictions,
            R.id.pref_key_open_webpage_imap_pop_smtp_access,
            R.id.pref_key_biometrics_setting,
            R.id.pref_header_security,
            R.id.pref_header_collaboration,
            R.id.pref_key_open_webpage_calendar_collaboration,
            R.id.button_schedule_badge,
            R.id.pref_key_open_webpage_automatic_organization,
            R.id.pref_key_open_webpage_data_discovery,
            R.id.pref_key_data_provisioning));

    /**
     * Dividers belonging to the account-only rows, hidden together with them in hideAccountRows.
     * They never get click listeners.
     */
    private final List<Integer> accountSettingItemIds = new ArrayList<>(Arrays.asList(
            R.id.divider_about_lyp_premium,
            R.id.divider_lyp_premium,
            R.id.divider_mail_address_list,
            R.id.divider_schedule_badge,
            R.id.divider_blocked_address,
            R.id.divider_image_block_setting,
            R.id.divider_filter,
            R.id.divider_calendar_collaboration,
            R.id.divider_biometrics_setting,
            R.id.divider_security,
            R.id.divider_data_discovery_status,
            R.id.divider_data_discovery,
            R.id.divider_automatic_organization,
            R.id.divider_overseas_restrictions,
            R.id.divider_data_provisioning));

    /**
     * Rows every account sees. bindAllClickListeners always binds them, whatever the account type.
     */
    private final List<Integer> mainItemIds = new ArrayList<>(Arrays.asList(
            R.id.pref_key_notification_setting,
            R.id.pref_key_select_theme,
            R.id.button_text_size,
            R.id.button_display_setting,
            R.id.button_new_feature_notification,
            R.id.pref_key_select_default_browser,
            R.id.pref_key_voice_data_provisioning,
            R.id.button_quick_tool_setting));

    private void setAccountInfo(final AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Looks up the AccountModel by the stored AccountInfo's name. It then asks MailRequestManager
     * to update mail settings, passing this activity as context and listener and passing the
     * AccountInfo and call type. refreshCalendarCollaborationStart calls it with
     * FROM_COLLABORATION_REGISTER_DIALOG.
     */
    public void updateCollaborationSettings(final CollaborationCallType collaborationCallType) {
        final AccountInfo accountInfo = getAccountInfo();
        if (accountInfo != null) {
            final MailRequestManager mailRequestManager = MailRequestManager.getInstance();
            final String accountName = accountInfo.getAccountName();
            final AccountModel account = findAccount(accountName);
            mailRequestManager.updateMailSettings(this, account, this, accountInfo, collaborationCallType);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View v) {
        // Dispatches on the tapped view's id. Most rows open their screen only when
        // DoubleTapUtils.isDoubleTap() returns true, yet their log call runs on every tap. The
        // switch rows flip the checkbox and store the value with no such gate: schedule badge, the
        // browser row when the browser is installed, and new-feature notification below API 26.
        // Ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.button_filter:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailMessageFilterListActivity.class, 0);
                }
                logFilter();
                break;
            case R.id.pref_key_mail_address_list:
                if (DoubleTapUtils.isDoubleTap()) {
                    openMailAddressSettings();
                }
                logMailAddressSetting();
                break;
            case R.id.pref_key_data_provisioning:
                if (DoubleTapUtils.isDoubleTap()) {
                    openDataProvisionSettings();
                }
                logDataProvision();
                break;
            case R.id.pref_key_notification_setting:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailNotificationPrefActivity.class, 0);
                }
                logNotificationSetting();
                break;
            case R.id.pref_key_voice_data_provisioning:
                if (DoubleTapUtils.isDoubleTap()) {
                    openVoiceDataProvisionSettings();
                }
                logVoiceDataProvision();
                break;
            case R.id.button_schedule_badge:
                {
                    // Toggles the switch inside the row and stores the returned state in the
                    // current account's settings. The same value goes to the log, so the stored
                    // and logged states agree.
                    final AccountModel account = getCurrentAccount();
                    final boolean scheduleBadgeEnabled = ViewUtils.toggleCheckbox(v, R.id.switch_schedule_badge);
                    final AppPrefs appPrefs = getAccountSettings(account.getAccountName());
                    appPrefs.setDisplayScheduleBadge(scheduleBadgeEnabled);
                    logScheduleBadgeSetting(scheduleBadgeEnabled);
                }
                break;
            case R.id.pref_key_select_theme:
                if (DoubleTapUtils.isDoubleTap()) {
                    openThemeList(null);
                }
                logTheme();
                break;
            case R.id.button_display_setting:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailDisplaySettingActivity.class, 0);
                }
                logDisplaySetting();
                break;
            case R.id.button_text_size:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailStringSizeSettingActivity.class,
                            ACTIVITY_REQUEST_CODE_DISPLAY_STRING_SIZE);
                }
                logTextSize();
                break;
            case R.id.button_new_feature_notification:
                // From API 26 on, the row opens the system settings for that notification channel
                // and logs "channel". Below 26 it flips an in-app switch that
                // updateDeviceNotificationSwitch shows only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    openChannelNotificationSettings("new_feature_channel_id");
                    logNewFeatureNotification(true, false);
                } else {
                    final boolean newFeatureNotificationEnabled = ViewUtils.toggleCheckbox(v, R.id.switch_new_feature_notification);
                    getSettings2().setNewFeatureNotificationEnabled(newFeatureNotificationEnabled);
                    logNewFeatureNotification(false, newFeatureNotificationEnabled);
                    break;
                }
                break;
            case R.id.button_quick_tool_setting:
                // Opens without the isDoubleTap gate and logs inline, not through a helper.
                startActivityClassAsNewTask(TelvaTraSettingActivity.class, ACTIVITY_REQUEST_CODE_QUICK_TOOL_SETTING);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "preference", "quick_tool_setting", null, null, true);
                break;
            case R.id.pref_key_biometrics_setting:
                if (DoubleTapUtils.isDoubleTap()) {
                    // Starts the login flow with the biometric request code. onActivityResult has
                    // no case for that code, so its result reaches only the calendar check and
                    // super.
                    final LoginUtils loginUtils = LoginUtils.from(getApplicationContext());
                    loginUtils.startLoginFlow(this, ACTIVITY_REQUEST_CODE_BIOMETRIC_AUTH);
                }
                logBiometricsSetting();
                break;
            case R.id.pref_key_open_webpage_imap_pop_smtp_access:
                if (DoubleTapUtils.isDoubleTap()) {
                    // The four web-page rows pass their own id to openWebPage, which picks the
                    // URL, title and request code for that id.
                    openWebPage(v.getId());
                }
                logImapPopSmtpAccess();
                break;
            case R.id.pref_key_open_webpage_overseas_restrictions:
                if (DoubleTapUtils.isDoubleTap()) {
                    openWebPage(v.getId());
                }
                logBlockForeignAccess();
                break;
            case R.id.pref_key_open_webpage_calendar_collaboration:
                if (DoubleTapUtils.isDoubleTap()) {
                    openWebPage(v.getId());
                }
                logCalendarCollaboration();
                break;
            case R.id.pref_key_open_webpage_data_discovery:
                if (DoubleTapUtils.isDoubleTap()) {
                    openWebPage(v.getId());
                }
                logDataDiscoveryStatus();
                break;
            case R.id.pref_key_open_webpage_automatic_organization:
                if (DoubleTapUtils.isDoubleTap()) {
                    // This row opens the native automatic organization settings activity, not a
                    // web page, and its result code 0 is not handled.
                    startActivityClassAsNewTask(TelreBexSettingActivity.class, 0);
                }
                logTelreBex();
                break;
            case R.id.pref_key_image_block_setting:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailImageBlockSettingActivity.class, 0);
                }
                logImageBlock();
                break;
            case R.id.pref_key_open_webpage_lyp_premium_benefit:
                if (DoubleTapUtils.isDoubleTap()) {
                    // Starts the benefit page only when an activity resolves for the intent. The
                    // tap is logged only in that case, unlike rows whose log runs outside the
                    // gate.
                    final Intent intent = SymeNiaBenefitWebViewActivity.Companion.newIntent(this);
                    if (IntentUtils2.isIntentResolvable(this, intent)) {
                        startActivityAsNewTask(intent, 18);
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "lyp_premium_benefit", "tap", null, null, true);
                    }
                }
                break;
            case R.id.pref_key_open_webpage_lyp_premium_registration:
                if (DoubleTapUtils.isDoubleTap()) {
                    final boolean isPremiumUser = getAccountSettings().isJpPremium();
                    final int requestCode = -1;
                    // The launcher's boolean result is kept so that the next onResume fetches user
                    // data. The premium flag from account settings is passed along with the fixed
                    // request code -1.
                    isAwaitingDeeplink = BrowserLauncher.openInBrowser(this,
                            "https://messenger.example/R/nv/settings/symeNia/home?entry=ymail_settings", 1,
                            isPremiumUser, requestCode);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "lyp_premium_registration", "tap", null, null, true);
                }
                break;
            case R.id.pref_key_select_default_browser:
                {
                    final Context appContext = getApplicationContext();
                    // When the preferred browser is installed, the row acts as a switch: it stores
                    // the state and logs enable/disable, and the break skips the promo path.
                    // Otherwise, a tap that passes the gate shows the promo dialog and logs
                    // "install".
                    final boolean isBrowserAvailable = BrowserLauncher.isPreferredBrowserInstalled(appContext);
                    if (isBrowserAvailable) {
                        final boolean ybrowserEnabled = ViewUtils.toggleCheckbox(v, R.id.switch_ybrowser);
                        getSettings2().setYbrowserEnabled(ybrowserEnabled);
                        logYbrowser(true, ybrowserEnabled);
                        break;
                    }
                    if (DoubleTapUtils.isDoubleTap()) {
                        PromoDialogs.showAdDialog(this);
                        logYbrowser(false, false);
                    }
                }
                break;
            case R.id.pref_key_blocked_address:
                if (DoubleTapUtils.isDoubleTap()) {
                    startActivityClassAsNewTask(YMailBlockedAddressSettingActivity.class, 0);
                }
                logBlockedAddress();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the general error dialog and logs it. onComplete calls it for RegisterCollaborations
     * and GetCollaborationsStatus.
     */
    private void showGeneralError() {
        Dialogs.showDialogWithTitle(this,
                getString(R.string.app_error_message_400),
                getString(R.string.app_error_title_general_error),
                null,
                -90);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "general_error", "show", null, null, true);
    }

    /**
     * Returns without acting when the context or the current account is null. forceDisplay is true
     * on the retry from the network error dialog and false for the check made after an activity
     * result.
     */
    private void showCollaborationRegisterDialog(final boolean forceDisplay) {
        final Context appContext = getApplicationContext();
        final AccountModel account = getCurrentAccount();
        if (appContext != null && account != null) {
            CollaborationRegisterDialogManager.displayDialog(appContext, account, getScreen(), forceDisplay, this, null);
        }
    }

    /**
     * Builds the web view intent for one row: target activity, title, URL, request code, allowed
     * domains and start-browser domains from string-array resources. The allowed-URL list is
     * shared by every page. An unknown id returns before any intent is made.
     */
    private void openWebPage(final int id) {
        final Resources res = getResources();
        final String[] allowedUrls = res.getStringArray(R.array.web_view_allowed_urls);
        String title = null;
        String encodedUrl = null;
        String[] allowedDomains = null;
        String[] startBrowserDomains = null;

        int requestCode;
        Intent intent;

        // Every case assigns both intent and requestCode, and default returns, so both are
        // definitely assigned after the switch. A new case must set both or the code will not
        // compile.
        switch (id) {
            case R.id.pref_key_open_webpage_imap_pop_smtp_access:
                intent = new Intent(this, YMailWebViewActivity.class);
                title = getString(R.string.title_activity_imap_pop_smtp_access);
                encodedUrl = "https://m.webmail.example/u/sp/x/settings/mailer";
                requestCode = 18;
                allowedDomains = res.getStringArray(R.array.web_view_allowed_domains_imap_pop_smtp_access);
                startBrowserDomains = res.getStringArray(R.array.web_view_start_browser_domains_imap_pop_smtp_access);
                break;
            case R.id.pref_key_open_webpage_calendar_collaboration:
                intent = new Intent(this, YMailCollaborationSettingWebViewActivity.class);
                title = getString(R.string.title_activity_webview_calendar_collaboration);
                encodedUrl = "https://webmail.example/info/options/calendar/";
                requestCode = ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_CALENDAR_COLLABORATION;
                allowedDomains = res.getStringArray(R.array.web_view_allowed_domains_calendar_collaboration);
                startBrowserDomains = res.getStringArray(R.array.web_view_start_browser_domains_calendar_collaboration);
                break;
            case R.id.pref_key_open_webpage_overseas_restrictions:
                intent = new Intent(this, YMailWebViewActivity.class);
                title = getString(R.string.title_activity_overseas_restrictions);
                encodedUrl = "https://webmail.example/info/overseas/";
                requestCode = ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_OVERSEAS_RESTRICTIONS;
                allowedDomains = res.getStringArray(R.array.web_view_allowed_domains_overseas_restrictions);
                startBrowserDomains = res.getStringArray(R.array.web_view_start_browser_domains_overseas_restrictions);
                break;
            case R.id.pref_key_open_webpage_automatic_organization:
                intent = new Intent(this, TelreBexSettingWebViewActivity.class);
                title = getString(R.string.essential_simple_title_automatic_oragnize);
                encodedUrl = "https://webmail.example/info/options/autoorganize/";
                requestCode = ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_AUTOMATIC_ORGANIZATION;
                allowedDomains = res.getStringArray(R.array.web_view_allowed_domains_automatic_organization);
                startBrowserDomains = res.getStringArray(R.array.web_view_start_browser_domains_automatic_organization);
                break;
            // Opens in the collaboration settings web view under the calendar collaboration
            // request code, with no start-browser domains. Its result therefore takes the
            // user-data refresh path in onActivityResult.
            case R.id.pref_key_open_webpage_data_discovery:
                intent = new Intent(this, YMailCollaborationSettingWebViewActivity.class);
                title = getString(R.string.data_discovery_status);
                encodedUrl = "https://webmail.example/info/guidelines/about#optio";
                requestCode = ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_CALENDAR_COLLABORATION;
                allowedDomains = res.getStringArray(R.array.web_view_allowed_domains_data_discovery);
                startBrowserDomains = null;
                break;
            default:
                return;
        }

        intent.setData(Uri.parse(encodedUrl));
        // The data URI is set before the resolution check. When nothing resolves, the method
        // returns silently, while the caller in onClick still sends its log.
        if (!IntentUtils2.isIntentResolvable(this, intent)) {
            return;
        }

        intent.putExtra("title", title);
        intent.putExtra("allowed_domains", allowedDomains);
        intent.putExtra("start_browser_domains", startBrowserDomains);
        intent.putExtra("allowed_urls", allowedUrls);
        // LOAD_DEFAULT is the standard WebSettings cache mode, handed to the web view activity as
        // an extra.
        intent.putExtra("cache_mode", WebSettings.LOAD_DEFAULT);
        startActivityAsNewTask(intent, requestCode);
    }

    @Override
    protected void applyThemeChange() {
        // Runs after the base applies the theme. It renews the switches, rebinds every row
        // listener and rewrites the theme label. onActivityResult calls it only when the theme
        // screen returns RESULT_OK.
        super.applyThemeChange();

        refreshSwitches();
        bindAllClickListeners();
        updateThemeName();
    }

    private void updateThemeName() {
        // The theme row may be missing from the layout, in which case nothing is updated.
        final TextView textView = (TextView) findViewById(R.id.label_theme);
        if (textView == null) {
            return;
        }

        final AppPrefs prefs = getAccountSettings(getCurrentAccount().getAccountName());
        String themeName;
        // A light style of 0 means no light theme resource, so the label falls back to the stored
        // dynamic theme name. If that name is also empty, the default item string is used. For
        // example, style 0 with an empty dynamic name shows the default item label. Any non-zero
        // style is shown by its string resource.
        final int lightStyles = ThemeApplier.getLightThemeStyleRes(prefs);
        if (lightStyles == 0) {
            themeName = prefs.getDynamicThemeName();
            if (TextUtils.isEmpty(themeName)) {
                themeName = getString(R.string.theme_select_show_all_dialog_default_item);
            }
        } else {
            themeName = getString(lightStyles);
        }
        textView.setText(themeName);
    }

    /**
     * Mail-address accounts bind only mainItemIds, and their filter summary gets the unavailable
     * text. Other accounts also bind settingItemIds, dropping the automatic organization row
     * unless the account uses JWS_V3. This matches updateTelreBexRows, which hides that row in the
     * same case.
     */
    protected void bindAllClickListeners() {
        List<Integer> targetRowIds = mainItemIds;
        final AccountModel account = getCurrentAccount();
        final boolean isMailAddressAccount = account.isMailAddressBased();
        if (!isMailAddressAccount) {
            targetRowIds.addAll(settingItemIds);
            final boolean isJwsV3Account = isJwsV3Account();
            if (!isJwsV3Account) {
                targetRowIds.remove(Integer.valueOf(R.id.pref_key_open_webpage_automatic_organization));
            }
        } else {
            final TextView textView = (TextView) findViewById(R.id.summary_filter);
            if (textView != null) {
                textView.setText(getString(R.string.filter_setting_summary_is_unavailable));
            }
        }

        for (final Integer id : targetRowIds) {
            bindClickListener(id);
        }
    }

    /**
     * Returns false for a null account. Otherwise it compares JWS_V3 with the account's API mode
     * through equals on the constant, so a null mode also yields false.
     */
    private boolean isJwsV3Account() {
        final AccountModel account = getCurrentAccount();
        if (account == null) {
            return false;
        }
        final Context appContext = getApplicationContext();
        final ProtocolType apiMode = ProtocolType.JWS_V3;
        return apiMode.equals(MailApis.getApiModeForAccount(appContext, account));
    }

    /**
     * Mail-address accounts and a missing account never count as signed in, whatever LoginUtils
     * reports. For all others, LoginUtils decides.
     */
    private boolean isSignedIn() {
        final AccountModel account = getCurrentAccount();
        if (account == null || account.isMailAddressBased()) {
            return false;
        }
        final Context appContext = getApplicationContext();
        final LoginUtils loginUtils = LoginUtils.from(appContext);
        return loginUtils.isSignedIn();
    }

    /**
     * Shows the image block row and its divider only for JWS_V3 accounts. The enum is compared
     * with ==, which gives the same result as equals for enum constants.
     */
    private void updateJwsRows() {
        final boolean isJwsV3Account =
                MailApis.getApiModeForAccount(getApplicationContext(), getCurrentAccount()) == ProtocolType.JWS_V3;

        ViewUtils.setVisible(findViewById(R.id.divider_image_block_setting), isJwsV3Account);
        ViewUtils.setVisible(findViewById(R.id.pref_key_image_block_setting), isJwsV3Account);
    }

    private void updateBrowserRows() {
        final Context appContext = getApplicationContext();
        final boolean isBrowserAvailable = BrowserLauncher.isPreferredBrowserInstalled(appContext);
        // The row shows if the account is premium, the preferred browser is installed, or the
        // account is mail-address based. For example, a non-premium account without the browser
        // and not mail-address based hides both row and divider. onResume reruns this, so an
        // install or removal made while the screen was away takes effect on return.
        boolean visible = getAccountSettings().isJpPremium() || isBrowserAvailable || getCurrentAccount().isMailAddressBased();
        ViewUtils.setVisible(findViewById(R.id.divider_ybrowser), visible);
        ViewUtils.setVisible(findViewById(R.id.pref_key_select_default_browser), visible);
        CompoundButton ybrowserSwitch = (CompoundButton) findViewById(R.id.switch_ybrowser);
        // The switch appears only when the browser is installed, and then it reflects the stored
        // setting. Otherwise the row stays as a tap target for the promo dialog.
        if (isBrowserAvailable) {
            ViewUtils.setVisibility(ybrowserSwitch, View.VISIBLE);
            if (ybrowserSwitch != null) {
                ybrowserSwitch.setChecked(getSettings2().isYbrowserEnabled());
            }
        } else {
            ViewUtils.setVisibility(ybrowserSwitch, View.GONE);
        }
    }

    private void updateMigrationRows() {
        // The biometrics row and its divider follow isSignedIn, which is already false for
        // mail-address accounts.
        boolean visible = isSignedIn();
        ViewUtils.setVisible(findViewById(R.id.divider_biometrics_setting), visible);
        ViewUtils.setVisible(findViewById(R.id.pref_key_biometrics_setting), visible);
    }

    private void updateTelreBexRows() {
        // Visibility here matches bindAllClickListeners, which removes this row from the click
        // targets in the same non-JWS_V3 case.
        boolean isJwsV3Account = isJwsV3Account();
        ViewUtils.setVisible(findViewById(R.id.divider_automatic_organization), isJwsV3Account);
        ViewUtils.setVisible(findViewById(R.id.pref_key_open_webpage_automatic_organization), isJwsV3Account);
    }

    private void updateDataProvisionSummary() {
        // Sets the description under the data-provisioning row from the settings' display string
        // size label. onActivityResult refreshes it after the text size screen returns RESULT_OK.
        final TextView textView = (TextView) findViewById(R.id.desc_key_data_provisioning);
        if (textView != null) {
            textView.setText(getSettings2().getDisplayStringSizeLabel(this));
        }
    }

    private void updateDeviceNotificationSwitch() {
        CompoundButton deviceNotificationSwitch = (CompoundButton) findViewById(R.id.switch_new_feature_notification);
        // On API 26 and above the switch is hidden, since onClick opens channel settings instead
        // of toggling. Below 26 it is shown and checked from the stored new-feature flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          ViewUtils.setVisible(deviceNotificationSwitch, false);
        } else {
            ViewUtils.setVisible(deviceNotificationSwitch, true);
            if (deviceNotificationSwitch != null) {
                deviceNotificationSwitch.setChecked(getSettings2().isNewFeatureNotificationEnabled());
            }
        }
    }

    private void updateScheduleBadgeSwitch() {
        // Reads the schedule badge flag from the current account's settings, the same store
        // onClick writes to. It does nothing if the layout lacks the switch.
        final CompoundButton scheduleBadgeSwitch = (CompoundButton)findViewById(R.id.switch_schedule_badge);
        if (scheduleBadgeSwitch != null) {
            final AccountModel account = getCurrentAccount();
            final AppPrefs appPrefs = getAccountSettings(account.getAccountName());
            scheduleBadgeSwitch.setChecked(appPrefs.isDisplayScheduleBadge());
        }
    }

    /**
     * Hides every account-only row and divider for mail-address accounts, then forces the voice
     * data divider visible. The data-provision observer can still change that divider later
     * through setVoiceRowsVisible.
     */
    private void hideAccountRows() {
        for (int i : settingItemIds) {
            ViewUtils.setVisible(findViewById(i), false);
        }
        for (int i : accountSettingItemIds) {
            ViewUtils.setVisible(findViewById(i), false);
        }
        ViewUtils.setVisible(findViewById(R.id.divider_voice_data_provisioning), true);
    }

    /**
     * Tells each of the three switches of the account change, but only those whose view implements
     * AccountProviderListener. Other views are skipped by the instanceof checks.
     */
    private void refreshSwitches() {
        final View scheduleBadgeSwitch = findViewById(R.id.switch_schedule_badge);
        if (scheduleBadgeSwitch instanceof AccountProviderListener) {
            ((AccountProviderListener)scheduleBadgeSwitch).onAccountChanged();
        }
        final View deviceNotificationSwitch = findViewById(R.id.switch_new_feature_notification);
        if (deviceNotificationSwitch instanceof AccountProviderListener) {
            ((AccountProviderListener)deviceNotificationSwitch).onAccountChanged();
        }
        final View browserSwitch = findViewById(R.id.switch_ybrowser);
        if (browserSwitch instanceof AccountProviderListener) {
            ((AccountProviderListener)browserSwitch).onAccountChanged();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The view model is created before observeViewModel and before the filter rows below.
        // getFilterItem falls back to super while viewModel is null.
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(TopSettingsViewModel.class);
        setupToolbar();
        // Starts the provisioning fetch before observers attach. LiveData still hands its latest
        // value to an observer once the activity is active, so an early result is not lost.
        viewModel.fetchDataProvisioningInformation(true);
        observeViewModel();

        // ランチャーからのオプションを処理
        final Intent intent = getIntent();
        if (intent != null) {
            // "extra_launch" equal to "load_failed_push_subscribe" opens notification settings at
            // once. A true "display_data_provision" extra opens the data-provision screen. Both
            // checks run independently, so one intent can trigger both.
            final String launchParam = intent.getStringExtra("extra_launch");
            if ("load_failed_push_subscribe".equals(launchParam)) {
                startActivityClassAsNewTask(YMailNotificationPrefActivity.class, 0);
            }

            final boolean needToDisplayDataProvisionDialog = intent.getBooleanExtra("display_data_provision", false);
            if (needToDisplayDataProvisionDialog) {
                openDataProvisionSettings();
            }
        }

        updateThemeName();

        refreshActionBar();

        final MailRequestManager mailRequestManager = MailRequestManager.getInstance();
        // Registers under getListenerKey(). onDestroy removes the listener with the same key, so
        // sync callbacks stop once the activity is destroyed.
        mailRequestManager.addListener(getListenerKey(), this);

        // フィルター
        logPageView(getSearchQuery(), getScreen());
        // The filter rows are filled only for accounts that are not mail-address based. The filter
        // name goes into the description and, through a one-element format argument, into the
        // summary string. The show_filter event carries the filter's bucket id.
        final AccountModel account = getCurrentAccount();
        if (account != null && !account.isMailAddressBased()) {
            final Object[] args = new Object[1];
            final MiffyFilterItem filter = getFilterItem();
            final TextView filterNameView = (TextView)findViewById(R.id.desc_filter);
            filterNameView.setText(filter.getName());
            final TextView summaryView = (TextView)findViewById(R.id.summary_filter);
            args[0] = filter.getName();
            summaryView.setText(getString(R.string.filter_setting_summary, args));

            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "preference", "show_filter", filter.getBucketId(), null, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from MailRequestManager with the key used in onCreate, after the base
        // teardown.
        super.onDestroy();
        final MailRequestManager mailRequestManager = MailRequestManager.getInstance();
        mailRequestManager.removeListenerByKey(getListenerKey());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Browser rows and the notification-unavailable label are refreshed on every resume, not
        // only at creation.
        updateBrowserRows();
        viewModel.shouldShowNotificationUnavailableLabel();

        // After a return from the premium registration page, clears the flag and fetches user data
        // for the current account. It skips the fetch when the name is empty or a GetUserData
        // request for that account is already pending. On all other resumes it reloads the premium
        // label, which onCancel's GetUserData branch also does.
        if (isAwaitingDeeplink) {
            isAwaitingDeeplink = false;
            final AccountModel account = getCurrentAccount();
            final String accountName = account.getAccountName();
            MailRequestManager mailRequestManager = MailRequestManager.getInstance();
            if (!TextUtils.isEmpty(accountName) && !mailRequestManager.isRequestPending(SyncAction.GetUserData, accountName)) {
                mailRequestManager.fetchUserLfData(this, account, null);
            }
        } else {
            viewModel.loadShowSymeNiaLabel();
        }
    }

    @Override
    protected void setUpContent() {
        // The layout must be set before any findViewById call below. Listeners are bound for all
        // accounts; mail-address accounts then hide the account rows, and other accounts refresh
        // their switches and conditional rows.
        setContentView(R.layout.activity_preferences);
        updateDataProvisionSummary();
        bindAllClickListeners();
        updateDeviceNotificationSwitch();
        final AccountModel account = getCurrentAccount();
        final boolean isMailAddressAccount = account.isMailAddressBased();
        if (isMailAddressAccount) {
            hideAccountRows();
        } else {
            updateScheduleBadgeSwitch();
            updateTelreBexRows();
            updateJwsRows();
            updateMigrationRows();
        }
    }

    @Override
    protected MiffyFilterItem getFilterItem() {
        AccountModel account = getSelectedAccount();
        if (viewModel != null && account != null) {
            return viewModel.getFilterSettings(account);
        }
        return super.getFilterItem();
    }

    public CollaborationCallbackAdapter createCollaborationCallback() {
        getApplicationContext();
        final String currentAccountName = getCurrentAccountName();
        ReturnFlowValueController.getAccountModel(getAccountUseCase(), currentAccountName);
        // Links from the collaboration flow open in the browser. Each of the three toggle outcomes
        // maps to a ToggleState handed to handleCalendarState.
        return new CollaborationCallbackAdapter() {
            @Override
            public void onOpenLink(String url) {
                BrowserLauncher.openInBrowser(YMailPrefTopActivity.this, url, 0, false, 1);
            }

            @Override
            public void onDisabled() {
                handleCalendarState(ToggleState.DISABLED);
            }

            @Override
            public void onEnabled() {
                handleCalendarState(ToggleState.ENABLED);
            }

            @Override
            public void onLater() {
                handleCalendarState(ToggleState.LATER);
            }

        };
    }

    /**
     * Ignores a null state. Otherwise it dismisses any network error dialog, found by its tag,
     * before CollaborationViewHelper handles the reminder action for the chosen state.
     */
    private void handleCalendarState(ToggleState state) {
        if (state == null) {
            return;
        }
        final String key = String.valueOf(DIALOG_ID_NETWORK_ERROR);
        FragmentDialogs.dismissDialog(this, key);
        CollaborationViewHelper.handleReminderAction(this, state);
    }

    @Override
    protected void onDeepLink(final Uri uri) {
        // An authority of "theme" opens the theme list with the URI, so its "type" query can pick
        // the first tab. Other authorities get only the base handling.
        super.onDeepLink(uri);

        // テーマ一覧画面を開く
        final String authority = uri.getAuthority();
        if ("theme".equals(authority)) {
            openThemeList(uri);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When the current account's name is null, nothing below runs, not even the super call.
        final AccountModel account = getCurrentAccount();
        final String accountName = account.getAccountName();
        if (accountName == null) {
            return;
        }

        switch (requestCode) {
            // The theme change is applied only on RESULT_OK. Other result codes leave the screen
            // as it was.
            case ACTIVITY_REQUEST_CODE_SELECT_THEME:
                if (resultCode == RESULT_OK) {
                    applyThemeChange();
                }
                break;
            case ACTIVITY_REQUEST_CODE_MAIL_ADDRESS_SETTING:
                // Runs for any result code: the action bar is refreshed and a changed-address
                // result is set for this screen's caller.
                applyDefaultAddressChanged();
                break;
            case ACTIVITY_REQUEST_CODE_DISPLAY_STRING_SIZE:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK it refreshes the summary and broadcasts the app theme update
                    // action, so other components can redraw for the new size.
                    updateDataProvisionSummary();
                    sendBroadcast(new Intent("jp.co.weltalin.android.ymail.action.APP_THEME_UPDATE"));
                }
                break;
            case ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_OVERSEAS_RESTRICTIONS:
            // カレンダーコラボ設定
            case ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_CALENDAR_COLLABORATION:
            // The three web-page returns share this block. It fetches user data unless the name is
            // empty or a GetUserData request is pending. Its early return skips both the calendar
            // registration check and the super call.
            case ACTIVITY_REQUEST_CODE_OPEN_WEBPAGE_AUTOMATIC_ORGANIZATION: {
                final MailRequestManager mailRequestManager = MailRequestManager.getInstance();
                if (TextUtils.isEmpty(accountName) || mailRequestManager.isRequestPending(SyncAction.GetUserData, accountName)) {
                    return;
                }
                mailRequestManager.fetchUserLfData(this, account, null);
                break;
            }
            case ACTIVITY_REQUEST_CODE_DATA_PROVISIONING:
                // Refetches provisioning info, which reaches applyShowSettingVisibility through
                // the observed LiveData.
                viewModel.fetchDataProvisioningInformation(true);
                break;
            case ACTIVITY_REQUEST_CODE_QUICK_TOOL_SETTING:
                viewModel.fetchNotificationType();
                break;
        }

        // カレンダー連携の登録ダイアログを表示
        final List<MailAccount2> collaborations = YMailDataManager.getCollaborationInfoList(getApplicationContext(), account);
        if (isCalendarRegistrationNeeded(collaborations)) {
            final Context appContext = getApplicationContext();
            AccountInfo accountInfo = YMailDataManager.getMessage(appContext, getCurrentAccount(), collaborations.get(0).getYmumid());
            setAccountInfo(accountInfo);
            showCollaborationRegisterDialog(false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the deep-link "type" query to a tab index: color is 0, original is 1, collabo is 2. For
     * example, type=original sets default_select_tab to 1. A missing or other type leaves the
     * extra unset. The request code routes the result to applyThemeChange.
     */
    private void openThemeList(final Uri uri) {
        Intent intent = new Intent(this, YMailThemeListActivity.class);

        if (uri != null) {
            int defaultTab = -1;
            final String type = uri.getQueryParameter("type");
            if ("color".equals(type)) {
                defaultTab = 0;
            } else if ("original".equals(type)) {
                defaultTab = 1;
            } else if ("collabo".equals(type)) {
                defaultTab = 2;
            }

            if (defaultTab != -1) {
                intent.putExtra("default_select_tab", defaultTab);
            }
        }

        startActivityAsNewTask(intent, ACTIVITY_REQUEST_CODE_SELECT_THEME);
    }

    private void openMailAddressSettings() {
        // Passes the account name and display address. onActivityResult treats any return from
        // this screen as a default address change.
        final Intent intent = new Intent(this, MailAddressSettingActivity.class);
        final AccountModel account = getCurrentAccount();
        intent.putExtra("extra_account_name", account.getAccountName());
        intent.putExtra("extra_account_display_name", account.getDisplayAddress());
        startActivityAsNewTask(intent, ACTIVITY_REQUEST_CODE_MAIL_ADDRESS_SETTING);
    }

    private void applyDefaultAddressChanged() {
        // Refreshes the action bar and sets RESULT_OK with "extra_key_default_address_changed"
        // true, so the activity that opened this screen can react. A later setResult would replace
        // it.
        refreshActionBar();
        final Intent intent = new Intent();
        intent.putExtra("extra_key_default_address_changed", true);
        setResult(RESULT_OK, intent);
    }

    private void openDataProvisionSettings() {
        // Sends the same account extras as the mail address screen, with FLAG_ACTIVITY_CLEAR_TOP
        // set. Its result code makes onActivityResult refetch provisioning info.
        final Intent intent = new Intent(this, DataProvisionPreferenceActivity.class);
        final AccountModel account = getCurrentAccount();
        intent.putExtra("extra_account_name", account.getAccountName());
        intent.putExtra("extra_account_display_name", account.getDisplayAddress());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAsNewTask(intent, ACTIVITY_REQUEST_CODE_DATA_PROVISIONING);
    }
    private void openVoiceDataProvisionSettings() {
        // Sets FLAG_ACTIVITY_NEW_TASK and uses request code 0, so its result has no case in
        // onActivityResult.
        final Intent intent = new Intent(this, YMailVoiceDataProvisionSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAsNewTask(intent, 0);
    }

    @Override
    public void onDialogCheckChanged(DialogInterface dialog, DialogArguments<?> args, boolean isChecked) {
        // For the network error dialog, dismisses it and reopens the register dialog with
        // forceDisplay true. For the refresh-start dialog, dismisses it and asks for the start
        // dialog. In both cases the next dialog is posted 50 ms later, not shown at once. Other
        // ids are ignored.
        final int dialogId = args.getDialogId();
        switch (dialogId) {
            case DIALOG_ID_NETWORK_ERROR:
                dialog.dismiss();
                TaskExecutor.postDelayed(new Runnable(){
                    @Override
                    public void run (){
                        showCollaborationRegisterDialog(true);
                    }
                }, 50L);
                break;
            case DIALOG_ID_REFRESH_COLLABORATION_START:
                dialog.dismiss();
                TaskExecutor.postDelayed(() -> showCollaborationStartDialog(), 50L);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        // Always returns false, whatever dialog or button. The refresh-start case logs "ok" with
        // the browser package. The show-error case lets Dialogs open a URL according to the
        // pressed button. The resolve-error case dismisses and toasts the id's decimal string.
        final int dialogId = args.getDialogId();
        switch (dialogId) {
            case DIALOG_ID_REFRESH_COLLABORATION_START: {
                final Context appContext = getApplicationContext();
                final String browserPackage = BrowserPackages.getBrowserPackage(appContext);
                Tracker.getInstance(YMailApplication.requireApplication())
                      .sendEventLog(getScreen(), "start_collaboration_normal", "ok",
                              browserPackage, null, true);
                break;
            }
            case DIALOG_ID_SHOW_ERROR:
                Dialogs.openUrlIfConfirmed(this, args, which);
                break;
            case DIALOG_ID_RESOLVE_ERROR:
                args.dismiss();
                showToast(String.valueOf(DIALOG_ID_RESOLVE_ERROR));
                break;
            case DIALOG_ID_NETWORK_ERROR: {
                // Only the neutral button logs the close event. The other buttons of this dialog
                // pass with no action here.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    Tracker
                            .getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "error_load_collaboration_register_dialog",
                                    "close", null, null, true);
                }
                break;
            }
            default:
                break;
        }

        return false;
    }

    @Override
    public void onComplete(final SyncAction action, final RequestParams params) {
        // Ignores a null action. For any other action it dismisses the progress dialog, then shows
        // the general error only for the two collaboration actions named below.
        if (action == null) {
            return;
        }
        this.dismissProgressDialog();
        switch (action) {
            case RegisterCollaborations:
            case GetCollaborationsStatus:
                showGeneralError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(final SyncAction action, final String savedKey, final RequestParams params) {
        // Ignores a null action and dismisses progress for the rest. The three collaboration
        // actions go to onFolderError with the saved key and params.
        if (action == null) {
            return;
        }
        this.dismissProgressDialog();
        switch (action) {
            case RegisterCollaborations:
            case GetCollaborationsStatus:
            case ChangeCollaborationsStatus:
                onFolderError(savedKey, params);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(final SyncAction syncAction, final Throwable error, final RequestParams params) {
        // Every action, collaboration or not, ends up in super.onError with the same arguments.
        switch (syncAction) {
            case RegisterCollaborations:
            case GetCollaborationsStatus:
            case ChangeCollaborationsStatus:
                break;
            default:
                break;
        }
        super.onError(syncAction, error, params);
    }

    @Override
    public void onFailure(final SyncAction syncAction, final Throwable error, final RequestParams params) {
        // Progress is dismissed only for the three collaboration actions. All actions then go to
        // super.onFailure.
        switch (syncAction) {
            case RegisterCollaborations:
            case GetCollaborationsStatus:
            case ChangeCollaborationsStatus:
                this.dismissProgressDialog();
                break;
            default:
                break;
        }
        super.onFailure(syncAction, error, params);
    }


    @Override
    public void onSuccess(final SyncAction syncAction, final RequestParams params) {
        // Ignores a null action and dismisses progress. For the three collaboration actions it
        // shows the network error dialog and logs it.
        if (syncAction == null) {
            return;
        }
        this.dismissProgressDialog();
        switch (syncAction) {
            case RegisterCollaborations:
            case GetCollaborationsStatus:
            case ChangeCollaborationsStatus:
                Dialogs.showNetworkErrorDialog(this);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart2(final SyncAction syncAction, final RequestParams params) {
        // Progress for GetUserData and SetUserData shows only when this activity is the params'
        // callback target. RegisterCollaborations always shows it. GetCollaborationsStatus shows
        // it only when params exist and the task is not the initial status fetch.
        final boolean showProgress = params != null && params.isCallbackTarget(this);
        switch (syncAction) {
            case RegisterCollaborations:
                showProgressDialog(R.string.progress_message_loading);
                break;
            case GetCollaborationsStatus:
                // 初回のステータス取得ではプログレスを出さない
                if (params != null && !params.isRelatedTask(SyncAction.InitialGetCollaborationsStatus)) {
                    showProgressDialog(R.string.progress_message_loading);
                }
                break;
            case GetUserData:
            case SetUserData:
                if (showProgress) {
                    showProgressDialog(R.string.progress_message_loading);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(final SyncAction syncAction, final RequestParams params) {

        // The account is resolved from the account name held in the params. Every branch below
        // uses that name, while some branches also use getCurrentAccount.
        final AccountModel account = findAccount(RequestParams.getAccountName(params));
        final String accountName = account.getAccountName();
        switch (syncAction) {
            case GetUserData: {
                // Returns early on null params or an empty name. Otherwise it stores the current
                // time as the last user-data check for that account and reloads the premium label.
                if (params == null || TextUtils.isEmpty(accountName)) {
                    return;
                }
                final long lastCheckTime = System.currentTimeMillis();
                final AppPrefs appPrefs = getAccountSettings(accountName);
                appPrefs.setGetUserDataDate(lastCheckTime);

                viewModel.loadShowSymeNiaLabel();

                // データ連携のステータスからPoolの開始をチェック
                if (params.isRelatedTask(SyncAction.ChangeCollaborationsStatus)) {
                    refreshCalendarCollaborationStart();
                }

                // An automatic organization difference in the params is applied to the account,
                // then folders are refetched for the current account. Without a difference the
                // branch returns before the folder fetch.
                final SwitchChange difference = (SwitchChange) params.get("automatic_organization_status_difference_type");
                if (difference == null) {
                    return;
                }
                final Context appContext = getApplicationContext();
                SwitchChange.applyChange(appContext, account, difference);

                final MailRequestManager mailRequestManager = MailRequestManager.getInstance();
                mailRequestManager.getFolders(this, getCurrentAccount(), this, null, null);
                break;
            }
            case SetUserData: {
                final MailRequestManager mailRequestManager = MailRequestManager.getInstance();
                final AccountModel account2 = getCurrentAccount();
                // Only when tied to a collaboration status change, it chains a user-data fetch
                // tagged with ChangeCollaborationsStatus. That is the same related task the
                // GetUserData branch checks before calling refreshCalendarCollaborationStart. An
                // empty name just closes the progress dialog.
                if (params.isRelatedTask(SyncAction.ChangeCollaborationsStatus)) {
                    if (TextUtils.isEmpty(accountName)) {
                        dismissProgressDialog();
                        return;
                    }
                    final Context appContext = getApplicationContext();
                    YMailGetUserLFDataRequest.YMailGetUserLFDataParam mailParam = new YMailGetUserLFDataRequest.YMailGetUserLFDataParam();
                    mailRequestManager.fetchUserLfDataWithParam(appContext, account2, mailParam, this, null, SyncAction.ChangeCollaborationsStatus);
                }
                break;
            }
            case GetFolders: {
                // Caches the loaded folders under the account name when the params hold any. A
                // null list leaves the cache as it was.
                final List<FolderModel> foldersList = ApiMapper.getLoadedFolders(params);
                if (foldersList != null) {
                    SessionCache.setFolders(foldersList, accountName);
                }
                break;
            }
            case GetCollaborationsStatus: {
                // Stores the loaded AccountInfo for later collaboration calls. For the initial
                // fetch, which showed no progress, it only binds the status text. Later fetches
                // dismiss progress and update the full status view.
                final AccountInfo accountInfo = RequestParams.getParam(params,
                        "loaded_message_detail", AccountInfo.class);
                if (accountInfo == null) {
                    return;
                }
                setAccountInfo(accountInfo);

                final CollaborationStatus status = CollaborationViewHelper
                        .calculateStatus(accountInfo);

                if (params.isRelatedTask(SyncAction.InitialGetCollaborationsStatus)) {
                    showInitialCollaborationStatus(status);
                } else {
                    dismissProgressDialog();
                    CollaborationViewHelper.updateStatusView(this, getAccountInfo(), status);
                }
                break;
            }
            case RegisterCollaborations: {
                // Progress is dismissed and the AccountInfo is marked processing before any params
                // checks. After that, only a call type of FROM_COLLABORATION_REGISTER_DIALOG under
                // "option" goes on to the start dialog check.
                dismissProgressDialog();
                Context appContext = getApplicationContext();
                CollaborationViewHelper.markProcessing(appContext, getAccountInfo());
                if (params == null) {
                    return;
                }

                final Object callTypeInfo = params.get("option");
                if (!(callTypeInfo instanceof CollaborationCallType)) {
                    return;
                }
                final CollaborationCallType callType = (CollaborationCallType) callTypeInfo;
                if (callType == CollaborationCallType.FROM_COLLABORATION_REGISTER_DIALOG) {
                    showCollaborationStartDialogIfEnabled();
                }
                break;
            }
            default:
                break;
        }
    }

    private void refreshCalendarCollaborationStart() {
        final Context appContext = getApplicationContext();
        if (appContext == null) {
            return;
        }
        // shouldRun resolves the account from the stored AccountInfo and loads its calendar
        // collaboration status. runTask relies on the status captured there. ENABLED re-sends the
        // collaboration settings, DISABLED closes progress and shows the cancel toast, and any
        // other state does nothing.
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            private AccountStatus accountStatus;

            @Override
            public boolean shouldRun() {
                final AccountInfo accountInfo = getAccountInfo();
                if (accountInfo == null) {
                    return false;
                }
                final String currentAccountName = accountInfo.getAccountName();
                if (currentAccountName == null) {
                    return false;
                }
                final AccountModel account = ReturnFlowValueController.getAccountModel(getAccountUseCase(), currentAccountName);
                if (account == null) {
                    return false;
                }
                accountStatus = YMailDataManager.getUserCollaborationStatusByType(appContext,
                        account,
                        CollaborationType.CALENDAR);
                return accountStatus != null;
            }

            @Override
            public void runTask() {
                ToggleState status = accountStatus.getTone();
                if (ToggleState.ENABLED.equals(status)) {
                    updateCollaborationSettings(CollaborationCallType.FROM_COLLABORATION_REGISTER_DIALOG);
                } else if (ToggleState.DISABLED.equals(status)) {
                    dismissProgressDialog();
                    ToastUtils.showShortToast(appContext, getString(R.string.collaboration_calendar_pool_start_cancel_text));
                }
            }
        });
    }

    private void showCollaborationStartDialogIfEnabled() {
        // Same lookup as refreshCalendarCollaborationStart. Here only an ENABLED calendar status
        // leads to a start-dialog request, which reaches displayCollaborationStartDialog through
        // the view model's LiveData.
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            private AccountStatus accountStatus;

            @Override
            public boolean shouldRun() {
                final AccountInfo accountInfo = getAccountInfo();
                if (accountInfo == null) {
                    return false;
                }
                final String currentAccountName = accountInfo.getAccountName();
                if (currentAccountName == null) {
                    return false;
                }
                final AccountModel account = ReturnFlowValueController.getAccountModel(getAccountUseCase(), currentAccountName);
                if (account == null) {
                    return false;
                }
                accountStatus = YMailDataManager.getUserCollaborationStatusByType(getApplicationContext(),
                        account,
                        CollaborationType.CALENDAR);
                return accountStatus != null;
            }

            @Override
            public void runTask() {
                ToggleState status = accountStatus.getTone();
                if (ToggleState.ENABLED.equals(status)) {
                    viewModel.getCollaborationStartDialog();
                }
            }
        });
    }

    /**
     * Returns true only when the account's data discovery status is on, at least one collaboration
     * exists, a calendar status is found, and that status is NEUTRAL. For example, a calendar
     * status of LATER returns false, as do ENABLED and DISABLED.
     */
    private boolean isCalendarRegistrationNeeded(List<MailAccount2> collaborations) {
        final AccountModel account = getCurrentAccount();
        AppPrefs appPrefs = getAccountSettings(account.getAccountName());
        if (!appPrefs.isDataDiscoveryStatus()) {
            return false;
        }
        Context appContext = getApplicationContext();
        if (collaborations.isEmpty()) {
            return false;
        }
        AccountStatus accountStatus = YMailDataManager.getUserCollaborationStatusByType(appContext, account, CollaborationType.CALENDAR);
        if (accountStatus == null) {
            return false;
        }
        ToggleState status = accountStatus.getTone();
        if (ToggleState.ENABLED.equals(status) || ToggleState.DISABLED.equals(status)) {
            return false;
        }
        if (!ToggleState.NEUTRAL.equals(status)) {
            return false;
        }
        return true;
    }

    private void showCollaborationStartDialog() {
        // Goes through the view model rather than showing the dialog directly. The dialog appears
        // when the observer in observeViewModel fires.
        viewModel.getCollaborationStartDialog();
    }

    private void showInitialCollaborationStatus(CollaborationStatus status) {
        // Finds the status view inside the data discovery row and binds the status text to it. If
        // that view is missing, nothing is shown.
        final View collaborationRowView = findViewById(R.id.pref_key_data_discovery);
        final View targetView = CollaborationViewHelper.findCollaborationView(collaborationRowView);
        if (targetView == null) {
            return;
        }
        Context appContext = getApplicationContext();
        CollaborationViewHelper.bindStatusText(appContext, targetView, status);
    }

    @Override
    public void onShowRegisterDialog(final String url, final String patternId, final boolean isRepop, final Screen screen) {
        // Called back by the register dialog manager with the page URL, pattern and re-display
        // flag. It forwards them, together with the screen, to a web view dialog.
        Dialogs.showWebViewDialog(this, url, patternId, "", isRepop, screen);
    }

    @Override
    public Screen getScreen() {
        // This screen value goes into every event log call in this class.
        return Screen.Preference.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        // Passed with the screen to logPageView in onCreate.
        return MailStrings.getPreferenceName(getApplicationContext());
    }

    private void applyShowSettingVisibility(UiDataProvisionInfo uiDataProvisionInfo) {
        // The mail and voice data-provision rows are mutually exclusive: showSetting true shows
        // the mail row and hides the voice row, and false does the reverse.
        final boolean showSetting = uiDataProvisionInfo.getShowSetting();
        setMailRowsVisible(showSetting);
        setVoiceRowsVisible(!showSetting);
    }

    private void setMailRowsVisible(final boolean visible) {
        ViewUtils.setVisible(findViewById(R.id.divider_data_provisioning), visible);
        ViewUtils.setVisible(findViewById(R.id.pref_key_data_provisioning), visible);
    }

    private void updateLinkLayout(LinkLayoutInfo linkLayoutInfo) {
        // The header and both dividers show when any layout is wanted, and each row follows its
        // own flag. At most one "show" event is sent per update. With both flags true, for
        // example, only the registration event is logged.
        boolean linkVisible = linkLayoutInfo.shouldShowAnyLayout();
        ViewUtils.setVisible(findViewById(R.id.divider_about_lyp_premium), linkVisible);
        ViewUtils.setVisible(findViewById(R.id.pref_header_lyp_premium), linkVisible);
        ViewUtils.setVisible(findViewById(R.id.divider_lyp_premium), linkVisible);

        ViewUtils.setVisible(findViewById(R.id.pref_key_open_webpage_lyp_premium_benefit), linkLayoutInfo.getShouldShowBenefitLayout());
        ViewUtils.setVisible(findViewById(R.id.pref_key_open_webpage_lyp_premium_registration), linkLayoutInfo.getShouldShowRegistrationLayout());
        if (linkLayoutInfo.getShouldShowRegistrationLayout()) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "lyp_premium_registration", "show", null, null, true);
        } else if (linkLayoutInfo.getShouldShowBenefitLayout()) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "lyp_premium_benefit", "show", null, null, true);
        }
    }

    private void setVoiceRowsVisible(final boolean visible) {
        ViewUtils.setVisible(findViewById(R.id.pref_key_voice_data_provisioning), visible);
        ViewUtils.setVisible(findViewById(R.id.divider_voice_data_provisioning), visible);
    }

    private void updateUnavailableLabel(final Boolean neededLabel) {
        // Both notification label rows follow the same flag from the unavailable-label LiveData
        // that onResume triggers.
        final View notificationSettingLabelsRow = findViewById(R.id.pref_key_notification_setting_labels);
        ViewUtils.setVisible(notificationSettingLabelsRow, neededLabel);
        final View usersWithoutAccountNotificationSettingRow = findViewById(R.id.pref_key_users_without_account_notification_setting);
        ViewUtils.setVisible(usersWithoutAccountNotificationSettingRow, neededLabel);
    }

    private void updateNotificationStateText(NotificationSettingState state) {
        // Any state other than EnabledState, whatever its subtype, shows the off text.
        TextView stateTextView = findViewById(R.id.label_new_notification_setting_state_off);
        if (state instanceof NotificationSettingState.EnabledState) {
            stateTextView.setText(R.string.common_the_on);
        } else {
            stateTextView.setText(R.string.notification_prefs_min_head_off);
        }
    }

    private void observeViewModel() {
        // The observers are bound to this activity's lifecycle, so they fire only while it is
        // active and are removed when it is destroyed. Each LiveData feeds one handler in this
        // class.
        viewModel.getDataProvisionStateLiveData().observe(this, state -> applyShowSettingVisibility(state));
        viewModel.getCollaborationStartDialogLiveData().observe(this, state -> displayCollaborationStartDialog(state));
        viewModel.getUnavailableLabelLiveData().observe(this, neededLabel -> updateUnavailableLabel(neededLabel));
        viewModel.getSymeNiaLabelLiveData().observe(this, info -> updateLinkLayout(info));
        viewModel.getNotificationTypeLiveData().observe(this, info -> updateNotificationStateText(info));
    }

    private void displayCollaborationStartDialog(Unit dialogModelUnit) {
        // The Unit payload carries no data. Each emission shows the dialog and logs "show" with
        // the current browser package.
        TitleColorDialog.Companion.create(getApplicationContext())
                .show(this);
        final String browserPackage = BrowserPackages.getBrowserPackage(getApplicationContext());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "start_collaboration_normal", "show",
                browserPackage, null, false);
    }

    private void logTelreBex() {
        // Each of the log helpers below sends one "preference" event whose action names the tapped
        // row. Only a few add a label.
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference", "automatic_organization", null, null, true);
    }

    private void logImapPopSmtpAccess() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference",
                        "imap_pop_smtp_access", null, null, true);
    }

    private void logDataDiscoveryStatus() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference",
                        "data_discovery_status", null, null, true);
    }

    private void logCalendarCollaboration() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference",
                        "calendar_collaboration", null, null, true);
    }

    private void logDataProvision() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference",
                        "data_provision", null, null, true);
    }

    private void logVoiceDataProvision() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "preference",
                "voice_data_provision", null, null, true);
    }

    private void logScheduleBadgeSetting(final boolean checked) {
        // The label is "enable" or "disable", matching the state just stored for the schedule
        // badge.
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "preference",
                "schedule_badge_setting", checked ? "enable" : "disable", null, true);
    }

    private void logTheme() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference", "theme", null, null, true);
    }

    private void logDisplaySetting() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "preference",
                "display_setting", null, null, true);
    }

    private void logBiometricsSetting() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "preference",
                "biometrics_setting", null, null, true);
    }

    private void logImageBlock() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "preference",
                "image_block", null, null, true);
    }

    private void logYbrowser(final boolean isInstalled, final boolean isEnabled) {
        // The label is "install" whenever the browser is absent, whatever isEnabled holds.
        // Otherwise it is "enable" or "disable". For example, (true, false) logs "disable" and
        // (false, true) logs "install".
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference",
                        "ybrowser", isInstalled ? (isEnabled ? "enable" : "disable") : "install",
                        null, true);
    }

    private void logNewFeatureNotification(final boolean isAndroidO, final boolean isEnabled) {
        // "channel" on API 26 and above, where the row opens system channel settings. Below that,
        // the label reflects the new switch state.
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),
                "preference", "new_feature_notification", isAndroidO ? "channel" :
                        (isEnabled ? "enable" : "disable"), null, true);
    }

    private void logTextSize() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference", "text_size", null, null, true);
    }

    private void logNotificationSetting() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),
                "preference", "notification_setting", null, null, true);
    }

    private void logMailAddressSetting() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),
                "preference", "mail_address_setting", null, null, true);
    }

    private void logBlockedAddress() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),
                "preference", "blocked_address", null, null, true);
    }

    private void logFilter() {
        // The label is the bucket id of the filter from getFilterItem, the same id onCreate sends
        // with show_filter.
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "preference", "filter", getFilterItem().getBucketId(), null, true);
    }

    private void logBlockForeignAccess() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),
                "preference", "block_foreign_access", null, null, true);
    }
}
