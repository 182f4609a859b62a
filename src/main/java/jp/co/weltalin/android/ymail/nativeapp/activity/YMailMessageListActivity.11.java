package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import sync.listener.ActionListener;
import app.dialog.DialogArguments;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import app.announce.AnnouncementCache;
import app.announce.AnnouncementModelLoader;
import app.mail.apix.ApiMapper;
import bean.MessageBean;
import app.calendar4.CalendarBadgeKind;
import app.calendar4.GetCalendarScheduleNumberInfo;
import config.ConfigCallbacks;
import config.ConfigLoader;
import app.dialogs.BannerBottomSheetFragment;
import app.dialogs.Dialogs;
import app.dialogs.WebViewDialogFragment;
import app.sync.MailUtil;
import app.settings.BaseMessageListFragment;
import app.settings.SearchResultFragment;
import app.http3.GzipRequest;
import app.callback.ListLoadListener;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.mail.settings.MenuGroupKt;
import app.account6.FolderModel;
import permission.PermissionStore;
import app.prefs.AppPrefs;
import progress.ProgressController;
import promotion.BannerContent;
import promotion.UserTrainingMessage;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.mail.migration.GlobalConfig;
import app.mail.migration.TutorialController;
import app.ui.SidebarAdapter;
import state.PermissionState;
import app.mail.util.FilterTabViews;
import app.util.AnimationHelper;
import app.util.BitmapUtils;
import app.util.BundleUtils;
import app.util.FragmentUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDialogView;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;

import kq.e0_2;

