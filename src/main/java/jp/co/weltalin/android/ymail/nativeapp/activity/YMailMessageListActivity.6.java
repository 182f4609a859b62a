package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import app.mail4.ReturnFlowValueController;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.mail.apix.MailApis;
import api.MailFilter.FlagFilter;
import app.dialog.DialogArguments;
import app.badge.UnreadBadge;
import app.callback.ListLoadListener;
import dialogcode.DialogCode;
import app.dialogs.Dialogs;
import ymail.folder.FolderFinder2;
import app.account5.AccountInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.TintedImageHolder;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import sync.listener.ActionListener;
import ymail.accountlogout.LogoutDialogFragment;
import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.appeal.InboxTabType;
import app.appeal.SystemFolder;
import app.mail.settings.MenuGroup;
import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;
import app.mail.migration.GlobalConfig;
import app.mail.migration.TutorialController;
import app.account6.FolderModel;
import app.announce2.LinkNavigator;
import telrebex.TelreBexUtils;
import app.worker.DelayedProgressBar;
import protocol.ProtocolType;
import app.telvatra.MailState;
import app.recommend.BrileTraStatusList;
import app.request.RequestParams;
import app.ui.SidebarAdapter;
import app.sync.MailUtil;
import app.account.AccountUseCase;
import app.util.BundleUtils;
import app.util.DoubleTapUtils;
import app.util.FragmentUtils;
import app.util.IntentUtils2;
import app.util.PackageUtils;
import app.util.TextLinks;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.util.FilterTabViews;
import app.mail.util.FontSizeHelper;

/**
 * メイン受信一覧画面のActivityです。
 */
