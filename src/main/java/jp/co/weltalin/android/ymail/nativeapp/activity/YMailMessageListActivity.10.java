package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.ui.SidebarAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;

import account.AccountModel;
import app.announce.AnnounceNoticeResolver;
import app.mail.apix.MailApis;
import app.appeal.FolderType;
import app.brand.BrandInfo;
import app.announce.AnnouncementCache;
import app.dialog.FragmentDialogs;
import app.mail4.ReturnFlowValueController;
import app.folder.FolderTypeChecker;
import app.folderlist.FolderItem;
import app.emoji2.ImapException;
import app.jsonconf.ConfigCallbacks;
import app.jsonconf.ConfigLoader;
import app.notice.AnnounceResult;
import app.callback.ListLoadListener;
import telrebex.TelreBexUtils;
import app.prefs.AppPrefs;
import app.uidata.UiDataProvisionInfo;
import app.request.RequestParams;
import app.sidebar.SidebarGroup;
import app.sync.SyncRequest.SyncAction;
import app.tuple.Pair2;
import app.mail.migration.TutorialController;
import app.account.AccountUseCase;
import app.worker.DelayedProgressBar;

import app.util.ResourceUtils;
import app.util.FragmentUtils;
import app.util.IntentUtils2;
import app.util.PackageUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.mail.util.GuideHelper;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.util.NewFeatureController;
import app.mail.util.FolderNameValidator;
import app.mail.util.BrowserLauncher;
import app.mail.util.AppUtils;

import app.settings.SearchMessageListFragment;
import app.settings.SearchResultFragment;
import app.settings.SimpleSearchStarredFragment;
import app.settings.MessageListController;
import app.settings.MessageListFragment;
import app.settings.ReminderListFragment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnounceNoticeModel;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.view.AbstractAnimatedImageView;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.presentation.account.add.dialog.LoginImapAccountDeleteDialogFragment;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;

import mail.detail.ImapUidDateSyncInfo;
import mail.detail.SyncState;

