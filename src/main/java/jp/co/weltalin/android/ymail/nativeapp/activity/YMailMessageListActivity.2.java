package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.ui.SidebarAdapter;
import app.mail.settings.SideBarGroup;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;

import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailRequestHelper;
import app.util.BundleUtils;
import app.util.FragmentUtils;
import app.util.HashUtils;
import app.dialogs.ListDialogFragment;
import app.mail.util.EmergencyViewUtils;
import app.mail.util.FolderTypeUtils;
import app.mail.util.IntentUtils;
import app.settings.DetailSearchResultFragment;
import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;
import app.callback.ListLoadListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission;
import jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;

import mail.detail.EmergencyInfo;

import account.AccountModel;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.announce2.LinkNavigator;
import ymail.folder.FolderIds;
import protocol.ProtocolType;
import app.dialog.BaseDialogFragment;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.calendar4.MailBoxState;
import app.calendar4.MenuBadgeType;
import app.account5.MessageBean;
import app.mail4.AccountUtils;
import app.mail.migration.TutorialController;
import app.account6.ExternalAccount;
import app.account6.FolderModel;

public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements SearchResultFragment.ResultsCallback, ListLoadListener, TutorialController.TutorialControllerProvider,
        TutorialController.FragmentHost {
    private boolean awaitingActivityResult;
    private boolean launchedFromPush;
    private boolean dialogShown;
    private DrawerLayout drawerLayout;
    private ExpandableListView folderListView;
    private SidebarAdapter sideBarAdapter;
    private boolean ignoreDrawerClick;
    private MessageListMainViewModel mainViewModel;
    private Runnable pendingRunnable;
    private ImapLoginGuideTutorialViewModel imapLoginGuideTutorialViewModel;
    private MenuItem emergencyMenuItem;
    private List<AccountModel> accountsList;
    private LiveData<EmergencyInfo> emergencyLiveData;
    private LocalNotificationViewModel localNotificationViewModel;
    private ThemeUpdateHandler themeManager;
    private boolean hasPendingLoad = false;
    private MailRequestHelper.Callback requestCallback;
    private boolean forceCheckAccountIds = false;
    private boolean hasNoticeUpdate = false;
    private boolean imapGuideSuppressed;
    private MenuBadgeType menuBadgeType;
    private boolean loginGuideTutorialUpdated;
    private boolean initialFlow;
    private boolean externalLinkOpened;
    private boolean isLoadingMore;

    private void showFolderOperationDialog(FolderModel folder) {
        List list = new ArrayList<>();
        AccountModel account = getCurrentAccount();
        // The full operation list is offered only for a folder that is not the inbox and not a
        // system folder. For accounts that are not mail-address based it must also not be
        // protected; for mail-address based accounts it must not be ALL_MAIL, STAR or IMPORTANT.
        if (!folder.isType(FolderType.INBOX) && !folder.isSystemFolder()
                && (account.isMailAddressBased() || !FolderTypeUtils.isProtectedFolder(folder))
                && (!account.isMailAddressBased()
                        || !folder.isAnyType(FolderType.ALL_MAIL, FolderType.STAR, FolderType.IMPORTANT))) {
            // Arrays.asList returns a fixed-size list, so this branch must not be added to
            // afterwards; only the ArrayList in the else branch is growable.
            list = Arrays.asList(getResources().getStringArray(2130903074));
        } else {
            // Only a single operation is offered for this folder
            list.add(getString(2131821095));
        }
        // The request code 1017 is also the fragment tag, and the folder is bound under
        // "bind_key_operation_folder", the key the dialog result handlers read it back from.
        ListDialogFragment.newInstance(2131821094, 1017, list).bind("bind_key_operation_folder", folder)
                .show(this, String.valueOf(1017));
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEvent(getScreen(), "folder_action", "show", null, null, true);
    }

    /**
     * Static accessors give the anonymous tasks in this class access to private state.
     */
    static boolean isInitialFlow(YMailMessageListActivity activity) {
        return activity.initialFlow;
    }

    static void callSetPendingRefresh(YMailMessageListActivity activity, boolean pending) {
        activity.setPendingRefresh(pending);
    }

    private void updateEmergency(Menu menu, AccountModel account) {
        // Without a menu, a menu item or an account, the badge type is reset to NONE.
        if (emergencyMenuItem != null && menu != null && account != null) {
            // Mail-address based accounts never show the emergency item.
            if (account.isMailAddressBased()) {
                menuBadgeType = MenuBadgeType.NONE;
                emergencyMenuItem.setVisible(false);
                return;
            }
            String guid = CybeVioHelper.from(this).getGuid(account.getAccountName());
            // Without a guid the badge type is left as it was.
            if (guid == null) {
                return;
            }
            mainViewModel.loadMailBoxState(account, guid).observe(this, state -> updateEmergencyMenu(menu, account, state));
            return;
        }
        menuBadgeType = MenuBadgeType.NONE;
    }

    private boolean handleIntentAction(String action) {
        int tabIndex = 0;
        if (action == null) {
            return false;
        }
        // Returns false for null or unknown actions so the caller can handle them. Cases that
        // break out end in a message-list refresh.
        switch (action) {
            case "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST":
                break;
            case "jp.co.weltalin.android.ymail.action.REFRESH_MAIL_LIST_BY_EDIT_DRAFT_SENT":
                {
                    // A thread list takes priority. Otherwise an open search is closed, returning
                    // to tab 1 from detail search and tab 0 from a plain search.
                    if (getThreadListFragment() != null) {
                        refreshThreadList();
                        return true;
                    }
                    SearchResultFragment searchFragment = getSearchResultFragment();
                    if (searchFragment != null) {
                        if (searchFragment instanceof DetailSearchResultFragment) {
                            closeDetailSearch();
                            tabIndex = 1;
                        } else {
                            closeSearch();
                        }
                        clearSearchState();
                        selectTab(tabIndex);
                        updateTitle(null);
                        updateToolbar();
                        supportInvalidateOptionsMenu();
                        updateListPadding();
                        return true;
                    }
                    break;
                }
            case "jp.co.weltalin.android.ymail.action.APP_FINISH":
                finish();
                return true;
            case "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST_IF_DRAFT_FOLDER":
                refreshDraftFolderIfShown();
                return true;
            default:
                return false;
        }
        // Falls back to refreshing the message list
        MessageListFragment listFragment = getMessageListFragment();
        if (listFragment != null) {
            listFragment.refresh(requestCallback);
        }
        return true;
    }

    private void startMessageDetailActivity(Intent intent) {
        // Each start method uses its own request code (55 to 58) and then marks the activity as
        // awaiting a result.
        startActivityForResult(intent, 55);
        awaitingActivityResult = true;
    }

    private void updateSyncingFolders(Set set) {
        sideBarAdapter.setSyncingFolderIds(set);
        sideBarAdapter.notifyDataSetChanged();
    }

    private void onMarkAllReadDialogResult(int which, BaseDialogFragment<?> dialog) {
        String result = which == -1 ? "ok" : "cancel";
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEvent(getScreen(), "all_read", result, null, null, true);
        // -1 is the positive button and -2 the negative one. Only -2 stops here, so any other
        // value goes on, although it is logged as "cancel".
        if (which == -2) {
            return;
        }
        FolderModel folder = BundleUtils.getSerializable(dialog.getArguments(), "bind_key_operation_folder",
                FolderModel.class);
        if (folder == null) {
            return;
        }
        String fid = folder.getFid();
        AccountModel account = getCurrentAccount();
        // Large folders get a confirmation dialog (request code 1112) instead of running the
        // mark-all-read at once.
        if (ApiMapper.isLargeOperation(this, account, folder.getTotalCount())) {
            showConfirmDialog(getString(2131821570), null, getString(2131821023), folder, 1112);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(getScreen(), "large_delete_request_progress", "show", null, null, false);
            showProgressDialog(2131821570);
            MailRequestManager.getInstance().markAllAsRead(this, account, fid);
        }
    }

    private void handleMessageNotificationIntent(Intent intent) {
        String accountName = IntentUtils.getAccountName(intent);
        AccountModel account = findAccount(accountName);
        if (!isAccountAvailable(accountName)) {
            return;
        }
        MessageBean message = BundleUtils.getSerializableExtra(intent, "extra_message_bean", MessageBean.class);
        if (message == null) {
            return;
        }
        // The pending flags are set before the task is queued, so a refresh is held off while the
        // notification's message is being opened.
        hasPendingLoad = true;
        setPendingRefresh(true);
        String fid = resolveFolderId(intent.getStringExtra("extra_fid"));
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            FolderModel folder = null;

            @Override
            public void onRun() {
                YMailMessageListActivity.reloadSideBarSections(YMailMessageListActivity.this);
                YMailMessageListActivity.openMessageFromNotification(YMailMessageListActivity.this, message, folder);
            }

            // Runs before onRun and fills the folder field that onRun uses. If the folder is
            // missing, the push launch flag and the pending refresh are reset here.
            @Override
            public boolean shouldRun() {
                if ((folder = YMailDataManager.getFolder(YMailMessageListActivity.this.getApplicationContext(), fid,
                        account)) == null) {
                    YMailMessageListActivity.setLaunchedFromPush(YMailMessageListActivity.this, false);
                    YMailMessageListActivity.callSetPendingRefresh(YMailMessageListActivity.this, false);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Cancels any earlier wait before posting a new one. Each retry reposts the same Runnable
     * instance, so pendingRunnable keeps pointing at the live wait.
     */
    private void waitForAccountReady(String accountName) {
        TaskExecutor.cancel(pendingRunnable);
        TaskExecutor.postDelayed(pendingRunnable = new Runnable() {
            int attempts = 0;

            private void finishWaiting(String name) {
                YMailMessageListActivity.forwardSelectFolder(YMailMessageListActivity.this, name);
                YMailMessageListActivity.setPendingRunnable(YMailMessageListActivity.this, null);
            }

            @Override
            public void run() {
                // Polls up to 10 times until the account is available
                if (attempts >= 10) {
                    return;
                }
                attempts++;
                if (YMailMessageListActivity.isAccountValid(YMailMessageListActivity.this, accountName)) {
                    // The folder is selected on the main thread, and pendingRunnable is cleared
                    // only on this success path.
                    TaskExecutor.postToMain(() -> finishWaiting(accountName));
                } else {
                    TaskExecutor.postDelayed(this, 500L);
                }
            }
        }, 300L);
    }

    private void showEmergency(String message, String url) {
        DrawerLayout layout = drawerLayout;
        if (layout == null) {
            return;
        }
        View view = EmergencyViewUtils.findEmergencyView(layout);
        if (view == null) {
            return;
        }
        int size = AccountUtils.getLoggedInAccounts(getRequestContext()).size();
        boolean hasMultipleAccounts = true;
        // The account switcher appears only with more than one logged-in account.
        if (size <= 1) {
            hasMultipleAccounts = false;
        }
        EmergencyViewUtils.setAccountSwitchVisible(view, hasMultipleAccounts);
        if (hasMultipleAccounts) {
            EmergencyViewUtils.bindAccounts(this, view, accountsList);
        }
        // Rebinds only when the view is hidden or shows a different message, so the "show" event
        // is not sent again for the same message.
        if (!view.isShown() || !EmergencyViewUtils.isShowingMessage(drawerLayout, message)) {
            boolean shown = EmergencyViewUtils.bind(this, view, createEmergencyClickListener(message, url),
                    getCurrentAccount().getAccountName());
            EmergencyViewUtils.setEmergencyVisible(drawerLayout, shown);
            if (shown) {
                setupEmergencyView(view, message);
                view.setTag("emergency");
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEvent(getScreen(), "emergency", "show", null, null, true);
                updateListPadding();
            }
        }
    }

    private void fetchMessageList(String fid, AccountModel account, InboxTabType tabType) {
        MailRequestManager.getInstance().fetchMessageList(this, account, fid, 100, requestCallback,
                ApiMapper.getFetchOption(this, account), tabType);
    }

    static boolean isLaunchedFromPush(YMailMessageListActivity activity) {
        return activity.launchedFromPush;
    }

    static boolean callIsSameTheme(YMailMessageListActivity activity,
            YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, String themeId) {
        return activity.isSameTheme(info, themeId);
    }

    private void startComposeActivity(Intent intent) {
        startActivityForResult(intent, 56);
        awaitingActivityResult = true;
    }

    private void onMelviRaChanged(UiMelviRa draft) {
        if (draft == null) {
            return;
        }
        // A failure is handled before the draft type is checked. A Launch draft is not acted on
        // here.
        if (draft.getFailure() != null) {
            onMelviRaFailed();
            return;
        }
        if (!(draft instanceof UiMelviRa.Launch)) {
            if (draft instanceof UiMelviRa.RedirectFromMessageList) {
                UiMelviRa.RedirectFromMessageList redirect = (UiMelviRa.RedirectFromMessageList) draft;
                redirectToCompose(redirect.getAction(), redirect.getIntent(), redirect.getAccountName());
            } else if (draft instanceof UiMelviRa.CreateNew) {
                startNewMailCompose();
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEvent(getScreen(), "action_menu", "create_mail", null, null, true);
            }
        }
    }

    private boolean onDeleteFolderDialogResult(BaseDialogFragment<?> dialog, int which) {
        if (which == -1) {
            FolderModel folder = BundleUtils.getSerializable(dialog.getArguments(), "bind_key_operation_folder",
                    FolderModel.class);
            if (folder != null) {
                deleteFolder(folder.getFid());
            }
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(getScreen(), "delete_folder", "ok", null, null, true);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(getScreen(), "delete_folder", "cancel", null, null, true);
        }
        // Always returns false. The "ok" event is sent even when no folder was bound.
        return false;
    }

    private void handlePushNotificationIntent(Intent intent) {
        String accountName = IntentUtils.getAccountName(intent);
        if (!isAccountAvailable(accountName)) {
            return;
        }
        closeSideBar();
        AccountModel account = findAccount(accountName);
        if (account == null) {
            return;
        }
        FolderModel folder = YMailDataManager.getFolder(this, resolveFolderId(intent.getStringExtra("extra_fid")),
                account);
        if (folder == null) {
            return;
        }
        NotificationHelper.PushMessage message = BundleUtils.getSerializableExtra(intent, "fcm_message",
                NotificationHelper.PushMessage.class);
        // The pending flags are set only when a push message is present.
        if (message != null) {
            openPushMessage(message, folder, intent.getBooleanExtra("extra_key_single_overview_new_mail", false));
            hasPendingLoad = true;
            setPendingRefresh(true);
            // 0 means no notification to highlight.
            int notificationId = intent.getIntExtra("extra_key_highlight_notification_id", 0);
            if (notificationId != 0) {
                NotificationHelper.highlightNotification(this, getRequestContext(), account, notificationId);
            }
        }
    }

    private void scrollToPosition(int position, int offset) {
        AdapterView view = folderListView;
        if (view == null) {
            return;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int lastVisiblePosition = folderListView.getLastVisiblePosition();
        // No scroll happens only when the row lies strictly between the first and last visible
        // rows. A row exactly on either edge still scrolls.
        if (firstVisiblePosition < position && position < lastVisiblePosition) {
            return;
        }
        // Leaves offset rows above the target. Example: position 12 with offset 2 puts row 10 at
        // the top.
        int target = position - offset;
        folderListView.smoothScrollToPositionFromTop(target, 0);
    }

    private void showAccountErrorDialog(String accountName) {
        showAlertDialog(2131820643, getString(2131820642, accountName));
    }

    private void fetchMessageDetail(RequestParams params) {
        if (params == null) {
            return;
        }
        List list = (List) params.getParam("multi_gdm_mid");
        // Nothing is requested unless "multi_gdm_mid" holds at least one message id.
        if (list != null && !list.isEmpty()) {
            AccountModel account = findAccount(RequestParams.accountNameOf(params));
            ProtocolType apiMode = ApiMapper.getApiModeForAccount(this, account);
            Object request = params.getRequest();
            String fid;
            // The fid is known only when the request is a message-list request; otherwise it stays
            // null.
            if (request instanceof YMailGetMessageListRequest.YMailGetMessageListParam) {
                fid = ((YMailGetMessageListRequest.YMailGetMessageListParam) request).getFid();
            } else {
                fid = null;
            }
            // Defaults to the plain fid. Only under JWS_V3, and only when the folder is found, is
            // it swapped for the folder's encoded fid.
            String encodedFid = fid;
            ProtocolType jwsV3 = ProtocolType.JWS_V3;
            if (apiMode == jwsV3) {
                FolderModel folder = YMailDataManager.getFolder(this, fid, account);
                if (folder != null) {
                    encodedFid = folder.getEncodedFid();
                }
            }
            YMailGetMessageDetailRequest.YMailGetMessageDetailParam param = new YMailGetMessageDetailRequest.YMailGetMessageDetailParam(fid,
                    encodedFid, list);
            param.setTruncateAt(30000);
            String folderToken;
            // This check uses the current account's API mode, not the account taken from params.
            // When that mode is JWS_V3, the encoded fid chosen above is replaced by the resolved
            // one.
            if (ApiMapper.getApiModeForAccount(this, getCurrentAccount()) == jwsV3) {
                folderToken = MailRequestHelper.resolveEncodedFid(this, account, fid);
                param.setEncodedFid(folderToken);
            } else {
                folderToken = null;
            }
            MailRequestManager.getInstance().fetchMessageDetail(this, account, param, folderToken, this, this);
        }
    }

    static boolean isIgnoreDrawerClick(YMailMessageListActivity activity) {
        return activity.ignoreDrawerClick;
    }

    static void callLaunchPromotion(YMailMessageListActivity activity, Context context, YMailPromotionJsonModel model) {
        activity.launchPromotion(context, model);
    }

    private void releaseThemeManager() {
        // The download is cancelled before release. The field is nulled so a second call does
        // nothing.
        ThemeUpdateHandler handler = this.themeManager;
        if (handler != null) {
            handler.cancelDownload();
            this.themeManager.release();
            this.themeManager = null;
        }
    }

    private void openLink(String url, String title, String[] args, String from) {
        // Only URLs with the "yjmailapp" prefix are handled in-app; null and all other URLs go to
        // LinkNavigator, and only that path marks an external link as opened.
        if (url != null && url.startsWith("yjmailapp")) {
            handleAppSchemeUrl(url, from);
        } else {
            LinkNavigator.open(this, url, title, args, getLinkOpenOptions());
            externalLinkOpened = true;
        }
    }

    private void startSearchActivity(Intent intent) {
        startActivityForResult(intent, 57);
        awaitingActivityResult = true;
    }

    private void onPromotionDialog(MessageListDisplayPermission.PromotionDialog dialog) {
        if (dialog != null) {
            showPromotionDialog(dialog.getPromotion());
        }
    }

    private void fetchExternalMail(Object target) {
        FolderModel folder = getCurrentFolder();
        List<YMailFetchExternalRequest.YMailFetchExternalParam> params = null;
        String fid;
        if (folder != null) {
            fid = folder.getFid();
        } else {
            fid = null;
        }
        AccountModel account = getCurrentAccount();
        // With no current folder or an empty fid, the account's inbox id for its API mode is used.
        String targetFid = TextUtils.isEmpty(fid)
                ? FolderIds.resolve(account, FolderType.INBOX, ApiMapper.getApiModeForAccount(this, account))
                : fid;
        // A String target only logs the default-from event and sends no params. An ExternalAccount
        // sends just that account. Anything else sends every external account from the sidebar.
        if (target instanceof String) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(Screen.SideBar.INSTANCE, "sidebar", "default_from", null, null, true);
        } else if (target instanceof ExternalAccount) {
            YMailFetchExternalRequest.YMailFetchExternalParam param = MailRequestHelper
                    .toFetchExternalParam((ExternalAccount) target);
            if (param != null) {
                params = new ArrayList<>(1);
                params.add(param);
            }
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(Screen.SideBar.INSTANCE, "sidebar", "ext_account", null, null, true);
        } else {
            List<ExternalAccount> externalAccounts = sideBarAdapter.getExternalAccounts();
            if (externalAccounts != null) {
                for (ExternalAccount externalAccount : externalAccounts) {
                    YMailFetchExternalRequest.YMailFetchExternalParam param = MailRequestHelper
                            .toFetchExternalParam(externalAccount);
                    if (param != null) {
                        // The list is created lazily, so params stays null when no account
                        // converts to a param.
                        if (params == null) {
                            params = new ArrayList<>(externalAccounts.size());
                        }
                        params.add(param);
                    }
                }
            }
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(Screen.SideBar.INSTANCE, "sidebar", "all_ext_account", null, null, true);
        }
        onStartFetchExternal();
        MailRequestManager.getInstance().fetchExternalMail(this, account, targetFid, 100, requestCallback, params);
    }

    private void handleReminderIntent(Intent intent) {
        // The tap is logged before the account check, so it counts even when nothing opens.
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEvent(Screen.Reminder.INSTANCE, "reminder", "tap", null, null, true);
        String accountName = IntentUtils.getAccountName(intent);
        if (!isAccountAvailable(accountName)) {
            return;
        }
        closeSideBar();
        AccountModel account = findAccount(accountName);
        FolderModel folder = YMailDataManager.getFolder(this, resolveFolderId(intent.getStringExtra("extra_fid")),
                account);
        if (folder == null) {
            return;
        }
        NotificationHelper.PushMessage message = BundleUtils.getSerializableExtra(intent, "fcm_message",
                NotificationHelper.PushMessage.class);
        if (message != null) {
            openReminderMessage(message, folder);
            hasPendingLoad = true;
            setPendingRefresh(true);
        }
    }

    private void scrollToFolder(String fid) {
        SideBarGroup group = SideBarGroup.GROUP_INDIVISUAL_FOLDER;
        // Flat position is the group header + 1, plus the folder index + 1 when the group is
        // expanded. Example: header at 5, folder index 3, expanded gives 10 and scrolls to 8;
        // collapsed gives 6.
        scrollToPosition(getGroupFlatPosition(group.ordinal()) + 1
                + (folderListView.isGroupExpanded(group.ordinal()) ? sideBarAdapter.indexOfFolder(fid) + 1 : 0), 2);
    }

    private void onThemeDownloadError() {
        ThemeUpdateHandler handler = getThemeUpdateHandler();
        handler.cancelDownload();
        BaseDialogFragment dialog = FragmentUtils.findByTag(this, String.valueOf(1029), BaseDialogFragment.class);
        // The cancel callback runs only if the download dialog (tag 1029) still holds theme info;
        // the error dialog is always shown.
        if (dialog != null) {
            Serializable serializable = dialog.getSerializableArgument("key_download_theme_info");
            if (serializable instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                onThemeDownloadCanceled(handler, (YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) serializable);
            }
        }
        showMessageDialog(2131821913, 2131821912, 1041);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEvent(getScreen(), "theme_download_error", "show", null, null, true);
    }

    private void openPrefTopActivity(Uri uri, Bundle bundle) {
        Intent intent = new Intent(this, YMailPrefTopActivity.class);
        if (uri != null) {
            intent.setData(uri);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 1);
    }

    static boolean isLoadingMore(YMailMessageListActivity activity) {
        return activity.isLoadingMore;
    }

    static void callUpdateOverlayState(YMailMessageListActivity activity, boolean first, boolean second) {
        activity.updateOverlayState(first, second);
    }

    private void handleThemeUri(Uri uri) {
        String authority = uri.getAuthority();
        CybeVioHelper helper = CybeVioHelper.from(this);
        String yid = helper.getLoginYid();
        if (yid == null) {
            yid = null;
        }
        String hashedGuid = HashUtils.hash(yid != null ? helper.getGuid(yid) : null);
        String queryParameter = uri.getQueryParameter("hashed_guid");
        // Warns when the link was issued for a different account
        if (!TextUtils.isEmpty(hashedGuid) && !TextUtils.isEmpty(queryParameter)
                && !TextUtils.equals(hashedGuid, queryParameter)) {
            showToast(getString(2131821272, getCurrentAccount().getDisplayName()));
        }
        // A "theme" authority opens the preferences screen and holds a refresh until it returns.
        // Otherwise only the "/set_theme" path applies a theme.
        if ("theme".equals(authority)) {
            openPrefTopActivity(uri, null);
            awaitingActivityResult = true;
            setPendingRefresh(true);
        } else if ("/set_theme".equals(uri.getPath())) {
            applyThemeFromUri(uri);
        }
    }

    private void startSettingsActivity(Intent intent) {
        startActivityForResult(intent, 58);
        awaitingActivityResult = true;
    }

    private void onUpdateLoginGuideTutorial(AccountModel account,
            MessageListDisplayPermission.UpdateLoginGuideTutorial tutorial) {
        if (tutorial != null) {
            mainViewModel.onLoginGuideTutorialUpdated();
            loginGuideTutorialUpdated = true;
            getTutorialController().updateLoginGuide(account, tutorial.getGuideType());
        }
    }
}
