package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.Account;
import accountinfo.AccountInfo;
import adapter.ItemAdapter;
import analytics.DialogNames;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import api.ApiCallback;
import api.ApiTask;
import common.ErrorReporter;
import common.HighlightPrefs;
import common.PopupManager;
import constant.FolderKind;
import constant.PermissionState;
import core.AppPreferences;
import core.ThemeResourceLoader;
import app.mail.migration.TutorialController;
import dialog.YmdDialogFragment;
import download.Downloader;
import download.DownloadTask;
import engine.MailEngine;
import folderid.FolderIds;
import fragment.BaseMessageFragment;
import fragment.FolderListFragment;
import app.settings.MessageListFragment;
import helper.FolderLists;

import java.io.File;
import java.util.List;
import java.util.Map;
import jp.co.weltalin.android.common.widget.Balloon;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationUpdater;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeBanner;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDialogs;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeHelper;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeStatus;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.InducementBalloon;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;

import kq.e0_2;

import login.FederationUrl;
import login.LoginTrigger;
import mail.Filters;
import mail.MailEngines;
import mail.ResponseChecks;
import model.Folder;
import option.ListOption;
import response.ApiResponse;
import response.UiThread;
import settings.AccountSettings;
import sidebar.SideBarAdapter;
import storage.FileRequest;
import store.AccountLinkManager;
import store.AccountSettingsStore;
import store.FolderStore;
import util.ReviewPrompt;
import util.Storage;
import util.Views;

/**
 * Message list screen. Several static methods below only forward to instance members, so outside
 * callers can reach them by passing the activity in.
 */
