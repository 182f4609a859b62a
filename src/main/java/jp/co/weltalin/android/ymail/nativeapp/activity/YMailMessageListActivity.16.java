package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;

import account.AccountModel;
import accountutil.AccountUtils;
import messageaction.MessageAction;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.calendar4.CalendarBadgeKind;
import app.announce.AnnouncementCache;
import app.calendar.CollaborationViewHelper;
import app.util.DoubleTapUtils;
import app.util.ToastUtils;
import app.mail.migration.GlobalConfig;
import app.mail.migration.TutorialController;
import app.mail.migration.UpdateNoticeManager;
import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import dispatch.AppDispatchers;
import app.account6.FolderModel;
import app.settings.BaseMessageListFragment;
import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;
import app.mail.util.ContactsLoader;
import app.mail.util.FeatureAnnouncementViews;
import helper.GuideHelper;
import app.mail.util.InlineImageCache;
import app.mail.util.NewFeatureController;
import mail.detail.ImapUidDateSyncInfo;
import liststate.ListStateUpdater;
import melvira.DraftState;
import message.MessageItem;
import app.callback.AnnounceNoticeSource;
import app.callback.ListLoadListener;
import app.page.MessageScreen;
import app.prefs.AppPrefs;
import protocol.ProtocolType;
import app.request.CallbackRegistry;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.setup.SetupEntry;
import app.ui.SidebarAdapter;
import sync.listener.ActionListener;
import tutorial.TutorialItem;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import jp.co.weltalin.android.common.widget.ViewabilityScrollListener;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements SearchResultFragment.ResultsCallback, ListLoadListener, TutorialController.ControllerProvider, TutorialController.FragmentHost {
    private static final String KEY_BUNDLE_LAST_ACTIVE_ACCOUNT_NAME = "key_bundle_last_active_account_name";
    private static final String KEY_BUNDLE_SWITCH_TARGET_ACCOUNT_NAME = "key_bundle_switch_target_account_name";
    private static final String KEY_BUNDLE_FID = "key_bundle_fid";
    private static final String KEY_BUNDLE_FILTER_TYPE = "key_bundle_filter_type";
    private static final String KEY_BUNDLE_INBOX_FILTER_TYPE = "key_bundle_inbox_filter_type";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_IMAGE_URL = "key_bundle_update_tutorial_image_url";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_MESSAGE = "key_bundle_update_tutorial_message";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME = "key_bundle_update_tutorial_event_name";
    private static final String KEY_BUNDLE_ADD_ACCOUNT = "key_bundle_add_account";
    private static final String KEY_BUNDLE_ADDING_ACCOUNT = "key_bundle_adding_account";

    static final String KEY_SHOW_DEEPLINK_COMPLETE_DIALOG = "show_deeplink_complete_dialog";
    private static final String KEY_CONTINUE_SHOW_PROGRESS = "key_continue_show_progress";

    private boolean awaitingActivityResult;

    private ImageView bannerImageView;

    private AnnounceNoticeSource emergencyNotice;

    private AnnouncementCache<AnnouncementModelContainer> announcementHolder;

    private NewFeatureController newFeatureController;

    private boolean deeplinkCompleteDialogShown;

    private View headerView;

    private DrawerLayout drawerLayout;

    private SidebarAdapter sideBarAdapter;

    private boolean fromDeeplinkSelectYid;

    private DrawerToggleHelper drawerToggle;

    private ProgressBar progressBar;

    private boolean hasNoticeUpdate;

    private MessageListReviewViewModel reviewViewModel;

    private MessageListMainViewModel mainViewModel;

    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;

    private ImapWelcomeTutorialViewModel zendaNoViewModel;

    private MenuItem calendarMenuItem;

    private List<AccountModel> accountList;

    private Menu optionsMenu;

    private LiveData<ImapUidDateSyncInfo> syncInfoLiveData;

    private FolderModel listFolder;

    private boolean accountSwitched;

    private ImageView backToInboxImageView;

    private ThemeUpdateHandler themeManager;

    private ViewabilityScrollListener coachMarkWidget;

    private boolean isLoadingMore = false;

    private String currentFid = null;

    private ApiMapper.FlagFilter filterType;

    /**
     * This chained initializer gives both filterType and inboxFilterType the value All at
     * construction, because filterType has no initializer of its own.
     */
    private ApiMapper.FlagFilter inboxFilterType = filterType = ApiMapper.FlagFilter.All;

    private boolean isUpdateTutorialShown = false;

    private boolean isExternalLaunch = false;

    private boolean calendarListGuideShown = false;

    private String lastActiveAccountName = null;

    private String switchTargetAccountName = null;

    private Boolean addAccount;

    private boolean addingAccount;

    private boolean firstStart;

    private boolean continueShowProgress;

    private boolean isRefreshing;

    private CalendarBadgeKind badgeType;

    private boolean imapGuideSuppressed;

    private boolean initialLoadSkipped;

    private boolean awaitingResult;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        registerResultCodes();
        dismissDialog(String.valueOf(1038));
        // Dialog 1038 is always dismissed. Dialog 1042 is dismissed only when the intent asks to
        // change the yid.
        if (intent != null && intent.getBooleanExtra("extra_change_yid", false)) {
            dismissDialog(String.valueOf(1042));
        }
        // Any open action mode is finished before the account and the list are reset.
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
        AccountModel account = getCurrentAccount();
        onAccountChanged(account);
        boolean isSearched = isSearchAvailable();
        // When the tutorial does not block this account type and search is unavailable, the list
        // is reset and the intent's URI and folder are handled. The early return skips the initial
        // sync and the deeplink handling below.
        if (!getTutorialController().isBlocked(account.isMailAddressBased()) && !isSearched) {
            resetListState();
            handleIntentUri(intent);
            handleIntentFolder(intent, null);
            return;
        }
        startInitialSync();
        // Both deeplink extras must be true. Only then is the yid-selection flag set and the
        // filter reset to All.
        if (intent != null && intent.getBooleanExtra("extra_from_deeplink", false) && intent.getBooleanExtra("extra_from_deeplink_select_yid", false)) {
            this.fromDeeplinkSelectYid = true;
            resetFilterToAll();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first. When it consumes the item, no menu case runs, and
        // the method still returns true.
        boolean resultCompleted = drawerToggle.onOptionsItemSelected(item);
        if (resultCompleted) {
            onDrawerMenuSelected();
        }
        BaseMessageListFragment fragment = getMessageListFragment();
        // While the fragment is missing, busy or pulling, every item is swallowed: nothing runs
        // and true is returned, so super never sees it.
        if (fragment != null && !fragment.isBusy() && !fragment.isPulling() && !resultCompleted) {
            switch (item.getItemId()) {
                case R.id.menu_item_calendar:
                    if (calendarMenuItem != null) {
                        AccountModel primaryAccount = getCurrentAccount();
                        GlobalConfig config = getGlobalConfig();
                        // The calendar list guide is dismissed and logged only if it was flagged
                        // as shown, is still visible and is not suppressed. The flag is then
                        // cleared, so a second tap does not log again.
                        if (calendarListGuideShown) {
                            GuideHelper.GuideType guideType = GuideHelper.GuideType.CALENDAR_LIST_GUIDE;
                            if (GuideHelper.isGuideShown(this, 2131297215, guideType) && !config.isCalendarListGuideSuppressed()) {
                                GuideHelper.dismissGuide(this, 2131297215, guideType);
                                Tracker.getInstance(YMailApplication.getInstance())
                                        .sendEventLog(Screen.Calendar.INSTANCE, "calendar_list_guide", "operate", null, null, true);
                                calendarListGuideShown = false;
                            }
                        }
                        // NEW_MARK logs the stored display count, then saves count + 1 and the
                        // current time. A stored count of 2 is logged as 2 and saved as 3.
                        switch (badgeType) {
                            case NEW_MARK:
                                {
                                    GlobalConfig newMarkConfig = AccountConfigHolder.INSTANCE.getGlobalConfig();
                                    int newMarkDisplayCount = newMarkConfig.getCalendarNewMarkDisplayCount();
                                    badgeType.recordDisplayCount(newMarkDisplayCount);
                                    Tracker.getInstance(YMailApplication.getInstance())
                                            .sendEventLog(getScreen(), "action_bar", "calendar", "new_mark", newMarkDisplayCount, true);
                                    newMarkConfig.setCalendarNewMarkDisplayCount(newMarkDisplayCount + 1);
                                    newMarkConfig.setCalendarNewMarkLastDisplayTime(System.currentTimeMillis());
                                    break;
                                }
                            case SCHEDULE_BADGE:
                                getAccountPrefs(primaryAccount.getAccountName()).setIsAlreadyOpenedCalendarWithScheduleNumberBadgeAtToday(true);
                                Tracker.getInstance(YMailApplication.getInstance())
                                        .sendEventLog(getScreen(), "action_bar", "calendar", "schedule_badge", null, true);
                                break;
                            default:
                                Tracker.getInstance(YMailApplication.getInstance())
                                        .sendEventLog(getScreen(), "action_bar", "calendar", null, null, true);
                                break;
                        }
                        CollaborationViewHelper.openCalendarWebView(this, null, null, badgeType, MessageScreen.MESSAGE_LIST);
                        Tracker.getInstance(YMailApplication.getInstance())
                                .sendEventLog(getScreen(), "calendar_event", "mail_to_calendar", null, null, false);
                    }
                    break;
                case R.id.menu_item_all_check:
                    fragment.toggleSelectAll();
                    Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(getScreen(), "action_menu", "all_check", null, null, true);
                    return true;
                case R.id.menu_item_sync:
                    // A tap rejected by DoubleTapUtils still returns true, so the item counts as
                    // handled and does not reach super.
                    if (!DoubleTapUtils.canProcessClick()) {
                        return true;
                    }
                    refreshUnreadMessages();
                    return true;
                case R.id.menu_item_refresh:
                    if (!DoubleTapUtils.canProcessClick()) {
                        return true;
                    }
                    fragment.reload(filterType);
                    Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(getScreen(), "action_menu", "reload", null, null, true);
                    return true;
                case R.id.menu_item_retrieve:
                    if (!DoubleTapUtils.canProcessClick()) {
                        return true;
                    }
                    openSearchForFolder(getCurrentFolder());
                    Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(getScreen(), "action_menu", "search", null, null, true);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBarDrawerToggle actionBarDrawerToggle = drawerToggle;
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.syncState();
        }
    }

    @Override
    protected void onRestart() {
        // The suspend notification shown by onStop is cancelled here when the screen comes back,
        // before super.onRestart runs.
        NotificationHelper.cancelSuspendInitialSyncNotification(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is re-shown only when the welcome dialog is suppressed and a refresh is
        // still running. Clearing continueShowProgress makes this happen once.
        if (AccountConfigHolder.INSTANCE.getGlobalConfig().isWelcomeDialogSuppressed() && this.continueShowProgress && this.isRefreshing) {
            updateLoadingOverlay(false);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(0);
            applyThemeToProgressBar(progressBar);
            this.continueShowProgress = false;
        }
        AccountModel account = getCurrentAccount();
        fetchUserDataIfStale(account);
        reloadFolderMessages();
        runDailyStartupTasks();
        checkParentExpired();
        mainViewModel.loadSymeNiaConfigInformation();
        mainViewModel.loadPrivacyPolicyAgreementInformation();
        // An automatic refresh is skipped while the tutorial is on screen.
        if (!isTutorialShowing()) {
            refreshIfNeeded();
        }
        checkEmergencyNotice();
        updateCalendarButton();
        updateEmergencyMenu(optionsMenu, account);
        updateBannerVisibility();
        InlineImageCache.clearIfStale(this);
        reviewViewModel.loadJsonConfiguration();
        Context context = getApplicationContext();
        // The theme is reapplied only for an internal launch and when no further page is loading.
        if (!this.isExternalLaunch && !this.isLoadingMore) {
            applyThemeIfMatches(Boolean.TRUE);
        }
        loadPromotion();
        loadInducement();
        ContactsLoader.refreshIfNeeded(context, getGlobalConfig());
        fetchContacts(false);
        mainViewModel.loadBrandColorInformation();
        mainViewModel.fetchDataProvisioningInformation(true);
        AccountModel sender = getSenderAccount();
        if (sender != null) {
            mainViewModel.loadIncentiveInformation(sender);
        }
        mainViewModel.loadTargetTextPosition();
        // The promotion position is not loaded while the initial load was skipped, a result is
        // awaited or the account was just switched.
        if (!this.initialLoadSkipped && !this.awaitingResult && !this.accountSwitched) {
            mainViewModel.loadTargetPromotionPosition();
        }
        // The filter item is fetched on the IO dispatcher, and only for accounts that are not
        // mail-address based.
        if (!account.isMailAddressBased()) {
            mainViewModel.fetchFilterMiffyItem(account, AppDispatchers.io());
        }
        mainViewModel.refreshTelvaTra();
        mainViewModel.loadBrileTra();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_BUNDLE_LAST_ACTIVE_ACCOUNT_NAME, this.lastActiveAccountName);
        outState.putString(KEY_BUNDLE_SWITCH_TARGET_ACCOUNT_NAME, this.switchTargetAccountName);
        outState.putBoolean(KEY_BUNDLE_ADD_ACCOUNT, this.addAccount);
        outState.putBoolean(KEY_BUNDLE_ADDING_ACCOUNT, this.addingAccount);
        outState.putBoolean(KEY_CONTINUE_SHOW_PROGRESS, this.continueShowProgress);
        // Saving also updates currentFid. The fid key is written only when a folder is current, so
        // a restore may find it absent.
        FolderModel fm = getCurrentFolder();
        if (fm != null) {
            String fid = fm.getFid();
            this.currentFid = fid;
            outState.putString(KEY_BUNDLE_FID, fid);
        }
        outState.putSerializable(KEY_BUNDLE_FILTER_TYPE, this.filterType);
        outState.putSerializable(KEY_BUNDLE_INBOX_FILTER_TYPE, this.inboxFilterType);
        outState.putBoolean("key_bundle_is_started_another_activity", this.awaitingActivityResult);
        outState.putBoolean(KEY_SHOW_DEEPLINK_COMPLETE_DIALOG, this.deeplinkCompleteDialogShown);
        // Update tutorial fields are saved only while that tutorial is shown and its item exists.
        if (getTutorialController().isUpdateTutorialShown()) {
            TutorialItem item = getTutorialController().getSettings().getUpdateTutorial();
            if (item != null) {
                outState.putString(KEY_BUNDLE_UPDATE_TUTORIAL_IMAGE_URL, item.getImageUrl());
                outState.putString(KEY_BUNDLE_UPDATE_TUTORIAL_MESSAGE, item.getMessage());
                outState.putString(KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME, item.getEventNameForLog());
                outState.putBoolean(KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME, this.imapGuideSuppressed);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-inbox image animates only when it exists, a folder is current, navigation is
        // closed and its guide is not showing. In every other case the overlay is hidden.
        if (backToInboxImageView != null && getCurrentFolder() != null && !isNavigationOpen()
                && !GuideHelper.isGuideShown(this, 2131296525, GuideHelper.GuideType.BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE)) {
            animateSlideView(isListBottomExposed(view, visibleItemCount, totalItemCount));
        } else {
            hideOverlayImage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GlobalConfig config = getGlobalConfig();
        // While a tutorial is in progress, firstStart keeps its previous value instead of being
        // re-read from config.
        if (!getTutorialController().isInProgress()) {
            firstStart = config.isFirstStart();
        }
        // The stored flag is cleared on the first start. Later launches read false, while this
        // instance keeps true.
        if (firstStart) {
            config.setFirstStart(false);
        }
    }

    @Override
    protected void onStop() {
        // Only when the screen goes to the background on its own (no tutorial, no pending activity
        // result, no other screen launching) is an initial sync paused. The loop stops at the
        // first account whose initial sync is both enabled and still running. If there is none,
        // super.onStop runs and the method returns early. Only that one account has its
        // InitialSyncOtherAccount callback cancelled and gets the suspend notification.
        if (!isTutorialShowing() && !awaitingActivityResult && !isLaunchingOtherScreen) {
            // Find the first account whose initial sync is still running
            Iterator<AccountModel> iterator = AccountUtils.listAccounts(getAccountManager()).iterator();
            AccountModel account;
            AppPrefs prefs;
            do {
                if (!iterator.hasNext()) {
                    super.onStop();
                    return;
                }
                account = iterator.next();
                prefs = AccountConfigHolder.INSTANCE.getAccountPrefs(account.getAccountName());
            } while (!prefs.isInitialSyncEnabled() || !prefs.isInitialSyncing());
            CallbackRegistry registry = CallbackRegistry.getInstance();
            ActionListener.SyncAction action = ActionListener.SyncAction.InitialSyncOtherAccount;
            if (registry.isRegistered(action, account.getAccountName())) {
                registry.cancel(action, account.getAccountName());
            }
            NotificationHelper.showSuspendInitialSyncNotification(this, account);
        }
        super.onStop();
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        // The action bar and options menu are rebuilt once selection mode ends.
        super.onSupportActionModeFinished(mode);
        refreshActionBar();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onViewTreeTraverse(View view) {
        // Each traversed view that provides an account receives the current account name.
        if (view instanceof IAccountProvider) {
            ((IAccountProvider) view).setAccountName(getCurrentAccount().getAccountName());
        }
    }

    @Override
    public void onNavigationReset() {
        super.onNavigationReset();
        if (pendingPopup != null) {
            dismissPendingPopup();
        }
        applyIconTheme();
    }

    public void onTaskSucceeded(RequestParams data) {
        // Results addressed to another callback target are ignored.
        if (!data.isCallbackTarget(this)) {
            return;
        }
        dismissProgressDialog();
        onMelviRaEvent(DraftState.Saved.INSTANCE);
        showToast(2131821075);
    }

    @Override
    public void onComplete(ActionListener.SyncAction callbackId, RequestParams data) {
        String account = RequestParams.getAccountName(data);
        // Completion events for accounts other than the current one are ignored.
        if (callbackId != null && isCurrentAccount(account)) {
            switch (callbackId) {
                case InitialSync:
                    resetNavigation();
                    break;
                case GetUserData:
                    {
                        Object relatedTask = data.get("related_task_name");
                        // A GetUserData run tied to an InitialSync resets the navigation, as
                        // InitialSync itself does. Otherwise only the message list is reset.
                        if (relatedTask instanceof ActionListener.SyncAction && ActionListener.SyncAction.InitialSync.equals(relatedTask)) {
                            resetNavigation();
                            break;
                        }
                        resetMessageList();
                        break;
                    }
                case AllMessageRead:
                    handleLoadError(data, null);
                    break;
                default:
                    resetMessageList();
                    break;
            }
        }
    }

    @Override
    protected BaseMessageListFragment getMessageListFragment() {
        // Lookup order is reminder, unread, starred, then the general list fragment. The first
        // non-null one wins.
        BaseMessageListFragment fragment = getReminderFolder();
        if (fragment == null) {
            fragment = getUnreadList();
        }
        if (fragment == null) {
            fragment = getStarredFragment();
        }
        return fragment != null ? fragment : findMessageListFragment();
    }

    public String getVisibleDrawerTag() {
        View shownAnnounce;
        DrawerLayout drawerLayout2 = drawerLayout;
        if (drawerLayout2 != null) {
            shownAnnounce = FeatureAnnouncementViews.findAnnouncementContainer(drawerLayout2);
        } else {
            shownAnnounce = null;
        }
        // The tag is returned only while the announcement container is actually shown. The result
        // is null if the drawer is not yet set.
        if (shownAnnounce != null && shownAnnounce.isShown()) {
            return (String) shownAnnounce.getTag();
        }
        return null;
    }

    public boolean isDrawerIdle() {
        DrawerToggleHelper drawerToggleHelper = drawerToggle;
        return drawerToggleHelper != null && drawerToggleHelper.isDrawerIdle();
    }

    @Override
    protected int getContainerViewId() {
        return 2131296673;
    }

    @Override
    protected void onPermissionDenied(boolean granted, String permission) {
        // A READ_CONTACTS denial still enables the search view. A denial of any permission other
        // than these two only skips the tutorial step, with no log event.
        if (permission.equals("android.permission.READ_CONTACTS")) {
            if (isTutorialShowing()) {
                welcomeTutorialViewModel.skipPermissionStep();
            }
            Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(getScreen(), "contacts_permission", "deny", null, null, true);
            enableSearchView();
        } else if (permission.equals("android.permission.POST_NOTIFICATIONS")) {
            if (isTutorialShowing()) {
                // The notification denial goes to the IMAP tutorial for mail-address-based
                // accounts, and to the welcome tutorial otherwise.
                if (getCurrentAccount().isMailAddressBased()) {
                    zendaNoViewModel.onNotificationPermissionDenied();
                } else {
                    welcomeTutorialViewModel.onNotificationPermissionDenied();
                }
            }
            Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(Screen.MailListInbox.INSTANCE, "notification_permission", "deny", null, null, true);
        } else if (isTutorialShowing()) {
            welcomeTutorialViewModel.skipPermissionStep();
        }
    }

    public void startOtherActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        // The flag is set after the launch. onStop reads it and skips pausing the initial sync,
        // and onSaveInstanceState keeps it across recreation.
        this.awaitingActivityResult = true;
    }

    @Override
    public <T extends MessageAction> void onListLoaded(List<T> messages, boolean loadMore) {
        // Folder ids from all loaded messages are merged into a set, so duplicates are requested
        // once. Null sets are skipped.
        Set<String> fids = new HashSet<>();
        for (T action : messages) {
            Set<String> set = action.getFids();
            if (set != null) {
                fids.addAll(set);
            }
        }
        // With no folder ids, nothing is requested.
        if (fids.isEmpty()) {
            return;
        }
        // The LiveData is observed with this activity as lifecycle owner, so delivery stops once
        // the activity is destroyed.
        mainViewModel.getFolderMessages(getCurrentAccount(), fids).observe(this, result -> onFolderMessagesLoaded(result));
    }

    protected void unsubscribeFoldersAsync() {
        // The context and account names are captured on the calling thread before the task is
        // handed to the executor.
        Context applicationContext = getApplicationContext();
        List accountNames = getAccountNames();
        TaskExecutor.execute(() -> unsubscribeFolders(accountNames, applicationContext));
    }

    @Override
    public void onDialogCanceled(DialogInterface dialog, DialogArguments<?> args) {
        // Cancelling dialog -106 closes the screen only when search is available.
        // super.onDialogCanceled still runs afterwards.
        if (args.getRequestCode() == -106 && isSearchAvailable()) {
            finish();
        }
        super.onDialogCanceled(dialog, args);
    }

    @Override
    public void onDialogDismissed(DialogInterface dialog, DialogArguments<?> args) {
        int requestCode = args.getRequestCode();
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case 251:
                onResultsCleared();
                break;
            case 1016:
            case 1019:
            case 1101:
                this.currentDialog = null;
                break;
            case 1029:
                onPromotionDismissed();
                break;
            case 1042:
                {
                    this.bannerImageView = null;
                    Serializable jsonModel = args.getSerializable("bind_key_promo_json");
                    // The promotion update time is stored only when the argument really is a
                    // YMailPromotionJsonModel.
                    if (jsonModel instanceof YMailPromotionJsonModel) {
                        getGlobalConfig().setPromotionJsonUpdateTime(((YMailPromotionJsonModel) jsonModel).getUpdateTime());
                    }
                    break;
                }
            case 1064:
                UpdateNoticeManager.consumeRequestInfo(this, args, null);
                break;
            case 1125:
                setBottomBannerVisible(false);
                break;
            case 1160:
                // The no-more-appeal choice is saved only when the dialog's checkbox was ticked.
                if (Dialogs.isCheckboxChecked(dialog, args)) {
                    mainViewModel.saveNoMoreAllReadAppeal();
                }
                break;
        }
    }

    public void lockDrawer() {
        setDrawerLockMode(1);
    }

    public void onTaskFailed(RequestParams data, Throwable error) {
        if (!data.isCallbackTarget(this)) {
            return;
        }
        dismissProgressDialog();
        // Only JWS_V3 accounts failing with a YMailApiException whose code is "EP-5007" go to
        // re-login. Every other failure retries saving the local draft.
        if (MailApis.getApiModeForAccount(this, findAccount(getCurrentAccountName())) == ProtocolType.JWS_V3
                && error instanceof YMailApiException
                && Objects.equals(((YMailApiException) error).getCode(), "EP-5007")) {
            startReLogin();
            return;
        }
        retrySaveMelviRa();
    }

    protected void checkEmergencyNotice() {
        // The emergency notice loader is created once, on the first call.
        if (announcementHolder == null) {
            announcementHolder = createAnnouncementLoader("https://appload.example/notice/emergency/v1/android.json", false);
        }
        // A notice already held is applied at once, unless the holder is still loading. The
        // background task below then re-reads the data.
        if (emergencyNotice != null && !announcementHolder.isLoading()) {
            boolean show = applyAnnouncement(emergencyNotice);
            mainViewModel.updateEmergencyNoticeShown(show);
        }
        TaskExecutor.executeConditional(new TaskExecutor.ConditionalTask() {
            @Override
            public boolean doInBackground() {
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                YMailMessageListActivity.setEmergencyNotice(activity, (AnnounceNoticeSource) YMailMessageListActivity.getAnnouncementHolder(activity).getData());
                return true;
            }

            @Override
            public void onPostExecute() {
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                boolean show = YMailMessageListActivity.isAnnounceLoaded(activity, YMailMessageListActivity.getEmergencyNotice(activity));
                YMailMessageListActivity.getMainViewModel(YMailMessageListActivity.this).updateEmergencyNoticeShown(show);
                // The new feature announcement is offered only when no emergency notice is shown,
                // so the two never appear together.
                if (!show) {
                    YMailMessageListActivity.this.showNewFeatureAnnouncement();
                }
            }
        });
    }

    @Override
    protected void onAccountStateChanged(AccountModel account, boolean isRunning, boolean showErrors, boolean showProgress) {
        // The sidebar is refreshed with the unread count zeroed only when the account has stopped
        // and a sidebar adapter exists. The account is removed from the sidebar list in every
        // case, before super runs.
        String accountName = account.getAccountName();
        if (!isRunning) {
            SidebarAdapter sidebarAdapter = sideBarAdapter;
            if (sidebarAdapter != null) {
                sidebarAdapter.setAccounts(getAccountManager().getAccounts());
                sideBarAdapter.putUnreadCount(accountName, 0);
                sideBarAdapter.notifyDataSetChanged();
                mainViewModel.loadErrorAccounts();
            }
        }
        removeAccountFromSideBar(accountName, this.accountList);
        super.onAccountStateChanged(account, isRunning, showErrors, showProgress);
    }

    @Override
    protected void onSyncCompleted(RequestParams data) {
        AccountModel currentAccount = getCurrentAccount();
        String primaryAccountName = currentAccount.getAccountName();
        // A stored initial sync server time of 0L selects NEW_INSTALLATION. Otherwise two or more
        // yids select ADD_ACCOUNT. With one yid and a nonzero time, no setup action runs.
        if (getGlobalConfig().getInitialSyncServerTime() == 0L) {
            handleAccountSetupAction(primaryAccountName, SetupEntry.NEW_INSTALLATION);
        } else if (CybeVioHelper.from(this).getYidList().size() >= 2) {
            handleAccountSetupAction(primaryAccountName, SetupEntry.ADD_ACCOUNT);
        }
        String syncedAccount = RequestParams.getAccountName(data);
        AccountModel syncedAccountModel = findAccount(syncedAccount);
        AppPrefs accountStore = getAccountPrefs(syncedAccount);
        boolean wasInitialSync = accountStore.isInitialSyncing();
        Object relatedTask = data.get("related_task_name");
        ActionListener.SyncAction initialSync = ActionListener.SyncAction.InitialSync;
        // isInitialSyncing is read once, before the refresh calls below. onInitialSyncFinished
        // runs only when the related task is InitialSync and the account was still marked as
        // syncing.
        if (initialSync.equals(relatedTask)) {
            if (wasInitialSync) {
                onInitialSyncFinished();
            }
        } else if (ActionListener.SyncAction.NeedsLoginToast.equals(relatedTask)) {
            ToastUtils.showLongToast(this, getString(R.string.account_login_id_is_needed, currentAccount.getDisplayAddress()));
        }
        refreshMessageList();
        // Folder selection is done only for a non-empty account name.
        if (!TextUtils.isEmpty(syncedAccount)) {
            handleFolderSelection(syncedAccount);
        }
        // The notice-update flag is consumed once, triggering a single emergency notice check.
        if (hasNoticeUpdate) {
            hasNoticeUpdate = false;
            checkEmergencyNotice();
        }
        if (isCurrentAccount(syncedAccount)) {
            loadAccountAsync(syncedAccount);
        }
        updateCalendarButton();
        // Contacts are synced only for JWS_V3 accounts.
        if (MailApis.getApiModeForAccount(this, syncedAccountModel) == ProtocolType.JWS_V3) {
            MailRequestManager.getInstance().syncContacts(this, syncedAccountModel, this);
        }
        // This is the other half of the InitialSync case, when the account was not marked as
        // syncing. The folders and the list of listFolder with the All filter are loaded directly
        // and handed to onMessageListLoaded and fetchMessageDetail, as if a load had finished.
        if (initialSync.equals(relatedTask) && !wasInitialSync) {
            List<FolderModel> folders = getFolderList(syncedAccountModel);
            List<MessageItem> messages = YMailDataManager.getMessageList(getApplicationContext(), listFolder, ApiMapper.FlagFilter.All, 0, 100, syncedAccountModel, accountStore, false, false);
            RequestParams params = new RequestParams();
            params.put("accountName", syncedAccount);
            params.put("loaded_folders", folders);
            params.put("loaded_messages", messages);
            onMessageListLoaded(params);
            fetchMessageDetail(params);
        }
        mainViewModel.fetchDataProvisioningInformation(true);
    }

    public void showNewFeatureAnnouncement() {
        // The controller is created once. Every call still fetches the configuration again.
        if (newFeatureController == null) {
            newFeatureController = new NewFeatureController(new NewFeatureController.AnnouncementListener() {
                @Override
                public void onAnnouncementReady(NewFeatureAnnouncementResult result, Drawable drawable) {
                    YMailMessageListActivity.showNewFeature(YMailMessageListActivity.this, result, drawable);
                }
            });
        }
        newFeatureController.fetchConfig(getApplicationContext());
    }

    public void updateListState(boolean flag) {
        AccountModel account = getCurrentAccount();
        MessageListFragment fragment = findMessageListFragment();
        // The list state is updated only when both an account and a list fragment are present.
        if (account != null && fragment != null) {
            ListStateUpdater.update(fragment, flag, account, listState);
        }
    }
}