import app.mail.YMailDataManager;
import app.mail.MessageListRequestCache;
import app.mail.MailRequestManager;
import app.mail.MessageActionBatcher;
import app.mail.BrandLogoResolver;
import app.mail.AccountConfigHolder;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements SearchResultFragment.ResultsCallback, ListLoadListener, TutorialController.TutorialControllerProvider, TutorialController.FragmentHost {
    private ConfigLoader promotionConfigLoader;
    private ConfigLoader inducementConfigLoader;
    private YMailInducementResult inducementResult;
    private AnnouncementCache<AnnouncementModelContainer> announcementCache;
    private View featureAnnouncementView;
    private View switchGuideView;
    private NewFeatureController newFeatureController;
    private View.OnClickListener featureClickListener;
    private DrawerLayout drawerLayout;
    private ExpandableListView sidebarListView;
    private SidebarAdapter sidebarAdapter;
    private AnimationDrawable loadingAnimation;
    private ProgressBar progressBar;
    private DelayedProgressBar delayedProgressBar;
    private boolean hasNewNotice;
    private MessageListMainViewModel viewModel;
    private View headerView;
    private AdSettingViewModel adSettingViewModel;
    private MenuItem emergencyMenuItem;
    private List<AccountModel> noticeAccounts;
    private Menu optionsMenu;
    private LiveData<ImapUidDateSyncInfo> syncInfoLiveData;
    private Uri pendingUri;
    private Timer timer = null;
    private boolean isAnimating = false;
    private int syncRetryCount = 0;
    private boolean needsRefresh = false;
    private String currentRequestId = null;
    private String migrationAccountName = null;
    private Boolean pendingAccountCheck;
    private Boolean isMigrating;
    private boolean isInitialized;
    private boolean waitingForBrowserResult;

    private boolean handleAnnounceResult(AnnounceResult announceResult) {
        AnnounceNoticeModel[] models;
        AnnounceNoticeModel model;
        if (announceResult != null && (models = announceResult.getNotices()) != null) {
            AnnounceNoticeResolver resolver = new AnnounceNoticeResolver(models, getApplicationContext());
            resolver.filter();
            model = resolver.getLatestNotice();
            noticeAccounts = resolver.getTargetAccounts();
            boolean hadNewNotice = hasNewNotice;
            // The flag is sticky. Once set, a later result without unread notices cannot clear it.
            // The non-short-circuit | still calls hasUnread every time.
            hasNewNotice = resolver.hasUnread() | hadNewNotice;
        } else {
            model = null;
        }
        // With no notice, any mailbox info in the sidebar is cleared. The feature announcement
        // stays visible only if the controller still holds one.
        if (model == null) {
            if (sidebarAdapter.isMailboxInfoShown()) {
                sidebarAdapter.setMailboxInfo(null, null, false);
                sidebarAdapter.notifyDataSetChanged();
                viewModel.loadErrorAccounts();
            }
            NewFeatureController controller = newFeatureController;
            if (controller == null || controller.getAnnouncement() == null) {
                FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
            }
            return false;
        }
        // Only reached when announceResult was non-null, because model is set only in the first
        // branch. A non-empty redirect url takes priority over the notice and counts as handled.
        String redirectUrl = announceResult.getRedirectUrl();
        if (!TextUtils.isEmpty(redirectUrl)) {
            showEmergencyPage(redirectUrl);
            return true;
        }
        return applyAnnounceNotice(model);
    }

    private String getIntentUriString(String action, Uri uri) {
        // Returns a uri string only for SENDTO or VIEW intents whose uri is non-null and not an
        // app link. action must be non-null, since equals is called on it.
        return !action.equals("android.intent.action.SENDTO") && !action.equals("android.intent.action.VIEW") || uri == null
                || AppUtils.isAppLinkUri(uri) ? null : String.valueOf(uri);
    }

    private boolean isDraftFolderSelected() {
        return getCurrentFolder().isFolderType(FolderType.DRAFT);
    }

    private void onSyncItemsLoaded(AccountModel accountModel, List list) {
        sidebarAdapter.setSyncStates(list);
        sidebarAdapter.notifyDataSetChanged();
        viewModel.loadErrorAccounts();
        Iterator iterator = list.iterator();
        boolean isSyncing;
        // The loop stops at the first syncing draft or sent folder. An empty list leaves isSyncing
        // false, so the header child is shown.
        while (true) {
            if (!iterator.hasNext()) {
                isSyncing = false;
                break;
            }
            // Every list element must be an ImapUidDateSyncInfo, or this cast throws.
            ImapUidDateSyncInfo syncInfo = (ImapUidDateSyncInfo) iterator.next();
            if (syncInfo.getState() == SyncState.SYNCING
                    && FolderTypeChecker.isFolderOfTypes(accountModel, syncInfo.getFolderId(), FolderType.DRAFT, FolderType.SENT)) {
                isSyncing = true;
                break;
            }
        }
        ViewUtils.setChildVisible(headerView, 2131296846, !isSyncing);
    }

    private void handleIntentFolder(Intent intent, Bundle bundle) {
        AccountModel selectedAccount = getSelectedAccount();
        List<FolderItem> folderList = getFolderList(selectedAccount);
        setMessageListMainViewModel(folderList, selectedAccount, false);
        String folderId;
        // The folder id from the intent extra is used only on a fresh start (no saved state) and
        // only for notice, calendar or reminder launches. Otherwise the default folder url is
        // used.
        if (bundle == null && (handleNoticeTime(intent) || isCalendarMessageLaunch(intent) || isReminderLaunch(intent))) {
            folderId = resolveFolderId(intent.getStringExtra("extra_fid"));
        } else {
            folderId = null;
        }
        resolveFolderOrError(folderId == null ? buildFolderUrl(selectedAccount) : folderId, selectedAccount);
        // Passing bundle == null makes a restored activity reload differently from a fresh one.
        reloadMessages(null, bundle == null);
    }

    private void handleFolderResult(RequestParams requestParams) {
        storeRequestParams(requestParams);
        dismissProgress();
        showMessageById(2131821708);
        // folder_id must be a String if present. An empty or missing id skips the folder refresh
        // and the account wait.
        String str = (String) requestParams.get("folder_id");
        if (!TextUtils.isEmpty(str)) {
            Object request = requestParams.getRequest();
            if (request instanceof IApiFolderBaseModel) {
                refreshFolderIfSelected(((IApiFolderBaseModel) request).getFid(), str);
            }
            waitForAccountReady(str);
        }
    }

    private void hideSyncError() {
        FragmentDialogs.dismissDialog(this, String.valueOf(251));
        View view = this.progressBar;
        if (view != null) {
            // 8 is View.GONE.
            view.setVisibility(8);
        }
    }

    private void setClickListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickedView -> onViewClicked(clickedView));
    }

    private void selectUnsyncedAccount() {
        // isSyncing reports whether any tutorial is shown, so no account is linked while a
        // tutorial is up.
        if (isSyncing()) {
            return;
        }
        for (AccountModel account : ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase())) {
            AppPrefs appPrefs = AccountConfigHolder.instance.resolveAccountStoreForApp(account.getAccountName());
            // Only the first unselected account still awaiting its initial sync is linked, then
            // the loop stops.
            if (!account.isSelected() && appPrefs.isInitialSync()) {
                startAccountLink(account);
                break;
            }
        }
    }

    private void reloadAccountMessages(AccountModel accountModel) {
        viewModel.loadOtherAccountFolderUnreadCount(accountModel, false);
    }

    static boolean unusedPlaceholderGuard() {
        return false;
    }

    private void deleteFolder(String str) {
        showProgress(2131821697);
        sendRequest(YMailPostFolderRequest.createFolderModelWithFid(str, MailApis.getApiModeForAccount(this, getSelectedAccount())), SyncAction.DeleteFolder, this);
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener createFeatureClickListener(NewFeatureAnnouncementResult newFeatureAnnouncementResult) {
        Uri uri = newFeatureAnnouncementResult.getUri(this);
        String slk = newFeatureAnnouncementResult.getSlk(this);
        long updateTime = newFeatureAnnouncementResult.getUpdateTime(this);
        String screenName = newFeatureAnnouncementResult.getScreenName(this);
        // Returns null unless there is a uri or a screen name, a non-empty slk, a non-zero update
        // time and a drawer to attach to.
        if ((uri == null && TextUtils.isEmpty(screenName)) || TextUtils.isEmpty(slk) || updateTime == 0L || this.drawerLayout == null) {
            return null;
        }
        return view -> onNewFeatureClicked(newFeatureAnnouncementResult, updateTime, slk, screenName, uri, this, view);
    }

    private boolean isSyncing() {
        // Returns the tutorial state, not a sync state.
        return getTutorialController().isAnyTutorialShown();
    }

    private void updateUnreadCounts(List list) {
        // Does nothing while the sidebar adapter is not set up.
        if (this.sidebarAdapter == null) {
            return;
        }
        // Entries must be Pair2 of AccountModel and Integer. The casts are unchecked and fail on
        // other types.
        for (Pair2 pair2 : (List<Pair2>) list) {
            this.sidebarAdapter.putUnreadCount(((AccountModel) pair2.getFirst()).getAccountName(), (Integer) pair2.getSecond());
        }
        this.sidebarAdapter.notifyDataSetChanged();
        viewModel.loadErrorAccounts();
        checkParentExpired();
    }

    private void observeFolderMessages() {
        AccountModel selectedAccount = getSelectedAccount();
        viewModel.getFolderMessages(selectedAccount).observe(this, list -> onFolderMessagesLoaded(selectedAccount, list));
    }

    private void stopLoadingAnimation() {
        // Safe to call repeatedly. The drawable reference is dropped so a later start can use a
        // new one.
        if (this.isAnimating) {
            AnimationDrawable animationDrawable = this.loadingAnimation;
            if (animationDrawable != null) {
                animationDrawable.stop();
                this.loadingAnimation = null;
            }
            this.isAnimating = false;
        }
    }

    private void updateBannerVisibility() {
        View findViewById = findViewById(R.id.main_header_data_provision_parent);
        if (findViewById != null && needsBannerDisplay()) {
            ViewUtils.setVisible(findViewById, true);
            ViewUtils.setBackgroundDrawable(findViewById, ThemeApplier.createThemedOvalDrawable(this, ResourceUtils.getColor(this, 2131100472)));
            return;
        }
        ViewUtils.setVisible(findViewById, false);
    }

    private void openPage(String str) {
        openFolderPage(str);
    }

    private void applyInducement(YMailInducementResult yMailInducementResult) {
        if (yMailInducementResult == null) {
            return;
        }
        // The result's cache is cleared before it is stored. A null result leaves the previous one
        // in place.
        yMailInducementResult.clearCache();
        Context applicationContext = getApplicationContext();
        this.inducementResult = yMailInducementResult;
        if (shouldShowInducement(applicationContext, yMailInducementResult)) {
            loadInducementBanner(applicationContext, yMailInducementResult);
        }
    }

    private void handleAccountEvent(MessageListMainViewModel.DialogEvent dialogEvent) {
        if (dialogEvent instanceof MessageListMainViewModel.DialogEvent.Finished) {
            this.isMigrating = Boolean.TRUE;
            String accountName = ((MessageListMainViewModel.DialogEvent.Finished) dialogEvent).getAccount().getAccountName();
            this.migrationAccountName = accountName;
            // Uses request code 23, the same as startMigration, so both paths reach the same
            // result handling.
            startActivityForResult(CybeVioHelper.from(this).getSwitchIntent(accountName), 23);
        }
        // This check is independent of the Finished check above; the two branches are not
        // exclusive.
        if (dialogEvent instanceof MessageListMainViewModel.DialogEvent.DeleteImapAccountDialog) {
            MessageListMainViewModel.DialogEvent.DeleteImapAccountDialog deleteImapAccountDialog = (MessageListMainViewModel.DialogEvent.DeleteImapAccountDialog) dialogEvent;
            List<AccountModel> childAccountList = deleteImapAccountDialog.getChildAccountList();
            // Child addresses are passed masked, in list order, as a String array argument.
            List arrayList = new ArrayList<>();
            for (AccountModel accountModel : childAccountList) {
                arrayList.add(accountModel.getMaskedMailAddress(17));
            }
            LoginImapAccountDeleteDialogFragment loginImapAccountDeleteDialogFragment = new LoginImapAccountDeleteDialogFragment();
            Bundle arguments = loginImapAccountDeleteDialogFragment.getArguments();
            arguments.putStringArray("args:child_array", (String[]) arrayList.toArray(new String[0]));
            arguments.putString("args:login_account_name", deleteImapAccountDialog.getLoginAccount().getAccountName());
            loginImapAccountDeleteDialogFragment.setArguments(arguments);
            loginImapAccountDeleteDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    private void loadInducement() {
        // The loader and its listener are created once and reused. Every call triggers a new load.
        if (this.inducementConfigLoader == null) {
            ConfigLoader configLoader = new ConfigLoader(this);
            this.inducementConfigLoader = configLoader;
            configLoader.setResultListener(new ConfigCallbacks.ConfigResultListener() {
                @Override
                public void onFailure(Throwable th, IYMailJsonConfigResult iYMailJsonConfigResult) {
                    if (iYMailJsonConfigResult instanceof YMailInducementResult) {
                        YMailMessageListActivity.this.applyInducement((YMailInducementResult) iYMailJsonConfigResult);
                    }
                }

                @Override
                public void onSuccess(IYMailJsonConfigResult iYMailJsonConfigResult) {
                    if (iYMailJsonConfigResult instanceof YMailInducementResult) {
                        YMailMessageListActivity.this.applyInducement((YMailInducementResult) iYMailJsonConfigResult);
                    }
                }
            });
        }
        this.inducementConfigLoader.loadConfig();
    }

    private void updateSidebarState(Boolean bool) {
        AbstractAnimatedImageView abstractAnimatedImageView = getAnimatedImageView();
        // The animated image is always cleared first. It is then themed for IMAP login or hidden
        // otherwise.
        abstractAnimatedImageView.clear();
        if (isImapLogin()) {
            applyThemeIfMatches(bool);
        } else {
            abstractAnimatedImageView.hide();
        }
    }

    private void openReminderList() {
        requestPermissionIfNeeded("reminder_list");
    }

    private boolean applyAnnounceNotice(AnnounceNoticeModel announceNoticeModel) {
        List<AccountModel> list = this.noticeAccounts;
        boolean z = false;
        if (list != null && !list.isEmpty()) {
            // The first target account is the reference; only its prefs decide whether the
            // emergency notice is shown. A null or empty account list returns false with nothing
            // shown and the sidebar untouched.
            String accountName = this.noticeAccounts.get(0).getAccountName();
            AppPrefs appPrefs = getAppPrefs(accountName);
            boolean isEmergencyPopupShown = appPrefs.isEmergencyPopupShown();
            long emergencyUpdateTime = appPrefs.getEmergencyUpdateTime();
            String title = announceNoticeModel.getTitle();
            String url = announceNoticeModel.getUrl();
            long updateTime = announceNoticeModel.getUpdateTime();
            // The emergency notice is shown when the first target account's popup flag is already
            // set or its stored update time differs from this notice's; for example, a stored time
            // of 100 against a notice time of 200 shows it. Otherwise the new-feature announcement
            // is shown instead.
            if (isEmergencyPopupShown || emergencyUpdateTime != updateTime) {
                z = true;
            }
            if (z) {
                appPrefs.setEmergencyPopupShown(true);
                appPrefs.setEmergencyUpdateTime(updateTime);
                // Every other target account gets the same flag and time, so all of them agree
                // with the reference account. The reference account was written just above and is
                // skipped here.
                for (AccountModel accountModel : this.noticeAccounts) {
                    if (TextUtils.equals(accountName, accountModel.getAccountName())) {
                        continue;
                    }
                    AppPrefs appPrefs2 = getAppPrefs(accountModel.getAccountName());
                    appPrefs2.setEmergencyPopupShown(true);
                    appPrefs2.setEmergencyUpdateTime(updateTime);
                }
                showEmergencyNotice(title, url);
            } else {
                showNewFeatureAnnouncement();
            }
            // The sidebar is rebuilt only when the title or url really changed, which avoids a
            // needless redraw and error-account reload.
            if (!TextUtils.equals(title, this.sidebarAdapter.getMailboxTitle()) || !TextUtils.equals(url, this.sidebarAdapter.getMailboxSubtitle())) {
                this.sidebarAdapter.setMailboxInfo(title, url, true);
                this.sidebarAdapter.notifyDataSetChanged();
                viewModel.loadErrorAccounts();
            }
        }
        return z;
    }

    @SuppressLint("WrongConstant")
    private void openExternalUri(Uri uri, boolean z) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        // 524288 is Intent.FLAG_ACTIVITY_NEW_DOCUMENT, given as a raw int, which is why
        // WrongConstant is suppressed.
        intent.setFlags(524288);
        // If no activity can handle the uri, nothing happens and no error is shown.
        if (!IntentUtils2.isIntentResolvable(this, intent)) {
            return;
        }
        // Request code 22 is shared with openInBrowser. waitingForBrowserResult is set only when a
        // result is expected.
        if (z) {
            startActivityForResult(intent, 22);
            this.waitingForBrowserResult = true;
        } else {
            startActivity(intent);
        }
    }

    private boolean needsBannerDisplay() {
        // Returns false only when the user both came to IMAP login from the promotion and is a
        // Jedi user.
        return !getAppPrefs().isImapLoginFromPromotion() || !getAppPrefs().isJediUser();
    }

    private YMailPromotionJsonModel getPromotionModel() {
        ConfigLoader configLoader = this.promotionConfigLoader;
        if (configLoader == null) {
            return null;
        }
        return configLoader.getConfig();
    }

    private boolean isAdVisibleForInducement(Context context, YMailInducementResult yMailInducementResult) {
        AccountModel selectedAccount = getSelectedAccount();
        // Inducement counts as ad-visible when the selected account has ads enabled, or when the
        // result's ad-hidden-user-invisible setting is false.
        return selectedAccount != null && adSettingViewModel.getAdSetting(selectedAccount).isEnabled()
                || !yMailInducementResult.getAdHiddenUserInvisible(context);
    }

    private void startMigration(String str) {
        this.isMigrating = Boolean.TRUE;
        this.migrationAccountName = str;
        startActivityForResult(CybeVioHelper.from(this).getSwitchIntent(str), 23);
    }

    private void refreshUnreadMessages() {
        viewModel.refreshUnread(getSelectedAccount());
    }

    private void handleLoadError(RequestParams requestParams, Throwable th) {
        Integer num = RequestParams.get(requestParams, "dialog_id", Integer.class);
        // Only dialog ids 1112 and 1161 are shown here. Any other id is ignored, but progress is
        // always dismissed.
        if (num != null) {
            if (num.equals(1112)) {
                showDialogById(1112);
            } else if (num.equals(1161)) {
                showDialogById(1161);
            }
        }
        dismissProgress();
        // IMAP failures get their own screen. Every other error is shown and logged as a read
        // error.
        if (th instanceof ImapException.ImapFailureException) {
            showImapFailure();
        } else {
            showRequestError(requestParams);
            logAllMessageReadError(requestParams);
        }
    }

    private void openStarredList() {
        requestPermissionIfNeeded("starred_list");
    }

    private void bindRetryClick() {
        View findReminderView = findReminderView();
        if (findReminderView == null) {
            return;
        }
        findReminderView.setOnClickListener(clickedView -> onRetryViewClicked(clickedView));
    }

    private void openInBrowser(String str, boolean z) {
        if (z) {
            BrowserLauncher.openUrl(this, str, 0, false, 22);
            this.waitingForBrowserResult = true;
        } else {
            openFolderPage(str);
        }
    }

    private boolean confirmFolderMove(String str, String str2) {
        AccountModel selectedAccount = getSelectedAccount();
        // Fails only when the name is invalid and also differs from the current one, so an
        // unchanged name always passes.
        if (!FolderNameValidator.isValidName(this, selectedAccount, str, str2) && !str.equals(str2)) {
            FolderNameValidator.showHint(FolderNameValidator.getNameErrorCode(this, selectedAccount, str, str2), hintAnchorView, hintTextView);
            return false;
        }
        return true;
    }

    private ReminderListFragment getReminderFolder() {
        return FragmentUtils.findFragmentAs(this, "reminder_list", ReminderListFragment.class);
    }

    private boolean shouldShowUrlInducement(Context context, YMailInducementResult yMailInducementResult) {
        if (yMailInducementResult == null) {
            return false;
        }
        String url = yMailInducementResult.getUrl(context);
        if (url == null) {
            return false;
        }
        // A market url is suppressed when its "id" package is already installed. Any other
        // non-null url is shown.
        if (AppUtils.isMarketUrl(url)) {
            String param = UriUtils.getParam(Uri.parse(url), "id");
            if (!TextUtils.isEmpty(param) && PackageUtils.isInstalled(context, param)) {
                return false;
            }
        }
        return true;
    }

    private void updateDataProvisionBanner(UiDataProvisionInfo uiDataProvisionInfo) {
        boolean isEmpty = getAccountDialog().isEmpty();
        boolean z;
        // The banner needs the setting on, no mailbox info showing, and a non-empty account
        // dialog. The show event is logged only when it is displayed, but the adapter is updated
        // either way.
        if (uiDataProvisionInfo.getShowSetting() && !this.sidebarAdapter.isMailboxInfoShown() && !isEmpty) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "lab_data_provision_information", "show", null, null, true);
        }
        this.sidebarAdapter.setDataProvisionVisible(z);
        this.sidebarAdapter.notifyDataSetChanged();
        viewModel.loadErrorAccounts();
    }

    private void refreshMessageList() {
        viewModel.refreshMessageList(getSelectedAccount());
    }

    private void handleErrorDialog() {
        dismissProgress();
        showDialogById(1106);
    }

    private void showSwitchGuide() {
        // Returns early on first launch; otherwise it dismisses the switch guide and resets the
        // tip and FAB state.
        if (getAppPrefs().isFirstLaunch()) {
            return;
        }
        GuideHelper.dismissGuide(this, R.id.switch_guide_layout, GuideHelper.GuideType.SWITCH_GMAIL_ACCOUNT_GUIDE, true);
        setBottomTipVisible(false);
        updateFabVisibility(false, false);
        this.switchGuideView = null;
    }

    private void setupDialogTouch(View view) {
        ScrollView scrollView = (ScrollView) view.findViewById(jp.co.weltalin.android.customlog.R.id.scrollView);
        if (scrollView == null) {
            return;
        }
        scrollView.setScrollbarFadingEnabled(false);
        TextView textView = (TextView) view.findViewById(android.R.id.message);
        if (textView == null) {
            return;
        }
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view2, MotionEvent motionEvent) {
                // Returns whether the touch falls on the message text; a true result consumes the
                // event.
                return YMailMessageListActivity.this.isTouchOnView(motionEvent, textView);
            }
        });
    }

    private SearchResultFragment getActiveFolderFragment() {
        SearchMessageListFragment starredFragment = getStarredFragment();
        return starredFragment == null ? getUnreadList() : starredFragment;
    }

    private boolean isAccountGroupCollapsed() {
        ExpandableListView listView = this.sidebarListView;
        // Reports false when the sidebar list does not exist yet.
        return listView != null && !listView.isGroupExpanded(SidebarGroup.GROUP_ACCOUNT.ordinal());
    }

    private void selectAccount(AccountModel accountModel) {
        showProgress(2131821572);
        // A null account still flashes the progress indicator, which is dismissed at once.
        if (accountModel == null) {
            dismissProgress();
            return;
        }
        startAccountLink(accountModel);
        removeDraftIfRequested();
        TutorialController tutorialController = getTutorialController();
        // A blocked account starts the welcome tutorial. Mail-address-based accounts pass their
        // paired account; others pass null.
        if (tutorialController.isBlocked(accountModel.isMailAddressBased())) {
            AccountModel pairedAccount = accountModel.isMailAddressBased() ? getPairedAccount(accountModel) : null;
            dismissProgress();
            tutorialController.startWelcomeTutorial(accountModel, pairedAccount);
        }
        // Pending requests for the current request id are cleared before the switch, so their
        // results do not land on the new account.
        String requestId = this.currentRequestId;
        MessageListRequestCache.getInstance().clearRequests(requestId);
        applyAccountAction(null);
        switchAccount(accountModel, true);
        dismissProgress();
    }

    private void refreshStarredMessages() {
        viewModel.loadStarredMessages(getSelectedAccount());
    }

    private void retrySync(SyncAction syncAction, RequestParams requestParams) {
        hideSyncError();
        String accountName = RequestParams.getAccountName(requestParams);
        ReturnFlowValueController.getAccountModel(getAccountUseCase(), accountName);
        int retryCount = this.syncRetryCount;
        Integer messageId = 2131820654;
        // Three retries are allowed. With counts 0, 1 and 2 the retryable dialog -100 is shown and
        // the count rises. From the fourth failure on, the final dialog -109 is shown. The count
        // is not reset in this method.
        if (retryCount >= 3) {
            showAsyncTaskDialog(-109, messageId, true, accountName, syncAction);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "retry_sync_err", "show", null, null, true);
        } else {
            retryCount++;
            this.syncRetryCount = retryCount;
            showAsyncTaskDialog(-100, messageId, false, accountName, syncAction);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "init_sync_err", "show", null, null, true);
        }
    }

    private void openUnreadList() {
        requestPermissionIfNeeded("unread_list");
    }

    private void setupOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        getMenuInflater().inflate(2131558421, menu);
        this.emergencyMenuItem = menu.findItem(R.id.message_list_menu_emergency);
        updateEmergencyMenu(menu, getSelectedAccount());
        // The loading overlay is turned off when a starred, unread or reminder list is active. The
        // menu is kept only after setup finishes.
        if (getActiveFolderFragment() != null) {
            toggleLoadingOverlay(false);
        } else if (getReminderFolder() != null) {
            toggleLoadingOverlay(false);
        } else {
            updateLoadingOverlay(false);
        }
        this.optionsMenu = menu;
    }

    private void startInitialSync() {
        // The sync action is applied before the adapters and organization folder are set up, and
        // the account listener is added last.
        applyAccountAction(SyncAction.InitialSync);
        updateFolderAdapters(null);
        setOrganizationFolder(TelreBexUtils.getSettingForAccount(getSelectedAccount()).getSelectedFolderId());
        addAccountListener();
    }

    private void clearNotifications(AccountModel accountModel) {
        Context applicationContext = getApplicationContext();
        AccountUseCase accountUseCase = getAccountUseCase();
        NotificationHelper.cancelAccountNotifications(applicationContext, accountUseCase, accountModel, false);
        NotificationHelper.clearAccountBadge(applicationContext, accountUseCase, accountModel);
        viewModel.refreshBadge();
    }

    private SimpleSearchStarredFragment getStarredFragment() {
        return FragmentUtils.findFragmentAs(this, "starred_list", SimpleSearchStarredFragment.class);
    }

    private void unsubscribeFolders(List list, Context context) {
        // The list holds account ids. Their message caches are cleared before running actions are
        // retried.
        for (String str : (List<String>) list) {
            YMailDataManager.clearMessageCache(context, getAccountModelById(str));
        }
        MessageActionBatcher.retryRunningActions(context, list);
    }

    private void refreshFolderAdapter(BrandInfo brandInfo) {
        // Brand info is stored even when no message list fragment exists. Only the redraw is
        // skipped.
        BrandLogoResolver.setBrandInfo(brandInfo);
        MessageListController messageListController = findMessageListFragment();
        if (messageListController == null) {
            return;
        }
        messageListController.getAdapter().notifyDataSetChanged();
    }

    private void updateFolderWithIntent(String str, String str2, Intent intent) {
        viewModel.loadDraftFromIntent(getSelectedAccount(), str, str2, intent);
    }

    private void showErrorDialog(Throwable th, RequestParams requestParams) {
        hideSyncError();
        showRequestErrorDialog(th, requestParams, getScreen());
    }

    private void renameFolder(String str, String str2, String str3) {
        AccountModel selectedAccount = getSelectedAccount();
        // A rename is sent only when the name changed and is valid. Otherwise nothing happens and
        // no hint is shown.
        if (!TextUtils.equals(str2, str3) && FolderNameValidator.isValidName(this, selectedAccount, str3, str2)) {
            showProgress(2131821707);
            sendRequest(YMailPostFolderRequest.createFolderModelWithIds(str3, null, str, MailApis.getApiModeForAccount(this, selectedAccount)), SyncAction.RenameFolder, this);
        }
    }

    private void observeSyncState(MessageListFragment messageListFragment) {
        LiveData<ImapUidDateSyncInfo> liveData = this.syncInfoLiveData;
        // Removes every observer this activity holds on the previous LiveData before observing the
        // new folder. Without this, callbacks for older folders would keep firing.
        if (liveData != null) {
            liveData.removeObservers(this);
        }
        this.syncInfoLiveData = viewModel.getFolderLiveData(getSelectedAccount(), getSelectedFolderId());
        this.syncInfoLiveData.observe(this, syncInfo -> onSyncInfoChanged(messageListFragment, syncInfo));
    }

    private void resetSyncListener() {
        MailRequestManager instance = MailRequestManager.getInstance();
        // The listener is registered under this class's simple name.
        instance.addListener(YMailMessageListActivity.class.getSimpleName(), this);
        MessageListFragment findMessageListFragment = findMessageListFragment();
        if (findMessageListFragment != null) {
            findMessageListFragment.registerResultListener();
        }
        instance.initialSync(this, getSelectedAccount(), 100);
        SidebarAdapter adapter = this.sidebarAdapter;
        if (adapter != null) {
            adapter.setBadgeEnabled(false);
        }
    }

    private void stopAndRefresh() {
        getProgressController().stop();
        applyThemeChange();
    }
}