public class YMailMessageListActivity extends YMailMessageListBaseActivity implements FolderListFragment.Callback,
        ApiCallback, TutorialController.OnCompleteListener, TutorialController.OnStartListener {

    private boolean isSyncPaused;

    private boolean isAwaitingDeeplink;

    private ItemAdapter accountAdapter;

    private ItemAdapter folderAdapter;

    private boolean initialLoadSkipped;

    private ImageView promoImageView;

    private YMailInducementResult inducementResult2;

    private ApiTask pendingRequest;

    private View imapLoginGuideView;

    private View guideBalloonView;

    private View sidebarHighlightView;

    private ThemeBanner accountTheme;

    private InducementBalloon accountDialog;

    private InducementBalloon accountNameDialog;

    private PopupManager dialogHost;

    private boolean showDeeplinkDialogPending;

    private View.OnClickListener clickListener;

    private View sideBarBannerView;

    private View.OnClickListener clickListener2;

    private Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themeInfoMap;

    private boolean hasLoadedSideBar;

    private SideBarAdapter sideBarAdapter;

    private boolean deeplinkSucceeded;

    private TutorialController tutorialController;

    private AnimationDrawable loadingAnimation;

    private DownloadTask progressListener;

    private MessageListReviewViewModel reviewViewModel;

    private MessageListMainViewModel mainViewModel;

    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;

    private Folder currentFolder;

    private ImageView bannerImageView;

    private Uri pendingUri;

    private Balloon coachMarkWidget;

    private ProgressBar progressBar;

    private String currentFid = null;

    private Filters.Type filterType;

    private boolean dialogShown = false;

    private boolean accountAddFlow = false;

    private boolean isSearchActive = false;

    private boolean isSyncEnabled = false;

    private String lastSearchQuery = null;

    private String switchTargetAccountName = null;

    private boolean hasPendingLoad;

    private boolean pendingRefresh;

    /**
     * The promotion entry is shown only when the model is non-null, in period, targeted, has a
     * non-empty title, has a link URL or a screen name, and canShowPromotion() allows it.
     * Otherwise the entry is hidden.
     */
    private void applyPromotionBanner(Context context, YMailPromotionJsonModel promoModel) {
        // Nothing happens before the sidebar adapter exists, so neither the show path nor the hide
        // path can run early.
        if (this.sideBarAdapter == null) {
            return;
        }
        if (promoModel != null && promoModel.isInPeriodOfTime(context) && promoModel.isTarget(context) && !TextUtils.isEmpty(promoModel.getTitle()) && (!TextUtils.isEmpty(promoModel.getLinkUrl()) || !TextUtils.isEmpty(promoModel.getScreenName())) && this.canShowPromotion()) {
            this.updatePromotionList(promoModel);
            return;
        }
        // Hiding always notifies the adapter. The show path through updatePromotionList notifies
        // only when the title or visibility actually changed.
        this.sideBarAdapter.setPromotionVisible(false);
        this.sideBarAdapter.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
    }

    private void showThemeDownloadDialog(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo, int nextState) {
        this.showThemeForceDownloadDialog(themeInfo, nextState, false);
    }

    /**
     * Counts are copied only when the displayed folder has the same fid as the updated one.
     * Otherwise the call does nothing. The updated folder must be non-null once a displayed folder
     * exists.
     */
    private void refreshCurrentFolderCounts(Folder updated) {
        MessageListFragment messageList = this.findMessageListFragment();
        if (messageList == null) {
            return;
        }
        Folder current = messageList.getFolder();
        if (current == null || !TextUtils.equals(current.getFid(), updated.getFid())) {
            return;
        }
        current.setUnreadCount(updated.getUnreadCount());
        current.setTotalCount(updated.getTotalCount());
    }

    /**
     * Static forwarder to isMultiPane().
     */
    static boolean isMultiPaneEnabled(YMailMessageListActivity activity) {
        return activity.isMultiPane();
    }

    // Runs the post-login step once for an account whose permission state is ALLOW.
    private void handleLoginTrigger(String yid, LoginTrigger trigger) {
        // With no account id there is no settings record to check, so the call does nothing.
        if (yid == null) {
            return;
        }
        // The settings object is used without a null check, so the store must return a record for
        // any non-null yid.
        AccountSettings settings = AccountSettingsStore.INSTANCE.get(yid);
        if (settings.isPermissionHandled()) {
            return;
        }
        if (!AccountInfo.getPermissionState(yid).equals(PermissionState.ALLOW)) {
            return;
        }
        // The handled flag is set only in the NEW_INSTALLATION branch. ADD_ACCOUNT and any other
        // trigger leave it as it was.
        switch (trigger) {
            case NEW_INSTALLATION:
                this.getPreferences().setShowPermissionDialog(false);
                settings.setPermissionHandled(true);
                break;
            case ADD_ACCOUNT:
                this.prepareAddedAccount();
                this.showNewFeatureAnnouncement();
                break;
            default:
                break;
        }
    }

    /**
     * Created once and reused. The account name is refreshed on every call, so the balloon follows
     * the current account after a switch.
     */
    private InducementBalloon getAccountNameDialog() {
        if (this.accountNameDialog == null) {
            this.accountNameDialog = new InducementBalloon(this) {

                @Override
                protected void onAction() {
                }
            };
        }
        this.accountNameDialog.setAccountName(this.getCurrentAccount().getYid());
        return this.accountNameDialog;
    }

    /**
     * Logging out a non-default account first picks the first other account in list order as the
     * switch target. For the default account, or when no other account exists,
     * switchTargetAccountName keeps its previous value.
     */
    private void onLogoutConfirmed(String yid) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog", "logout", null, null, true);
        if (!this.getAccount(yid).isDefault()) {
            List<Account> accounts = this.getAccountManager().getAccounts();
            for (int i = 0; i < accounts.size(); i++) {
                Account account = accounts.get(i);
                if (!yid.equals(account.getYid())) {
                    this.switchTargetAccountName = account.getYid();
                    break;
                }
            }
        }
        // The switch target must be set before logout starts, because it is the only state this
        // method leaves for later steps.
        this.logout(yid, this.getSession(yid), false, false);
    }

    private void initCurrentAccount() {
        this.mainViewModel.initAccount(this.getCurrentAccount());
    }

    /**
     * The default folder kind of the response's account picks the folder to show. If that folder
     * is missing from the response, or folders is null, nothing is shown, but every refresh below
     * still runs.
     */
    private void onFolderLoaded(ApiResponse model) {
        Account acc = this.getAccount(ApiResponse.getAccountId(model));
        String aid = acc.getYid();
        List<Folder> folders = this.extractFolders(model);
        if (folders != null) {
            Folder inbox = FolderLists.findByFid(folders, FolderIds.build(acc, AccountInfo.of(acc).getDefaultFolderKind(), MailEngines.get(this.getApplicationContext(), acc)));
            if (inbox != null) {
                this.showMessageListForFolder(inbox, acc);
            }
        }
        this.refreshAccountHeader();
        this.refreshAdapter();
        this.loadAccountAsync(aid);
        AppPreferences globalConfig = this.getPreferences();
        this.supportInvalidateOptionsMenu();
        this.reloadMessageList();
        // The current setting is recorded as the last applied one only after the message list
        // reload has been requested.
        globalConfig.setLastAppliedSetting(globalConfig.getCurrentSetting());
        this.applyPromotionBanner(this, this.getPromotionModel());
        this.applyInducement(this.inducementResult2);
    }

    private void checkScreenTrigger(String screenName) {
        if (ReviewPrompt.shouldShow(this, screenName)) {
            ReviewPrompt.show(this);
        }
    }

    private void updateGuideBalloon(boolean visible, boolean animate) {
        // Both the coach mark and its anchor view must exist. The view's visibility is set before
        // show() so the balloon anchors to it in its new state.
        if (this.coachMarkWidget == null || this.guideBalloonView == null) {
            return;
        }
        Views.setVisible(this.guideBalloonView, visible);
        this.coachMarkWidget.show(this.guideBalloonView, animate);
    }

    /**
     * A null theme or a null dialog means nothing is shown and no event is logged. The dialog tag
     * is the string form of request code 1029, so the shown fragment can be found by that code.
     */
    private void showThemeForceDownloadDialog(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo, int nextState, boolean forceUpdate) {
        if (themeInfo == null) {
            return;
        }
        String promotionId = themeInfo.getId();
        YmdDialogFragment dialog = ThemeDialogs.createForceDownloadDialog(this.getApplicationContext(), themeInfo, 1029, nextState, promotionId);
        if (dialog == null) {
            return;
        }
        dialog.show(this, String.valueOf(1029));
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(this.getScreen(), "theme_force_download", "show", null, null, true);
    }

    /**
     * The held current folder is updated in place with the counts from the entry with the same
     * fid, then reselected. If no entry matches, the folder stays unchanged and is not reselected.
     * The sidebar always receives the full list.
     */
    private void updateFolderList(List<Folder> folders) {
        Folder current = this.getCurrentFolder();
        if (current != null) {
            Folder match = FolderLists.findByFid(folders, current.getFid());
            if (match != null) {
                current.setUnreadCount(match.getUnreadCount());
                current.setTotalCount(match.getTotalCount());
                this.selectFolder(current);
            }
        }
        if (this.sideBarAdapter != null) {
            this.sideBarAdapter.setFolders(folders);
        }
    }

    /**
     * Static forwarder to createAccountRequest().
     */
    static ApiTask createAccountRequestFor(YMailMessageListActivity activity, String yid, boolean flag) {
        return activity.createAccountRequest(yid, flag);
    }

    private void onMessageListReady() {
        YMailMessageListActivity self = this;
        // Posted to the UI thread, so the sidebar loads after this method returns and does not
        // hold up the list setup.
        UiThread.post(() -> self.loadSideBarContents());
        // The theme link and the deeplink-complete dialog wait while the tutorial is showing.
        // pendingUri may be null and is passed on as it is.
        if (!this.getTutorialController().isShowing()) {
            this.handleThemeLink(this.pendingUri);
            if (this.showDeeplinkDialogPending) {
                this.showDeeplinkCompleteDialog(this.deeplinkSucceeded);
            }
        }
    }

    /**
     * Same lazy, reused pattern as getAccountNameDialog. The balloon is rebound to the current
     * account on each call.
     */
    private InducementBalloon getAccountDialog() {
        if (this.accountDialog == null) {
            this.accountDialog = new InducementBalloon(this);
        }
        this.accountDialog.setAccountName(this.getCurrentAccount().getYid());
        return this.accountDialog;
    }

    private boolean isOnboardingDone() {
        return this.getPreferences().isOnboardingDone();
    }

    /**
     * Same target choice as onLogoutConfirmed. Only the logged event name differs.
     */
    private void onImapLogoutConfirmed(String yid) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog_with_imap", "logout", null, null, true);
        if (!this.getAccount(yid).isDefault()) {
            List<Account> accounts = this.getAccountManager().getAccounts();
            for (int i = 0; i < accounts.size(); i++) {
                Account account = accounts.get(i);
                if (!yid.equals(account.getYid())) {
                    this.switchTargetAccountName = account.getYid();
                    break;
                }
            }
        }
        this.logout(yid, this.getSession(yid), false, false);
    }

    private void applyListOption(ListOption option) {
        this.mainViewModel.applyListOption(this.getCurrentAccount(), option);
    }

    private void onNotificationTurnedOff(ApiResponse model) {
        Account account = this.getAccount(ApiResponse.getAccountId(model));
        // When the response's account is unknown, nothing changes and no toast is shown.
        if (account == null) {
            return;
        }
        // The preference is cleared for the response's account, but the status refresh runs for
        // the current account.
        this.getAccountPreferences(account.getYid()).setNotificationEnabled(false);
        this.updateAccountStatus(this.getCurrentAccount());
        NotificationUpdater.update(this);
        this.showToast(this.getString(2131821239));
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), DialogNames.NotificationOff.INSTANCE.getValue(), "done", null, null, false);
    }

    /**
     * The flag is cleared and the cached view reference dropped only when a highlight is recorded
     * for this viewId.
     */
    private void clearSidebarHighlight(int viewId) {
        HighlightPrefs.Type type = HighlightPrefs.Type.HIGHLIGHT_NOTIFICATION_SIDEBAR;
        if (HighlightPrefs.hasHighlight(this, viewId, type)) {
            this.sidebarHighlightView = null;
            HighlightPrefs.setHighlight(this, viewId, type, false);
        }
    }

    private void showSidebarBanner(Drawable icon, String title, String description) {
        // The banner is always bound, even with a null icon or an empty title. It is logged only
        // when the icon and title are present and the drawer is open.
        this.bindSideBarBanner(this.getAccountTheme(), this.sideBarBannerView, this.getDefaultIconDrawable(), icon, title, description);
        if (icon != null && !TextUtils.isEmpty(title) && this.isDrawerOpen()) {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "show_banner", null, null, false);
        }
    }

    private void showThemeUnavailable(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        // This one flag chooses both the dialog variant and the logged event name. Request code
        // 1040 doubles as the dialog tag.
        boolean unavailable = ThemeStatus.isUnavailable(this.getApplicationContext(), themeInfo);
        YmdDialogFragment dialog = ThemeDialogs.createUnavailableDialog(this.getApplicationContext(), themeInfo, 1040, unavailable);
        if (dialog != null) {
            dialog.show(this, String.valueOf(1040));
            if (unavailable) {
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(this.getScreen(), "theme_not_available", "show", null, null, true);
            } else {
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(this.getScreen(), "theme_not_valid_date", "show", null, null, true);
            }
        }
    }

    /**
     * The adapter is used without a null check, so callers must run this only after the sidebar
     * adapter exists.
     */
    private void refreshAdapter() {
        this.sideBarAdapter.setAccounts(this.getAccountManager().getSideBarItems());
        this.sideBarAdapter.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
    }

    /**
     * Static forwarder to updateMainContent().
     */
    static void refreshMainContent(YMailMessageListActivity activity) {
        activity.updateMainContent();
    }

    private void updatePromotionList(YMailPromotionJsonModel promoModel) {
        boolean listUpdated = false;
        // A null model leaves the adapter untouched.
        if (promoModel == null) {
            return;
        }
        if (this.sideBarAdapter != null) {
            String promoTitle = promoModel.getTitle();
            // The promotion entry is visible exactly when the title is non-empty.
            boolean promoOn = !TextUtils.isEmpty(promoTitle);
            if (!TextUtils.equals(this.sideBarAdapter.getPromotionTitle(), promoTitle)) {
                this.sideBarAdapter.setPromotionTitle(promoTitle);
                listUpdated = true;
            }
            if (this.sideBarAdapter.isPromotionVisible() != promoOn) {
                this.sideBarAdapter.setPromotionVisible(promoOn);
                listUpdated = true;
            }
            // The adapter is notified only when the title or visibility changed, which avoids
            // redundant list redraws.
            if (!listUpdated) {
                return;
            }
            this.sideBarAdapter.notifyDataSetChanged();
            this.mainViewModel.loadErrorAccounts();
        }
    }

    /**
     * With no stored fid, the MAIN folder is used when the account supports it, the preference
     * enables it and the user has not opted out. Otherwise INBOX is used. onFolderActionResult
     * repeats this rule, so both must change together.
     */
    private String getInitialFolderId(Account account) {
        if (this.currentFid == null) {
            String aid = account.getYid();
            MailEngine engine = MailEngines.get(this, account);
            if ((AccountInfo.isMainFolderSupported(aid) && this.getPreferences().isMainFolderEnabled() && !this.getPreferences().isMainFolderOptedOut())) {
                return FolderIds.build(account, FolderKind.MAIN, engine);
            }
            return FolderIds.build(account, FolderKind.INBOX, engine);
        }
        return this.resolveFolderId(this.currentFid);
    }

    /**
     * A null result returns false before any dismissal, so existing balloons stay as they are.
     */
    private boolean shouldShowInducement(Context context, YMailInducementResult inducementResult) {
        boolean ok = false;
        if (inducementResult == null) {
            return false;
        }
        if (this.sideBarAdapter != null && inducementResult.isCorrectJsonVal(context) && inducementResult.isTarget(context) && this.isInducementTargetAccount(context, inducementResult) && this.isInducementInPeriod(context, inducementResult)) {
            ok = true;
        }
        // A failed check dismisses both balloons, so none stays visible for an inducement that no
        // longer applies.
        if (!ok) {
            this.getAccountDialog().dismiss();
            this.getAccountNameDialog().dismiss();
        }
        return ok;
    }

    private void onLogoutCancelled(e0_2 noData) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog", "cancel", null, null, true);
    }

    /**
     * An unknown fid falls back to the account's default folder. If even that is missing, the
     * error is reported, the folder cache is marked invalid and the activity restarts to rebuild
     * it.
     */
    private void openFolder(String fid, Account account) {
        Folder folder = FolderStore.findFolder(this, fid, account);
        if (folder == null) {
            folder = FolderStore.findDefaultFolder(this, account);
        }
        if (folder == null) {
            ErrorReporter.report(new IllegalStateException());
            this.getPreferences().setFolderCacheValid(false);
            this.restartActivity();
        } else {
            this.onFolderChanged(folder);
        }
    }

    /**
     * The folder-dependent steps run only when the default folder is in the response. Account
     * loading, reload, promotion and inducement run in every case.
     */
    private void onAccountSwitched(ApiResponse model) {
        Account acc = this.getAccount(ApiResponse.getAccountId(model));
        String aid = acc.getYid();
        List<Folder> folders = this.extractFolders(model);
        if (folders != null) {
            Folder inbox = FolderLists.findByFid(folders, FolderIds.build(acc, AccountInfo.of(acc).getDefaultFolderKind(), MailEngines.get(this.getApplicationContext(), acc)));
            if (inbox != null) {
                this.setSelectedFolder(inbox);
                this.checkScreenTrigger("message_list");
                // currentFolder is assigned only after the fragment for the folder has been
                // created and has started loading.
                this.createMessageListFragment(inbox, false).startLoading();
                this.currentFolder = inbox;
                this.reportScreenView();
                this.selectFolder(inbox);
                this.onMessageListReady();
                this.supportInvalidateOptionsMenu();
                this.updateSidebarIcon();
                this.updateAccountTheme(acc);
            }
        }
        this.loadAccountAsync(aid);
        this.supportInvalidateOptionsMenu();
        this.reloadMessageList();
        this.applyPromotionBanner(this, this.getPromotionModel());
        this.applyInducement(this.inducementResult2);
    }

    private void dismissImapLoginGuide() {
        this.hideImapLoginGuide(false);
    }

    private void applyDynamicTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        // Runs once after the sidebar has loaded. The flag is cleared so later theme updates do
        // not reapply the inducement.
        if (this.hasLoadedSideBar) {
            this.applyInducement(this.inducementResult2);
            this.hasLoadedSideBar = false;
        }

        YMailDynamicThemeResult.YMailDynamicThemePromotionInfo promotionInfo = themeInfo.getPromotionInfo();
        // A theme without promotion info hides the banner and starts no download.
        if (promotionInfo == null) {
            this.getAccountTheme().hide();
            return;
        }

        String themeId = themeInfo.getName();

        Context context = this.getApplicationContext();
        // Files go to a directory keyed by the theme name. The resource URL is the download
        // source, and the download is not forced.
        File workDir = YMailDynamicThemeUtils.getThemeDirectory(context, themeId);
        String promotionId = promotionInfo.getResourceUrl();
        Downloader.Callback listener = new ThemeDownloadCallback(promotionInfo, themeId);
        this.downloadTheme(context, workDir, listener, promotionId, false);
    }

    /**
     * Opens the system screen for the exact-alarm permission, scoped to this package.
     */
    private void openExactAlarmSettings() {
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName());
        this.startActivity(intent);
    }

    private void updateSidebarIcon() {
        // The banner is left untouched in search mode.
        if (this.isSearchMode()) {
            return;
        }
        if (this.bannerImageView == null) {
            View v2 = this.findViewById(2131297777);
            // If the view is missing or is not an ImageView, nothing is cached and the next call
            // looks it up again.
            if (!(v2 instanceof ImageView)) {
                return;
            }
            this.bannerImageView = (ImageView) v2;
        }
        if (this.hasCustomTheme()) {
            Drawable logo = this.getThemeManager().getLogo(this);
            if (logo != null) {
                this.bannerImageView.setImageDrawable(logo);
                this.updateBannerHeight();
                // The logo is visible only while navigation is closed and no folder fragment is
                // active.
                Views.setVisible(this.bannerImageView, !this.isNavigationOpen() && this.getActiveFolderFragment() == null);
                return;
            }
        }
        // Without a themed logo, the view is cleared and hidden and the reference dropped, so a
        // later theme change looks it up afresh.
        this.bannerImageView.setImageDrawable(null);
        this.bannerImageView.setVisibility(8);
        this.bannerImageView = null;
    }

    /**
     * Static forwarder to showPromotion().
     */
    static void showPromotionForActivity(YMailMessageListActivity activity, YMailPromotionJsonModel promoModel) {
        activity.showPromotion(promoModel);
    }

    /**
     * A null expected value applies the theme unconditionally. Otherwise the theme is applied only
     * when the current applied state equals expected. Returns whether apply ran.
     */
    private boolean applyThemeIfMatches(Boolean expected) {
        ThemeHelper themeHelper = this.getThemeHelper();
        if (expected != null && !expected.equals(themeHelper.isApplied())) {
            return false;
        }
        themeHelper.apply();
        return true;
    }

    private Intent buildFederationIntent(Context context) {
        String[] allowed = context.getResources().getStringArray(2130903058);
        String[] starts = context.getResources().getStringArray(2130903091);
        Intent intent = new Intent(context, LineYahooIdFederationWebViewActivity.class);
        intent.setFlags(536870912);
        Uri uri = Uri.parse(new FederationUrl(false).build());
        intent.setData(uri);
        intent.putExtra("allowed_domains", allowed);
        intent.putExtra("start_browser_urls", starts);
        intent.putExtra("cache_mode", -1);
        return intent;
    }

    private void onImapLogoutCancelled(e0_2 noData) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog_with_imap", "cancel", null, null, true);
    }

    /**
     * withResourceDownload is passed on as the loader's force-download setting.
     */
    private void downloadTheme(Context context, File workDir, Downloader.Callback listener, String promotionId, boolean withResourceDownload) {
        FileRequest storeBuilder = new FileRequest(context, workDir, Storage.Location.DEFAULT);
        ThemeResourceLoader loader = new ThemeResourceLoader(null, context, storeBuilder, listener);
        loader.setForceDownload(withResourceDownload);
        loader.start(promotionId);
    }

    private void onFolderActionResult(ApiResponse model) {
        this.extractFolders(model);
        this.showToastById(1107);
        this.dismissProgress();
        // A canceled request shows the cancel dialog and returns early, so the reminder is not
        // rescheduled on that path.
        if (ApiResponse.has(model, "canceled") && ApiResponse.get(model, "canceled", Boolean.class).booleanValue()) {
            this.showLargeRequestCancelDialog(2131821245, 2131821244, 1113);
            String option = ApiResponse.get(model, "option", String.class);
            String displayOption = this.getDisplayOption();
            // The filter is reapplied only when the displayed option matches the option of the
            // canceled request.
            if (displayOption != null && displayOption.equals(option)) {
                MessageListFragment messageList = this.findMessageListFragment();
                if (messageList != null) {
                    messageList.applyFilter(this.filterType);
                }
            }
            return;
        }
        this.showToastById(1106);
        this.dismissProgress();
        this.showToast(2131821701);
        IApiFolderBaseModel updatedFolder = ApiResponse.getModel(model, IApiFolderBaseModel.class);
        Account account = this.getCurrentAccount();
        String aid = account.getYid();
        if (updatedFolder != null) {
            // IMAP responses identify the folder by their IMAP fid, and other responses by their
            // normal fid.
            String updatedFid = ResponseChecks.isImap(model) ? updatedFolder.getImapFid() : updatedFolder.getFid();
            MailEngine engine = MailEngines.get(this, account);
            String defaultFid = FolderIds.build(account, FolderKind.INBOX, engine);
            this.refreshFolderIfSelected(updatedFid, AccountInfo.isMainFolderSupported(aid) && this.getPreferences().isMainFolderEnabled() && !this.getPreferences().isMainFolderOptedOut() ? FolderIds.build(account, FolderKind.MAIN, engine) : defaultFid);
        }
        YMailReminderNotificationUtils.INSTANCE.reschedule(this, account);
    }

    /**
     * Without force, the guide stays while preferences still require it. Otherwise the highlight
     * flag is recorded, the guide and its balloon are hidden and the view reference is dropped.
     */
    private void hideImapLoginGuide(boolean force) {
        if (!force && this.getPreferences().isImapLoginGuideRequired()) {
            return;
        }
        HighlightPrefs.setHighlight(this, 2131297157, HighlightPrefs.Type.IMAP_LOGIN_GUIDE, true);
        this.setImapGuideVisible(false);
        this.showImapLoginGuideBalloon(false, false);
        this.imapLoginGuideView = null;
    }

    /**
     * currentAccount is captured once here, so the folder and login-guide handlers keep using this
     * account even after a later switch.
     */
    private void observeViewModels() {
        YMailMessageListActivity self = this;

        this.reviewViewModel.getReviewDialog().j(this, dialog -> self.onReviewDialog(dialog));
        this.accountDialogViewModel.getLogoutRequest().j(this, accountId -> self.onLogoutConfirmed(accountId));
        this.accountDialogViewModel.getImapLogoutRequest().j(this, accountId -> self.onImapLogoutConfirmed(accountId));
        this.accountDialogViewModel.getLogoutCancel().j(this, noData -> self.onLogoutCancelled(noData));
        this.accountDialogViewModel.getImapLogoutCancel().j(this, noData -> self.onImapLogoutCancelled(noData));
        Account currentAccount = this.getCurrentAccount();

        this.mainViewModel.getFolders(currentAccount).j(this, folders -> self.onFoldersLoaded(currentAccount, folders));
        this.mainViewModel.getFolderUpdates().j(this, folders -> self.onFoldersUpdated(folders));
        this.mainViewModel.getBannerEvent().j(this, event -> self.onBannerEvent(event));
        this.accountDialogViewModel.getAccountSwitch().j(this, accountId -> self.switchAccount(accountId));
        this.mainViewModel.getDataProvisionState().j(this, state -> self.updateDataProvisionBanner(state));
        this.mainViewModel.getSyncItems().j(this, model -> self.onSyncItemsLoaded(model));
        this.mainViewModel.getFolderAdapterUpdate().j(this, folders -> self.refreshFolderAdapter(folders));
        this.mainViewModel.getItemUpdate().j(this, itemUpdate -> self.applyItemUpdate(itemUpdate));
        this.mainViewModel.getPromotionPopup().j(this, popup -> self.showPromotionPopup(popup));
        this.accountDialogViewModel.getPromotionOpen().j(this, noData -> self.openPromotion(noData));
        this.accountDialogViewModel.getPromotionClose().j(this, noData -> self.logPromotionClose(noData));
        this.accountDialogViewModel.getPromotionResult().j(this, ok -> self.onPromotionResult(ok));
        this.mainViewModel.getPremiumDialog().j(this, model -> self.handlePremiumAwareDialog(model));
        this.accountDialogViewModel.getPremiumBenefitClick().j(this, noData -> self.openPremiumBenefitPage(noData));
        this.accountDialogViewModel.getPremiumDialogClose().j(this, noData -> self.logPremiumDialogClose(noData));
        this.accountDialogViewModel.getPremiumHelpClick().j(this, noData -> self.openPremiumHelp(noData));
        this.mainViewModel.getSelectedItems().j(this, items -> self.setSelectedItems(items));
        this.mainViewModel.getMelviRa().j(this, draft -> self.handleMelviRa(draft));
        this.mainViewModel.getPromotionDialog().j(this, dialog -> self.showPromotionDialog(dialog));
        this.mainViewModel.getLoginGuideTutorial().j(this, tutorial -> self.showLoginGuideTutorial(currentAccount, tutorial));
        this.mainViewModel.getSidebarGuide().j(this, guide -> self.onSidebarGuide(guide));
        this.mainViewModel.getGuideInSidebar().j(this, guideInSidebar -> self.onGuideInSidebar(guideInSidebar));
        this.mainViewModel.getNewNotificationPopup().j(this, popup -> self.onNewNotificationPopup(popup));
        this.mainViewModel.getLocalNewFeatureAnnounce().j(this, promo -> self.onLocalNewFeaturePromoUp(promo));
        this.mainViewModel.getEmergencyAnnouncement().j(this, emergency -> self.showEmergencyAnnouncement(emergency));
        this.mainViewModel.getActionResult().j(this, action -> self.onActionCompleted(action));
        this.mainViewModel.getSideBarItem().j(this, model -> self.updateSideBarItem(model));
        this.mainViewModel.getBannerState().j(this, model -> self.onBannerState(model));
        this.mainViewModel.getAllReadAppeal().j(this, appeal -> self.handleAllReadAppeal(appeal));
        this.mainViewModel.getAdapterFlag().j(this, allRead -> self.setAdapterFlag(allRead));
        this.mainViewModel.getSideBarAction().j(this, model -> self.handleSideBarAction(model));
        this.mainViewModel.getRecommendSettings().j(this, model -> self.showRecommendSettings(model));
    }

    /**
     * The activity is registered under its simple class name before the link starts, so results
     * can reach it. In-flight list loading is cancelled first. 100 is the request code.
     */
    private void startAccountLink(Account account) {
        AccountLinkManager manager = AccountLinkManager.getInstance();
        manager.register(YMailMessageListActivity.class.getSimpleName(), this);
        BaseMessageFragment listFragment = this.findMessageListFragment();
        if (listFragment != null) {
            listFragment.cancelLoading();
        }
        manager.start(this, account, 100);
        this.showToast(this.getString(2131821240));
    }

    /**
     * Returns true only when a notice was actually shown.
     */
    private boolean applyThemeInfo(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        if (!YMailDynamicThemeResult.needsNotice(this.getApplicationContext(), themeInfo)) {
            return false;
        }
        this.showThemeNotice(themeInfo);
        return true;
    }

    /**
     * Static forwarder to onChildClicked().
     */
    static boolean handleChildClick(YMailMessageListActivity activity, int groupPosition, int childPosition) {
        return activity.onChildClicked(groupPosition, childPosition);
    }
}