public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements SearchResultFragment.MessageListCallback, ListLoadListener,
        TutorialController.TutorialControllerProvider, TutorialController.FragmentHost {

    private static final String KEY_BUNDLE_FID = "key_bundle_fid";
    private static final String KEY_BUNDLE_IS_STARTED_ANOTHER_ACTIVITY
            = "key_bundle_is_started_another_activity";
    private static final String KEY_BUNDLE_INBOX_FILTER_TYPE = "key_bundle_inbox_filter_type";
    private static final String FRAGMENT_TAG_MESSAGE_LIST = "message_list";
    private static final String KEY_ARGS_LOGOUT_ACCOUNT = "args:logout_account";
    private static final String KEY_ARGS_CHINESE_ACCOUNTS = "args:child_array";
    private static final String KEY_ARGS_APPLY_THEME = "args:apply_theme";

    /**
     * Passed to new list fragments as "extra_launch_from_push".
     */
    private boolean initialFlow = false;

    private String currentFid = null;
    private FlagFilter filterType = FlagFilter.All;
    private FlagFilter inboxFilterType = FlagFilter.All;

    private DrawerLayout drawerLayout;
    private ExpandableListView folderListView;
    private SidebarAdapter sideBarAdapter;
    private DrawerToggleHelper drawerToggle;
    private List<AccountModel> accountList;
    private String pendingQuery;
    private boolean accountAddFlow = false;
    private MessageListMainViewModel mainViewModel;
    private boolean addingAccount;
    private boolean pendingRefresh;
    private boolean hasPendingLoad;
    private boolean isLoadingMore2;
    private ProgressBar progressBar;
    private DelayedProgressBar controller;
    private View.OnClickListener clickListener;
    private View footerView2;
    private View headerView2;
    private AdSettingViewModel adSettingViewModel2;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private ImapWelcomeTutorialViewModel zendaNoViewModel;
    /**
     * Account names already checked for missing system folders in this activity instance.
     */
    public final Set<String> missingFolderChecked;
    private boolean hasNoticeUpdate;
    private LocalNotificationViewModel localNotificationViewModel;

    private View anchorView;
    private View drawerContentView;
    private boolean awaitingActivityResult;

    /**
     * Restores the fid, the filters and the pending-result flag only when the activity is
     * recreated. On a first launch the bundle is null and both filters stay All. The drawer and
     * content are built in both cases. The request listener is registered under the class's simple
     * name.
     */
    private void restoreState(Bundle savedInstanceState) {
        FontSizeHelper.setTitleEllipsizeMiddle(toolbar);

        if (savedInstanceState != null) {
            currentFid = savedInstanceState.getString(KEY_BUNDLE_FID);
            awaitingActivityResult = savedInstanceState.getBoolean(KEY_BUNDLE_IS_STARTED_ANOTHER_ACTIVITY);
            hasPendingLoad = filterType != FlagFilter.All;
            // This key is written inline and has to match the key used when the state is saved.
            filterType = BundleUtils.getSerializable(savedInstanceState, "key_bundle_filter_type", FlagFilter.class);
            inboxFilterType = BundleUtils.getSerializable(savedInstanceState, KEY_BUNDLE_INBOX_FILTER_TYPE, FlagFilter.class);
            applyCurrentFilter();
            registerResultCodes();
        }

        setupDrawer();
        bindRetryClick();
        layoutMenuContainer();
        localNotificationViewModel.loadLocalNotification();
        initializeContent();
        MailRequestManager.getInstance()
                .addListener(YMailMessageListActivity.class.getSimpleName(), this);
    }

    /**
     * The flag is set after starting so that showRecommendSettings skips while this screen is
     * open. Request code 48.
     */
    private void launchIntentForResult48(Intent i) {
        startActivityForResult(i, 48);
        awaitingActivityResult = true;
    }

    /**
     * Does nothing until setupDrawer has created the adapter.
     */
    private void setAdapterFlag(Boolean useStatusIcon) {
        if (sideBarAdapter == null) {
            return;
        }
        sideBarAdapter.setUseStatusIcon(useStatusIcon);
    }

    /**
     * Nothing is opened or logged when the banner view has no URI tag. The log uses a separate URL
     * tag, which may differ from the opened URI.
     */
    private void openBannerLink() {
        TintedImageHolder holder = getAccountTheme();
        ImageView imageView = holder.getImageView();
        String uri = holder.getTagValue(imageView, R.id.array_index_banner_uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ThemeApplier.openUri(this, Uri.parse(uri));

        String bannerUrl = holder.getTagValue(imageView, R.id.array_index_banner_url_log);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE,
                        "sidebar", "banner", bannerUrl, null, true
                );
    }

    /**
     * Switches the list to the given folder. It does nothing without a folder or an account name.
     * Re-selecting the shown folder only closes the drawer, and only when dispatch is true. The
     * current folder is set and the filter reset to All before the fragment loads, so that load
     * passes a null filter.
     */
    private void selectFolder(FolderModel folder, InboxTabType tab, boolean dispatch, boolean reload) {
        String accountName = getAccount().getAccountName();
        if (folder == null || TextUtils.isEmpty(accountName)) {
            return;
        }

        String fid = folder.getFid();
        FolderModel selected = getCurrentFolder();

        // With automatic organization the inbox tab also has to match
        if (TelreBexUtils.isEnabled(accountName)) {
            // With automatic organization, the same fid under a different inbox tab counts as a
            // new selection.
            if (selected != null && TextUtils.equals(fid, selected.getFid())
                    && Objects.equals(tab, TelreBexUtils.getInboxTab(selected))) {
                if (dispatch) {
                    closeDrawer();
                }
                return;
            }
        } else {
            if (selected != null && TextUtils.equals(fid, selected.getFid())) {
                if (dispatch) {
                    closeDrawer();
                }
                return;
            }
        }

        setCurrentFolder(folder);
        resetFilterToAll();

        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            fragment.dismissSenderIconGuide();
            fragment.setFolder(folder);
            updateHeaderState(false);
            fragment.loadMessages(folder, null, 100);
            fragment.setFilterType(filterType);

            showMessageListFragment(fragment);
        }

        if (dispatch) {
            closeDrawer();
        }
    }

    static void setLaunchedFromPush(YMailMessageListActivity activity, boolean fromPush) {
        activity.initialFlow = fromPush;
    }

    static void updateMessageItem(YMailMessageListActivity activity, AccountInfo accountInfo, FolderModel folderModel) {
        activity.openCalendarMessage(accountInfo, folderModel);
    }

    /**
     * Acts only when the filter is not already All. It marks a pending load and moves the filter
     * tabs back to All before the filter is re-applied.
     */
    private void resetFilterToAll() {
        if (filterType != FlagFilter.All) {
            filterType = FlagFilter.All;
            hasPendingLoad = true;
            FilterTabViews.selectAllFilter(anchorView);
            applyCurrentFilter();
        }
    }

    /**
     * Same as the 48 launcher, with request code 49.
     */
    private void launchIntentForResult49(Intent i) {
        startActivityForResult(i, 49);
        awaitingActivityResult = true;
    }

    private void handleSideBarAction(MailState mailState) {
        if (mailState instanceof MailState.Loading) {
            openSearchForFolder(mainViewModel.getSearchFolder(getAccount()));
            setFilterChanged(true);
        } else if (mailState instanceof MailState.Idle) {
            refreshUnreadMessages();
        } else if (mailState instanceof MailState.Failed) {
            startActivity(new Intent(this, TelvaTraSettingActivity.class));
            setFilterChanged(true);
        }
    }

    /**
     * Repeated taps are dropped. Any item that is not an account starts the add-account flow. A
     * different account switches to it and returns; if that account can't be resolved, nothing
     * happens. For the same account, the default folder is opened unless it is already shown.
     */
    private void onSideBarItemClick(Object object) {
        if (!DoubleTapUtils.isClickAllowed()) {
            return;
        }

        if (!(object instanceof AccountModel)) {
            startAddAccountFlow();
            return;
        }

        String previousAccount = ((AccountModel) object).getAccountName();
        AccountModel currentAccount = getAccount();

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "account", null, null, true);

        String folderId = FolderFinder2.findFolderId(currentAccount,
                TelreBexUtils.getFolderTypeForAccount(currentAccount).getFolderType(),
                MailApis.getApiModeForAccount(getApplicationContext(), currentAccount));
        String currentAccountName = currentAccount.getAccountName();

        if (!currentAccountName.equals(previousAccount)) {
            AccountModel candidate = ReturnFlowValueController.getAccountModel(getAccountUseCase(), previousAccount);
            if (candidate != null) {
                switchToAccount(candidate, currentAccountName);
            }
            return;
        }

        FolderModel current = getCurrentFolder();
        if (current != null && folderId.equals(current.getFid())) {
            closeDrawer();
            return;
        }

        FolderModel targetFolder = YMailDataManager.getFolder(this, folderId, currentAccount);
        selectFolder(targetFolder, null, true, true);
    }

    /**
     * Any shown sync error is hidden first, so only one offline dialog (code -101) is up at a
     * time.
     */
    private void showSyncError(final ActionListener.SyncAction action, final RequestParams params) {
        hideSyncError();
        showAsyncTaskDialog(-101, R.string.dialog_message_init_sync_error_offline,
                false, RequestParams.getAccountName(params), action);

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(
                        getScreen(),
                        "init_sync_error_offline",
                        "show",
                        null,
                        null,
                        false
                );
    }

    /**
     * Returns true only when a theme id was found and applied. The URI must be hierarchical, use
     * the "yjmailapp" scheme and carry a non-empty theme_id query parameter. A null URI returns
     * false.
     */
    private boolean handleThemeLink(Uri uri) {
        if (uri == null) {
            return false;
        }

        Intent intent = getIntent();
        if (IntentUtils2.hasExtraFlag(intent)) {
            // Clears only the launched-from-history bit and keeps every other flag. The link is
            // then not handled on this pass.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            return false;
        }

        // getQueryParameter throws UnsupportedOperationException on an opaque URI, so
        // non-hierarchical URIs must return false before the theme_id lookup below.
        if (!uri.isHierarchical()) {
            return false;
        }

        String scheme = uri.getScheme();
        if (!"yjmailapp".equals(scheme)) {
            return false;
        }

        return applyThemeId(uri.getQueryParameter("theme_id"));
    }

    /**
     * For accounts that are not mail-address based, the associated account names are passed to the
     * dialog. A non-empty list switches the logged page key. If a dialog tagged "1065" is already
     * present, nothing is shown or logged.
     */
    private void showLogoutDialog(AccountModel account, boolean theme) {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_LOGOUT_ACCOUNT, account.getAccountName());
        args.putBoolean(KEY_ARGS_APPLY_THEME, theme);

        String pageKey;
        if (!account.isMailAddressBased()) {
            List<String> imapAccounts = ReturnFlowValueController.getAssociatedAccountNames(getAccountUseCase(), account);
            args.putStringArray(KEY_ARGS_CHINESE_ACCOUNTS, imapAccounts.toArray(new String[imapAccounts.size()]));
            pageKey = imapAccounts.size() > 0 ? "logout_dialog_with_imap" : "logout_dialog";
        } else {
            pageKey = "logout_dialog";
        }

        fragment.setArguments(args);

        String tag = String.valueOf(1065);
        if (FragmentUtils.hasFragment(this, tag)) {
            return;
        }

        fragment.show(getSupportFragmentManager(), tag);
        Tracker.getInstance(getApplication())
                .sendEventLog(getScreen(), pageKey, "show", null, null, true);
    }

    /**
     * The folder change is reported before the fragment is shown. menuMode is reset to 0 before
     * the options menu is invalidated, so the rebuilt menu uses it.
     */
    private void showMessageListFragment(MessageListFragment fragment) {
        onFolderChanged(getCurrentFolder());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.q();
        ft.B(fragment).k();
        fragment.onShown();

        clearNotifications2();
        openStarredList();
        openReminderList();
        menuMode = 0;
        supportInvalidateOptionsMenu();

        getAccount();
        observeSyncState(fragment);
    }

    static void setLoadingMore(YMailMessageListActivity activity, boolean flag) {
        activity.isLoadingMore2 = flag;
    }

    static void applyFilterType(YMailMessageListActivity activity, FlagFilter flagFilter, String accountName) {
        activity.changeFilter(flagFilter, accountName);
    }

    /**
     * Does nothing until both the progress bar and its controller exist.
     */
    private void refreshAdapterView() {
        if (controller == null || progressBar == null) {
            return;
        }
        controller.stop();
        cancelTimer();
    }

    /**
     * Without a current folder nothing happens. Without a fragment, one is created with initial
     * loading set, and the method returns without showing it. With reload, a given list is
     * appended; otherwise the folder is loaded with the current filter.
     */
    private void reloadMessages(List<AccountInfo> list, boolean reload) {
        FolderModel folder = getCurrentFolder();
        if (folder == null) {
            return;
        }

        MessageListFragment fragment = findMessageListFragment();
        if (fragment == null) {
            createMessageListFragment(folder, true);
            return;
        }

        fragment.setFolder(folder);
        if (reload) {
            if (list != null) {
                fragment.appendMessages(list, 100);
            } else {
                fragment.loadMessages(folder, filterType, 100);
            }
            fragment.setFilterType(filterType);
        }

        showMessageListFragment(fragment);
    }

    /**
     * The clicked view's id selects between close and detail. On close, one fixed announcement
     * text turns off the boot-after-first-login setting for the current account. Any other text
     * records this id as closed.
     */
    private void onNewFeatureClick(NewFeatureAnnouncementResult featureResult, long id, String path, String target, Uri redirectUri, FragmentActivity activity, View view) {
        int featureId = view.getId();

        if (featureId == 2131298005) {
            if (TextUtils.equals(
                    featureResult.getText(getApplicationContext()),
                    "アプリ起動時に「メニュー（フォルダー一覧）」が表示されるようになります")
            ) {
                AccountConfigHolder.instance.resolveAccountStoreForApp(getAccount().getAccountName())
                        .setBootAfterFirstLogin(false);
            } else {
                GlobalConfig globalConfig = getGlobalConfig();
                globalConfig.setClosedNewFeature(id);
            }
            FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(),
                    "new_feature",
                    "close",
                    path,
                    null,
                    true
            );
        } else if (featureId == 2131298008) {
            // An empty target falls back to the deep link. Otherwise the named screen opens with
            // the redirect as a string, or null.
            if (TextUtils.isEmpty(target)) {
                openDeepLink(redirectUri, false);
            } else {
                LinkNavigator.openScreenByName(activity, target,
                        redirectUri != null ? redirectUri.toString() : null);
            }
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(),
                    "new_feature",
                    "detail",
                    path,
                    null,
                    true
            );
        }
    }

    /**
     * Skipped during migration, while another started screen has not returned, or while finishing.
     * The shown mark and both flags are set before launching, so a second call made before the
     * result arrives does nothing. Request code 67.
     */
    private void showRecommendSettings(BrileTraStatusList statusList) {
        if (isMigrationRequired()) {
            return;
        }
        // Set by the result launchers and the settings click, and restored from the saved state,
        // so this also holds across recreation.
        if (awaitingActivityResult) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        mainViewModel.markBrileTraShown();
        addingAccount = true;
        awaitingActivityResult = true;

        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, null);
        Intent intent = BrileTraActivity.createIntent(this, statusList);
        startActivityForResult(intent, 67, options.toBundle());
    }

    /**
     * Events for unknown accounts are ignored. A missing notification flag in the params counts as
     * true. Only JWS_V3 accounts also open folder selection.
     */
    private void onAccountEvent(RequestParams params) {
        final AccountModel accountModel = getAccountByName(RequestParams.getAccountName(params));
        if (accountModel == null) {
            return;
        }

        String accountName = accountModel.getAccountName();
        updateAccountFlag(params);

        if (isAccountSwitchingFor(accountName)) {
            handleMessageListResponse(params, accountModel);
        }

        final Context context = getApplicationContext();
        Boolean useNotification = RequestParams.getRequestAs(params, Boolean.class);
        if (useNotification == null || useNotification) {
            if (MailApis.getApiModeForAccount(context, accountModel) == ProtocolType.JWS_V3) {
                clearNotifications(accountModel);
                openFolderSelection(accountModel);
            } else {
                clearNotifications(accountModel);
            }

            final AccountUseCase accountUseCase = getAccountUseCase();
            // The update is posted to the main thread in the alternate layout; otherwise it runs
            // inline. The captured locals are final for the anonymous Runnable.
            if (isUsingAlternateLayout()) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.updateNotifications(context, accountUseCase, accountModel);
                    }
                });
            } else {
                NotificationHelper.updateNotifications(context, accountUseCase, accountModel);
            }
        }
    }

    /**
     * An empty id returns false and leaves pendingQuery unchanged.
     */
    private boolean applyThemeId(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        pendingQuery = uri;
        return applyThemeIfMatches(null);
    }

    /**
     * folderModel must not be null, because its count and fid are read into the arguments.
     * All-read appeal progress is logged with the last flag false; every other code uses true.
     */
    private void showProgressDialog(String title, Object obj, String progressCode, FolderModel folderModel, int code) {
        DialogArguments arguments = Dialogs.createProgressArguments(title, obj, null, progressCode, code);

        arguments.putInt("ymail:args:folder_mail_count", folderModel.getMailCount());
        arguments.putString("ymail:args:folder_id_text", folderModel.getFid());
        Dialogs.show(this, arguments, code);

        if (DialogCode.AllReadAppeal.INSTANCE.getCode() == code) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "all_read_appeal_progress", "show", null, null, false);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "large_request_progress", "show", null, null, true);
        }
    }

    /**
     * Reselects only when the folder being refreshed is the one on screen. dispatch is false, so
     * the drawer is left as it is.
     */
    private void refreshFolderIfSelected(String folderId, String accountName) {
        FolderModel current = getCurrentFolder();
        if (current == null) {
            return;
        }

        String fid = current.getFid();
        if (!TextUtils.equals(fid, folderId)) {
            return;
        }

        FolderModel candidate = findFolderByName(accountName);
        if (candidate == null) {
            return;
        }

        selectFolder(candidate, TelreBexUtils.getInboxTab(candidate), false, true);
    }

    static void setHasPendingLoad(YMailMessageListActivity activity, boolean force) {
        activity.hasPendingLoad = force;
    }

    /**
     * The footer is inflated once and reused. It is added as not selectable, showing the app
     * version.
     */
    private void addEmptyFooter() {
        if (folderListView == null) {
            return;
        }

        if (footerView2 == null) {
            footerView2 = getLayoutInflater().inflate(R.layout.list_item_copyright_with_margin, folderListView, false);
            TextView text = (TextView) footerView2.findViewById(R.id.txt_version);
            text.setText(PackageUtils.getVersionName(this));
            footerView2.setClickable(false);
        }

        folderListView.addFooterView(footerView2, null, false);
    }

    /**
     * Tags are the codes as strings and must match the tags used when the dialogs were shown. An
     * empty array does nothing.
     */
    private void dismissDialogs(int[] codes) {
        for (int code : codes) {
            FragmentUtils.dismiss(this, String.valueOf(code));
        }
    }

    private void setupDrawer() {
        YMailMessageListActivity activity = YMailMessageListActivity.this;
        AccountModel account = getAccount();
        String theme = account.getAccountName();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new DrawerToggleHelper(this, drawerLayout, R.drawable.ic_drawer, R.string.txt_open_navi, R.string.txt_close_navi);
        // The arrow icon is always drawn first. When the badge is drawn, it goes after super.draw
        // so it sits on top. The badge is cleared instead while the drawer layout is missing or
        // the start-edge check is true.
        drawerToggle.setDrawerArrowDrawable(new DrawerArrowDrawable(this) {
            @Override
            public void draw(Canvas canvas) {
                if (getDrawerLayout(YMailMessageListActivity.this) == null
                        || getDrawerLayout(YMailMessageListActivity.this).F(Gravity.START)) {
                    getDrawerBadge(YMailMessageListActivity.this).clear();
                    super.draw(canvas);
                } else {
                    super.draw(canvas);
                    FolderModel current = getCurrentFolder();
                    if (current == null) {
                        return;
                    }

                    // Draw the unread count badge over the drawer icon
                    int unreadCount = MailUtil.sumUnreadCounts(YMailDataManager.getFolderList(getApplicationContext(), account, false));
                    if (unreadCount <= 0) {
                        return;
                    }

                    UnreadBadge unreadBadge = new UnreadBadge(activity, getResources(), account);
                    Bitmap badge = unreadBadge.createBadge(unreadCount);
                    canvas.drawBitmap(
                            badge,
                            UnreadBadge.scaleX(
                                    getIntrinsicWidth(),
                                    unreadCount
                            ),
                            UnreadBadge.scaleY(getIntrinsicHeight()),
                            null
                    );
                }
            }
        });
        drawerToggle.getDrawerArrowDrawable().setColor(
                YMailDynamicThemeUtils.getCachedTheme(theme).getToolbarIconColor(this)
        );
        drawerLayout.O(drawerToggle);
        drawerLayout.a(drawerToggle);
        drawerContentView = findViewById(2131297157);
        GlobalConfig config = getGlobalConfig();

        sideBarAdapter = new SidebarAdapter(
                activity,
                getAccount(),
                new SideBarClickListener()
        );

        AccountUseCase useCase = getAccountUseCase();
        sideBarAdapter.setAccounts(useCase.getLoginAccounts());
        mainViewModel.loadSideBarState();

        List<AccountModel> imapAccounts = ReturnFlowValueController.getLoginImapAccounts(useCase);
        Map<AccountModel, AccountModel> aliasMap = new HashMap<>();

        // Only IMAP accounts that have a parent account get an entry. Accounts without a parent
        // stay out of the alias map.
        for (AccountModel accountModel : imapAccounts) {
            AccountModel parent = useCase.getParentAccount(accountModel);
            if (parent == null) {
                continue;
            }
            parent.getAccountName();
            aliasMap.put(accountModel, parent);
        }

        sideBarAdapter.setAccountAliases(aliasMap);

        folderListView = (ExpandableListView) findViewById(R.id.list_folders);
        folderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                return activity.onItemLongClick2(parent, view, position, id);
            }
        });
        // Inflated once, so a second setupDrawer reuses the same header view.
        if (headerView2 == null) {
            headerView2 = getLayoutInflater().inflate(R.layout.list_item_option_menu, folderListView, false);
        }

        // Header and footer are added before setAdapter. On older Android releases, adding a
        // header after the adapter is set throws.
        folderListView.addHeaderView(headerView2, null, false);
        addEmptyFooter();
        folderListView.setAdapter(sideBarAdapter);

        // Each group's saved expanded state is applied by enum ordinal, so the MenuGroup order has
        // to match the group positions in SidebarAdapter.
        MenuGroup group = MenuGroup.GROUP_ACCOUNT;
        expandGroupIfNeeded(group.ordinal(), config.isAccountGroupExpanded());
        group = MenuGroup.GROUP_EXT_ACCOUNT;
        expandGroupIfNeeded(group.ordinal(), config.isExtAccountGroupExpanded());
        group = MenuGroup.GROUP_INDIVISUAL_FOLDER;
        expandGroupIfNeeded(group.ordinal(), config.isFolderGroupExpanded());
        group = MenuGroup.GROUP_SEARCH;
        expandGroupIfNeeded(group.ordinal(), config.isSearchGroupExpanded());

        folderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return handleGroupClick(YMailMessageListActivity.this, groupPosition);
            }
        });

        folderListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int index) {
                onGroupExpandChanged(YMailMessageListActivity.this, index, true);
            }
        });

        folderListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int index) {
                onGroupExpandChanged(YMailMessageListActivity.this, index, false);
            }
        });

        folderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                return handleChildClick(YMailMessageListActivity.this, groupPosition, childPosition);
            }
        });
    }

    private void onBannerViewClick(View v) {
        openBannerLink();
    }

    /**
     * The page key is null unless an unread badge is showing.
     */
    private void onThemeClick(View v) {
        if (!DoubleTapUtils.isClickAllowed()) {
            return;
        }

        openThemeList(-1, false, false);

        String pageKey = hasUnreadBadge() ? "theme_unread_badge" : null;
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "theme", pageKey, null, true);
    }

    /**
     * Only ACTION_UP on a link opens the guide and returns false. Null events, other actions,
     * touches without a URL and exceptions from the lookup all return true.
     */
    private boolean onGuidelineLinkTouch(MotionEvent event, TextView textView) {
        if (event == null) {
            return true;
        }

        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP) {
            return true;
        }

        try {
            String url = TextLinks.getTouchedUrl(textView, event, false);
            if (!TextUtils.isEmpty(url)) {
                showImapLoginGuide(url, 0);

                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "deactivate_dialog", "guideline_link", null, null, true);
                return false;
            }
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * Does nothing when the view has no full-name TextView.
     */
    private void setFooterText(View view, String text) {
        TextView textView = (TextView) view.findViewById(R.id.txt_account_fullname);
        if (textView == null) {
            return;
        }

        textView.setText(text);
    }

    /**
     * Runs at most once per account name for this activity instance. It runs only for the current,
     * mail-address-based account, and not while syncing or when the alert is suppressed. The name
     * is recorded before the folder check, so an account with all folders present is not checked
     * again.
     */
    private void showMissingFolderDialog(AccountModel account) {
        if (!account.isMailAddressBased()) {
            return;
        }

        if (account.equals(getAccount()) && !missingFolderChecked.contains(account.getAccountName())
                && !getGlobalConfig().isMissingSystemFolderAlertSuppressed() && !isSyncing()) {
            missingFolderChecked.add(account.getAccountName());

            SystemFolder[] requiredFolders = new SystemFolder[]{
                    SystemFolder.DRAFT,
                    SystemFolder.SENT,
                    SystemFolder.SPAM,
                    SystemFolder.TRASH
            };

            StringBuilder names = new StringBuilder();
            for (SystemFolder folder : requiredFolders) {
                if (FolderFinder2.hasFolderOfType(account, folder.getFolderType())) {
                    continue;
                }

                // Missing folder names are joined with "、", e.g. two missing folders give "A、B".
                // With none missing, no dialog or log happens.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(folder.getFolderName());
            }

            if (names.length() == 0) {
                return;
            }

            String message = getString(R.string.dialog_message_missing_system_folder2, names.toString());
            DialogArguments arguments = Dialogs.createAlertArguments(
                    R.string.dialog_title_missing_system_folder2,
                    message,
                    R.string.dialog_positive_create,
                    null,
                    R.string.dialog_negative_dont_create,
                    null,
                    -150
            );
            Dialogs.show(this, arguments, -150);

            Screen screen = getScreen();
            // An undefined screen is logged as the inbox screen.
            if (Screen.Undefined.INSTANCE.equals(screen)) {
                screen = Screen.MailListInbox.INSTANCE;
            }

            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(screen, "missing_system_folder", "show", null, null, true);
        }
    }

    static void setHasNoticeUpdate(YMailMessageListActivity activity, boolean flag) {
        activity.hasNoticeUpdate = flag;
    }

    /**
     * The bundle is sized for the five arguments below. The filter in effect now is fixed into the
     * new fragment's arguments.
     */
    private MessageListFragment createMessageListFragment(FolderModel folder, boolean needDelay) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle(5);
        args.putSerializable("folder", folder);
        args.putBoolean("initial_loading", needDelay);

        args.putBoolean("extra_launch_from_push", initialFlow);
        args.putBoolean("extra_launch_redirect", isEditing());
        args.putSerializable("extra_filter_type", filterType);
        fragment.setArguments(args);
        showListHint(fragment, FRAGMENT_TAG_MESSAGE_LIST);
        observeSyncState(fragment);

        return fragment;
    }

    private void enableDrawerLock() {
        setDrawerLocked(true);
    }

    private boolean onItemLongClick2(AdapterView parent, View view, int position, long id) {
        if (parent instanceof ExpandableListView) {
            return handleItemLongClick((ExpandableListView) parent, position);
        }

        return false;
    }

    /**
     * The flag is set after opening the settings screen, so recommend settings stay hidden until
     * it returns.
     */
    private void onSettingClick(View v) {
        if (!DoubleTapUtils.isClickAllowed()) {
            return;
        }

        showSidebarHighlight(android.R.id.content);
        openPrefTopActivity(null, null);
        awaitingActivityResult = true;

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "setting", null, null, true);
    }

}
