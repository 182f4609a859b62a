package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import sync.listener.ActionListener;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import app.mail.apix.MailApis;
import api.MessageFilter;
import common.IntentUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.mail.YMailDataManager;
import app.dialog.DialogArguments;
import app.dialogs.ConfirmDialogFragment;
import app.dialogs.Dialogs;
import app.dialogs.InfoDialogFragment;
import app.ui.SidebarAdapter;
import error.MailErrors;
import finder.FolderFinder;
import app.appeal.FolderType;
import app.settings.BaseMessageListFragment;
import app.settings.MessageListFragment;
import fragment.SearchFragment;
import app.settings.SimpleSearchStarredFragment;
import app.settings.SimpleSearchUnreadFragment;
import app.settings.StatefulListFragment;
import app.telemetry.InteractionType;
import app.sync.MailUtil;
import menu.DrawerMenu;
import app.account6.FolderModel;
import app.worker.DelayedProgressBar;
import app.request.RequestParams;
import settings.AccountSettings;
import mail.detail.ImapUidDateSyncInfo;
import task.TaskListener;
import task.TaskObserver;
import title.ToolbarTitles;
import app.mail.util.AppUtils;
import app.mail.util.CrashReporter;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.util.FilterTabViews;
import app.mail.util.KanaUtils;
import util.MessageListHelper;
import app.mail.util.SessionCache;
import app.mail.util.WebUtils;

import com.google.gson.Gson;
import java.util.List;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.AccountTheme;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;

