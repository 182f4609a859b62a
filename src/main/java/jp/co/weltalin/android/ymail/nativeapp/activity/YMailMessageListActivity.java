package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;

import app.account5.AccountInfo;
import app.announce.AnnouncementCacheObserverSource;
import app.calendar4.CalendarBadgeKind;
import app.callback.ListLoadController;
import app.callback.ListLoadListener;
import app.config.ConfigLoader;
import app.dialog.DialogArguments;
import app.dialog.FragmentDialogs;
import app.dialogs.Dialogs;
import app.dialogs.MessageDialogBuilder;
import app.dialogs.PremiumAwareDialogFragment;
import app.appeal.FolderType;
import app.symenia.model.SymeNiaShowState;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.migration.TutorialController;
import app.worker.DelayedProgressBar;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.util.FilterTabViews;
import app.mail.util.GuideHelper;
import app.mail.util.KanaUtils;
import app.account6.FolderModel;
import app.announce2.LinkNavigator;
import app.prefs.AppPrefs;
import app.request.RequestParams;
import app.mail4.ReturnFlowValueController;
import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;
import app.settings.SimpleSearchUnreadFragment;
import app.setup.LimitType;
import app.task.TaskHandle;
import app.theme.ThemeSelector;
import app.ui.SidebarAdapter;
import app.util.FragmentUtils;
import app.util.IntentUtils;
import app.viewmodel.names.SwitchState;
import telrebex.TelreBexUtils;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import jp.co.weltalin.android.common.widget.CommonPopup;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.AccountThemeController;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.TintedImageHolder;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity;
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.AddAccountViewModel;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import kq.e0_2;
import mail.detail.ImapUidDateSyncInfo;
import review.Destination;
import sync.listener.ActionListener;