public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements SearchResultFragment.ResultsCallback, ListLoadListener,
        TutorialController.TutorialControllerProvider, TutorialController.FragmentHost {
    private boolean awaitingActivityResult;
    private ConfigLoader primaryDialog;
    private ImageView badgeImageView;
    private ThemeDialogView accountTheme;
    private View.OnClickListener clickListener;
    private DrawerLayout drawerLayout;
    private ExpandableListView folderListView;
    private SidebarAdapter sideBarAdapter;
    private DrawerToggleHelper drawerToggle;
    private ProgressBar progressBar;
    private MessageListMainViewModel mainViewModel;
    private YMailWelcomeTutorialViewModel tutorialViewModel;
    private View drawerContentView;
    private View anchorView;
    private ImageView bannerImageView;
    private boolean resumedOnce = false;
    private boolean dialogShown = false;
    private String pendingLaunchAction = null;
    private boolean hasPendingNavigation;
    private CalendarBadgeKind badgeType;

    private View.OnClickListener getViewClickListener() {
        // Created once so the same listener instance is reused across views.
        if (clickListener == null) {
            clickListener =
                (View view) -> onBannerViewClick(view);
        }
        return clickListener;
    }

    private void applyMenuState(Menu menu, AccountModel accountModel, GetCalendarScheduleNumberInfo getCalendarScheduleNumberInfo) {
        AppPrefs prefs = getAccountPrefs(getCurrentAccount().getAccountName());
        switch (getCalendarScheduleNumberInfo.getState()) {
            case SUCCESS: {
                // Only a successful fetch records the time of the schedule number request.
                prefs.setExecuteGetScheduleNumberApiDate(System.currentTimeMillis());
                int scheduleNumber = getCalendarScheduleNumberInfo.getScheduleNumber();
                // A zero or negative count falls back to the new-mark icon instead of a numeric
                // badge.
                if (scheduleNumber <= 0) {
                    updateMenuIconWithNewMark(menu, accountModel);
                    break;
                }
                // A positive count clears the already-opened-today flag before the badge is drawn.
                prefs.setIsAlreadyOpenedCalendarWithScheduleNumberBadgeAtToday(false);
                updateMenuIconWithBadge(menu, accountModel, scheduleNumber);
                break;
            }
            case NOT_EXECUTED: {
                // The count is reused as it stands, and no preferences are written.
                int scheduleNumber2 = getCalendarScheduleNumberInfo.getScheduleNumber();
                if (scheduleNumber2 <= 0) {
                    updateMenuIconWithNewMark(menu, accountModel);
                    break;
                }
                updateMenuIconWithBadge(menu, accountModel, scheduleNumber2);
                break;
            }
            case FAILED:
            case CALENDAR_NOT_OPEN:
            case OPENED_CALENDAR_TODAY:
            case BADGE_HIDDEN_SETTING:
                // These states clear the badge kind; SUCCESS and NOT_EXECUTED leave badgeType
                // unchanged.
                this.badgeType = CalendarBadgeKind.NONE;
                updateMenuIconWithNewMark(menu, accountModel);
                break;
            case FORBIDDEN:
                this.badgeType = CalendarBadgeKind.FORBIDDEN_CAN_NOT_DISPLAY;
                updateMenuIconPlain(menu, accountModel);
                break;
            default:
                break;
        }
        // Logged for every state, including the default branch.
        logCalendarActionBarShown(false);
    }

    private void applyItemUpdate(UserTrainingMessage message) {
        this.mainViewModel.logUserTrainingShown(message);
        this.sideBarAdapter.setHeaderInfo(message);
        this.sideBarAdapter.notifyDataSetChanged();
    }

    private void loadJsonConfig() {
        new ConfigLoader(this).loadAll();
    }

    private void setGroupExpanded(int groupPosition, boolean expanded) {
        GlobalConfig config = getGlobalConfig();
        // Each group's open state is persisted in the global config; the account group also
        // toggles the header, both tips and the FAB.
        switch (MenuGroupKt.fromPosition(groupPosition)) {
            case GROUP_ACCOUNT:
                config.setGroupYidMenuOpen(expanded);
                setTopTipVisible(expanded);
                updateHeaderVisibility(expanded, true);
                setBottomTipVisible(expanded);
                updateFabVisibility(expanded, true);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_account", expanded ? "open" : "close", null, true);
                break;
            case GROUP_EXT_ACCOUNT:
                config.setGroupExtAccountMenuOpen(expanded);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_ext_account", expanded ? "open" : "close", null, true);
                break;
            case GROUP_SEARCH:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_simple_search", expanded ? "open" : "close", null, true);
                config.setGroupSearchOpen(expanded);
                break;
            case GROUP_INDIVISUAL_FOLDER:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_user_folder", expanded ? "open" : "close", null, true);
                config.setGroupFolderOpen(expanded);
                break;
            default:
                break;
        }
        // The adapter is expanded or collapsed for any position, even ones outside the known
        // groups.
        if (expanded) {
            this.sideBarAdapter.expandGroup(groupPosition);
        } else {
            this.sideBarAdapter.collapseGroup(groupPosition);
        }
        this.sideBarAdapter.notifyDataSetChanged();
        // Error accounts are reloaded after every expand or collapse.
        this.mainViewModel.loadErrorAccounts();
    }

    private void showRenameFolderDialog(IApiFolderBaseModel iApiFolderBaseModel) {
        MailRequestManager.getInstance().renameFolder(this, getCurrentAccount(), iApiFolderBaseModel.getFid(), iApiFolderBaseModel.getName(), iApiFolderBaseModel.getParentFid());
    }

    private void bindPromoImage(DialogInterface di, DialogArguments<?> arguments, View view) {
        File promoImage = BundleUtils.getSerializable(arguments.getArguments(), "bind_key_promo_image_file", File.class);
        // Without a promo image file, no key listener is set and nothing is bound.
        if (promoImage == null) {
            return;
        }
        if (di instanceof Dialog) {
            ((Dialog) di).setOnKeyListener((dialog, keyCode, event) -> onPromotionDialogKey(dialog, keyCode, event));
        }
        // The image is decoded into the badge view only for non-WebView dialogs, and the icon
        // theme is applied after it.
        if (!(arguments instanceof WebViewDialogFragment)) {
            (this.badgeImageView = (ImageView) view.findViewById(2131296538)).setImageBitmap(BitmapUtils.decodeFile(promoImage));
            applyIconTheme();
        }
    }

    private void startLyIdFederation() {
        startActivityForResult(buildFederationIntent(this), 65);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "ly_id_federation", "show", null, null, false);
    }

    /**
     * Static accessors let other classes reach this activity's private members.
     */
    static SidebarAdapter accessSideBarAdapter(YMailMessageListActivity activity) {
        return activity.sideBarAdapter;
    }

    static void accessFolderItemsUpdated(YMailMessageListActivity activity, List list) {
        activity.onFolderItemsUpdated(list);
    }

    private void closeDrawer() {
        DrawerLayout layout = this.drawerLayout;
        // Does nothing until both the drawer layout and its content view are set.
        if (layout != null) {
            View contentView = this.drawerContentView;
            if (contentView != null) {
                layout.f(contentView);
            }
        }
    }

    private ThemeDialogView getAccountTheme() {
        if (accountTheme == null) {
            accountTheme = new ThemeDialogView(this);
        }
        // The cached view is reused, but the account name is refreshed on every call so it follows
        // account switches.
        accountTheme.setAccountName(getCurrentAccount().getAccountName());
        return accountTheme;
    }

    private void handleLaunchIntent(String str, Intent intent) {
        // A login exception carried in the intent takes priority; the error is shown and no
        // activity is started.
        Serializable serializableExtra = intent.getSerializableExtra("google_login_exception");
        if (serializableExtra instanceof Exception) {
            Dialogs.showNavigationError(this, getAccountProvider(), (Exception) serializableExtra, str);
        } else {
            // Request code used for the launched screen
            int requestCode = -1;
            // Launch actions not listed here keep request code -1. A null action throws
            // NullPointerException, as a Java switch on String does.
            switch (str) {
                case "promo_out_date_notification":
                    requestCode = 37;
                    break;
                case "promo_sidebar":
                    requestCode = 35;
                    break;
                case "target_promotion_position":
                    requestCode = 64;
                    break;
                case "remote_notification":
                    requestCode = 69;
                    break;
                case "wake_up_notification":
                    requestCode = 68;
                    break;
                case "promo_dialog":
                    requestCode = 34;
                    break;
                case "user_training_pr":
                    requestCode = 42;
                    break;
                default:
                    break;
            }
            startOtherActivityForResult(intent, requestCode);
            // Marks that a result is expected; every launcher here sets it right after starting
            // the activity.
            awaitingActivityResult = true;
        }
        // Runs on both branches so the loading indicator is always hidden after 100 ms.
        TaskExecutor.postDelayed(this::hideLoading, 100L);
    }

    private void showPromotionDialog(BannerContent content) {
        if (content instanceof BannerContent.Banner) {
            BannerContent.Banner banner = (BannerContent.Banner) content;
            if (isSyncing()) {
                return;
            }
            if (sideBarAdapter.isSidebarVisible()) {
                return;
            }
            // Each guard below skips the bottom sheet: syncing, open sidebar, a live promotion in
            // its period, pending migration, a sheet already present, or no bitmap.
            YMailPromotionJsonModel promotionModel = getPromotionModel();
            if (promotionModel != null && promotionModel.hasContent() && promotionModel.isInPeriodOfTime(this)) {
                return;
            }
            if (isMigrationRequired()) {
                return;
            }
            // This tag is shared with onPromotionResult so only one bottom sheet can exist at a
            // time.
            String str = String.valueOf(1154);
            if (FragmentUtils.hasFragment(this, str)) {
                return;
            }
            if (banner.getBannerBitmap() == null) {
                return;
            }
            // Logged before showing and saved as displayed after showing, so both happen only when
            // the sheet is actually created.
            this.mainViewModel.logTargetPromotionShown(banner, getScreen());
            new BannerBottomSheetFragment(banner.getBannerBitmap(), banner.getPositiveButtonText(), banner.getNegativeButtonText())
                    .show(getSupportFragmentManager(), str);
            this.mainViewModel.saveTargetPromotionPositionDisplayedInfo(banner);
        }
    }

    private void loadPromotion() {
        // The loader and its listener are created once and reused on later calls.
        if (primaryDialog == null) {
            (primaryDialog = new ConfigLoader(this)).setResultListener(new ConfigCallbacks.ConfigResultListener() {
                @Override
                public void onFailure(Throwable th, IYMailJsonConfigResult iymailJsonConfigResult) {
                    // Even on failure, a promotion-typed result is still passed to showPromotion.
                    if (iymailJsonConfigResult instanceof YMailPromotionJsonModel) {
                        YMailMessageListActivity activity = YMailMessageListActivity.this;
                        YMailMessageListActivity.showPromotion(activity, activity.getApplicationContext(),
                                (YMailPromotionJsonModel) iymailJsonConfigResult);
                    }
                }

                @Override
                public void onSuccess(IYMailJsonConfigResult iymailJsonConfigResult) {
                    if (iymailJsonConfigResult instanceof YMailPromotionJsonModel) {
                        YMailPromotionJsonModel ymailpromotionjsonmodel = (YMailPromotionJsonModel) iymailJsonConfigResult;
                        // While migration is pending, the promotion dialog is neither shown nor
                        // hidden.
                        if (YMailMessageListActivity.shouldShowPromotion(YMailMessageListActivity.this, ymailpromotionjsonmodel)
                                && !YMailMessageListActivity.isMigrationPending(YMailMessageListActivity.this)) {
                            YMailMessageListActivity.showPromotionForActivity(YMailMessageListActivity.this, ymailpromotionjsonmodel);
                        } else if (!YMailMessageListActivity.isMigrationPending(YMailMessageListActivity.this)) {
                            YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).hidePromotionDialog();
                        }
                        YMailMessageListActivity activity = YMailMessageListActivity.this;
                        // Runs on every promotion result, whichever branch above was taken.
                        YMailMessageListActivity.showPromotion(activity, activity.getApplicationContext(), ymailpromotionjsonmodel);
                    }
                }
            });
        }
        this.primaryDialog.loadPromotion();
    }

    private boolean isTopFragmentVisible(RequestParams requestParams) {
        // Pending task reset and filter re-enable happen whatever the return value is.
        resetPendingTask();
        FilterTabViews.setFilterEnabled(anchorView, true);
        Fragment fragment = findMessageListFragment();
        // False when no message list fragment exists or it is hidden.
        return fragment != null && !fragment.isHidden();
    }

    private void handleFolderAction(ActionListener.SyncAction syncAction, IApiFolderBaseModel iApiFolderBaseModel) {
        switch (syncAction) {
            case RenameFolder:
                // The rename dialog opens only for folders that pass validateFolder.
                if (validateFolder(iApiFolderBaseModel)) {
                    showRenameFolderDialog(iApiFolderBaseModel);
                    return;
                }
                return;
            case DeleteFolder:
                showDeleteFolderDialog(iApiFolderBaseModel);
                return;
            default:
                return;
        }
    }

    // True when the last list item is at the bottom edge or hidden behind the banner
    private boolean isListBottomExposed(AbsListView absListView, int visibleItemCount, int totalItemCount) {
        boolean exposed = false;
        // An empty list (totalItemCount 0) or a last visible position short of the final item
        // always yields false.
        if (totalItemCount >= 1 && visibleItemCount <= totalItemCount && absListView != null
                && absListView.getLastVisiblePosition() == totalItemCount - 1) {
            BaseMessageListFragment messageListFragment = getMessageListFragment();
            // The bottom check only applies while the message list fragment is suppressed;
            // otherwise the result stays false.
            if (messageListFragment != null && messageListFragment.isSuppressed()) {
                View childAt = absListView.getChildAt(absListView.getChildCount() - 1);
                if (childAt == null) {
                    return false;
                }
                View banner = this.bannerImageView;
                int bannerHeight = banner != null ? banner.getHeight() : 0;
                int bottom = childAt.getBottom();
                int listHeight = absListView.getHeight();
                if (bottom == listHeight) {
                    return true;
                }
                View progress = this.progressBar;
                int progressHeight = progress != null ? progress.getHeight() : 0;
                // The banner and progress bar heights are 0 when their views are unset. Example:
                // listHeight 1000, bottom 950, banner 100, progress 20 gives 950 + 100 - 20 = 1030
                // > 1000, so the last row counts as exposed.
                if (bottom < listHeight && bottom + bannerHeight - progressHeight > listHeight) {
                    exposed = true;
                }
            }
        }
        return exposed;
    }

    private void refreshAccountList(String str) {
        this.sideBarAdapter.setAccounts(getAccountManager().getAccounts());
        this.sideBarAdapter.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
        refreshToolbar();
    }

    static ExpandableListView accessFolderListView(YMailMessageListActivity activity) {
        return activity.folderListView;
    }

    static void accessApplyDynamicThemes(YMailMessageListActivity activity, Map map, boolean force, AppPrefs prefs) {
        activity.applyDynamicThemes(map, force, prefs);
    }

    private void updateLaunchCount(AppPrefs prefs, AccountModel accountModel) {
        // The count grows by one per call. The prompt can be marked pending from the third call on
        // (counts 1 and 2 never mark it).
        int count = prefs.getLaunchCount() + 1;
        prefs.setLaunchCount(count);
        if (count >= 3) {
            GlobalConfig config = getGlobalConfig();
            // All three must hold: permission ALLOW, prompt enabled in the global config, and the
            // prompt not yet shown.
            if (PermissionStore.getPermission(accountModel.getAccountName()).equals(PermissionState.ALLOW)
                    && config.isPermissionPromptEnabled() && !prefs.isPermissionPromptShown()) {
                prefs.setPermissionPromptPending(true);
            }
        }
    }

    private Animation createSlideAnimation(boolean isShow) {
        View banner = this.bannerImageView;
        if (banner == null) {
            return null;
        }
        int height = banner.getHeight();
        // A banner that has not been laid out yet cannot be animated, so it is made invisible and
        // no animation is returned.
        if (height == 0) {
            this.bannerImageView.setVisibility(4);
            return null;
        }
        if (!AnimationHelper.shouldAnimate(this.bannerImageView, isShow)) {
            return null;
        }
        int toY;
        // Showing translates Y from 1 to the banner height; hiding goes from the height to 1.
        // Example: height 120 shows as 1 -> 120 and hides as 120 -> 1.
        if (isShow) {
            toY = height;
            height = 1;
        } else {
            toY = 1;
        }
        // The X delta is 1 at both ends, so only the vertical position changes.
        Animation animation = new TranslateAnimation(1.0F, 1.0F, height, toY);
        animation.setDuration(300L);
        animation.setStartOffset(500L);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the end position after the 300 ms run, which starts 500 ms after startAnimation.
        animation.setFillAfter(true);
        animation.setAnimationListener(AnimationHelper.createVisibilityListener(this.bannerImageView, isShow));
        return animation;
    }

    private void launchIntentForResult(Intent intent) {
        startActivityForResult(intent, 1);
        awaitingActivityResult = true;
    }

    private void onRefreshEvent(e0_2 event) {
        onRefreshRequested();
    }

    private boolean isSingleAccountDeeplink(Intent intent) {
        // True only for a deep link when neither the intent nor the global config reports another
        // account.
        return intent != null && intent.getBooleanExtra("extra_from_deeplink", false)
                && !intent.getBooleanExtra("has_other_account", false) && !getGlobalConfig().hasOtherAccount();
    }

    private void showCalendarMessage(MessageBean messageBean, FolderModel folderModel) {
        Intent createDetailActivityIntent = createDetailActivityIntent(folderModel);
        createDetailActivityIntent.putExtra("extra_message_bean", messageBean);
        createDetailActivityIntent.putExtra("extra_launch", "load_mail_calendar_message");
        startActivityForResult(createDetailActivityIntent, 7);
        awaitingActivityResult = true;
    }

    static DrawerLayout accessDrawerLayout(YMailMessageListActivity activity) {
        return activity.drawerLayout;
    }

    static void accessSelectSidebarItem(YMailMessageListActivity activity, int position) {
        activity.selectSidebarItem(position);
    }

    private ProgressController createProgressController(ProgressBar bar) {
        // A null bar skips initialization but still produces a controller; applyProgress ignores a
        // null view.
        if (bar != null) {
            initProgressBar(bar);
        }
        ProgressController controller = new ProgressController(bar) {
            boolean completed = false;

            @Override
            public void setIndeterminate(boolean indeterminate) {
                // Any request is forced to false, so this bar never shows indeterminate progress.
                super.setIndeterminate(false);
            }

            @Override
            public void onProgressChanged(int progress) {
                super.onProgressChanged(progress);
                setProgress(progress);
                // Once the maximum is reached, close the related dialogs a single time
                if (progress >= getMax() && !completed) {
                    completed = true;
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1107);
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1106);
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1112);
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1161);
                    YMailMessageListActivity.this.showToast(2131821572);
                }
            }

            @Override
            public void updateProgress(int progress) {
                // Progress is offset by baseProgress. Example: baseProgress 50 and progress 30
                // report 80.
                super.updateProgress(baseProgress + progress);
            }

            @Override
            public void applyProgress(int progress) {
                ProgressBar view = progressView;
                if (view != null) {
                    view.setProgress(progress);
                }
            }
        };
        controller.setProgress(0);
        return controller;
    }

    private int getThemeType(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
        // A null info or any type other than "original" maps to 2.
        if (info != null && "original".equals(info.getType())) {
            return 1;
        }
        return 2;
    }

    private void launchIntentForResult66(Intent intent) {
        startActivityForResult(intent, 66);
        awaitingActivityResult = true;
    }

    private void onTargetPromotionClosed(e0_2 event) {
        BannerContent content = (BannerContent) this.mainViewModel.getTargetPromotion().f();
        if (content instanceof BannerContent.Banner) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "target_promotion_position", "close", ((BannerContent.Banner) content).getLogParameter(), null, true);
        }
    }

    private FolderModel resolveTargetMessage(RequestParams requestParams) {
        // getAccount's result is used directly, so the request must name a known account.
        AccountModel accountModel = getAccount(RequestParams.getAccountName(requestParams));
        String accountName = accountModel.getAccountName();
        List folders = getCachedFolders(requestParams);
        // Falls back to the stored folder list when no cached list exists for this request.
        if (folders == null) {
            folders = YMailDataManager.getFolderList(this, accountModel, false);
        }
        // Runs before the account check, so the loaded list is handled even for a non-current
        // account.
        onMessageListLoaded(folders, accountModel, false);
        if (!isCurrentAccount(accountName)) {
            return null;
        }
        // When the folder list handler reports true, the current folder is returned without
        // looking up the requested id.
        if (onFolderListLoaded(folders, true)) {
            return getCurrentFolder();
        }
        String folderId = ApiMapper.getFolderId(requestParams);
        if (folderId != null) {
            // Lookup by the request's folder id; a missing id or missing index yields null.
            Map indexByFidEntity = MailUtil.indexByFidEntity(folders);
            if (indexByFidEntity != null) {
                return (FolderModel) indexByFidEntity.get(folderId);
            }
        }
        return null;
    }

    private void showErrorMessage() {
        hideLoading();
        showMessage(2131820646);
    }

    private void showPermissionDialog() {
        Dialogs.showImageDialog(this, 2131820639, 2131820687, 2131231143, 1008);
    }

    private void openPushMessage(NotificationHelper.MailMessage mailMessage, FolderModel folderModel, boolean z) {
        Intent createDetailActivityIntent = createDetailActivityIntent(folderModel);
        createDetailActivityIntent.putExtra("extra_launch", "load_mail_push_message");
        createDetailActivityIntent.putExtra("fcm_message", mailMessage);
        createDetailActivityIntent.putExtra("extra_key_single_overview_new_mail", z);
        startActivityForResult(createDetailActivityIntent, 7);
        awaitingActivityResult = true;
    }

    static DrawerToggleHelper accessDrawerToggle(YMailMessageListActivity activity) {
        return activity.drawerToggle;
    }

    static boolean accessTextViewTouch(YMailMessageListActivity activity, MotionEvent event, TextView view) {
        return activity.onTextViewTouch(event, view);
    }

    private AnnouncementModelLoader<AnnouncementModelContainer> createAnnouncementLoader(String key, boolean refresh) {
        GzipRequest request = new GzipRequest(this);
        AnnouncementModelLoader<AnnouncementModelContainer> loader = new AnnouncementModelLoader<>(request,
                new AnnouncementCache(), getAnnouncementPreferences(getApplicationContext()), key);
        // Refresh is optional; callers that pass false get a loader that has not been refreshed.
        if (refresh) {
            loader.refresh();
        }
        return loader;
    }

    private int getThemeTypeFromUri(Uri uri) {
        // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:x", so non-hierarchical URIs return -1 first.
        if (uri != null && uri.isHierarchical()) {
            String queryParameter = uri.getQueryParameter("type");
            if (queryParameter == null) {
                return -1;
            }
            // Mapping is color -> 0, original -> 1, collabo -> 2; any other value or a missing
            // "type" gives -1.
            switch (queryParameter) {
                case "color":
                    return 0;
                case "collabo":
                    return 2;
                case "original":
                    return 1;
                default:
                    return -1;
            }
        }
        return -1;
    }

    private void launchIntentForResult50(Intent intent) {
        startActivityForResult(intent, 50);
        awaitingActivityResult = true;
    }

    private void onPromotionResult(Boolean result) {
        // A false value is ignored and the show flag is left as it is.
        if (!result) {
            return;
        }
        BannerContent value = (BannerContent) this.mainViewModel.getTargetPromotion().f();
        if (value instanceof BannerContent.Banner) {
            BannerContent.Banner banner = (BannerContent.Banner) value;
            String str = String.valueOf(1154);
            // Returning here also skips resetting the show flag below.
            if (FragmentUtils.hasFragment(this, str)) {
                return;
            }
            new BannerBottomSheetFragment(banner.getBannerBitmap(), banner.getPositiveButtonText(), banner.getNegativeButtonText())
                    .show(getSupportFragmentManager(), str);
        }
        // Reset after handling so the same request is not shown again.
        activityViewModel.getShowTargetPromotion().n(Boolean.FALSE);
    }

    private void animateSlideView(boolean isShow) {
        ImageView banner = this.bannerImageView;
        // Without a drawable there is nothing to slide, so no animation starts.
        if (banner != null && banner.getDrawable() != null) {
            Animation createSlideAnimation = createSlideAnimation(isShow);
            if (createSlideAnimation != null) {
                this.bannerImageView.startAnimation(createSlideAnimation);
            }
        }
    }

    private void showNetworkError() {
        hideLoading();
        Dialogs.showNetworkErrorDialog(this);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
    }

    private void reloadFolderMessages() {
        AccountModel accountModel = getCurrentAccount();
        this.mainViewModel.loadOtherAccountFolderUnreadCount(accountModel, true);
    }

    private void openReminderMessage(NotificationHelper.MailMessage mailMessage, FolderModel folderModel) {
        Intent createDetailActivityIntent = createDetailActivityIntent(folderModel);
        createDetailActivityIntent.putExtra("extra_launch", "load_reminder");
        createDetailActivityIntent.putExtra("fcm_message", mailMessage);
        startActivityForResult(createDetailActivityIntent, 7);
        awaitingActivityResult = true;
    }
}
