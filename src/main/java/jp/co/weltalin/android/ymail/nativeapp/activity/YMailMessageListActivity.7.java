package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import account.AccountModel;
import account.AccountType;
import app.announce2.EmergencyAnnounceControl;
import announcement.AnnouncementLoader;
import announcement.AnnouncementParser;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.callback.AnnounceNoticeSource;
import app.callback.ListLoadListener;
import app.mail.migration.GlobalConfig;
import app.mail.migration.TutorialController;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import finder.FolderIdResolver;
import app.appeal.SystemFolder;
import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;
import app.mail.util.AppUtils;
import helper.GuideHelper;
import app.mail.util.TimeUtils;
import java.util.List;
import jp.co.weltalin.android.common.widget.ViewabilityScrollListener;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnounceNoticeModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.notification.PromotionNotificationActionModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDialogFactory;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.nativeapp.view.InducementViewHolder;
import jp.co.weltalin.android.ymail.nativeapp.view.TintedImageHolder;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import app.launch.LaunchType;
import loader.CachedLoader;
import model.CollaborationStatus;
import app.account6.FolderModel;
import network.ApiRequester;
import app.login.sdk.ProgressDialogFragment;
import protocol.ProtocolType;
import app.mail.settings.CollaborationCalendarState;
import collaboration.CollaborationType;
import app.ui.SidebarAdapter;
import app.viewmodel.names.SwitchState;
import app.request.TaskExecutor;
import theme.ThemeNumber;
import tutorial.ImapLoginGuideTutorial;
import app.account.AccountUseCase;
import app.util.BundleUtils;
import app.util.ImageViewUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements SearchResultFragment.ResultsCallback, ListLoadListener, TutorialController.TutorialControllerProvider,
                                                                                       TutorialController.FragmentHost
{
    private boolean                             pendingThemeApplied;
    private YMailInducementResult               inducementResult;
    private View                                headerView_;
    private View                                accountGroupView_;
    private SidebarAdapter                      sideBarAdapter_;
    private MessageListMainViewModel            mainViewModel;
    private YMailWelcomeTutorialViewModel       welcomeTutorialViewModel;
    private AdSettingViewModel                  adSettingViewModel2;
    private boolean                             accountSwitched;
    private ImageView                           bannerImageView_;
    private String                              pendingQuery;
    private Uri                                 pendingUri;
    private ViewabilityScrollListener           coachMarkWidget;

    private boolean isEditing = false;
    private ApiMapper.FlagFilter filterType;
    private boolean dialogShown = false;
    private boolean accountAddFlow = false;
    private boolean hasPendingNavigation = false;
    private Boolean cachedBoolean;
    private boolean addingAccount;
    private boolean statusFlag;
    private boolean launchedFromLauncher;
    private boolean launchedByExternalIntent;

    /**
     * Handles each event type with a separate if rather than else-if, so the checks run in order
     * and do not exclude one another.
     */
    private void onMainEvent(MessageListMainViewModel.Event event) {
        if (event instanceof MessageListMainViewModel.Event.ShowProgress) {
            MessageListMainViewModel.Event.ShowProgress progressEvent = (MessageListMainViewModel.Event.ShowProgress) event;
            String tag = String.valueOf(1145);
            if (progressEvent.isShowing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                ProgressDialogFragment progressDialog;
                if (fragment instanceof ProgressDialogFragment) {
                    progressDialog = (ProgressDialogFragment) fragment;
                    // A progress dialog that is already on screen is kept as is, so repeated show
                    // events never stack a second dialog under the same tag.
                    if (progressDialog.getDialog().isShowing()) {
                        return;
                    }
                } else {
                    progressDialog = ProgressDialogFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putString("Message", getString(2131821566));
                    progressDialog.setArguments(args);
                }
                // A fragment found under the tag but not showing is shown again as the same
                // instance, keeping the arguments it was created with.
                progressDialog.show(getSupportFragmentManager(), tag);
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment instanceof ProgressDialogFragment) {
                    ((ProgressDialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
        if (event instanceof MessageListMainViewModel.Event.AccountChanged) {
            MessageListMainViewModel.Event.AccountChanged changedEvent = (MessageListMainViewModel.Event.AccountChanged) event;
            AccountModel account = changedEvent.getAccount();
            // The short-name limit is 20 characters for external accounts and 18 otherwise.
            int maxLength = account.isExternal() ? 20 : 18;
            if (changedEvent.shouldShowToast()) {
                ToastUtils.show(getApplicationContext(), getString(2131821892, account.getShortName(maxLength)));
            }
            SwitchState currentState = mainViewModel.getAddAccountLoginState();
            SwitchState idle = SwitchState.IDLE;
            // The add-account login state goes back to IDLE when the account changes, and is only
            // written when it differs, undoing the TRANSITIONING state saved by the forced
            // re-login launch.
            if (currentState != idle) {
                mainViewModel.saveAddAccountLoginState(idle);
            }
            startActivity(changedEvent.getIntent());
            // The flag is set before finish() so this instance's later lifecycle callbacks see
            // that it is leaving for an account switch.
            isSwitchingAccount = true;
            finish();
        }
        if (event instanceof MessageListMainViewModel.Event.StartForResult) {
            startActivityForResult(((MessageListMainViewModel.Event.StartForResult) event).getIntent(), 23);
        }
    }

    private void onInducementClicked() {
        if (inducementResult == null) {
            return;
        }
        InducementViewHolder holder = getActiveFolderView();
        // Returns without opening anything when the inducement has no link.
        String linkUrl = holder.findLinkUrl(holder.getView(), 2131296530);
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        openLink(this, linkUrl);
        // Header and footer are checked separately; when both are visible, two events are sent.
        if (ViewUtils.isVisible(getAccountDialog().getView())) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "inducement", "header", null, true);
        }
        if (ViewUtils.isVisible(getAccountNameDialog().getView())) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "inducement", "footer", null, true);
        }
    }

    private void handleLaunchIntent(Intent intent) {
        String launchExtra = intent.getStringExtra("extra_launch");
        if (launchExtra == null) {
            String action = intent.getAction();
            handleActionIntent(intent, action == null ? "android.intent.action.MAIN" : action);
        } else {
            dispatchLaunchExtra(intent, launchExtra);
        }
    }

    private void updateHeaderVisibility(boolean visible, boolean enabled) {
        // Does nothing unless both the coach-mark widget and the header view exist.
        if (this.coachMarkWidget != null) {
            View view = this.headerView_;
            if (view != null) {
                ViewUtils.setVisible(view, visible);
                this.coachMarkWidget.setViewEnabled(this.headerView_, enabled);
            }
        }
    }

    private void showReactivateError() {
        // The progress dialog is dismissed first so the error dialog is not shown under it.
        this.dismissProgressDialog();
        Dialogs.showErrorDialog(
                this,
                2131820643,
                2131820662,
                null,
                2131820635,
                -116
        );

        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(),"reactivate_error_dialog", "show", null, null, false);
    }

    static boolean callApplyAnnouncement(YMailMessageListActivity activity, AnnounceNoticeSource source) {
        return activity.applyAnnouncement(source);
    }

    private void updateBannerHeight() {
        if (this.bannerImageView_ != null) {
            // two fifths of the portrait screen width
            int width = ScreenUtils.getPortraitSize(this)[0] * 2 / 5;
            // For example, a 1080 px portrait width gives 432 px; the integer division drops any
            // remainder.
            ImageViewUtils.scaleWidthToDrawable(this.bannerImageView_, width);
        }
    }

    private CompoundButton.OnCheckedChangeListener createFilterCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Only the newly checked button is handled; the uncheck event of the previous one
                // is ignored so each switch is applied once.
                if (!isChecked) {
                    return;
                }
                // While a dialog is pending, the change is discarded and the filter-changed flag
                // is reset.
                if (YMailMessageListActivity.isPendingDialog(YMailMessageListActivity.this)) {
                    YMailMessageListActivity.setFilterChanged(YMailMessageListActivity.this, false);
                    return;
                }
                switch (button.getId()) {
                    case 2131296940:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.All, "all");
                        break;
                    case 2131296943:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.Read, "read");
                        break;
                    case 2131296944:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.Flag, "star");
                        break;
                    case 2131296945:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.Unread, "unread");
                        break;
                    // Unknown button ids leave the filter unchanged.
                    default:
                        break;
                }
            }
        };
    }

    private boolean handleNoticeTime(Intent intent) {
        // Returns true only for an extra_launch intent whose notice time is non-zero and differs
        // from the stored one; storing it means the same notice time counts once. A zero time
        // means the extra is absent.
        if (intent != null && intent.getStringExtra("extra_launch") != null) {
            long newNoticeTime = intent.getLongExtra("extra_notice_time", 0L);
            if (newNoticeTime == 0L) {
                return false;
            } else {
                GlobalConfig globalConfig = this.getGlobalConfig();
                long currentNoticeTime = globalConfig.getPushNoticeTime();
                if (newNoticeTime == currentNoticeTime) {
                    return false;
                } else {
                    globalConfig.setPushNoticeTime(newNoticeTime);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    private void closeActivity() {
        this.finish();
    }

    private void handleActionIntent(Intent intent, String action) {
        Uri data = intent.getData();
        // The not-logged-in flag makes any action behave like MAIN.
        if (action.equals("android.intent.action.MAIN") || intent.getBooleanExtra("from_external_intent_action_in_not_logged_in", false)) {
            // The drawer is opened automatically only when notifications are off.
            if (!this.getGlobalConfig().isNotifyOn()) {
                this.launchedFromLauncher = true;
                this.openDrawer();
            }

            this.refreshStarredMessages();
        } else if ((action.equals("android.intent.action.VIEW") || action.equals("android.intent.action.SENDTO")) && (data == null || AppUtils.isAppScheme(data))) {
            if (!this.getGlobalConfig().isNotifyOn()) {
                this.openDrawer();
            }

            this.refreshStarredMessages();
        } else if (action.equals("android.intent.action.SENDTO") || action.equals("android.intent.action.VIEW") || action.equals("android.intent.action.SEND") || action.equals("android.intent.action.SEND_MULTIPLE")) {
            String uri = this.getIntentUriString(action, data);
            String path = this.getSharedStreamUri(action, intent);
            this.launchedByExternalIntent = true;
            this.updateFolderWithIntent(uri, path, intent);
        }

    }

    private void closeInducement() {
        YMailInducementResult result = this.inducementResult;
        if (result == null) {
            return;
        }
        long time = result.getUpdateTime(this);
        // A zero update time means there is nothing to record, so the inducement is left as is.
        if (time == 0L) {
            return;
        }
        this.getAccountDialog().clear();
        this.getAccountNameDialog().clear();
        // The same update time is recorded on the result and in the global config, so a later
        // inducement with the same time stays closed.
        this.inducementResult.setInduceClosedTime(this, time);
        this.getGlobalConfig().setClosedInducement(time);
        // These checks run after clear(), so the logs fire only for views that are still visible
        // afterwards.
        if (ViewUtils.isVisible(this.getAccountDialog().getView())) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "close_inducement", "header", null, true);
        }
        if (ViewUtils.isVisible(this.getAccountNameDialog().getView())) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "close_inducement", "footer", null, true);
        }
    }

    private void loadAnnounceNotice(String id) {
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {

            @Override
            public boolean shouldRun() {
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                // shouldRun installs the state listener as a side effect even when it returns
                // false because the adapter is still null.
                YMailMessageListActivity.setStateListener(activity,
                        YMailMessageListActivity.createPendingDialog(activity, id, true));
                return YMailMessageListActivity.getListAdapter(YMailMessageListActivity.this) != null;
            }

            @Override
            public void run() {
                // Relies on the list adapter being non-null, which shouldRun checks.
                AnnounceNoticeModel[] notices = YMailMessageListActivity.getListAdapter(
                        YMailMessageListActivity.this).getNotices();
                EmergencyAnnounceControl control = new EmergencyAnnounceControl(
                        notices,
                        YMailMessageListActivity.this.getApplicationContext());
                control.refresh();

                AnnounceNoticeModel model = control.getCurrentAnnounce();
                YMailMessageListActivity.setFolderList(
                        YMailMessageListActivity.this,
                        control.getMatchedAccounts());
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                boolean guideShown = YMailMessageListActivity.isLoginGuideShown(activity);
                // Non-short-circuit OR: once the login guide is marked shown it stays shown, and a
                // missing account id also sets it.
                YMailMessageListActivity.setLoginGuideShown(activity, control.isAccountIdMissing() | guideShown);

                if (model != null) {
                    YMailMessageListActivity.checkAnnounceNotice(YMailMessageListActivity.this, model);
                }
            }
        });
    }

    private void setInducementIcon(TintedImageHolder container,
                                   View view,
                                   Drawable image,
                                   String link,
                                   String closeKey) {
        this.bindGuideView(
                container,
                view,
                this.getHeaderClickListener(),
                image,
                link,
                null);

        // The shown event is logged only when both image and link are present and the drawer is
        // open.
        if (image != null && !TextUtils.isEmpty(link) && this.isDrawerOpen()) {
            this.logSidebarInducementShown(closeKey);
        }
    }

    private void retryThemeDownload(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, int themeId) {
        if (info==null) return;
        // The theme info is applied before the retry dialog is offered; the same number serves as
        // the dialog id and its fragment tag.
        applyDynamicTheme(getThemeHelper(), info);
        DialogArguments dialogInfo = ThemeDialogFactory.createRetryDialog(getApplicationContext(), info, 1039, themeId);
        if (dialogInfo!=null) {
            dialogInfo.showDialog(this, String.valueOf(1039));
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),"theme_retry_download", "show", null, null, true);
        }
    }

    private void showUnreadCountMessage(String text, int count) {
        showMessage(appendUnreadCount(text, count));
    }

    static void callApplyInducement(YMailMessageListActivity activity, YMailInducementResult result) {
        activity.applyInducement(result);
    }

    private void applyPendingTheme() {
        // A theme link in the pending URI takes precedence; the stored pending theme id is then
        // left in place for a later call.
        if (handleThemeLink(this.pendingUri)) {
            return;
        }
        GlobalConfig globalConfig = this.getGlobalConfig();
        String themeId = globalConfig.getPendingThemeId();
        if (!TextUtils.isEmpty(themeId)) {
            // The pending theme id is cleared before it is applied, so it is used at most once
            // even if applying it fails.
            globalConfig.setPendingThemeId(null);
            applyThemeId(themeId);
            this.pendingThemeApplied = true;
        }
    }

    private FolderModel findFolder(String folderId) {
        return YMailDataManager.getFolder(this, folderId, getCurrentAccount());
    }

    private boolean isAdSettingChanged(String key) {
        Boolean current = this.adSettingViewModel2.getAdSetting(key);
        Boolean initial = (Boolean) getInitialAdSettings().get(key);
        // True only when the setting went from false to true. A missing initial value returns
        // false. When the initial value is present, current is unboxed and must be non-null.
        return initial != null && current && !initial;
    }

    private void startActivityWithRequest(Intent intent) {
        startActivityForResult(intent, 5000);
    }

    private void dispatchLaunchExtra(Intent intent, String namespace) {
        switch (namespace) {
            case "load_mail_push_filter":
                openMessageFilterList(true, Boolean.TRUE);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "load_mail_push_folder":
            case "load_mail_push_account":
                accountAddFlow = true;
                break;
            case "load_reminder":
                openReminderIntent(intent);
                break;
            case "load_mail_push_theme_color":
                openThemeList(-1, true, false);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "remote_notification": {
                String screenName = null;
                LaunchType launchType = (LaunchType) intent.getSerializableExtra("remote_notification_launch_type");
                String[] allowedUrls;
                String url;
                // The launch type decides the target: a screen name, a web view URL with its
                // allowlist, or a browser URL. Any other type yields neither, and nothing is
                // opened.
                if (launchType instanceof LaunchType.ScreenLaunch) {
                    screenName = ((LaunchType.ScreenLaunch) launchType).getScreenName();
                    allowedUrls = null;
                    url = null;
                } else if (launchType instanceof LaunchType.WebViewLaunch) {
                    LaunchType.WebViewLaunch webView = (LaunchType.WebViewLaunch) launchType;
                    url = webView.getUrl();
                    allowedUrls = webView.getAllowedUrls().toArray(new String[0]);
                } else if (launchType instanceof LaunchType.BrowserLaunch) {
                    url = ((LaunchType.BrowserLaunch) launchType).getUrl();
                    allowedUrls = null;
                } else {
                    url = null;
                    allowedUrls = null;
                }
                // Opening happens only when a screen or URL was resolved; the push log below is
                // sent either way.
                if (screenName != null || url != null) {
                    handleExternalUrl(screenName, url, allowedUrls, "remote_notification");
                    setPendingRefresh(true);
                }

                String pushLogName = intent.getStringExtra("remote_notification_log");
                if (pushLogName != null) {
                    mainViewModel.sendScreenLaunchLog(pushLogName);
                }
                accountAddFlow = true;
                break;
            }
            case "load_mail_push_message": {
                TutorialController controller = this.getTutorialController();
                // Any tutorial on screen is removed before the notified message is opened.
                if (controller.isAnyTutorialShown()) {
                    controller.removeTutorials();
                }
                openNotificationIntent(intent);
                break;
            }
            case "load_force_logout_with_relogin": {
                // -1 is the default when the extra is absent. When no provider results, nothing is
                // started and no state is saved.
                int accountType = intent.getIntExtra("account_type", -1);
                final AccountType.Provider provider = new AccountType(accountType).getProvider();
                if (provider != null) {
                    addingAccount = true;
                    // TRANSITIONING is saved before the add-account screen starts; the
                    // AccountChanged event resets it to IDLE.
                    mainViewModel.saveAddAccountLoginState(SwitchState.TRANSITIONING);
                    final Intent intent2 = new Intent(this, SelectAddAccountActivity.class);
                    intent2.putExtra("account_type", provider.getCode());
                    intent2.putExtra("extra_account_name", getCurrentAccount().getAccountName());
                    this.startActivityForResult(intent2, 21);
                }
                break;
            }
            case "load_screen_transition":
            case "load_external_site":
                handleLocalNotificationIntent(namespace, intent);
                break;
            case "load_wake_up_notification":
                mainViewModel.sendWakeUpNotificationLaunchLog(intent.getStringExtra("wake_up_log_name"));
                handleExternalUrl(intent.getStringExtra("wake_up_screen"), intent.getStringExtra("wake_up_url"), intent.getStringArrayExtra("wake_up_allowed_urls"), "wake_up_notification");
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "load_suspend_initial_sync":
                onSuspendSyncNotificationTapped();
                accountAddFlow = true;
                break;
            case "load_mail_calendar_message":
                openMessageFromIntent(intent);
                break;
            case "load_new_feature":
                handleUri((Uri) intent.getParcelableExtra("load_new_feature_uri"), true);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "load_failed_push_subscribe":
                openPrefTopActivity((Uri) null, intent.getExtras());
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "notification_failed_push_subscription", "tap", null, null, false);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "quick_tool":
                accountAddFlow = true;
                mainViewModel.onTelvaTraIntent(intent);
                break;
            case "load_promotion_notification": {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.PromotionNotification.INSTANCE, "promotion_notification","tap", null, null, false);
                // The tap is logged before this check, so it is counted even when the promotion
                // extra is missing; the early return then skips the pending refresh and
                // accountAddFlow.
                PromotionNotificationActionModel promoNoticeModel = (PromotionNotificationActionModel) intent.getSerializableExtra("promotion_data");
                if (promoNoticeModel == null) {
                    return;
                }
                long promotionStartAt = promoNoticeModel.getStartDate();
                long promotionEndAt = promoNoticeModel.getEndDate();
                // Only an expired or not-yet-started promotion is routed to its out-of-date
                // target; inside the period only the flags below are set.
                if (!AppUtils.isWithinPeriod(getApplicationContext(), promotionStartAt, promotionEndAt)) {
                    handleExternalUrl(promoNoticeModel.getOutDateScreenName(), promoNoticeModel.getOutDateUrl(), promoNoticeModel.getOutDateAllowedUrls().toArray(new String[0]), "promo_out_date_notification");
                }
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            }
            default:
                break;
        }
    }

    private void showNetworkError() {
        // The progress dialog is dismissed first so the network error dialog is not shown under
        // it.
        dismissProgressDialog();
        Dialogs.showNetworkErrorDialog(this);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
    }

    private void dispatchPendingLaunch(String name, Intent intent, String targetAccount) {
        openSendMessageWithExtras(name, intent, targetAccount);
        // Unlike the push launches, this path clears the pending-refresh flag.
        setPendingRefresh(false);
        accountAddFlow = true;
    }

    /**
     * Stores the value in isEditing; no other field is touched.
     */
    private void setPendingRefresh(boolean allEnabled){
        isEditing = allEnabled;
    }

    private void updateCalendarButton() {
        AccountModel currentAccount = this.getCurrentAccount();
        String userId = currentAccount.getAccountName();
        boolean isEmpty = TextUtils.isEmpty(userId);
        boolean isVisible = false;

        // The calendar notice shows only for a named account in JWS_V3 mode whose calendar
        // collaboration status exists and is ENABLED, with the calendar preference on; in every
        // other case it is hidden.
        if (!isEmpty && MailApis.getApiModeForAccount(this, currentAccount) == ProtocolType.JWS_V3) {
            CollaborationStatus status = YMailDataManager.getCollaborationStatus(getApplicationContext(), currentAccount, CollaborationType.CALENDAR);
            if (status != null && getAccountPreference(userId).isCalendarEnabled() && CollaborationCalendarState.ENABLED == status.getState()) {
                isVisible = true;
            }
        }
        this.sideBarAdapter_.setCalendarNoticeVisible(isVisible);
    }

    static void callStopAndRefresh(YMailMessageListActivity activity) {
        activity.stopAndRefresh();
    }

    private void openFolderSelection(AccountModel account) {
        MailRequestManager.getInstance().resetUnseenMessage(this, account, this);
    }

    private List<FolderModel> getFolderList(AccountModel account) {
        return YMailDataManager.getFolderList(this, account, true);
    }

    private boolean isCurrentAccountOptionEnabled() {
        String accountName = getCurrentAccount().getAccountName();
        // A null account name counts as disabled without reading preferences.
        return accountName != null && getAccountPreference(accountName).isOptionEnabled();
    }

    private void onTutorialEvent(ImapLoginGuideTutorial tutorial) {
        accountSwitched = false;
        if (tutorial.getData() != null) {
            // Resets accountSwitched even when the tutorial has no data and no filter is applied.
            applyMessageFilter(tutorial);
        }
    }

    private AnnounceNoticeSource loadAnnounceSource(String id, boolean clearCache) {
        ApiRequester requester = new ApiRequester(this);
        CachedLoader loader = new AnnouncementLoader<>(requester, new AnnouncementParser(), getAnnouncementPreferences(getApplicationContext()), id);
        if (clearCache) {
            // clearCache drops the cached copy before load, so the result comes from a fresh
            // request.
            loader.clearCache();
        }
        return (AnnounceNoticeSource) loader.load();
    }

    private void onEmptyFolderDialogResult(int dialogResult, DialogArguments<?> args, SystemFolder folder) {
        if (dialogResult == DialogInterface.BUTTON_POSITIVE) {
            AccountModel accountModel = this.getCurrentAccount();
            String folderUrl = FolderIdResolver.findFolderId(accountModel, folder.getFolderPath(), MailApis.getApiModeForAccount(this, accountModel));
            // The operation folder must be in the dialog arguments under this key, since its sort
            // order is read unchecked.
            FolderModel operationFolder = BundleUtils.getSerializable(args.getArguments(), "bind_key_operation_folder", FolderModel.class);
            // A batch that is too large shows a progress dialog carrying the operation folder;
            // otherwise the folder is emptied directly.
            if (MailApis.isBatchTooLarge(this, accountModel, operationFolder.getSortOrder())) {
                this.showProgressDialog(this.getString(2131821700), null, this.getString(2131821023), operationFolder, 1106);
            } else {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "large_delete_request_progress", "show", null, null, false);
                this.showProgress(2131821700);
                MailRequestManager.getInstance().emptyFolder(this, accountModel, folderUrl, null);
            }
        }
        // Every result other than the positive button is logged as cancel.
        String event = dialogResult == DialogInterface.BUTTON_POSITIVE ? "ok" : "cancel";
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "empty_folder", event, null, null, true);
    }

    private void applyFilterToMessageList() {
        if (this.isDraftFolderSelected()) {
            // The filter reaches the list only while isDraftFolderSelected() holds and the
            // fragment exists.
            MessageListFragment fragment = this.findMessageListFragment();
            if (fragment != null) {
                fragment.setFlagFilter(this.filterType);
            }
        }
    }

    private boolean applyDownloadedTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, String currentName) {
        if (info == null) {
            return false;
        }
        ThemeUpdateHandler themeHelper = getThemeHelper();
        String name = info.getName();
        boolean isCurrent = currentName != null && currentName.equals(name);
        boolean downloaded = YMailDynamicThemeResult.isDownloaded(getApplicationContext(), info);
        if (!downloaded) {
            // Not yet downloaded: the download dialog gets mode 3 if this is the current theme and
            // 2 otherwise, and the caller gets false.
            showThemeDownloadDialog(info, isCurrent ? 3 : 2);
            return false;
        }
        // A theme that is already current is not applied again, but the method still returns true
        // and clears pendingQuery.
        if (name != null && !isCurrent) {
            themeHelper.applyTheme(name, info.getThemeId(), info.getType(), new ThemeNumber(info.getNumber()));
            clearSearchWithMessage(2);
            dismissProgressDialog();
        }
        pendingQuery = null;
        return true;
    }

    private void showSidebarGuide() {
        AccountModel account = getCurrentAccount();
        GlobalConfig global = this.getGlobalConfig();
        // External accounts and a suppressed guide never show it.
        if (!account.isExternal() && !global.isSidebarGuideSuppressed()) {
            // When the stored guide time has expired, this delegates to shouldShowSidebarGuide and
            // returns without moving the time forward.
            if (TimeUtils.isExpired(global.getSidebarGuideTime())) {
                shouldShowSidebarGuide();
                return;
            }
            GuideHelper.showGuide(this, 2131297215, GuideHelper.GuideType.SIDEBAR_GUIDE, new GuideHelper.GuideActionListener() {
                @Override
                public void onGuideDismissed() {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(YMailMessageListActivity.this.getScreen(), "sidebar_guide", "close", null, null, true);
                }

                @Override
                public void onGuideShown() {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(YMailMessageListActivity.this.getScreen(), "sidebar_guide", "show", null, null, true);
                }
            });
            // Moving the time one day ahead after showing limits the guide to once per day for
            // this config.
            global.setSidebarGuideTime(TimeUtils.oneDayFromNow());
        }
    }

    private void refreshMessageList() {
        // Accounts are reloaded first so the sidebar gets the fresh current account and sorted
        // list before it is notified.
        this.reloadAccounts();
        AccountModel account = this.getCurrentAccount();
        AccountUseCase accountUseCase = this.getAccountUseCase();
        this.sideBarAdapter_.setCurrentAccount(account);
        this.sideBarAdapter_.setAccounts(accountUseCase.getSortedListOfAssociatedAccounts());
        // Notify runs once, after both setters, so the adapter redraws with a consistent account
        // and list.
        this.sideBarAdapter_.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
    }

    static void callShowToastById(YMailMessageListActivity activity, int resId) {
        activity.showToastById(resId);
    }
}
