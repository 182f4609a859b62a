package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.ui.SidebarAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import app.appeal.InboxTabType;
import app.appeal.SystemFolder;
import app.dialogs.Dialogs;
import app.dialogs.SpoofingWarningDialog;

import app.dialog.DialogArguments;
import app.mail.util.GuideHelper;
import app.settings.SearchResultFragment;
import app.settings.BaseMessageListFragment;
import app.settings.MessageListFragment;
import app.settings.ReminderListFragment;

import java.util.List;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.view.SidebarDrawerToggle;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;

import app.usecase.FolderUseCase;

import app.mail.YMailDataManager;
import app.mail.MailRequestManager;
import app.mail.AccountConfigHolder;
import app.mail.util.ContactsLoader;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.migration.TutorialController;
import app.mail.migration.GlobalConfig;
import app.callback.ListLoadListener;
import migration.MigrationLogger;
import sync.listener.ActionListener;
import account.AccountModel;
import app.request.RequestParams;
import app.request.CallbackRegistry;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.util.ViewUtils;
import telrebex.TelreBexUtils;
import app.dialogs2.AutoOrganizationDialogs;
import app.mail4.ReturnFlowValueController;
import app.prefs.AppPrefs;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements SearchResultFragment.ResultsCallback, ListLoadListener, TutorialController.TutorialControllerProvider, TutorialController.FragmentHost {
    private boolean messageDetailRequested;
    private DrawerLayout drawerLayout;
    private View drawerContentView;
    private ExpandableListView folderListView;
    private SidebarAdapter sideBarAdapter;
    private DrawerToggleHelper drawerToggle;
    private MessageListMainViewModel mainViewModel;
    private boolean isLoading;
    private MessageListReviewViewModel reviewViewModel;
    private boolean animating = false;
    private Menu optionsMenu;
    private LiveData<FolderUseCase> dataLiveData;
    private FolderModel currentFolder2;

    private boolean initialFlow = false;

    private ImapWelcomeTutorialViewModel zendaNoViewModel;
    private boolean isEditing = false;

    private boolean isLoadingMore = false;

    private ApiMapper.MessageFilter filter;

    private TutorialController dialogListener;
    private boolean dialogShown = false;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private String lastActiveAccountName = null;
    private boolean pendingRefresh;
    private Boolean isFirstMessageListLoad;
    private boolean pendingRestore;

    /**
     * Scans IMAP-login accounts and acts once, on the first one flagged as logged in from the
     * tutorial; the account linked is activeAccounts.get(0). Unlike selectActiveAccount, the
     * action-bar log is sent only when a flagged account exists, and an empty list does nothing.
     */
    public void selectInitialAccount() {
        List<AccountModel> activeAccounts = ReturnFlowValueController.getLoginImapAccounts(getAccountStore());
        for (AccountModel accountModel : activeAccounts) {
            AppPrefs appPrefs = getAppPrefs(accountModel.getAccountName());
            if (appPrefs.isImapLoginFromYmailTutorial()) {
                startAccountLink(activeAccounts.get(0));
                refreshAdapter();
                // The drawer is locked only when the IMAP login guide is already shown.
                if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
                    enableDrawerLock();
                }
                GlobalConfig globalConfig = AccountConfigHolder.instance.getConfig();
                globalConfig.setSuppressSwitchGmailAccountGuide(false);
                // If the drawer is already open, the Gmail guide is shown directly; otherwise the
                // drawer is opened instead.
                if (isDrawerOpen()){
                    showGmailGuide();
                }else {
                    openDrawer();
                }
                logCalendarActionBarShown(true);
                return;
            }
        }
    }


    @Override
    protected void resetSessionState() {
        super.resetSessionState();
        clearPendingLoad();
        // The first-load marker is reset to FALSE, not null, after pending loads are cleared.
        isFirstMessageListLoad = Boolean.FALSE;
    }


    /**
     * アクティブアカウントの選択
     */
    public void selectActiveAccount() {
        // Same scan as selectInitialAccount, but the action-bar log is sent even when no account
        // matches.
        List<AccountModel> activeAccounts = ReturnFlowValueController.getLoginImapAccounts(getAccountStore());
        for (AccountModel accountModel : activeAccounts) {
            AppPrefs appPrefs = getAppPrefs(accountModel.getAccountName());
            if (appPrefs.isImapLoginFromYmailTutorial()) {
                startAccountLink(activeAccounts.get(0));
                refreshAdapter();
                openDrawer();
                break;
            }
        }
        logCalendarActionBarShown(true);
    }


    /**
     * 相手先リストからのフォルダ選択用
     *
     * @param address 相手先
     */
    public void showAddressPicker(String address) {
        selectFolder(YMailDataManager.getFolder(this, address, getAccountModel()), null, true, false);
    }

    /**
     * Sends only the back log while the side menu is open,
     * otherwise handles the back press normally.
     */
    @Override
    protected void handleBackPress() {
        if (isDrawerOpen()) {
            final Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "action_bar", "back", null, null, true);
        } else {
            super.handleBackPress();
        }
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    /**
     * Runs when forced, or when contacts changed and the last sync is stale. An already registered
     * GetAndroidContacts request blocks a duplicate.
     */
    protected void fetchAndroidContacts(boolean forceLoad) {
        if (forceLoad || (ContactsLoader.isContactsChanged() && ContactsLoader.isSyncStale(getGlobalConfig().getAndroidContactListSyncTime()))) {
            if (!CallbackRegistry.getInstance().isRequestRegisteredAny(ActionListener.SyncAction.GetAndroidContacts)) {
                final AccountModel selectedAccount = getSelectedAccount();
                if (selectedAccount != null) {
                    MailRequestManager.getInstance().getAndroidContacts(this, selectedAccount, this);
                }
                // The changed flag is cleared even when no account is selected, so that change is
                // not retried later.
                ContactsLoader.setContactsChanged(false);
            }
        }
    }

    protected void fetchContacts(boolean forceLoad) {
        // 連絡先取得
        fetchAndroidContacts(forceLoad);

        // アドレス帳
        fetchAddressBookContacts(forceLoad);
    }

    /**
     * False until both the drawer layout and its content view are set.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerContentView != null && drawerLayout.isDrawerOpen(drawerContentView);
    }

    /**
     * Without a selected account nothing is fetched. Staleness is read from the per-account
     * preferences, and a registered request blocks a duplicate.
     */
    protected void fetchAddressBookContacts(boolean forceLoad) {
        AccountModel accountModel = getSelectedAccount();
        if (accountModel == null) {
            return;
        }
        AppPrefs appPrefs = getAppPrefs(accountModel.getAccountName());
        if (forceLoad || ContactsLoader.isSyncStale(appPrefs.getAddressbookLastSyncTime())) {
            if (!CallbackRegistry.getInstance().isRequestRegisteredAny(ActionListener.SyncAction.GetAddressBookContacts)) {
                MailRequestManager.getInstance().getAddressBookContacts(this, accountModel, this);
            }
        }
    }

    @Override
    public void onResultsReady() {
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onFolderNameResult(String folderName) {
        MessageListFragment messageListFragment = findMessageListFragment();
        if (messageListFragment != null) {
            messageListFragment.showFilterMenu(folderName);
        }
    }

    public void scrollToTop2() {
        expandGroup(0);
    }

    @Override
    public void onMessageClicked(AccountInfo accountInfo, int position) {
        // Clicks are ignored while there is no list fragment or it is busy.
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment == null || fragment.isBusy()) {
            return;
        }
        // Suspected spoofing shows the alert instead of opening the message, and
        // messageDetailRequested is then left unchanged.
        if (accountInfo.isSpoofingSuspected()) {
           showSpoofingAlert(fragment, accountInfo);
        } else {
            String logScreen;
            int logMode;
            // The first non-null list wins in this order: unread, starred, reminder, then the
            // normal list (mode 0, no screen name).
            if (getUnreadList() != null) {
                // easy serch unread
                logMode = 3;
                logScreen = "easy_search_unread";
            } else if (getStarredFragment() != null) {
                // easy serch starred
                logMode = 4;
                logScreen = "easy_search_starred";
            } else if (getReminderFolder() != null) {
                // reminder list
                logMode = 7;
                logScreen = "remind_list";
            } else {
                // normal message list
                logMode = 0;
                logScreen = null;
            }
            openMessageDetail(accountInfo, logMode, logScreen, filter);
            messageDetailRequested = true;
        }
    }

    @Override
    protected void onFolderCreated(String folderName, boolean success, boolean folderSwitcherVisible, Object popupMessage){
        super.onFolderCreated(folderName, success, folderSwitcherVisible, popupMessage);
        // With the folder switcher visible the new folder name goes to the filter menu; otherwise
        // it waits for the account to be ready.
        if (folderSwitcherVisible) {
            onFolderNameResult(folderName);
        } else {
            waitForAccountReady(folderName);
        }
    }

    @Override
    protected BroadcastReceiver createLocalReceiver() {
        return new LocalReceiverTask(this);
    }

    /**
     * A null folder only refreshes the toolbar. The display name becomes the auto-organization tab
     * name only when a message list fragment exists and the folder type is defined.
     */
    protected void selectFolder(FolderModel targetFolder) {
        if (targetFolder != null) {
            String displayName = targetFolder.getName();
            MessageListFragment messageListFragment = findMessageListFragment();
            InboxTabType folderType = TelreBexUtils.resolveFolderType(targetFolder);
            if (messageListFragment != null && !InboxTabType.UNDEFINED.equals(folderType)){
                displayName = folderType.getDisplayName();
            }
            showLocalizedToast(displayName, targetFolder.getUnreadCount());
        }
        updateToolbar();
    }

    /**
     * Back is handled only on ACTION_UP, and every branch then returns true, so a back key-up
     * never reaches super. ACTION_DOWN and other keys pass through unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // During an active tutorial the back key is consumed and nothing else happens.
            if (getTutorialController().hasActiveTutorial()) {
                // チュートリアル中の場合戻る処理は無効
                return true;
            }
            BaseMessageListFragment listFragment = getMessageListFragment();
            if (listFragment != null && hasPendingScroll()) {
                listFragment.finishActionMode();
                return true;
            } else if (isDrawerOpen()) {
                routeAfterFolderCheck();
                return true;
            } else {
                routeToFolderOrMain();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Touches inside the list are swallowed in this drawer state while no tutorial is displayed.
     * An exception thrown by normal dispatch is caught and reported as not handled (false) instead
     * of propagating.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!getTutorialController().isTutorialDisplayed() &&
                ev != null && isDrawerOpen2() &&
                !isDrawerOpen() && isTouchInsideList(ev)) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onResultsCleared() {
        supportInvalidateOptionsMenu();
    }

    public boolean isReviewEnabled() {
        return initialFlow;
    }

    public boolean isNavigationOpen() {
        // True only when the announcement container exists and is currently shown.
        final View bannerContainer = drawerLayout != null ? FeatureAnnouncementViews.findAnnouncementContainer(drawerLayout) : null;
        return bannerContainer != null && bannerContainer.isShown();
    }

    /**
     * The final argument is false only for the reminder list. showDialogIfNotShown keys on the
     * request code, so a repeated click does not stack the dialog.
     */
    public void showSpoofingAlert(BaseMessageListFragment fragment, AccountInfo accountInfo) {
        // アラート表示
        DialogArguments args = SpoofingWarningDialog.FACTORY.create(
                getApplicationContext(),
                accountInfo,
                !(fragment instanceof ReminderListFragment));
        Dialogs.showDialogIfNotShown(this, args, args.getRequestCode());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "spoofing_mail_open_alert_dialog", "show", null, null, true);
    }

    @Override
    public void finish() {
        super.finish();
        loadMessagesInBackground();
    }

    @Override
    public void onAction(ActionListener.SyncAction action, RequestParams params) {
        if (!JwsModelConverter.isActive(params)) {
            return;
        }
        final MessageListFragment fragment = findMessageListFragment();
        if (fragment == null) {
            return;
        }
        FolderModel target = resolveTargetMessage(params);
        if (target != null) {
            fragment.setFolder(target);
            fragment.reloadFolder(target, filter, fragment.getPageSize());
        }
    }

    @Override
    protected boolean onFolderListLoaded(List<FolderModel> folders, boolean hasRecentImapSync) {
        if (folders == null) {
            return false;
        }

        String currentLocation = null;
        FolderModel currentFolder = getCurrentFolder();
        if (currentFolder != null) {
            currentLocation = currentFolder.getFid();
        } else if (!hasRecentImapSync) {
            return false;
        }

        boolean isCurrentFolder = false;
        String folderId = null;
        for (FolderModel folder : folders) {
            if (hasRecentImapSync) {
                if (folder.isVisible()) {
                    folderId = folder.getRawPath();
                    if (SystemFolder.INBOX.getEncodedFid().equals(folderId)) {
                        currentFolder2 = folder;
                    }
                } else {
                    folderId = JwsModelConverter.normalizeFolderPath(folder.getRawPath());
                }
            } else {
                folderId = folder.getFid();
            }
            if (currentLocation != null && currentLocation.equals(folderId)) {
                setCurrentFolder(folder);
                selectFolder(folder);
                BaseMessageListFragment messageList = findMessageListFragment();
                if (messageList != null) {
                    messageList.setFolder(folder);
                }
                isCurrentFolder = true;
            }
        }

        return isCurrentFolder;
    }

    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams params) {
        onAction(action, params);
        switch (action) {
            case InitialSync:
                onFolderLoaded(params);
                handleFolderResult(params);
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                boolean isSyncAction = relatedTaskName instanceof ActionListener.SyncAction;
                // After RegenerateDatabase this branch ends without super.onCancel, unlike the
                // other GetUserData outcomes.
                if (isSyncAction && ActionListener.SyncAction.RegenerateDatabase.equals(relatedTaskName)) {
                    String accountName = RequestParams.getAccountName(params);
                    AccountConfigHolder.instance.resolveAccountStoreForApp(accountName).setLoadingAccount(false);
                    sideBarAdapter.notifyDataSetChanged();
                    mainViewModel.loadErrorAccounts();
                    break;
                }
                if (isSyncAction && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)){
                    hideSyncError();
                }
                final BaseExpandableListAdapter adapter = sideBarAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                super.onCancel(action, params);
                break;
            }
            case AllMessageRead:
                onAllReadResult(params);
                break;
            case InitialSyncOtherAccount:
                onAccountRemoved(params);
                break;
            case GetFolders:
                if (params.isRelatedTask(ActionListener.SyncAction.ChangeTelreBexStatus)) {
                    clearPendingUpdate();
                    sideBarAdapter.notifyDataSetChanged();
                    mainViewModel.loadErrorAccounts();
                    if (TelreBexUtils.isOrganizationAllowed(RequestParams.getAccountName(params))) {
                        AutoOrganizationDialogs.showStartDialog(this);
                    }
                }
                super.onCancel(action, params);
                break;
            case GetMessageList:
            case GetPushedMessage: {
                GlobalConfig config = AccountConfigHolder.instance.getConfig();
                // 移行完了ログ
                if (!config.isCybevioMigrationSucceededLogSent()) {
                    if (MigrationLogger.isSingleAccount()) {
                        MigrationLogger.logSingleAccountMigrationSucceeded();
                    } else {
                        MigrationLogger.logMultiAccountMigrationSucceeded();
                    }
                    config.setCybevioMigrationSucceededLogSent(true);
                }
                onMessageItemsChanged(params);
                handleFolderResult(params);
                break;
            }
            case GetMoreMessages:
                onGetMessageListResult(params);
                break;
            case RenameFolder:
                onRenameFolderResult(params);
                break;
            case DeleteFolder:
                onDeleteFolderResult(params);
                break;
            case EmptyFolder:
                onEmptyFolderResult(params);
                break;
            case FetchExternalMail:
                onFetchExternalResult(params);
                break;
            case ReviveMailBox:
                onSyncResult(params);
                break;
            case GetAndroidContacts:
                onAndroidContactsResult(params);
                break;
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
                requestMessageFilter(params, filterCallback, this);
                break;
            case AddMessageFilter:
                // Only the registered callback target handles the added filter. This case returns
                // rather than breaks, so super.onCancel is never reached.
                if (params == null || !params.isCallbackTarget(this)) {
                    return;
                }
                clearPendingUpdate();
                // A response that is not a List skips the count, but the finally block still hides
                // the progress indicator.
                try {
                    int filterCount = ((List<?>) params.getResponse()).size();
                    showAddedFilterCount(filterCount);
                } catch (ClassCastException e) {
                    // Do nothing
                } finally {
                    setProgressVisible(false);
                }
                Boolean isSuperEasyFilter = RequestParams.getParam(params, "super_easy_filter", Boolean.class);
                if (isSuperEasyFilter != null && isSuperEasyFilter) {
                    showSnackbarMessage(2131820947);
                    // スーパーイージーフィルター成功ログ
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "super_easy_filter_dialog", "success", createAccountInfo().getBucketId(), null, false);
                } else {
                    showSnackbarMessage(2131820946);
                    if (TelreBexUtils.isOrganizationAllowed(RequestParams.getAccountName(params))) {
                        final JWSMessageFilterResponse.JWSFilterResult jwsFilterResult = RequestParams.getRequestAs(params, JWSMessageFilterResponse.JWSFilterResult.class);
                        // A missing filter result ends handling before any folder is opened. The
                        // target folder is opened only when both the move action and its folder
                        // are present.
                        if (jwsFilterResult == null) {
                            return;
                        }
                        final IApiMessageFilterModel filterModel = jwsFilterResult.getFilter();
                        if (filterModel.getMoveFolderAction() != null) {
                            if (filterModel.getMoveFolderAction().getFolder() != null) {
                                openFilterTargetFolder(filterModel.getMoveFolderAction().getFolder().getFid());
                            }
                        }
                    }
                }
                return;
            case GetReminderMessageList:
                toggleLoadingOverlay(false);
                break;
            case SaveMessage:
                onSaveMessageResult(params);
                break;
            default:
                super.onCancel(action, params);
                break;
        }
    }

    public boolean isMessageListShown() {
        return getMessageListFragment() instanceof MessageListFragment;
    }

    @Override
    protected void applyThemeChange() {
        // super runs first, then the view tree is re-traversed and cached drawer, list and header
        // views are reset.
        super.applyThemeChange();
        final View activityContent = findViewById(android.R.id.content);
        ViewUtils.traverseViewTree(activityContent, this);
        final SidebarAdapter adapter = sideBarAdapter;
        if (adapter != null) {
            adapter.clearSelection(folderListView);
        }
        final SidebarDrawerToggle drawerToggleHelper = drawerToggle;
        if (drawerToggleHelper != null) {
            drawerToggleHelper.onDrawerClosed();
        }
        setupHeaderView();
        resetListView(findMessageListFragment());
        resetListView(getUnreadList());
        resetListView(getStarredFragment());
        refreshHeaderState();
        updateHeaderIcon();
        updateSidebarIcon();
        updateEmptyView();
        updateEmergencyMenu(optionsMenu, getAccountModel());
        updateBannerVisibility();
    }

    public boolean isEditing() {
        return isEditing;
    }

    @Override
    protected void onContactsPermissionGranted(String permission) {
        // Granting READ_CONTACTS forces a contact fetch regardless of staleness. Any permission
        // other than the two named here only notifies the welcome tutorial while syncing.
        if (permission.equals("android.permission.READ_CONTACTS")) {
            if (isSyncing()) {
                welcomeTutorialViewModel.onPermissionResult();
            }
            final Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "contacts_permission", "allow", null, null, true);
            enableSearchView();
            final Context appContext = getApplicationContext();
            ContactsLoader.refreshIfNeeded(appContext, getGlobalConfig());
            fetchAndroidContacts(true);
        } else if (permission.equals("android.permission.POST_NOTIFICATIONS")) {
            if (isSyncing()) {
                // Mail-address-based accounts report to the IMAP tutorial; others report to the
                // welcome tutorial.
                if (getAccountModel().isMailAddressBased()){
                    zendaNoViewModel.onNotificationPermissionGranted();
                } else {
                    welcomeTutorialViewModel.onNotificationPermissionGranted();
                }
            }
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "notification_permission", "allow", null, null, true);
        } else  if (isSyncing()){
            welcomeTutorialViewModel.onPermissionResult();
        }
    }


    /**
     * チュートリアル表示管理オブジェクト作成処理
     * @return TutorialController
     */
    @Override
    public TutorialController getTutorialController() {
        // Created lazily on first use and then reused, so the dismiss listener is attached only
        // once.
        if (dialogListener != null) {
            return dialogListener;
        }

        final GlobalConfig globalConfig = getGlobalConfig();
        final Context applicationContext = getApplicationContext();
        dialogListener = new TutorialController(applicationContext,
                this,
                globalConfig,
                getAccountStore());
        dialogListener.setDismissListener(() -> refreshSelectionState());
        return dialogListener;
    }

}