public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements SearchFragment.Callback, TaskListener, DrawerMenu.RefreshListener, DrawerMenu.Listener {

    private boolean awaitingActivityResult;
    private TaskObserver taskObserver;
    private View headerView;
    private AccountTheme accountTheme;
    private MessageListHelper messageListHelper;
    private DrawerLayout drawerLayout;
    private SidebarAdapter sideBarAdapter;
    private ProgressBar progressBar;
    private DelayedProgressBar controller;
    private boolean isLoading;
    private MessageListMainViewModel mainViewModel;
    private View anchorView;
    private View bannerView;
    private LiveData<ImapUidDateSyncInfo> dataLiveData;
    private FolderModel defaultFolder;
    private ImageView bannerImageView;
    private String pendingQuery;
    private boolean isLoadingMore = false;
    private MessageFilter.FlagFilter filterType;
    private boolean dialogShown = false;
    /**
     * Set while the filter bar show or hide animation runs. Both overlay methods skip work while
     * it is true, so two animations never overlap on the banner.
     */
    private boolean filterBarAnimating = false;
    private boolean addingAccount;
    private boolean addingRecommend;

    public void showNewFeatureAnnouncement() {
        // The announcement is parsed from a JSON literal held in code, so no fetch is needed.
        NewFeatureAnnouncementResult result = new Gson()
                .fromJson("\n        {\n            \"info\": [\n                {\n                    \"content\": {\n                        \"button\": \"\u8a73\u7d30\u3092\u898b\u308b\",\n                        \"slk\": \"ao_nf\",\n                        \"text\": \"\u30a2\u30d7\u30ea\u8d77\u52d5\u6642\u306b\u300c\u30e1\u30cb\u30e5\u30fc\uff08\u30d5\u30a9\u30eb\u30c0\u30fc\u4e00\u89a7\uff09\u300d\u304c\u8868\u793a\u3055\u308c\u308b\u3088\u3046\u306b\u306a\u308a\u307e\u3059\",\n                        \"uri\": \"https://info.example/android/info/20210128.html\"\n                    },\n                    \"target\": {\n                        \"max_os_version\": -1,\n                        \"min_os_version\": -1,\n                        \"max_app_version\": -1,\n                        \"min_app_version\": -1\n                    },\n                    \"update_time\": 1920726000\n                }\n            ]\n        }\n        ",
                        NewFeatureAnnouncementResult.class);
        result.copyTargetFeature();
        // The announcement view is hidden first. The dialog follows only when show reports that
        // the announcement was shown.
        FeatureAnnouncementViews.setVisible(drawerLayout, false);
        if (FeatureAnnouncementViews.show(this, result, FeatureAnnouncementViews.findAnchor(drawerLayout),
                ResourcesCompat.getDrawable(getApplicationContext().getResources(), 2131231007, null),
                createFeatureClickListener(result), getCurrentAccount().getAccountName())) {
            showNewFeatureDialog(this, result);
        }
    }

    /**
     * Does nothing for a null context or an empty url.
     */
    public void openLink(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            boolean isPlayStoreUrl = AppUtils.isPlayStoreUrl(url);
            // For a store link, the package id is read from the "id" query parameter so the store
            // web page can be built when no app can handle the link.
            String packageName = isPlayStoreUrl ? UriUtils.getQueryParameter(Uri.parse(url), "id") : null;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Falls back to the store web page when no installed app can open the link
            if (isPlayStoreUrl && !IntentUtils.canResolve(context, intent)) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
            try {
                // Exceptions from starting the activity, such as no matching activity, are
                // swallowed. Nothing is shown to the user.
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }
    }

    protected void showEmptyFolderDialog(FolderModel folder) {
        if (folder == null) {
            return;
        }
        getCurrentAccount().getAccountName();
        String folderName = KanaUtils.getMailboxLabel(this, folder);
        // Separate request codes let the confirm result tell a bulk-folder empty apart from any
        // other folder.
        int requestCode = folder.isFolderType(FolderType.BULK) ? 1014 : 1013;
        int unreadCount = folder.getUnreadCount();
        String message = getString(2131820872, folderName);
        // With unread mail, the unread-count text is put in front of the confirmation message.
        if (unreadCount > 0) {
            String text = getString(2131820874, Integer.valueOf(unreadCount));
            message = new StringBuilder(text).append(message).toString();
        }
        Dialogs.showConfirmDialog(this, 2131820639, message, 2131822009, requestCode, "bind_key_operation_folder",
                folder);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "empty_folder", "show", null, null, true);
    }

    public void showProgress() {
        View bar = progressBar;
        // A new controller is built only when there is none yet or the bar is not shown, so a
        // visible, running bar is not restarted.
        if (bar != null && (controller == null || !bar.isShown())) {
            DelayedProgressBar previous = controller;
            // The old controller is dismissed first so two controllers never drive the same bar.
            if (previous != null) {
                previous.dismiss();
            }
            controller = new DelayedProgressBar(progressBar);
            // The bar and the controller share the range 0 to 1000, so controller progress maps
            // one to one onto the bar.
            progressBar.setMax(1000);
            controller.setMax(1000);
            controller.setIndeterminate(false);
            controller.setProgress(0);
            // Posted to the bar's message queue, so the timeout is scheduled after the current UI
            // work is done.
            progressBar.post(() -> YMailMessageListActivity.this.scheduleTimeout());
        }
    }

    @Override
    public void onTaskError(ActionListener.SyncAction action, Throwable e, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                onInitialSyncError(action, params);
                break;
            case GetUserData: {
                // A GetUserData task started as part of initial sync counts as an initial sync
                // error. Any other GetUserData error goes to the base class.
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    onInitialSyncError(action, params);
                    break;
                }
                super.onTaskError(action, e, params);
                break;
            }
            case AllMessageRead:
                onAllMessageReadFinished(params, e);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    if (e instanceof MailErrors.ImapFailureException) {
                        showImapFailureError();
                        break;
                    }
                    showGeneralError();
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages: {
                onGetMoreMessagesFinished(params);
                // Unlike GetMessageList, visibility is judged by the message list fragment not
                // being hidden, not by isTopFragmentVisible.
                Fragment fragment = findMessageListFragment();
                if (fragment != null && !fragment.isHidden()) {
                    if (e instanceof MailErrors.ImapFailureException) {
                        showImapFailureError();
                        break;
                    }
                    showGeneralError();
                }
                break;
            }
            case RenameFolder:
            case DeleteFolder:
                onFolderOperationError(params, e);
                onFolderOperationFinished(params);
                break;
            case EmptyFolder: {
                dismissProgressDialog();
                showErrorCode(String.valueOf(1106));
                // The folder name and the finish steps depend on the request holding a folder id.
                // For any other request only the progress dialog and error code 1106 are handled.
                Object request = params.getRequest();
                if (request instanceof IApiFolderBaseModel) {
                    String folderName = KanaUtils.getMailboxLabel(this, YMailDataManager.getFolder(this,
                            ((IApiFolderBaseModel) request).getFid(), getCurrentAccount()));
                    finishEmptyFolder();
                    if (e instanceof MailErrors.ImapFailureException) {
                        showImapFailureError();
                    } else {
                        showFolderMessage(folderName);
                    }
                    onFolderOperationFinished(params);
                }
                break;
            }
            case FetchExternalMail:
                onFetchExternalMailError();
                break;
            case ReviveMailBox:
                showReactivateError();
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    hideProgress();
                }
                break;
            case SaveMessage:
                // No break here: after the save result is handled, the base class also gets the
                // error.
                onSaveMessageFinished(params, e);
                // falls through to the default handling
            default:
                super.onTaskError(action, e, params);
                break;
        }
        // Every error with a non-null action reaches this sampled report at a 0.1 rate. A null
        // action returns early and is never recorded.
        CrashReporter.recordSampledException(e, 0.1F);
    }

    @Override
    protected List<FolderModel> getMovableFolders() {
        List<FolderModel> folderList = super.getMovableFolders();
        if (folderList == null) {
            return null;
        }
        BaseMessageListFragment fragment = getMessageListFragment();
        if (!(fragment instanceof SimpleSearchStarredFragment) && !(fragment instanceof SimpleSearchUnreadFragment)) {
            return folderList;
        }
        // Search results do not offer the bulk folder as a move target
        for (FolderModel folder : folderList) {
            if (folder != null && folder.isFolderType(FolderType.BULK)) {
                folderList.remove(folder);
                break;
            }
        }
        return folderList;
    }

    @Override
    protected void showTaskMessage(String message, RequestParams params) {
        String accountName = RequestParams.getAccountName(params);
        // Messages for accounts other than the current one are dropped.
        if (!isCurrentAccount(accountName)) {
            return;
        }
        // The string resource depends on whether search mode is active.
        showAccountError(accountName, message, isSearchMode() ? 2131821891 : 2131821314);
    }

    public boolean isOpenedFromExternal() {
        return awaitingActivityResult;
    }

    public void refreshAll() {
        openUnreadList();
        openStarredList();
        openReminderList();
        showReminderList();
        resetCategoryChange();
        setCurrentFolder(null);
        closeDrawer();
        supportInvalidateOptionsMenu();
        hideOverlayImage();
        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            fragment.showBackToInboxGuide();
        }
    }

    protected void logEvent(String actionCode) {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), InteractionType.Filter.INSTANCE.getName(), actionCode, null, null, true);
    }

    public void updateLoadingOverlay(boolean animate) {
        // The banner and filter bar are looked up or inflated lazily. When either is missing, the
        // method returns and tries again on the next call.
        if (bannerView == null
                && (bannerView = ViewUtils.findOrInflate(findViewById(2131297215), 2131297992, 2131297991)) == null) {
            return;
        }
        if (anchorView == null) {
            if ((anchorView = bannerView.findViewById(2131296939)) == null) {
                return;
            }
            // The progress bar, the filter listener and the selected filter are wired only once,
            // when the anchor is first found.
            applyThemeToProgressBar(progressBar = (ProgressBar) bannerView.findViewById(2131297312));
            CompoundButton.OnCheckedChangeListener listener = createFilterCheckedListener();
            FilterTabViews.setFilterCheckListener(anchorView, listener);
            FilterTabViews.selectFilter(anchorView, filterType);
        }
        if (animate) {
            showLoadingOverlay();
        } else {
            if (bannerView.getAnimation() != null) {
                bannerView.clearAnimation();
            }
            // Without animation, any running banner animation is cleared first so it cannot
            // override the visibility set here.
            updateEmptyView();
            if (!ViewUtils.isVisible(anchorView)) {
                ViewUtils.setVisible(anchorView, true);
            }
        }
    }

    @Override
    public void onTaskNetworkError(ActionListener.SyncAction action, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                onInitialSyncNetworkError(action, params);
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    onInitialSyncNetworkError(action, params);
                    break;
                }
                super.onTaskNetworkError(action, params);
                break;
            }
            case AllMessageRead:
                onAllMessageReadFinished(params, null);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    Dialogs.showNetworkErrorDialog(this);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "network_error", "show", null, null, true);
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages:
                onGetMoreMessagesFinished(params);
                break;
            // A failed delete reports error 1107 and finishes the folder operation, then falls
            // through so it shares the rename network-error handling.
            case DeleteFolder:
                sendErrorCode(1107);
                onFolderOperationFinished(params);
                // falls through
            case RenameFolder:
                onFolderOperationNetworkError(params);
                break;
            case EmptyFolder:
                finishEmptyFolder();
                Dialogs.showNetworkErrorDialog(this);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "network_error", "show", null, null, true);
                onFolderOperationFinished(params);
                break;
            case FetchExternalMail:
                onFetchExternalMailNetworkError();
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    onMessageFilterNetworkError();
                }
                break;
            case SaveMessage:
                onSaveMessageFinished(params, null);
                break;
            default:
                super.onTaskNetworkError(action, params);
                break;
        }
    }

    @Override
    protected void resetListView(BaseMessageListFragment messageListFragment) {
        // The base reset runs first, then the message list headers are redrawn for the current
        // theme.
        super.resetListView(messageListFragment);
        if (messageListFragment instanceof MessageListFragment) {
            MessageListFragment fragment = (MessageListFragment) messageListFragment;
            fragment.refreshHeaderViews();
            fragment.updateEmgBackground();
            fragment.updateHeaderColors();
        }
    }

    @Override
    public Screen getScreen() {
        FolderModel currentFolder = getCurrentFolder();
        // An unread or starred list being present means search mode, which takes priority over any
        // folder.
        if (getUnreadList() == null && getStarredFragment() == null) {
            if (getReminderFolder() != null) {
                return Screen.ReminderList.INSTANCE;
            }
            if (currentFolder == null) {
                return Screen.Undefined.INSTANCE;
            }
            // Standard folder types map to screens only for visible folders. Star, important and
            // all-mail are checked whatever the visibility, and anything else counts as a user
            // folder.
            if (currentFolder.isVisible()) {
                if (currentFolder.isFolderType(FolderType.INBOX)) {
                    return Screen.MailListInbox.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.MAIN)) {
                    return Screen.MailListMain.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.PROMOTION)) {
                    return Screen.MailListPromotion.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.DRAFT)) {
                    return Screen.MailListDraft.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.SENT)) {
                    return Screen.MailListSent.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.BULK)) {
                    return Screen.MailListBulk.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.TRASH)) {
                    return Screen.MailListTrash.INSTANCE;
                }
            }
            if (currentFolder.isFolderType(FolderType.STAR)) {
                return Screen.MailListStar.INSTANCE;
            }
            if (currentFolder.isFolderType(FolderType.IMPORTANT)) {
                return Screen.MailListImportant.INSTANCE;
            }
            if (currentFolder.isFolderType(FolderType.ALL_MAIL)) {
                return Screen.MailListAll.INSTANCE;
            }
            return Screen.MailListUser.INSTANCE;
        }
        return Screen.SearchResult.INSTANCE;
    }

    public void setActionBarBusyFlag(boolean isBusy) {
        // Busy hides the bar with the slide-out animation. Not busy hides the anchor at once, with
        // no animation.
        if (isBusy) {
            hideLoadingOverlay();
        } else {
            ViewUtils.setVisible(anchorView, false);
        }
    }

    public void onMessageListLoaded(List<FolderModel> folders, AccountModel account, boolean isSwitchingAccount) {
        // Folders and the sidebar unread total are cached for every loaded account, even when the
        // sidebar is not ready or the account is not the current one.
        String accountName = account.getAccountName();
        SessionCache.setFolders(folders, accountName);
        SidebarAdapter adapter = sideBarAdapter;
        if (adapter == null) {
            return;
        }
        adapter.putUnreadCount(accountName, MailUtil.sumUnreadCounts(folders));
        showMissingFolderDialog(account);
        // The loaded account is not the one currently selected
        if (!isCurrentAccount(accountName)) {
            sideBarAdapter.notifyDataSetChanged();
            mainViewModel.loadErrorAccounts();
            return;
        }
        defaultFolder = MailUtil.findByFid(folders, FolderFinder.findFolderId(account,
                AccountSettings.of(account).getDefaultFolderType(),
                MailApis.getApiModeForAccount(getApplicationContext(), account)));
        sideBarAdapter.setFolders(folders);
        // The sidebar already shows this account, so only its contents need refreshing.
        if (TextUtils.equals(sideBarAdapter.getCurrentAccount().getAccountName(), accountName)) {
            sideBarAdapter.notifyDataSetChanged();
            mainViewModel.loadErrorAccounts();
            return;
        }
        sideBarAdapter.setCurrentAccount(account);
        sideBarAdapter.setAccounts(getAccountRepository().getAccounts());
        mainViewModel.loadErrorAccounts();
        // The old theme is released before the new account's theme is applied.
        releaseTheme();
        applyThemeChange();
        updateSidebarState(null);
        // When an account switch is already in progress, that switch does the loading, so it is
        // not started a second time.
        if (!isSwitchingAccount) {
            loadAccountAsync(accountName);
        }
    }

    @Override
    public void onRefreshRequested() {
        refreshFolderList();
    }

    @Override
    protected void onAccountError(Throwable e, AccountModel account, Screen screen) {
        dismissProgressDialog();
        super.onAccountError(e, account, screen);
    }

    @Override
    public String getToolbarTitle() {
        if (getUnreadList() == null && getStarredFragment() == null) {
            Context applicationContext = getApplicationContext();
            return ToolbarTitles.forFolder(applicationContext,
                    MailApis.getApiModeForAccount(applicationContext, getCurrentAccount()), getCurrentFolder());
        }
        return ToolbarTitles.forSearch(getApplicationContext());
    }

    @Override
    public void onTaskFailure(ActionListener.SyncAction action, Throwable e, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                onInitialSyncFailure(e, params);
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    onInitialSyncFailure(e, params);
                    break;
                }
                super.onTaskFailure(action, e, params);
                break;
            }
            case AllMessageRead:
                onAllMessageReadFinished(params, e);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    handleTaskError(e, params, getScreen());
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages:
                // Load-more failures are always passed to handleTaskError, whatever fragment is on
                // top. GetMessageList failures are shown only when it is visible.
                onGetMoreMessagesFinished(params);
                handleTaskError(e, params, getScreen());
                break;
            // A delete failure also sends 1107 and dismisses the dialog before the shared
            // handleTaskError call. A rename failure only reaches that call.
            case DeleteFolder:
                sendErrorCode(1107);
                dismissProgressDialog();
                onFolderOperationFinished(params);
                // falls through
            case RenameFolder:
            case FetchExternalMail:
                handleTaskError(e, params, getScreen());
                break;
            case EmptyFolder:
                finishEmptyFolder();
                handleTaskError(e, params, getScreen());
                onFolderOperationFinished(params);
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
            // Failures of these actions are ignored here and never reach the base class.
            case SendMessage:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    dismissProgressDialog();
                    handleTaskError(e, params, getScreen());
                }
                break;
            default:
                super.onTaskFailure(action, e, params);
                break;
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        refreshActionBar();
        updateHeaderIcon();
        updateSidebarIcon();
        // While a search query is pending, the theme step for the list is skipped.
        if (TextUtils.isEmpty(pendingQuery)) {
            applyThemeIfMatches(Boolean.FALSE);
        }
    }

    @Override
    public void onTaskMessage(ActionListener.SyncAction action, String message, RequestParams params) {
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                onInitialSyncMessage(message, params);
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    onInitialSyncMessage(message, params);
                    break;
                }
                super.onTaskMessage(action, message, params);
                break;
            }
            case AllMessageRead:
                onAllMessageReadFinished(params, null);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    showTaskMessage(message, params);
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages:
                onGetMoreMessagesFinished(params);
                break;
            case RenameFolder:
            case DeleteFolder:
                sendErrorCode(1107);
                dismissProgressDialog();
                showFolderOperationMessage(message, params);
                onFolderOperationFinished(params);
                break;
            case EmptyFolder:
                // An empty-folder message reports error code 1106, while rename and delete
                // messages report 1107.
                sendErrorCode(1106);
                dismissProgressDialog();
                showTaskMessage(message, params);
                onFolderOperationFinished(params);
                break;
            case FetchExternalMail:
                dismissProgressDialog();
                showTaskMessage(message, params);
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    dismissProgressDialog();
                    showTaskMessage(message, params);
                }
                break;
            default:
                super.onTaskMessage(action, message, params);
                break;
        }
    }

    @Override
    protected boolean onMenuKey(KeyEvent keyEvent) {
        if (keyEvent == null) {
            return false;
        }
        // Only ACTION_DOWN toggles the drawer. Up and other actions keep the base class behaviour.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onMenuKey(keyEvent);
        }
        // The menu key toggles the drawer
        if (keyEvent.getRepeatCount() <= 0 && !isBusy()) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
        return true;
    }

    public void restartMailEdit() {
        DialogArguments arguments = ConfirmDialogFragment.Companion.create();
        Dialogs.showDialogIfNotShown(this, arguments, arguments.getDialogId());
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "restart_mail_edit", "show", null, null, true);
    }

    public void showLoadingOverlay() {
        View filterBar = anchorView;
        if (filterBar != null && !ViewUtils.isVisible(filterBar) && !filterBarAnimating) {
            Animation anim = AnimationUtils.loadAnimation(this, 2130772013);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.setVisibility(YMailMessageListActivity.anchorViewOf(YMailMessageListActivity.this), 0);
                    YMailMessageListActivity.bannerViewOf(YMailMessageListActivity.this).clearAnimation();
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, false);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            // The anchor is made visible before the animation starts so the bar is drawn while the
            // banner animates in. On hide it is set to GONE only in onAnimationEnd.
            ViewUtils.setVisibility(anchorView, 0);
            bannerView.startAnimation(anim);
        }
    }

    /**
     * Non-hierarchical URIs are ignored. Others are dispatched by scheme: the app's own scheme
     * opens an app screen, http(s) opens a browser, and anything else goes to an external handler.
     */
    public void handleUri(Uri uri, boolean fromExternal) {
        if (!AppUtils.isHierarchicalUri(uri)) {
            return;
        }
        String scheme = uri.getScheme();
        if ("yjmailapp".equals(scheme)) {
            openAppScreen(getScreenIdFromUri(uri), fromExternal, false);
        } else if (WebUtils.isHttpScheme(scheme)) {
            openInBrowser(uri.toString(), fromExternal);
        } else {
            openExternalUri(uri, fromExternal);
        }
        // Only set here and never cleared in this class. isOpenedFromExternal reports it.
        if (fromExternal) {
            awaitingActivityResult = true;
        }
    }

    public void setLoadingMessages(boolean loadingMore) {
        this.isLoadingMore = loadingMore;
    }

    public void retrySaveMelviRa() {
        DialogArguments arguments = InfoDialogFragment.Companion.create();
        Dialogs.showDialogIfNotShown(this, arguments, arguments.getDialogId());
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "retry_save_melvira", "show", null, null, false);
    }

    public void hideLoadingOverlay() {
        if (ViewUtils.isVisible(anchorView) && !filterBarAnimating) {
            Animation anim = AnimationUtils.loadAnimation(this, 2130772020);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.setVisibility(YMailMessageListActivity.anchorViewOf(YMailMessageListActivity.this), 8);
                    YMailMessageListActivity.bannerViewOf(YMailMessageListActivity.this).clearAnimation();
                    // The flag must be cleared before showLoadingOverlay below. That method
                    // returns early while filterBarAnimating is true, so the re-show would do
                    // nothing.
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, false);
                    StatefulListFragment fragment = YMailMessageListActivity.this.findMessageListFragment();
                    if (fragment == null) {
                        return;
                    }
                    AdapterView<?> listView = fragment.getListView();
                    if (listView == null) {
                        return;
                    }
                    // Shows the bar again when the list is still scrolled near its top
                    if (listView.getFirstVisiblePosition() <= 7) {
                        YMailMessageListActivity.this.showLoadingOverlay();
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            bannerView.startAnimation(anim);
        }
    }

    @Override
    public void onTaskStart(ActionListener.SyncAction action, RequestParams params) {
        switch (action) {
            case GetMessageList:
                showProgress();
                // The filter tabs are disabled while a list load runs, so the filter cannot change
                // mid-load.
                FilterTabViews.setFilterEnabled(anchorView, false);
                break;
            case GetMoreMessages:
                FilterTabViews.setFilterEnabled(anchorView, false);
                break;
            case SaveMessage:
                // Save progress is shown only for saves this activity started. Other saves return
                // without calling the base class.
                if (!params.isCallbackTarget(this)) {
                    return;
                }
                showToastMessage(2131821076);
                break;
            default:
                super.onTaskStart(action, params);
                break;
        }
    }
}
