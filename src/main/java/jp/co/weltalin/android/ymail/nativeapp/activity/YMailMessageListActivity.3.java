package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import account.AccountModel;
import app.calendar4.CalendarBadgeKind;
import app.calendar.CalendarWebViewHelper;
import app.callback.ListLoadListener;
import app.sync.MailUtil;
import app.mail.settings.MenuGroup;
import app.mail.header.RecipientType;
import app.appeal.FolderDataModel;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import app.mail4.ModelMappersKt;
import app.mail4.ReturnFlowValueController;
import draftmapper.AddressesByTypeKt;
import draftmapper.AttachmentModelsKt;
import draftmapper.MailAddressModelKt;
import app.settings.BaseMessageListFragment;
import app.settings.SearchResultFragment;
import helper.GuideHelper;
import app.mail.util.NotificationStatusUtils;
import app.mail.util.SaveMessageParamFactory;
import jp.co.weltalin.android.common.widget.ViewabilityScrollListener;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.customlogger.CustomLogger;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.log.DailyLog;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnounceNoticeModel;
import jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission;
import jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailEasyFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailFetchExternalMailResultModel;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.AddAccountViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import melvira.DraftState;
import melvira.MelviRa;
import melvira.MelviRaBase;
import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.MessageListRequestCache;
import mailsend.ComposeSessionId;
import app.account5.ExtractedMessageBean;
import app.account6.AccountProfile;
import app.account6.FolderModel;
import notification.NotificationChannelManager;
import app.prefs.AppPrefs;
import protocol.ProtocolType;
import app.request.CallbackRegistry;
import app.request.RequestParams;
import sync.listener.ActionListener;
import app.mail.migration.TutorialController;
import app.ui.MailListAdapter;
import app.ui.SidebarAdapter;
import app.util.BundleUtils;
import app.util.FragmentUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import java.util.List;
import java.util.Map;
import java.util.Timer;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements
        SearchResultFragment.ResultsCallback, ListLoadListener, TutorialController.TutorialControllerProvider,
        TutorialController.FragmentHost {

    /** タイマー */
    private Timer timer = null;
    private boolean awaitingActivityResult;
    private boolean allReadAppealShown;
    private YMailInducementResult inducementResult;
    private View headerView;
    private View footerView;
    private Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themeInfoMap;
    private SidebarAdapter sideBarAdapter;
    private ProgressBar progressBar;
    private boolean isLoading;
    private MessageListMainViewModel mainViewModel;
    private AddAccountViewModel addAccountViewModel2;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private MenuItem accountMenuItem;
    private String pendingQuery;
    private ViewabilityScrollListener coachMarkWidget;
    private boolean reloadPending = false;
    private boolean calendarListGuideShown = false;
    private boolean hasPendingNavigation;
    private CalendarBadgeKind badgeType;
    private Boolean calendarActionLogged;
    private boolean imapGuideSuppressed;

    /**
     * Handles the sync error dialogs by dialog id. It returns true only when relogin starts. Any
     * other id is ignored and returns false. accountName is null when the dialog arguments carry
     * no account.
     */
    private boolean onSyncErrorDialogResult(final DialogArguments<?> dialogArguments, final int which, final int buttonCode) {
        final String accountName = dialogArguments instanceof IAccountProvider
                ? ((IAccountProvider) dialogArguments).getAccountName()
                : null;

        switch (which) {
            case -109:
                if (buttonCode == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "retry_sync_err", "relogin", null, null, true);
                    // The second argument is true only when the failing account is the one shown
                    // now.
                    startRelogin(accountName, TextUtils.equals(accountName, getCurrentAccount().getAccountName()), false, true);
                    return true;
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "retry_sync_err", "finish", null, null, true);
                    finish();
                    return false;
                }

            // The offline dialog logs its own event and then falls through, so its retry and close
            // buttons share the -100 handling below.
            case -101:
                final String offlineErrAction = buttonCode == DialogInterface.BUTTON_POSITIVE ? "retry" : "close";
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "init_sync_error_offline", offlineErrAction, null, null, true);
                //$FALL-THROUGH$

            case -100:
                // This guard keeps the -101 path from also logging init_sync_err, since that case
                // falls through into this block.
                if (which == -100) {
                    final String initSyncErrAction = buttonCode == DialogInterface.BUTTON_POSITIVE ? "retry" : "finish";
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "init_sync_err", initSyncErrAction, null, null, true);
                }
                if (buttonCode == DialogInterface.BUTTON_POSITIVE) {
                    // The account is flagged for initial sync again before the retry is sent.
                    getAccountInfo(accountName).setInitialSync(true);

                    // A missing task argument yields -1, which matches no SyncAction ordinal
                    // (ordinals start at 0), so such a retry goes to the resetSyncListener branch.
                    final int syncAction = dialogArguments.getIntArgument(
                            "ymail:args:async_task_name_value", -1);

                    // アカウント名が存在しない場合は即終了する。
                    if (syncAction == ActionListener.SyncAction.GetUserData.ordinal()) {
                        // Fetching user data needs an account name, so without one the activity
                        // closes instead of retrying.
                        if (accountName == null) {
                            finish();
                            return false;
                        }
                        AccountModel accountModel = getAccountModel(accountName);
                        MailRequestManager.getInstance().fetchUserLfData(
                                this, accountModel, ActionListener.SyncAction.InitialSync);
                    } else {
                        resetSyncListener();
                    }
                    if (isSearchAvailable()) {
                        showErrorToast();
                    }
                } else {
                    finish();
                }

                break;
        }
        return false;
    }

    /** サスペンド初期同期通知タップ時処理：初期同期中のアカウントのリクエスト登録を解除する */
    private void onSuspendSyncNotificationTapped() {
        List<AccountModel> accountModels =
                ReturnFlowValueController.getLoginImapAccounts(getAccountRepository());
        // Only the first account still in initial sync is handled. The break at the end of the
        // body stops the loop after it. The tap is logged even when no account matches.
        for (AccountModel accountModel : accountModels) {
            if (!getAccountInfo(accountModel.getAccountName()).isInitialSync()) continue;

            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.isRequestRegistered(
                    ActionListener.SyncAction.InitialSyncOtherAccount,
                    accountModel.getAccountName())) {
                registry.unregisterRequest(
                        ActionListener.SyncAction.InitialSyncOtherAccount,
                        accountModel.getAccountName());
            }
            break;
        }

        // トラッキング実装
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.SuspendInitialSyncNotification.INSTANCE,
                "suspend_initial_sync_notification",
                "tap", null, null, false
        );
    }


    /** すべて既読ダイアログ表示時のエラーログを送信する */
    private void logAllMessageReadError(final RequestParams params) {
        final String accountName = RequestParams.getAccountName(params);
        if (accountName == null) return;

        final String detail;
        // Boolean.TRUE.equals treats a missing or non-Boolean flag as false. The detail is set
        // only for an explicit true.
        if (Boolean.TRUE.equals(params.get("jws_large"))) {
            detail = "split_operation";
        } else {
            detail = null;
        }

        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(), "all_message_read_error_dialog", "show", detail, null, false);
    }

    /** エラーメッセージを表示する */
    private void showErrorMessage() {
        showToast(R.string.mail_list_activity_all_message_read_error_message);
    }

    static ProgressBar getProgressBar(YMailMessageListActivity activity) {
        return activity.progressBar;
    }

    static void applyThemeIcon(YMailMessageListActivity activity, Drawable themedIcon, String updateTime, String linkUrl) {
        activity.showSidebarBanner(themedIcon, updateTime, linkUrl);
    }

    /**
     * メニューのアイコンを着せかえイラスト+NEWマークにします。
     */
    private void updateMenuIconWithNewMark(Menu menu, AccountModel accountModel) {
        // badgeType is reset to NONE whenever no icon can be drawn, so logCalendarActionBarShown
        // never reports a badge that is not on screen.
        if (accountMenuItem == null || menu == null || accountModel == null) {
            badgeType = CalendarBadgeKind.NONE;
            return;
        }
        final String accountName = accountModel.getAccountName();
        final boolean showAddCalendar = CalendarWebViewHelper.shouldPromptAddCalendar(
                getApplicationContext(),
                getCalendarState(),
                hasPendingNavigation
        );
        Drawable drawable = jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.createThemedIconDrawable(
                this, accountName, showAddCalendar);
        accountMenuItem.setIcon(drawable);
        jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.applyCustomViewTheme(this, toolbar, accountName);
        // badgeType must match the icon just set, because the action bar log reads it later.
        badgeType = showAddCalendar ? CalendarBadgeKind.NEW_MARK : CalendarBadgeKind.NONE;
    }

    /**
     * Intentを結果待ちで起動します
     *
     * @param newIntent 起動するIntent
     */
    private void launchIntentForResult(final Intent newIntent) {
        startActivityForResult(newIntent, 43);
        // The flag is set after the launch. Each launcher uses its own request code so their
        // results can be told apart.
        awaitingActivityResult = true;
    }

    /** サイドバーのガイドを表示する */
    private void onSidebarGuide(MessageListDisplayPermission.SidebarGuide model) {
        if (model != null) showSidebarGuide();
    }

    private boolean onEditFolderDialogResult(final DialogArguments<?> dArgs, final int which) {
        FolderModel folderModel;
        String newFolderName;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (folderNameEditText == null) return false;
                folderModel = BundleUtils.getSerializable(dArgs.getArguments(), "bind_key_operation_folder", FolderModel.class);
                if (folderModel == null) return false;
                newFolderName = folderNameEditText.getText().toString();
                // When confirmFolderMove refuses the name, the method returns true without
                // renaming or logging.
                if (!confirmFolderMove(newFolderName, folderModel.getName())) {
                    return true;
                }
                renameFolder(folderModel.getFid(), folderModel.getName(), newFolderName);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "edit_folder", "ok", null, null, true);
                break;

            // Every non-positive result, including dismissal, is logged as cancel.
            default:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "edit_folder", "cancel", null, null, true);
                break;
        }
        return false;
    }

    private void showDeleteFolderDialog(IApiFolderBaseModel mailFolderModel) {
        hideOverlay();
        // The folder is looked up again by fid, so the dialog shows the current name and sort
        // order. It stops if the folder no longer exists.
        FolderModel folder = findFolderByName(mailFolderModel.getFid()); // 再取得しておく
        if (folder == null) return;

        // A sort order of 0 or less selects the predefined-folder warning. A positive order
        // selects the user-created warning, which also shows the order.
        final String message = folder.getSortOrder() <= 0
                ? String.format(getString(R.string.delete_folder_dialog_warning_message_predefined_flodr), folder.getName())
                : getString(R.string.delete_folder_dialog_warning_message_user_created_flodr, folder.getName(), folder.getSortOrder())
                ;
        // The folder is serialized under bind_key_operation_folder. Dialog result handlers read
        // the folder back from the arguments under this same key.
        Dialogs.showSerializableDialogWithNotes(
                this,
                R.string.delete_folder_dialog_title_text,
                message,
                R.string.dialog_button_delete_label,
                1018,
                "bind_key_operation_folder",
                folder
        );
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "delete_folder", "show", null, null, true);
    }

    private void logCalendarActionBarShown(boolean force) {
        // Logs the calendar action bar at most once per activity. While a welcome or update
        // tutorial is showing, it is skipped unless forced.
        if (calendarActionLogged) return;

        final TutorialController tutorialController =
                getTutorialController();
        if (!force && (tutorialController.isWelcomeTutorialShown() ||
                tutorialController.isUpdateTutorialShown())) {
            return;
        }

        calendarActionLogged = Boolean.TRUE;
        String badgeValue = null;
        switch (badgeType) {
            case NEW_MARK: badgeValue = "new_mark"; break;
            case SCHEDULE_BADGE: badgeValue = "schedule_badge"; break;
        }
        // The badge count is sent only with the new mark. A schedule badge or no badge sends null.
        if (badgeType == CalendarBadgeKind.NEW_MARK) {
            int badgeNumber = getAppSettings().getCalendarBadgeCount();
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "show_calender", badgeValue, badgeNumber, false);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "show_calender", badgeValue, null, false);
        }
    }

    private void showExternalMailFetchResult(final List<YMailFetchExternalMailResultModel> resultList) {
        if (resultList == null || resultList.isEmpty()) {
            showMessage(R.string.mail_list_activity_fetch_external_error_toast);
            return;
        }

        // Example: three results where two succeed with 4 and 0 new mails give total 3, success 2
        // and fetched 4. That shows the success toast for 4 mails, then the partial-failure toast,
        // and reports an exception.
        int total = resultList.size();
        int success = 0;
        int fetched = 0;
        for (final YMailFetchExternalMailResultModel result : resultList) {
            if (!"success".equals(result.getStatus())) continue;
            success++;
            fetched += result.getNumFetched();
        }

        // Any failed source reports an exception, even when other sources succeeded.
        if (success < total) {
            reportException(new Exception(buildLogMessage("error=fetch_external_mail_failed")), 0.01f);
        }
        if (success == 0) {
            if (total == 1) {
                showMessage(R.string.mail_list_activity_fetch_external_mail_empty_toast);
            } else if (total > 1) {
                showMessage(R.string.mail_list_activity_fetch_new_multiple_mails_empty_toast);
            } else {
                return;
            }
        } else {
            // When some source succeeded but none fetched new mail, the toast without a count is
            // shown.
            if (fetched > 0) {
                showMessage(getString(R.string.mail_list_activity_fetch_new_mail_success_toast, fetched));
            } else {
                showMessage(R.string.mail_list_activity_fetch_new_mails_success_toast);
            }

            if (success < total) {
                showMessage(R.string.mail_list_activity_fetch_some_mails_failed_toast);
            }
        }
    }

    static String getAccountName2(YMailMessageListActivity activity) {
        return activity.pendingQuery;
    }

    static void applyDynamicThemeStatic(YMailMessageListActivity activity, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        activity.applyDynamicTheme(themeInfo);
    }

    private void updateMenuIconPlain(Menu menu, AccountModel currentAccount) {
        if (accountMenuItem == null || menu == null || currentAccount == null) return;

        final String accountName = currentAccount.getAccountName();
        Drawable iconDrawable = jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.createThemedIconDrawable(
                this, accountName, false);
        accountMenuItem.setIcon(iconDrawable);
        jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.applyCustomViewTheme(this, toolbar, accountName);
    }

    /**
     * This is tri-state. It returns false when dynamic themes are unavailable or there is no entry
     * for the theme key, and null while the theme map is not loaded yet. It returns true only when
     * the banner has an image URL. Callers must handle null.
     */
    private Boolean isDynamicThemePromotionShown() {
        if (!isDynamicThemeAvailable()) return false;
        if (themeInfoMap == null) return null;
        final String accountId = getThemeSettings().getThemeKey(this);
        final YMailDynamicThemeResult.YMailDynamicThemeBaseInfo baseInfo = themeInfoMap.get(accountId);
        if (baseInfo == null) return false;
        final YMailDynamicThemeResult.YMailDynamicThemePromotionInfo promoInfo = baseInfo.getBannerInfo();
        return promoInfo != null && promoInfo.getImageUrl() != null;
    }

    private void launchIntent(final Intent newIntent) {
        startActivity(newIntent);
        // The flag is set here too, although startActivity delivers no result.
        awaitingActivityResult = true;
    }

    private void onGuideInSidebar(MessageListDisplayPermission.GuideInSidebar model) {
        if (model != null) {
            showGmailGuide();
            showImapLoginGuide();
            showHighlightNotificationGuide();
        }
    }

    /**
     * 新着通知を表示する
     */
    private void onNewNotificationPopup(MessageListDisplayPermission.NewNotificationPopup model) {
        if (model != null) {
            final NewFeatureAnnouncementResult result = model.getResult();
            showNewFeatureDialog(
                    this,
                    result
            );
            // The update time is stored only after the dialog is shown. result must not be null
            // once model is present.
            getAppSettings().setNewFeatureAnnouncementUpdateTime(result.getUpdateTime(this));
        }
    }

    private void onRestartMailEditDialogResult(final int which) {
        // Any other button value does nothing and logs nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                onMelviRaEvent(DraftState.Loaded.INSTANCE);
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "restart_mail_edit", "restart", null, null, true);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                refreshFolderMessages();
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "restart_mail_edit", "save", null, null, true);
                break;

            // Discarding moves the draft to the Empty state, which is the same as the delete
            // choice after a failed save.
            case DialogInterface.BUTTON_NEGATIVE:
                onMelviRaEvent(DraftState.Empty.INSTANCE);
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "restart_mail_edit", "del", null, null, true);
                break;
        }
    }

    private void onFolderChanged(final FolderModel folderModel) {
        setCurrentFolder(folderModel);
        selectFolder(folderModel);
        // The options menu is rebuilt only on the first folder change after loading, and the flag
        // is cleared so later changes skip it.
        if (isLoading) {
            supportInvalidateOptionsMenu();
            isLoading = false;
        }
    }

    private void applyEasyFilter(final YMailEasyFilterModel easyFilterModel) {
        requestFilterEdit(easyFilterModel.getEasyFilterFromAddress(), easyFilterModel.getEasyFilterFolder(), this);
    }

    static MessageListMainViewModel getMessageListViewModel(YMailMessageListActivity activity) {
        return activity.mainViewModel;
    }

    static void invokeDeferredRefresh(YMailMessageListActivity activity) {
        activity.updateBannerVisibility();
    }

    /**
     * メニューのアイコンをイラスト+予定数バッジにします。
     */
    private void updateMenuIconWithBadge(Menu menu, AccountModel accountModel, int eventCount) {
        if (accountMenuItem == null || menu == null || accountModel == null) {
            badgeType = CalendarBadgeKind.NONE;
            return;
        }
        final String accountName = accountModel.getAccountName();
        Drawable iconDrawable = jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.createCompositeIconDrawable(
                this, getAccountInfo(accountName).getThemeIcon(), accountModel, eventCount);
        accountMenuItem.setIcon(iconDrawable);
        jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.applyCustomViewTheme(this, toolbar, accountName);
        // The schedule badge is recorded only after the composite icon is set.
        badgeType = CalendarBadgeKind.SCHEDULE_BADGE;
    }

    private void dismissCalendarListGuide() {
        ViewUtils.setVisible(findViewById(GuideHelper.GuideType.CALENDAR_LIST_GUIDE.getResId()), false);
        // The view is hidden and the flag cleared together, so the flag matches what is on screen.
        calendarListGuideShown = false;
    }

    private void launchIntentForResultSecond(Intent newIntent) {
        startActivityForResult(newIntent, 59);
        awaitingActivityResult = true;
    }

    private void onRetrySaveMelviRaResult(final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // 下書きを保存し直す
                openComposeFromSelection();
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "retry_save_melvira", "retry", null, null, true);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                // 下書きをこのまま削除する
                onMelviRaEvent(DraftState.Empty.INSTANCE);
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "retry_save_melvira", "del", null, null, true);
                break;
        }
    }

    private void applyDynamicThemeIfNeeded(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo, boolean forceApply) {
        // A null theme cancels any theme download still running for the account.
        if (themeInfo == null) {
            getAccountTheme().cancelDownload();
            return;
        }
        // applyThemeInfo runs only when the apply is not forced and search is unavailable. Its
        // true result means the theme is already handled, so the full apply is skipped.
        if (!forceApply && !isSearchAvailable() && applyThemeInfo(themeInfo)) {
            return;
        }
        applyDynamicTheme(themeInfo);
    }

    private void logSidebarInducementShown(String id) {
        // Nothing is logged until inducement data has loaded or when no id is given.
        if (inducementResult == null || id == null) return;
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "show_inducement", id, null, false);
    }

    private void showHighlightNotificationGuide() {
        if (isSyncing()) return;
        final AccountModel currentAccount = getCurrentAccount();
        if (currentAccount.isMailAddressBased()) return;
        if (getAppSettings().isGuideDisplayBlocked()) return;

        // The highlight guide stays hidden while the IMAP login or Gmail switch guide is visible,
        // so only one guide shows at a time.
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
            return;
        }
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.SWITCH_GMAIL_ACCOUNT_GUIDE)) {
            return;
        }

        // 通知が拒否されている場合は出さない
        if (!NotificationChannelManager.from(this).areNotificationsEnabled()) {
            return;
        }

        String accountName = currentAccount.getAccountName();
        if (!getAccountInfo(accountName).getHighlightNotificationSetting().isAvailable()) {
            return;
        }

        // すでに表示済みの場合は出さない
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR)) {
            return;
        }
        // The guide is offered only when the account has no stored highlight notifications yet.
        if (!YMailHighlightNotificationUtils.loadHighlightNotifications(this, accountName).isEmpty()) return;

        GuideHelper.showGuideWithClick(this, android.R.id.content, GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR, new GuideHelper.GuideActionListener() {

            @Override
            public void onGuideShown() {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "highlight_notification_guide", "show", null, null, true);
            }

            @Override
            public void onGuideDismissed() {
                setPromoView(YMailMessageListActivity.this, null);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "highlight_notification_guide", "close", null, null, true);
            }
        }, () -> {
            openHighlightNotifications();
        });

        // The guide view is looked up only after showGuideWithClick, since it is found by the
        // guide's resource id.
        footerView = findViewById(GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR.getResId());
    }

    /**
     * 削除済みトーストを表示し、アカウントの状態を同期します
     *
     * @param TARGET_ACCOUNT 対象アカウント
     */
    private void startAccountRemoval(final AccountModel TARGET_ACCOUNT) {
        showToast(R.string.delete_account_dialog_toast_deleted);

        MailRequestManager.getInstance().syncAccountStatus(getApplicationContext(), TARGET_ACCOUNT);
    }

    static ViewabilityScrollListener getCoachMarkWidget(final YMailMessageListActivity PARENT) {
        return PARENT.coachMarkWidget;
    }

    static boolean checkAnnounceNotice(YMailMessageListActivity activity, AnnounceNoticeModel model) {
        return activity.applyAnnounceNotice(model);
    }

    /** 日替わり処理 */
    private void runDailyStartupTasks() {
        final AccountModel currentAccount = getCurrentAccount();
        final String accountId = currentAccount.getAccountName();
        final AppPrefs accountPrefs =
                AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountId);

        // 以降の処理は一日に一回実行
        final long previousCheckedTime = accountPrefs.getSentNotificationDataDate();
        final long currentTime = System.currentTimeMillis();

        long nowtime = NotificationStatusUtils.nextDayStart(previousCheckedTime);

        // A stored time of 0 means these tasks never ran for this account, so they run at once.
        // Otherwise they are skipped while the current time is still before
        // nextDayStart(previousCheckedTime).
        if (!(previousCheckedTime == 0) && currentTime - nowtime < 0) return;

        final Context appContext = getApplicationContext();

        // The time is saved before the tasks below run, so a failure in them does not make them
        // run again the same day.
        accountPrefs.setSentNotificationDataDate(currentTime);

        CustomLogger.INSTANCE.sendOpenAppEvent(appContext);

        // 日替わりログを発行する
        if (accountId != null) {
            final DailyLog dailyLog = new DailyLog(appContext, currentAccount);
            dailyLog.launchDailyLog();
            countAppLaunch(accountPrefs, currentAccount);

            loadJsonConfig();
        }

        // バッジ更新を行う
        updateBadges();
    }

    private void launchIntentForResultThird(Intent newIntent) {
        startActivityForResult(newIntent, 60);
        awaitingActivityResult = true;
    }

    private void onLocalNewFeaturePromoUp(MessageListDisplayPermission.LocalNewFeatureAnnounceForPromoPVUp model) {
        if (model != null) {
            showNewFeatureAnnouncement();
        }
    }

    /**
     * アカウントを切り替えます
     *
     * @param newAccount 対象アカウント
     * @param folder     表示するフォルダ
     */
    private void switchToAccount(final AccountModel newAccount, final String folder) {
        AccountModel sourceAccount;
        AppPrefs accountStore;
        // Mail-address-based accounts read their settings and restriction state from the parent
        // account. The info dialog is also shown for the parent.
        if (newAccount.isMailAddressBased()) {
            sourceAccount = getAccountRepository().getParentAccount(newAccount);
            accountStore = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(sourceAccount.getAccountName());
        } else {
            accountStore = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(newAccount.getAccountName());
            sourceAccount = newAccount;
        }
        if(accountStore.isAccountRestricted()){
            Dialogs.showAccountInfoDialog(this, sourceAccount);
            return;
        }
        // The token check covers only accounts that are not address-based. A failed check starts
        // relogin instead of the switch.
        if (!newAccount.isMailAddressBased() && !AccountTokenHelper.from(this).isSecretValid(newAccount)) {
            startRelogin(newAccount.getAccountName(), true, false, true);
        }else {
            showProgressDialog();

            // The folder name is stored before the list load starts, so the load can pick it up.
            pendingFolderName = folder;

            loadMessageListForAccount(newAccount, false);

            // Cached requests for the target folder are dropped so the new account's list is not
            // answered from the previous account.
            MessageListRequestCache.getInstance().clearRequests(folder);

            getAppSettings().setRefreshRequested(true);
        }
    }

    private void updateFolderAdapters(final List<AccountProfile> labels) {
        // The same filtered list feeds both the sidebar and the message list label colors, so the
        // two agree.
        final List<AccountProfile> filteredLabels = MailUtil.filterComplete(labels);

        // サイドバーメニューアダプタを更新
        if (sideBarAdapter != null) {
            sideBarAdapter.setExternalAccounts(filteredLabels);
            sideBarAdapter.notifyDataSetChanged();
            // Error accounts are reloaded only when the sidebar adapter exists.
            mainViewModel.loadErrorAccounts();
        }

        BaseMessageListFragment fragment = findMessageListFragment();
        // With no message list fragment, only the sidebar is updated.
        if (fragment == null) {
            return;
        }

        final MailListAdapter mail_list_adapter = fragment.getAdapter();
        mail_list_adapter.setLabelColors(filteredLabels);
        mail_list_adapter.notifyDataSetChanged();
    }

    /** 大容量削除画面のメール削除失敗ログを送信する */
    private void logLargeMessageDeleteError(RequestParams params) {
        // params must not be null. The log is sent only when the large flag is explicitly true.
        if (Boolean.TRUE.equals(params.get("jws_large"))) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(), "large_message_delete_error_dialog", "show", null, null, false);
        }
    }

    /** IMAPログインガイドを表示 */
    private void showImapLoginGuide() {
        final AccountModel currentAccount = getCurrentAccount();
        if (currentAccount.isMailAddressBased()) return;
        // The guide needs an account that is not address-based, must not have been shown or
        // suppressed, and must be enabled in settings. It is also skipped while it is already
        // visible.
        if (getAppSettings().isImapLoginGuideShown()) return;
        if (imapGuideSuppressed) return;
        if (!getAppSettings().isImapLoginGuideAvailable()) return;

        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
            return;
        }

        GuideHelper.showGuide(
                this,
                android.R.id.content,
                GuideHelper.GuideType.IMAP_LOGIN_GUIDE,
                new GuideHelper.GuideActionListener() {
                    @Override
                    public void onGuideShown() {
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "imap_login_guide", "show", null, null, true);
                    }

                    @Override
                    public void onGuideDismissed() {
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "imap_login_guide", "close", null, null, true);
                    }
                });
        FragmentUtils.clearActivityBackStack(this);
        int ordinal = MenuGroup.GROUP_ACCOUNT_COLLAPSED.ordinal();
        attachStickyHeader(headerView = findViewById(GuideHelper.GuideType.IMAP_LOGIN_GUIDE.getResId()), ordinal, ordinal);
        // The offset is a third of the header dimension in whole pixels, for example 100 px gives
        // 33. coachMarkWidget must already be set here.
        coachMarkWidget.setScrollOffset(headerView, ResourceUtils.getDimensionPixelSize2(this, R.dimen.mail_list_header_factor) / 3);
        // When the account group is collapsed, the top tip is hidden so it does not show next to
        // the guide header.
        if (isAccountGroupCollapsed()) {
            setTopTipVisible(false);
        }
    }

    private void sendMelviRa(AccountModel accountModel, ExtractedMessageBean extractedMessageBean, ProtocolType protocolType) {
        // Saving stops silently when there is no draft, no draft content or no folder data.
        final UiMelviRa uiMelviRa = mainViewModel.getMelviRa().f();
        if (uiMelviRa == null) return;
        final MelviRa melviRa = uiMelviRa.getDraft();
        if (melviRa == null) return;
        final MelviRaBase base = melviRa.getBase();
        final Map<RecipientType, List<YMailMailAddressModel>> groupedAddresses = AddressesByTypeKt.groupAddressesByType(melviRa.getAddresses());
        final FolderDataModel folderDataModel = melviRa.getFolderDataModel();
        if (folderDataModel == null) return;
        final FolderModel folderEntity = ModelMappersKt.toFolderEntity(folderDataModel);
        // The compose session id comes from the extracted message only when it asks for an update.
        // Otherwise the draft's own session id is used.
        final ComposeSessionId composeSessionIdForSave = extractedMessageBean.getShouldUpdateComposeSessionId() ? extractedMessageBean.getComposeSessionIdForUpdate() : base.getComposeSessionId();
        final IYMailSaveMessageParam saveParam = SaveMessageParamFactory.createSaveMessageParam(
                protocolType,
                accountModel,
                extractedMessageBean.getMessageBean(),
                MailAddressModelKt.toMailAddressModel(base),
                groupedAddresses.get(RecipientType.TO),
                groupedAddresses.get(RecipientType.CC),
                groupedAddresses.get(RecipientType.BCC),
                base.getSubject(),
                base.getBody(),
                AttachmentModelsKt.toAttachmentModels(melviRa.getAttachments()),
                base.getSavedDraftMid(),
                base.getSendMessageMid(),
                base.getSendMessageType(),
                composeSessionIdForSave,
                folderEntity,
                base.isChangedDraftMid()
        );
        MailRequestManager.getInstance().saveDraft(this, saveParam, accountModel, this, null);
    }

}
