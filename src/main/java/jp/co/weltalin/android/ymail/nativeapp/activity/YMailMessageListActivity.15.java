package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.mail.migration.GlobalConfig;
import app.mail.migration.TutorialController;
import app.dialogs.Dialogs;
import app.telrebex.viewmodel.DynamicThemeViewModel;
import app.telrebex.viewmodel.DynamicThemeViewModelFactory;
import app.mail4.ReturnFlowValueController;
import app.account6.FolderModel;
import java.util.List;

import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogSender;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailEasyFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDialogView;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.TintedImageHolder;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationOutcome;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationSessionState;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.AddAccountViewModel;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;

import app.callback.ListLoadListener;

import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.MessageListRequestCache;

import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;

import app.viewmodel.names.SwitchState;

import sync.listener.ActionListener;

import app.request.CallbackRegistry;
import app.request.TaskExecutor;

import tutorial.WelcomeTutorialFragment;

import app.speech.feedback.GuideHelper;
import app.mail.util.MenuUtils;
import app.speech.feedback.MessageDialogBuilder;

import tutorial.ImapLoginGuideTutorial;
import tutorial.TutorialItem;

import app.util.BundleUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.worker.DelayedProgressBar;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements SearchResultFragment.ResultsCallback, ListLoadListener , TutorialController.TutorialControllerProvider , TutorialController.FragmentHost {
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_IMAGE_URL = "key_bundle_update_tutorial_image_url";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_MESSAGE = "key_bundle_update_tutorial_message";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME = "key_bundle_update_tutorial_event_name";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_IS_DIALOG_SUPPRESSED = "key_bundle_update_tutorial_event_name";

    private static final int MENU_FOLDER = R.menu.menu_messagelist_folder;
    private static final int MENU_SEARCH = R.menu.menu_messagelist_search;

    private static final String KEY_SHOW_DEEPLINK_COMPLETE_DIALOG = "show_deeplink_complete_dialog";

    private static final String KEY_BUNDLE_LAST_ACTIVE_ACCOUNT_NAME = "key_bundle_last_active_account_name";
    private static final String KEY_BUNDLE_SWITCH_TARGET_ACCOUNT = "key_bundle_switch_target_account_name";
    private static final String KEY_BUNDLE_ADD_ACCOUNT = "key_bundle_add_account";
    private static final String KEY_BUNDLE_ADDING_ACCOUNT = "key_bundle_adding_account";
    private static final String KEY_CONTINUE_SHOW_PROGRESS = "key_continue_show_progress";
    private static final String KEY_EXTRA_LAUNCH = "extra_launch";
    private static final String KEY_SHOW_SIDEBAR = "show_sidebar";
    private static final String KEY_UPDATE_STATUS = "update_status";

    private boolean addingAccount;
    private boolean initialFlow = false;
    private boolean accountAddFlow = false;
    private boolean pendingRefresh;

    private TintedImageHolder logoutDialog;

    private View.OnClickListener clickListener;
    private MessageDialogBuilder dialogHost;

    private ProgressBar progressBar;
    private DelayedProgressBar controller;
    private MessageListReviewViewModel reviewViewModel;
    private MessageListMainViewModel mainViewModel;
    private AddAccountViewModel addAccountViewModel2;
    private LocalNotificationViewModel localNotificationViewModel;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private ImapWelcomeTutorialViewModel zendaNoViewModel;
    private ImapLoginGuideTutorialViewModel imapLoginGuideViewModel;
    private AdSettingViewModel adSettingViewModel2;

    private boolean isLoading;
    private boolean isRefreshing;
    private boolean accountSwitched;
    private boolean imapGuideSuppressed;
    private boolean initialLoadSkipped;
    private String pendingQuery;
    private YMailInducementResult inducementResult;
    private boolean deeplinkCompleteDialogShown;

    private boolean awaitingActivityResult;

    private boolean awaitingResult;

    private Runnable pendingRunnable;
    private Boolean addAccount;
    private String lastActiveAccountName = null;
    private String switchTargetAccountName = null;
    private Boolean cachedBoolean;

    private ThemeDialogView accountTheme;

    private Menu optionsMenu;

    private boolean hasPendingNavigation;
    private Uri pendingUri;

    private DrawerToggleHelper drawerToggle;

    private boolean continueShowProgress;
    private boolean hasPendingLoad;
    private View anchorView;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both waiting flags are cleared before any early return, so they reset even for unknown
        // request codes.
        awaitingResult = false;
        awaitingActivityResult = false;
        MessageListFragment fragment = getMessageListFragment();

        String action = null;
        boolean showMessageList = false;
        if (intent != null) {
            action = intent.getAction();
            showMessageList = intent.getBooleanExtra("extra_to_show_message_list", false);
        }

        // The reminder-list refresh action wins over every request code and skips all handling
        // below.
        if (TextUtils.equals(action, "jp.co.weltalin.android.ymail.action.REFRESH_REMINDER_LIST")) {
            refreshAll();
            return;
        }

        // The draft-folder variant of the action counts as a refresh only while the draft folder
        // is the selected folder.
        boolean isRefresh = TextUtils.equals(action, "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST") ||
                (TextUtils.equals(action, "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST_IF_DRAFT_FOLDER") && isDraftFolderSelected());

        boolean showMessageListInstantly = false;
        // The list is shown at once only when returning in edit mode with the show-list extra set
        // and no refresh requested.
        if (isEditing() && !isRefresh && showMessageList) {
            reportScreenView();
            showMessageListInstantly = true;
        }

        if (!isEditing() && fragment != null) {
            fragment.onReturnedFromActivity();
        }

        if (showMessageList) {
            initialFlow = false;
            setPendingRefresh(false);
        }

        accountAddFlow = false;
        final ViewModelProvider provider = new ViewModelProvider(this);
        switch (requestCode) {
            case 1:
                if (null != fragment) {
                    fragment.getAdapter().resetItems();
                }
                if (null != intent && intent.getBooleanExtra("extra_key_default_address_changed", false)) {
                    refreshMessageList();
                }
                // falls through
            case 9:
                if (RESULT_OK != resultCode) {
                    return;
                }

                handleIntentAction(action);
                return;

            case 12:
                if (null != fragment && null != intent && intent.getBooleanExtra(KEY_UPDATE_STATUS, false)) {
                    final FolderModel folderModel = getCurrentFolder();
                    if (null != folderModel) {
                        fragment.loadMessages(folderModel, null, 100);
                        fragment.startRefresh();
                    }
                }
                // falls through
            case 7: {
                boolean showEasyFilter = false;
                YMailEasyFilterModel easyFilterModel = null;
                if (intent != null) {
                    easyFilterModel = BundleUtils.getSerializableExtra(intent, "extra_easy_filter_model", YMailEasyFilterModel.class);
                }
                final FolderModel dir = getCurrentFolder();
                if (easyFilterModel != null) {
                    showEasyFilter = true;
                }
                if (RESULT_OK == resultCode) {
                    if (!handleIntentAction(action)) {
                        onStatusUpdateIntent(intent, showEasyFilter);
                    }
                }
                if (dir == null) {
                    return;
                }
                if (showEasyFilter) {
                    dismissFragmentPromos(fragment);
                    applyEasyFilter(easyFilterModel);
                }
                updateUnreadState(false);

                handleRefreshResult(showMessageList, showMessageListInstantly, isRefresh);
                return;
            }

            case 10:
                if (RESULT_OK == resultCode) {
                    handleIntentAction(action);
                }
                hasPendingNavigation = false;
                handleRefreshResult(showMessageList, showMessageListInstantly, isRefresh);
                return;

            case 15:
            case 20:
                if (RESULT_OK == resultCode) {
                    handleRefreshResult(showMessageList, showMessageListInstantly, isRefresh);
                }
                return;

            case 17:
            case 18:
            case 53:
            case 54:
                if (RESULT_OK == resultCode && null != intent) {
                    handleIntentAction(action);
                }
                return;

            case 34:
            case 35:
            case 37:
            case 42:
            case 64:
            case 68:
            case 69:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                mainViewModel.handleGoogleLoginActivityResult(resultCode, requestCode, intent);
                return;

            case 38:
            case 43:
            case 45:
            case 55:
            case 56:
            case 57:
            case 58:
                MailRequestManager.getInstance().fetchUserLfData(this, getAccount(), null);
                return;

            case 60:
                refreshHeader(false);
                return;

            case 65:
                if (fragment != null) {
                    fragment.getAdapter().notifyDataSetChanged();
                }
                return;

            case 5000:
                mainViewModel.getDataProvisioningStatus(false).observe(this, state -> onDataProvisionChoice(state));
                return;

            case 21: {
                mainViewModel = provider.get(MessageListMainViewModel.class);
                addingAccount = false;
                final AccountModel accountModel = getAccount();
                if (resultCode == RESULT_CANCELED) {
                    mainViewModel.saveAddAccountLoginState(SwitchState.IDLE);
                    return;
                }
                // The result codes from the add-account flow each leave a different login state.
                // 11 and 12 continue to the account reload below; 13 resets to IDLE and stops; any
                // other code stops without touching the saved state.
                switch (resultCode) {
                    case 11:
                        mainViewModel.saveAddAccountLoginState(SwitchState.CHANGE_OTHER_YAHOO);
                        break;
                    case 12:
                        GuideHelper.removeGuide(this, 2131297663, GuideHelper.GuideType.SWIPE_DELETE_GUIDE, false);
                        onAccountChanged(accountModel);
                        mainViewModel.saveAddAccountLoginState(SwitchState.CHANGE_OTHER_IMAP);
                        break;
                    case 13:
                        GuideHelper.removeGuide(this, 2131297663, GuideHelper.GuideType.SWIPE_DELETE_GUIDE, false);
                        mainViewModel.saveAddAccountLoginState(SwitchState.IDLE);
                        return;
                    default:
                        return;
                }

                // Pending list requests are cleared for the last active account name restored from
                // saved state, not for the account returned by getAccount().
                String currentAccountAddress = lastActiveAccountName;
                MessageListRequestCache.getInstance().clearRequests(currentAccountAddress);
                addAccountViewModel2.updateAccountNotifications(accountModel);

                // Only accounts that are not mail-address based set addAccount and trigger the
                // login-needed toast action.
                if (accountModel.isMailAddressBased()) {
                    applyAccountAction(null);
                } else {
                    this.addAccount = Boolean.TRUE;
                    applyAccountAction(ActionListener.SyncAction.NeedsLoginToast);
                }

                loadMessageListForAccount(accountModel, true);
                return;
            }

            case 22: {
                reportScreenView();
                MessageListFragment messageListFragment = getMessageListFragment();
                if (messageListFragment != null) {
                    messageListFragment.reloadList();
                }
                return;
            }

            case 23: {
                mainViewModel = provider.get(MessageListMainViewModel.class);
                final String switchTarget = this.switchTargetAccountName;
                final AccountModel currentAccountModel;
                // A pending switch target takes precedence over the current account when choosing
                // whose session result to report.
                if (null != switchTarget) {
                    currentAccountModel = getAccountById(switchTarget);
                } else {
                    currentAccountModel = getAccount();
                }

                final MigrationOutcome result = CybeVioHelper.from(getApplicationContext()).getSessionData();
                // Any failure ends here with exactly one dialog. Reauthentication shows the auth
                // error, using the Yahoo account when the account is mail-address based. A general
                // error shows a warning plus a log event. Every other failure is treated as a
                // network error.
                if (result instanceof MigrationOutcome.Failure) {
                    final MigrationOutcome.Failure failureResult = (MigrationOutcome.Failure) result;
                    if (failureResult instanceof MigrationOutcome.Failure.ReauthRequired) {
                        Dialogs.showAuthErrorDialog(YMailMessageListActivity.this, -14,
                                currentAccountModel.isMailAddressBased()
                                        ? getAccountManager().getYahooAccount(currentAccountModel)
                                        : currentAccountModel,
                                getScreen());
                        return;
                    }
                    if (failureResult instanceof MigrationOutcome.Failure.GeneralError) {
                        showWarningDialog(R.string.error_popup_title, R.string.message_error_common);
                        Tracker.getInstance(YMailApplication.getAppContext()).sendEventLog(getScreen(), "general_error", "show",
                                null, null, true);
                        return;
                    }
                    Dialogs.showNetworkErrorDialog(YMailMessageListActivity.this);
                    Tracker.getInstance(YMailApplication.getAppContext()).sendEventLog(getScreen(), "network_error", "show",
                            null, null, true);
                    return;
                }

                // Only on API level 25 (N_MR1) this blocks the calling thread for 2.5 seconds
                // before the activity restarts below. An interrupt is swallowed, and the restart
                // still goes ahead.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    try {
                        Thread.sleep(2500L);
                    } catch (InterruptedException ignored) {
                    }
                }

                final SwitchState loginState = mainViewModel.getMiffyItem();
                final SwitchState idleState = SwitchState.IDLE;
                // The add-account login state is written back only when it is not already IDLE.
                if (loginState != idleState) {
                    mainViewModel.saveAddAccountLoginState(idleState);
                }

                // The activity is replaced by a fresh instance opened with the sidebar extra.
                // isRecreating is set before finish() so the finishing instance can tell a restart
                // apart from a plain exit.
                final Intent recommendIntent = new Intent(YMailMessageListActivity.this, YMailMessageListActivity.class);
                recommendIntent.putExtra(KEY_SHOW_SIDEBAR, true);
                startActivity(recommendIntent);
                isRecreating = true;
                finish();

                // The toasts are posted after finish(). The first appears only when addAccount is
                // false; the second only when cachedBoolean is true.
                if (!addAccount && null != currentAccountModel) {
                    ToastUtils.showLongToast(getApplicationContext(),
                            getString(R.string.noti_default_yahoo_account_added, currentAccountModel.getDisplayAddress()));
                }

                if (cachedBoolean) {
                    ToastUtils.showLongToast(YMailMessageListActivity.this,
                            getString(R.string.noti_add_account_success_imap, getAccount().getDisplayAddress()));
                }
                return;
            }

            case 30:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                // Only a successful session clears the login-required flag. The account name comes
                // from the intent that launched this activity, not from the result intent.
                if (CybeVioHelper.from(this).getSessionState() instanceof MigrationSessionState.Success) {
                    final String remoteAccount = getIntent().getStringExtra("extra_account_name");
                    AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(remoteAccount).setLoginRequired(false);
                    final String activeAccountName = getAccountManager().getActiveAccountName();
                    mainViewModel.getLoginImapAccounts().observe(this, list -> onMessageCountChanged(activeAccountName, list));
                }
                return;

            case 31:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                super.onActivityResult(requestCode, resultCode, intent);
                return;

            case 32:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                super.onActivityResult(requestCode, resultCode, intent);
                return;

            case 33: {
                final TutorialController tutorialController = getTutorialController();
                // When both tutorials could apply, the welcome tutorial takes the result. Nothing
                // is forwarded when no tutorial is shown.
                if (tutorialController.isAnyTutorialShown()) {
                    if (tutorialController.isWelcomeTutorialShown()) {
                        welcomeTutorialViewModel.onLoginActivityResult(resultCode, intent);
                        return;
                    }
                    imapLoginGuideViewModel.onGoogleLoginActivityResult(resultCode, intent);
                }
                return;
            }

            case 39: {
                final TutorialController tutorialController = getTutorialController();
                if (tutorialController.isWelcomeTutorialShown()) {
                    final Fragment tutorialFragment = tutorialController.getTutorialFragment(this);
                    // The result is passed on only if the shown tutorial fragment really is a
                    // WelcomeTutorialFragment.
                    if (tutorialFragment instanceof WelcomeTutorialFragment) {
                        tutorialFragment.onActivityResult(requestCode, resultCode, intent);
                        return;
                    }
                }
                return;
            }

            case 67:
                // The adding flag is cleared whatever the result. Only RESULT_OK counts as an
                // added account.
                addingAccount = false;
                if (resultCode == RESULT_OK) {
                    onAccountAdded();
                }
                return;

            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final AccountConfigHolder manager = AccountConfigHolder.INSTANCE;
        final GlobalConfig config = manager.getConfig();
        // Zero means no first-login time was stored yet. The first launch records it, and later
        // launches leave it unchanged.
        if (config.getFirstLoginTime() == 0L) {
            final long currentTimeMillis = System.currentTimeMillis();
            config.setFirstLoginTime(currentTimeMillis);
        }
        final AccountModel account = getAccount();
        // The theme view model is obtained before super.onCreate, seeded with the cached theme for
        // the current account's name.
        final DynamicThemeViewModel themeViewModel = new ViewModelProvider(this,
                new DynamicThemeViewModelFactory(this, YMailDynamicThemeUtils.getCachedTheme(account.getAccountName()))).
                get(DynamicThemeViewModel.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        // This config value is only the default. A saved instance state overrides it a few lines
        // below.
        continueShowProgress = manager.getConfig().isWelcomeDialogSuppressed();

        final ViewModelProvider provider = new ViewModelProvider(this);
        mainViewModel = provider.get(MessageListMainViewModel.class);
        addAccountViewModel2 = provider.get(AddAccountViewModel.class);
        localNotificationViewModel = provider.get(LocalNotificationViewModel.class);
        welcomeTutorialViewModel = provider.get(YMailWelcomeTutorialViewModel.class);
        zendaNoViewModel = provider.get(ImapWelcomeTutorialViewModel.class);
        imapLoginGuideViewModel = provider.get(ImapLoginGuideTutorialViewModel.class);
        adSettingViewModel2 = provider.get(AdSettingViewModel.class);
        reviewViewModel = provider.get(MessageListReviewViewModel.class);

        final CustomLogSender customLogSender = new CustomLogSender(getApplicationContext());
        final CustomLogList customLogList = new CustomLogList();
        customLogSender.logView("", customLogList);

        // After recreation, the saved flag is used instead of re-reading the deeplink from the
        // launch intent.
        if (savedInstanceState != null) {
            deeplinkCompleteDialogShown = savedInstanceState.getBoolean(KEY_SHOW_DEEPLINK_COMPLETE_DIALOG);
        } else {
            deeplinkCompleteDialogShown = isFromDeeplink(getIntent());
        }

        if (savedInstanceState != null) {
            this.lastActiveAccountName = savedInstanceState.getString(KEY_BUNDLE_LAST_ACTIVE_ACCOUNT_NAME);
            this.switchTargetAccountName = savedInstanceState.getString(KEY_BUNDLE_SWITCH_TARGET_ACCOUNT);
            // Bundle.getBoolean yields false for a key that was never saved, so a missing entry
            // reads as false.
            this.addAccount = savedInstanceState.getBoolean(KEY_BUNDLE_ADD_ACCOUNT);
            this.addingAccount = savedInstanceState.getBoolean(KEY_BUNDLE_ADDING_ACCOUNT);
            this.continueShowProgress = savedInstanceState.getBoolean(KEY_CONTINUE_SHOW_PROGRESS);
        }

        setupToolbar();
        setupDrawer(null);

        restoreState(savedInstanceState);

        final Intent startingIntent = getIntent();
        isRefreshing = startingIntent.getBooleanExtra("extra_key_show_indeterminate_progress",
                false);
        // The restart after a finished account switch sets this extra.
        if (startingIntent.getBooleanExtra(KEY_SHOW_SIDEBAR, false)) {
            setDrawerOpen(false);
        }

        final String accountName = account.getAccountName();
        if (savedInstanceState == null) {
            handleIntentUri(startingIntent);
        } else {
            // On recreation a startup error aborts the rest of onCreate.
            if (hasStartupError(-109, 1038)) {
                return;
            }
            // Pending callbacks for list, more-messages, search and search-more under this account
            // name are dropped on recreation.
            final CallbackRegistry registry = CallbackRegistry.getInstance();
            registry.clearPending(ActionListener.SyncAction.GetMessageList,
                    accountName);
            registry.clearPending(ActionListener.SyncAction.GetMoreMessages,
                    accountName);
            registry.clearPending(ActionListener.SyncAction.SearchMessages, accountName);
            registry.clearPending(ActionListener.SyncAction.SearchMoreMessages, accountName);
        }

        reloadAccountMessages(account);
        AnimationUtils.loadAnimation(this, R.anim.open_side_select);
        AnimationUtils.loadAnimation(this, R.anim.close_side_select);
        AnimationUtils.loadAnimation(this, R.anim.left_open_side_select);
        AnimationUtils.loadAnimation(this, R.anim.left_close_side_select);

        observeViewModels();
        mainViewModel.resetNotLaunchedDays();

        if (account.isMailAddressBased()) {
            final AccountModel loginAccount = getLoginAccount();
            // An invalid secret for the login account shows the auth error and ends onCreate.
            // Sync, notification cleanup and tutorials are all skipped.
            if (null != loginAccount && !AccountTokenHelper.from(this).isSecretValid(loginAccount)) {
                Dialogs.showAuthErrorDialog(YMailMessageListActivity.this, -14, loginAccount, getScreen());
                return;
            }
        }
        NotificationHelper.cancelSuspendInitialSyncNotification(this);
        selectUnsyncedAccount();

        final TutorialController tutorialController = getTutorialController();
        if (tutorialController.isBlocked(account.isMailAddressBased()) || isSearchAvailable()) {
            // Initial sync and the account-changed handling are skipped while an account add is
            // still in progress.
            if (!addingAccount) {
                startInitialSync();
                onAccountChanged(account);
            }

            // The regenerate flag is one-shot. It is cleared before the fetches start, so they are
            // not repeated on the next launch.
            if (config.isRegenerateDatabase()) {
                config.setRegenerateDatabase(false);
                final List<AccountModel> yahooAccounts = ReturnFlowValueController.getLoginYahooAccounts(getAccountManager());
                final AccountModel mainAccount = getAccount();
                final MailRequestManager requestManager = MailRequestManager.getInstance();
                // The main account is skipped. Every other logged-in Yahoo account is marked for
                // first migration and fetched with the RegenerateDatabase action.
                for (AccountModel yahooAccount: yahooAccounts) {
                    if (mainAccount.getAccountName().equals(yahooAccount.getAccountName())) {
                        continue;
                    }

                    AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(yahooAccount.getAccountName()).setFirstCybevioMigrationExecution(true);
                    requestManager.fetchUserLfData(this, yahooAccount, ActionListener.SyncAction.RegenerateDatabase);
                }
            }

            // In this branch the theme link, folder intent, contacts permission and update
            // tutorial handling never run.
            return;
        }

        handleThemeLink(pendingUri);
        handleIntentFolder(startingIntent, savedInstanceState);
        loadAccountAsync(accountName);
        reloadMessages();

        // Contacts permission is requested only when not syncing and not in the logged-in state.
        // The prompt is logged as shown when it is requested.
        if (!isSyncing() && !isLoggedInState()) {
            requestPermission("android.permission.READ_CONTACTS", 0);
            Tracker.getInstance(YMailApplication.getAppContext())
                    .sendEventLog(Screen.ContactList.INSTANCE, "contacts_permission", "show", null, null, true);
        }

        if (savedInstanceState == null) {
            final String launchString = startingIntent.getStringExtra(KEY_EXTRA_LAUNCH);
            final String intentAction = startingIntent.getAction();
            // Explicit launches, launches without an action and mail share or view actions return
            // before the update tutorial is loaded.
            if (launchString != null || intentAction == null
                    || intentAction.equals("android.intent.action.SENDTO")
                    || intentAction.equals("android.intent.action.VIEW")
                    || intentAction.equals("android.intent.action.SEND")
                    || intentAction.equals("android.intent.action.SEND_MULTIPLE")) {
                return;
            }

            // Sync mode 0 always clears the flag. Otherwise the flag is set only when the stored
            // tutorial version differs from the current app version, and left as is when they
            // match.
            if (config.getSyncMode() == 0) {
                accountSwitched = false;
            } else if (config.getUpdateLoginGuideTutorialAppVersion()
                    != config.getApplicationVersionCode()) {
                accountSwitched = true;
            }

            mainViewModel.loadImapLoginGuideUpdateTutorial().observe(this, item -> onThemeLoaded(item));
            return;
        }
        // After recreation, a shown update tutorial is rebuilt from the values saved in the
        // bundle.
        if (tutorialController.isUpdateTutorialShown()) {
            final String imageUrl = savedInstanceState.getString(
                    KEY_BUNDLE_UPDATE_TUTORIAL_IMAGE_URL);
            final String message = savedInstanceState.getString(KEY_BUNDLE_UPDATE_TUTORIAL_MESSAGE);
            final String eventName = savedInstanceState.getString(KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME);
            imapGuideSuppressed = savedInstanceState.getBoolean(KEY_BUNDLE_UPDATE_TUTORIAL_IS_DIALOG_SUPPRESSED);
            final TutorialItem tutorialItem = new TutorialItem(imageUrl, message, eventName);
           tutorialController.setSettings(new ImapLoginGuideTutorial(tutorialItem));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isFirstSetupRunning()) {
            return false;
        }

        // The reminder folder has priority over the folder and search menus and records menu
        // resource 0.
        if (getReminderFolder() != null) {
            menuResId = 0;
            setupMenu(menu);
            setupOptionsMenu(menu);
            return true;
        }

        final SearchResultFragment activeFolderFragment = getActiveFolderFragment();
        final AccountModel account = getAccount();

        final int menuId;
        final FolderModel activeFolder = getCurrentFolder();
        // A current folder selects the folder menu. A loaded search fragment selects the search
        // menu. With neither, the menu is cleared, isLoading is set, and false keeps the menu
        // hidden.
        if (activeFolder != null) {
            menuId = MENU_FOLDER;
        } else if ((null != activeFolderFragment) && activeFolderFragment.isLoaded()) {
            menuId = MENU_SEARCH;
        } else {
            MenuUtils.clearMenu(this, menu, 2131296688, account.getAccountName());
            isLoading = true;
            return false;
        }

        // folderId is null for the search menu. The show-in-mail item is visible only when
        // notifications are disabled for that folder.
        final String folderId = null != activeFolder ? activeFolder.getFid() : null;
        getMenuInflater().inflate(menuId, menu);
        menuResId = menuId;

        setupMenu(menu);
        ViewUtils.setChildVisible(getMenuContainer(), R.id.menu_show_in_mail, !mainViewModel.isFolderNotificationEnabled(account, folderId));
        layoutMenuContainer();
        stopLoadingAnimation();

        // Extra options are set up only when no search fragment is active.
        if (null == activeFolderFragment) {
            setupOptionsMenu(menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending runnable is cancelled after super.onDestroy so it cannot run on this
        // destroyed activity.
        TaskExecutor.cancel(pendingRunnable);
        releaseTheme();

        accountTheme = null;
        dialogHost = null;
        cancelTimer();
    }

}