public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements
        SearchResultFragment.ResultsCallback,
        ListLoadListener,
        TutorialController.TutorialControllerProvider,
        TutorialController.FragmentHost {

    /**
     * Set after each startActivityForResult launch; refreshIfNeeded returns early while it is
     * true.
     */
    private boolean awaitingActivityResult;
    private boolean sideBarInitialized;
    private ConfigLoader folderAdapter;
    private ConfigLoader accountAdapter;
    private boolean themeApplied;
    private ImageView bannerImageView;
    private YMailInducementResult sideBarInducement;
    private YMailInducementResult headerInducement;
    private ListLoadController loadController;
    private AnnouncementCacheObserverSource<AnnouncementModelContainer> adapterListener;
    private View bannerView;
    private View footerView;
    private View emptyView;
    private AccountThemeController accountTheme;
    private TintedImageHolder logoutDialog;
    private TintedImageHolder imapLogoutDialog;
    private DelayedProgressBar progressListener;
    private boolean deeplinkCompleteDialogShown;
    private View headerView;
    private View.OnClickListener accountClickListener;
    private View toolbarView;
    private View.OnClickListener folderClickListener;
    private DrawerLayout drawerLayout;
    private Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themeInfoMap;
    private ExpandableListView sideBarListView;
    private boolean hasLoadedSideBar;
    private SidebarAdapter sideBarAdapter;
    private boolean initialFlow;
    private SideBarListener drawerListener;
    private TutorialController tutorialController;
    private AnimationDrawable loadingAnimation;
    private TaskHandle primaryTask;
    private ProgressBar progressBar;
    private TaskHandle secondaryTask;
    private boolean isFolderSelected;
    private MessageListReviewViewModel reviewViewModel;
    private boolean optionsMenuCreated;
    private MessageListMainViewModel mainViewModel;
    private Runnable pendingRunnable;
    private AddAccountViewModel addAccountViewModel;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private View listHeaderView;
    private ImapLoginGuideTutorialViewModel imapLoginGuideViewModel;
    private ImapWelcomeTutorialViewModel zendaNoViewModel;
    private View anchorView;
    private AdSettingViewModel adSettingViewModel;
    private View subHeaderView;
    private MenuItem searchMenuItem;
    private List<AccountModel> accountList;
    private Menu optionsMenu;
    private LiveData<ImapUidDateSyncInfo> dataLiveData;
    private LocalNotificationViewModel localNotificationViewModel;
    private FolderModel displayedFolder;
    private boolean accountSwitched;
    private ImageView accountIconView;
    private ThemeUpdateHandler themeUpdateHandler;
    private String dynamicThemeName;
    private Uri pendingUri;
    private CommonPopup commonPopup;
    private ProgressBar loadingProgressBar;
    private Timer timer = null;
    private boolean isPendingAction = false;
    private boolean isLoadingMore = false;
    private boolean isEditing = false;
    private boolean isSearchEnabled = false;
    private String currentFid = null;
    private int selectedPosition = 0;
    private ApiMapper.FlagFilter filterType;
    /**
     * The chained assignment starts both filterType and inboxFilterType as All.
     */
    private ApiMapper.FlagFilter inboxFilterType = filterType = ApiMapper.FlagFilter.All;
    private boolean dialogShown = false;
    private boolean accountAddFlow = false;
    private boolean hasPendingSwitch = false;
    private boolean imapGuideSuppressed = false;
    private String lastActiveAccountName = null;
    private String pendingQuery = null;
    private Boolean addAccount;
    private Boolean calendarActionLogged;
    public final Set<String> missingFolderChecked;
    private boolean addingAccount;
    private boolean pendingRefresh;
    private boolean continueShowProgress;
    private boolean isRefreshing;
    private CalendarBadgeKind badgeType;
    private Boolean pendingLaunchFlag;
    private boolean isLoadingNextPage;
    private boolean deeplinkHandled;
    private boolean initialLoadSkipped;
    private boolean awaitingResult;
    private boolean hasNoticeUpdate;
    private boolean isPremiumAwareShown;

    /**
     * The Boolean fields start as FALSE rather than null, so unboxing them cannot throw while they
     * keep this value. pendingRefresh, continueShowProgress and isPremiumAwareShown start true.
     */
    public YMailMessageListActivity() {
        Boolean defaultFalse = Boolean.FALSE;
        addAccount = defaultFalse;
        calendarActionLogged = defaultFalse;
        missingFolderChecked = new HashSet<>();
        addingAccount = false;
        pendingRefresh = true;
        continueShowProgress = true;
        isRefreshing = false;
        badgeType = CalendarBadgeKind.NONE;
        pendingLaunchFlag = defaultFalse;
        isLoadingNextPage = false;
        deeplinkHandled = false;
        initialLoadSkipped = false;
        awaitingResult = false;
        hasNoticeUpdate = false;
        isPremiumAwareShown = true;
    }

    /**
     * These static bridges expose private members to other classes in this package and add no
     * logic of their own.
     */
    static ListLoadController getLoadController(YMailMessageListActivity activity) {
        return activity.loadController;
    }

    static void callSelectFolder(YMailMessageListActivity activity, String fid) {
        activity.selectFolder(fid);
    }

    /**
     * The click is dispatched by view id; any other id is ignored.
     */
    private View.OnClickListener createToolbarClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_accountSwitch) {
                    refreshAccountState(YMailMessageListActivity.this);
                } else if (id == R.id.openCloseDrawer) {
                    refreshFolderList(YMailMessageListActivity.this);
                }
            }
        };
    }

    /**
     * The tag must match the one used when the unread list fragment was added.
     */
    private SimpleSearchUnreadFragment getUnreadList() {
        return FragmentUtils.findFragmentAs(this, "unread_list", SimpleSearchUnreadFragment.class);
    }

    /**
     * The flag is set after launching so refreshIfNeeded stays idle until the result arrives.
     */
    private void startActivityCode51(Intent calendarIntent) {
        startActivityForResult(calendarIntent, 51);
        awaitingActivityResult = true;
    }

    /**
     * The tag is the decimal string "1164". An existing fragment with that tag stops a second
     * dialog, for example after the activity is recreated.
     */
    private void handlePremiumAwareDialog(SymeNiaShowState premiumShowState) {
        final String tag = String.valueOf(1164);
        if (FragmentUtils.hasFragment(this, tag)) {
            return;
        }
        switch (premiumShowState) {
            case Show:
                // Showing also records that the dialog was displayed, and logs the event.
                PremiumAwareDialogFragment.Companion.newInstance(getSelectedAccount().getAccountName())
                        .show(getSupportFragmentManager(), tag);
                mainViewModel.saveSymeNiaAwareDisplayed();
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "lyp_premium_aware_dialog", "show", null, null, true);
            break;
            // When the dialog is not shown, the deferred startup work runs here instead: the
            // feature announcement, the promotion and the recommend setting.
            case NotShow:
                isPremiumAwareShown = false;
                showNewFeatureAnnouncement();
                loadPromotion();
                // The target promotion position is loaded only outside a skipped initial load, a
                // pending external screen and an account switch.
                if (!initialLoadSkipped && !awaitingResult && !accountSwitched) {
                    mainViewModel.loadTargetPromotionPosition();
                }
                mainViewModel.loadBrileTra();
            break;
            default:
            break;
        }
    }

    /**
     * The home folder is MAIN when automatic organization applies to the account, otherwise INBOX.
     * An empty account name or disabled organization means INBOX.
     */
    private void routeToFolderOrMain() {
        if (getUserPrefs().isSignedIn()) {
            String accountName = getSelectedAccount().getAccountName();
            FolderModel currentFolder = this.getCurrentFolder();
            boolean    hasFolder      = currentFolder != null;
            boolean isOrganizationEnabled =
                    !TextUtils.isEmpty(accountName)
                        && TelreBexUtils.isOrganizationAllowed(accountName)
                        && getUserPrefs().isSignedIn()
                        && !getUserPrefs().isOrganizationDisabled();

            boolean shouldUpdateFolder = !hasFolder
                                              || (isOrganizationEnabled
                                              ? !currentFolder.isFolderType(FolderType.MAIN)
                                              : !currentFolder.isFolderType(FolderType.INBOX));
            // The drawer opens when there is no current folder or it is not the home folder.
            // Otherwise the account flag is updated, passing whether the visible drawer tag is
            // "emergency".
            if(shouldUpdateFolder) {
                openDrawer();
            } else {
                mainViewModel.updateAccountFlag(getSelectedAccount(), Objects.equals(getVisibleDrawerTag(), "emergency"));
            }
        } else {
            openDrawer();
        }
    }

    /**
     * The current folder is set before the fragment is created from it. The initial-sync flag is
     * cleared only when the account has a name.
     */
    private void showMessageListForFolder(FolderModel target, AccountModel account) {
        this.setCurrentFolder(target);

        requestPermissionIfNeeded("message_list");

        final MessageListFragment messageListFragment = createMessageListFragment(target, false);
        messageListFragment.loadMessages();
        String accountName = account.getAccountName();
        if (accountName != null) {
            getAccountPrefs(accountName).setInitialSync(false);
        }
        getUserPrefs().setMessageListVisible(false);
        displayedFolder = target;
        reportScreenView();
        onFolderSelected(target);
        resumePendingUpload();
        supportInvalidateOptionsMenu();
        updateSidebarIcon();
        clearNotifications(account);
        getTutorialController().onTutorialFinished(account);
    }

    /**
     * The list is refreshed only when no other flow is active. Every flag below is set by a launch
     * or flow elsewhere in this class, so a new startActivityForResult call should set
     * awaitingActivityResult too, or this refresh will run behind the launched screen.
     */
    private void refreshIfNeeded() {
        if (!isLoggedInState()) return;
        final TutorialController tutorialController = getTutorialController();
        // Skip while another flow or screen transition is in progress
        if (accountSwitched ||
                tutorialController.isUpdateTutorialShown() ||
                accountAddFlow ||
                isLoadingMore ||
                isEditing ||
                initialLoadSkipped ||
                awaitingResult ||
                awaitingActivityResult) {
            return;
        }

        final AccountModel selectedAccount = this.getSelectedAccount();
        // Null accounts and mail-address-based accounts never reach the dialog logic.
        if (selectedAccount == null || selectedAccount.isMailAddressBased()) {
            return;
        }
        // This is reset to true on every refresh. A later NotShow state in
        // handlePremiumAwareDialog clears it again.
        this.isPremiumAwareShown = true;
        final MessageListFragment messageListFragment = this.findMessageListFragment();
        // When the emergency guide applies, the privacy policy is shown and the view model's
        // dialog dismissal is skipped.
        if (messageListFragment != null && mainViewModel.shouldShowEmgGuide(messageListFragment.isEmgHeaderHidden())) {
            showPrivacyPolicy();
            return;
        }
        mainViewModel.dismissDialog();
    }

    /**
     * A null folder or a null selected account does nothing. A count of zero or less shows the
     * no-unread alert instead of the confirmation.
     */
    private void showAllReadConfirm(FolderModel folder) {
        if (folder == null) {
            return;
        }
        AccountModel account = getSelectedAccount();
        if (account == null) {
            return;
        }
        String mailboxName = KanaUtils.getMailboxLabel(getApplicationContext(), folder);
        int mailNumber = folder.getUnreadCount();
        if (mailNumber <= 0) {
            showNoUnreadMailAlert(mailboxName);
            return;
        }
        String dialogMessage = getString(2131820894, mailNumber, mailboxName);
        // The extra note appears from 2000 unread upward: 1999 gets none and 2000 gets one.
        String notes = mailNumber >= 2_000 ? getString(2131820908) : null;


        // The folder is bound under "bind_key_operation_folder" with request 1111, so the dialog
        // result can find which folder to mark.
        Dialogs.showSerializableDialogWithNotes(this, 2131820895, dialogMessage, notes, 1111, "bind_key_operation_folder", folder);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(),
                "all_read",
                "show",
                null,
                mailNumber,
                true
        );
    }

    /**
     * The "launch_message_list" extra is the inverse of isPremiumAwareShown. The argument must be
     * non-null because booleanValue() unboxes it.
     */
    private void openMessageFilterList(boolean isLoadPushFolderName, Boolean isPremiumAwareShown) {
        Intent intent = new Intent(this, YMailMessageFilterListActivity.class);
        intent.putExtra("launch_message_list", !isPremiumAwareShown.booleanValue());
        if (isLoadPushFolderName) {
            intent.putExtra("extra_launch", "load_mail_push_filter");
        }
        startActivityForResult(intent, 20);
        awaitingActivityResult = true;
    }

    static View getAnchorView(YMailMessageListActivity activity) {
        return activity.anchorView;
    }

    static void callUpdateSideBar(YMailMessageListActivity activity) {
        activity.updateSideBar();
    }

    private void resetMessageList() {
        mainViewModel.resetMelviRa();
        mainViewModel.prefetchAccount(this.getSelectedAccount());
    }

    private void startActivityCode52(Intent archivedIntent) {
        startActivityForResult(archivedIntent, 52);
        awaitingActivityResult = true;
    }

    /**
     * The benefit page is launched and logged only when its intent resolves. SINGLE_TOP reuses an
     * instance already on top instead of stacking another.
     */
    private void openPremiumBenefitPage(e0_2 event) {
        Intent intent = SymeNiaBenefitWebViewActivity.Companion.createIntent(this);
        boolean intentResolvable = IntentUtils.isIntentResolvable(this, intent);
        if (intentResolvable) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 18);
            awaitingActivityResult = true;
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "lyp_premium_aware_dialog", "ok", null, null, true);
        }
    }

    /**
     * This uses the same home-folder rule as routeToFolderOrMain. When signed in it closes the
     * drawer and updates folder content only when off the home folder. When signed out it updates
     * the account flag rather than opening the drawer.
     */
    private void routeAfterFolderCheck() {
        if (getUserPrefs().isSignedIn()) {
            this.closeDrawer();
            String accountName = this.getSelectedAccount().getAccountName();
            FolderModel folder = this.getCurrentFolder();
            boolean hasFolder = folder != null;
            boolean isOrganizationEnabled = !TextUtils.isEmpty(accountName)
                    && TelreBexUtils.isOrganizationAllowed(accountName)
                    && getUserPrefs().isSignedIn()
                    && !getUserPrefs().isOrganizationDisabled();
            boolean needsInboxSetup = !hasFolder || !(
                    isOrganizationEnabled ? folder.isFolderType(FolderType.MAIN)
                            : folder.isFolderType(FolderType.INBOX)
            );
            if (needsInboxSetup) {
                updateFolderContent();
            }
        } else {
            this.mainViewModel.updateAccountFlag(this.getSelectedAccount(), Objects.equals(getVisibleDrawerTag(), "emergency"));
        }
    }

    /**
     * The folder id is taken from the request only when the loaded list is non-null and its size
     * equals the requested count. For example, 20 requested and 20 returned keeps the request's
     * fid, while 15 returned gives null. A null fid then flows into dispatchOperation and
     * isFolderNotificationEnabled.
     */
    private void handleMessageListResponse(RequestParams requestParams, AccountModel account) {
        List<AccountInfo> messageList = YMailDataManager.getLoadedMessages(requestParams);
        int requestedCount = YMailDataManager.getLoadedMessageCount(requestParams);
        final String fid = messageList != null && messageList.size() == requestedCount
                ? Optional.ofNullable(RequestParams.getRequestAs(requestParams, YMailGetMessageListRequest.YMailGetMessageListParam.class))
                .map(YMailGetMessageListRequest.YMailGetMessageListParam::getFid)
                .orElse(null)
                : null;

        String accountName = account.getAccountName();
        boolean isForeground = JwsModelConverter.isActive(requestParams);
        // The follow-up work runs only when dispatchOperation returns false and folder
        // notification is not enabled for this account and fid. That work is refreshing the
        // adapter and menu, re-enabling the filter tabs at full opacity, refreshing the fragment
        // and dispatching GetMoreMessages.
        if (!dispatchOperation(ActionListener.SyncAction.GetMessageList, isForeground, fid, account.getAccountName()) &&
                !mainViewModel.isFolderNotificationEnabled(account, fid)) {
            refreshAdapterView();
            supportInvalidateOptionsMenu();
            FilterTabViews.setFilterEnabled(this.anchorView, true);
            FilterTabViews.setFilterAlpha(this.anchorView, 1.0F);
            MessageListFragment messageListFragment = this.findMessageListFragment();
            if (messageListFragment != null) {
                messageListFragment.refreshListState();
            }

            dispatchOperation(ActionListener.SyncAction.GetMoreMessages, false, null, accountName);
        }
        FolderModel folder = getCurrentFolder();
        // The ternary's condition is the whole && chain. When organization applies, the home
        // folder is MAIN, otherwise INBOX. A null current folder never restores.
        boolean needsFilterRestore = TelreBexUtils.isOrganizationAllowed(accountName)
                && getUserPrefs().isSignedIn()
                && !getUserPrefs().isOrganizationDisabled()
                ? (folder != null && folder.isFolderType(FolderType.MAIN))
                : (folder != null && folder.isFolderType(FolderType.INBOX));

        // Remembering the home folder and its filter lets inboxFilterType be restored later; other
        // folders leave both fields untouched.
        if (needsFilterRestore) {
            displayedFolder = folder;
            inboxFilterType = filterType;
        }
    }

    /**
     * The dialog cannot be cancelled. The show event is logged before the dialog is shown, so it
     * is recorded even if showing fails.
     */
    private void showDeactivateDialog() {
        final Spanned message = Html.fromHtml(getString(2131820640, getString(2131821311)));

        MessageDialogBuilder dialog
                = Dialogs.createLayoutDialog(
                2131820667, message,
                2131820656,
                2131821531, 1038);
        dialog.setCancelable(false);
        // Any exception from logging, showing or clearing the back stack is caught here and goes
        // no further.
        try {

            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(),
                    "deactivate_dialog",
                    "show",
                    null,
                    null,
                    false
            );

            dialog.show(this, String.valueOf(1038));
            FragmentUtils.clearActivityBackStack(this);
        } catch (Exception e) {

        }
    }

    private void openComposeScreen() {
        openSendMessageWithExtras(null, null, null);
    }

    static View getSubHeaderView(YMailMessageListActivity activity) {
        return activity.subHeaderView;
    }

    static void callUpdateDrawerState(YMailMessageListActivity activity, boolean state) {
        activity.updateDrawerState(state);
    }

    private void syncSelectedAccountData() {
        YMailDataManager.syncAccountData(getApplicationContext(), getSelectedAccount());
    }

    /**
     * Only ACTION_SEND and ACTION_SEND_MULTIPLE yield a value. The action string must be non-null,
     * and for these actions the intent must carry extras, because getExtras() returns null when
     * there are none.
     */
    private String getSharedStreamUri(String scheme, Intent intent) {
        if (scheme.equals(Intent.ACTION_SEND) || scheme.equals(Intent.ACTION_SEND_MULTIPLE)) {
            Bundle extras = intent.getExtras();
            Object value = extras.get(Intent.EXTRA_STREAM);
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    private void startActivityCode53(Intent voiceIntent) {
        startActivityForResult(voiceIntent, 53);
        awaitingActivityResult = true;
    }


    private void logPremiumDialogClose(e0_2 event) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(),
                "lyp_premium_aware_dialog",
                "close",
                null,
                null,
                true
        );
    }

    /**
     * The event tag is "imap_login_guide" only while that guide is visible on the content view,
     * otherwise null.
     */
    private void startAddAccountFlow() {
        String tag = null;
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
            tag = "imap_login_guide";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.SideBar.INSTANCE,
                "sidebar",
                "add_account",
                tag,
                null,
                true
        );
        showImapLoginGuide();
        CybeVioHelper cybeVioHelper = CybeVioHelper.from(this);
        // With an active account, exactly six logged-in IMAP accounts shows the limit dialog and
        // stops the flow.
        if (cybeVioHelper.hasActiveAccount()) {
            if (ReturnFlowValueController.getLoginImapAccounts(this.getAccountModels()).size() == 6) {
                Dialogs.showAccountLimitDialog(this, this.getSelectedAccount().getAccountName(), LimitType.LIMIT_BOTH, getScreen());
                return;
            }
        }
        // The previous account name is kept so the flow can return to it. It stays null when no
        // account is selected.
        this.lastActiveAccountName = null;
        AccountModel account = this.getSelectedAccount();
        if (account != null) {
            this.lastActiveAccountName = account.getAccountName();
        }
        this.deeplinkCompleteDialogShown = false;
        this.addingAccount = true;
        this.mainViewModel.saveAddAccountLoginState(SwitchState.TRANSITIONING);
        Intent intent = new Intent(this, SelectAddAccountActivity.class);
        intent.putExtra("extra_account_name", account.getAccountName());
        startActivityForResult(intent, 21);
    }

    /**
     * Nothing is bound during migration or before the drawer exists.
     */
    private void bindNewFeatureAnnouncement(NewFeatureAnnouncementResult announcement, Drawable drawable) {
        if (this.isMigrationRequired()) {
            return;
        }
        if (this.drawerLayout == null) {
            return;
        }
        final String accountName = this.getSelectedAccount().getAccountName();
        // The local announcement flag takes precedence. It shows the inbox unless the default
        // launch display was forcibly changed, then pull-refreshes, and no remote announcement is
        // bound.
        if (this.getAccountPrefs(accountName).isLocalNewFeatureAnnounceShouldShow()) {
            if (!this.getAccountPrefs(accountName).isForcedChangeOfDefaultLaunchDisplay()) {
                showInboxForAccount();
            }
            onPullRefresh();
            return;
        }
        // A remote announcement is shown only when it targets this app and its update time differs
        // from the last review time. Otherwise the area is hidden.
        if (announcement != null && announcement.isTarget(this) && (getUserPrefs().getLastReviewTime() != announcement.getUpdateTime(this))) {
            View announcementView = FeatureAnnouncementViews.findAnnouncementContainer(this.drawerLayout);
            if (announcementView == null) {
                return;
            }
            final String titleText = announcement.getText(this);
            // When the same title is already bound, the shown callback fires again only if the
            // container is GONE. A bind that fails hides the area.
            if (!FeatureAnnouncementViews.hasTitleText(this.drawerLayout, titleText)) {
                if (FeatureAnnouncementViews.bindNewFeature(this, announcement, announcementView, drawable, createFeatureClickListener(announcement), accountName)) {
                    onNewFeatureAnnouncementShown(announcement);
                } else {
                    FeatureAnnouncementViews.setAnnouncementVisible(this.drawerLayout, false);
                }
            } else {
                if (announcementView.getVisibility() == View.GONE) {
                    onNewFeatureAnnouncementShown(announcement);
                }
            }
        } else {
            FeatureAnnouncementViews.setAnnouncementVisible(this.drawerLayout, false);
        }
    }

    /**
     * The theme is deleted by the info's name before the setting falls back to the default theme,
     * so the name cleared above is never reused.
     */
    private void applyDynamicTheme(ThemeUpdateHandler themeManager, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
        this.dynamicThemeName = null;
        YMailDynamicThemeUtils.deleteTheme(this, info.getName());
        themeManager.saveThemeSetting("default", null, null, ThemeSelector.INSTANCE.defaultTheme());
        stopAndRefresh();
        getAccountTheme().dismiss();
    }

    private void showDeeplinkCompleteDialog(boolean changed) {
        int summary;
        int positiveButton;

        int icon;

        int requestCode;

        String event;

        // The changed case resets the filter to All before showing the dialog. Its request code is
        // 1067, against 1068 for the unchanged case, so the result handler can tell them apart.
        if (changed) {
            resetFilterToAll();
            summary = 2131821896;
            positiveButton = 2131821893;

            icon = 2131231075;
            requestCode = 1067;
            event = "deeplink_complete_change";
        } else {
            summary = 2131821895;
            positiveButton = 2131821894;

            icon = 2131231076;
            requestCode = 1068;
            event = "deeplink_complete_not_change";
        }

        Dialogs.showIconDialog(this, summary, positiveButton, 2131821034, null, icon, requestCode);
        // The shown state is persisted in preferences, separately from the in-memory flag below.
        getUserPrefs().setDeeplinkCompleteShown(true);

        this.deeplinkCompleteDialogShown = false;

        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(),
                event,
                "show",
                null,
                null,
                false
        );
    }

    /**
     * The incoming extras are copied first, so the three keys put afterwards override any
     * same-named extras, even when their values are null.
     */
    private void openSendMessageWithExtras(String sendMessage, Intent intent, String mainDataUri) {
        Intent openIntent = new Intent(this, YMailSendMessageActivity.class);
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                openIntent.putExtras(data);
            }
        }
        openIntent.putExtra("send_message_scheme", sendMessage);
        openIntent.putExtra("send_message_uri", mainDataUri);
        openIntent.putExtra("send_message_origin_folder_bean", getCurrentFolder());
        startActivityWithRequest(openIntent, 10);
        awaitingActivityResult = true;
    }

    static View getBannerView(YMailMessageListActivity activity) {
        return activity.bannerView;
    }

    static void callUpdateAccountView(YMailMessageListActivity activity, boolean first, boolean second) {
        activity.updateAccountView(first, second);
    }

    private void dismissDialogById(int id) {
        FragmentDialogs.dismissDialog(this, String.valueOf(id));
    }

    /**
     * User data is refetched only when no GetUserData request is pending for this account name.
     * The date is stored when the request is issued, not when it completes.
     */
    private void fetchUserDataIfStale(AccountModel account) {
        final String name = account.getAccountName();
        MailRequestManager rm = MailRequestManager.getInstance();
        if (rm.isRequestPending(ActionListener.SyncAction.GetUserData, name)) {
            return;
        }
        final AppPrefs prefs = getAccountPrefs(name);
        final long lastFetch = prefs.getGetUserDataDate();
        final long now = System.currentTimeMillis();
        // A negative stored date counts as never fetched. The limit is 600000 ms, which is ten
        // minutes, taken as an absolute difference so a clock set backwards also triggers a fetch.
        // For example, last 1000000 and now 1700001 give 700001, which refetches.
        if (lastFetch < 0L || Math.abs(now - lastFetch) > 600000L) {
            rm.fetchUserData(this, account, null);
            prefs.setGetUserDataDate(now);
        }
    }

    private void startActivityCode54(Intent multiCalendarIntent) {
        startActivityForResult(multiCalendarIntent, 54);
        awaitingActivityResult = true;
    }


    private void openPremiumHelp(e0_2 event) {
        openUrlInBrowser("https://support.example/PccMail/s/article/H000007365", 1);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "lyp_premium_aware_dialog", "help", null, null, true);
    }

    /**
     * Any button value other than these three leaves the dialog result unhandled.
     */
    private void handleReviewDialogResult(DialogArguments args, int which, String screenId) {
        boolean isFinish = false;
        String destinationId = "finish";
        Destination destination;

        switch (which) {
            // The destination defaults to "finish". A positive answer saves version 0. GoToReview
            // opens the store only if it resolves, and otherwise shows an alert and stays. Other
            // destinations defer to the view model with closeScreen.
            case DialogInterface.BUTTON_POSITIVE:
                destinationId = args.getString("args_positive_destination_id", "finish");
                destination = Destination.Companion.find(destinationId);
                this.reviewViewModel.saveReviewVersion(0);
                if (destination instanceof Destination.GoToReview) {
                    Intent intent = IntentUtils.createStoreIntent(this, this.getPackageName());
                    if (!IntentUtils.isIntentResolvable(getApplicationContext(), intent)) {
                        this.showAlertDialog(2131820643, 2131820664);
                    } else {
                        this.startActivity(intent);
                        isFinish = true;
                    }
                } else if (destination instanceof Destination.Finish) {
                    isFinish = true;
                } else {
                    this.reviewViewModel.requestShowReviewDialogIfNeeded(destination, this::closeScreen);
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "review_dialog", "positive", screenId, null, true);
                // The event is logged before finish() so it is sent even when the screen closes.
                if (isFinish) {
                    this.finish();
                }
            break;
            // A negative answer also saves version 0, then finishes or defers to the view model
            // with closeActivity.
            case DialogInterface.BUTTON_NEGATIVE:
                this.reviewViewModel.saveReviewVersion(0);
                destinationId = args.getString("args_negative_destination_id", "finish");
                destination = Destination.Companion.find(destinationId);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "review_dialog", "negative", screenId, null, true);
                if (destination instanceof Destination.Finish) {
                    this.finish();
                } else {
                    this.reviewViewModel.requestShowReviewDialogIfNeeded(destination, this::closeActivity);
                }
            break;
            case DialogInterface.BUTTON_NEUTRAL:
                // The close button stores the version from the arguments, defaulting to 0, instead
                // of 0.
                int reviewVersion = args.getInt("args_review_version", 0);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "review_dialog", "close", screenId, null, true);
                this.reviewViewModel.saveReviewVersion(reviewVersion);
                this.finish();
            break;
        }
    }

    /**
     * Only the two keys below are handled. Any other key returns with no log and no state change.
     */
    private void handleLocalNotificationIntent(String key, Intent intent) {
        String id = intent.getStringExtra("local_notification_id");
        String screenName = intent.getStringExtra("key_dest_screen_name");
        String url = intent.getStringExtra("key_dest_url");
        if (key.equals("load_screen_transition")) {
            LinkNavigator.openScreenByName(this, screenName, null);
        } else if (key.equals("load_external_site")) {
            // key_dest_url must be present, because Uri.parse rejects null. The browser runs in a
            // new task, and awaitingResult then blocks refreshIfNeeded.
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browse);
            awaitingResult = true;
        } else {
            return;
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.LocalNotification.INSTANCE,
                "local_notification",
                "tap",
                id,
                null,
                true
        );
        // Both flags are set after either action. accountAddFlow also keeps refreshIfNeeded idle.
        setPendingRefresh(true);
        this.accountAddFlow = true;
    }

    /**
     * This does nothing until the sidebar adapter exists. The selection is set before scrolling to
     * it.
     */
    private void selectFolder(String fid) {
        if (this.sideBarAdapter != null) {
            this.sideBarAdapter.setSelectedFid(fid);
            scrollToFolder(fid);
        }
    }

}
