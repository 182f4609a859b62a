package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import allread.AllReadEvent;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import app.mail.apix.ApiMapper;
import app.callback.ListLoadListener;
import app.dialog.DialogArguments;
import app.dialogs.AccountDialogFragment;
import dialogs.AllReadAppealDialog;
import app.dialogs.Dialogs;
import dialogtag.DialogTags;
import display.ShowStatus;
import folder.FolderGroup;
import app.account6.FolderModel;
import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;
import app.mail.migration.TutorialController;
import app.mail.migration.UpdateNoticeManager;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.util.FilterTabViews;
import app.mail.util.FolderUtils;
import app.setup.LimitType;
import mapper.AccountQueries;
import app.mail4.ModelMappers;
import app.mail.settings.MenuGroupKt;
import message.MessageItem;
import app.announce2.LinkNavigator;
import promotion.TargetPromotion;
import promotion.UserTrainingPromotion;
import app.request.RequestParams;
import review.ReviewRequest;
import app.ui.SidebarAdapter;
import sync.listener.ActionListener;
import app.util.FragmentUtils;
import app.util.IntentUtils2;
import app.util.ViewUtils;

import java.io.File;
import java.util.List;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.customlogger.CustomLogger;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailUpdateNoticeResult;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeResources;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.usertraining.UserTrainingPromotionWebViewActivity;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements SearchResultFragment.MessageListCallback,
        ListLoadListener, TutorialController.TutorialControllerProvider, TutorialController.FragmentHost {
    /**
     * Set each time a child activity is started for a result from this screen.
     */
    private boolean awaitingActivityResult;
    private YMailInducementResult inducementResult;
    private View footerView;
    private boolean launchedFromDeeplink;
    private DrawerLayout drawerLayout;
    private ExpandableListView folderListView;
    private SidebarAdapter sideBarAdapter;
    private boolean fromDeeplinkSelectYid;
    private MessageListReviewViewModel reviewViewModel;
    private MessageListMainViewModel mainViewModel;
    private View anchorView;
    private List<AccountModel> accountList;
    private ImageView bannerImageView;
    private String pendingQuery;
    private Uri pendingUri;
    private ApiMapper.FlagFilter filterType;
    /**
     * While true, tryShowMessageList does not load messages.
     */
    private boolean dialogShown = false;
    private boolean hasPendingNavigation = false;
    private String switchTargetAccountName = null;
    private Boolean addAccount;
    private boolean pendingRefresh;

    /**
     * Does nothing unless updated. keepList suppresses both the screen-view report and the
     * refresh, and skipReport suppresses only the report.
     */
    private void onListUpdated(boolean updated, boolean skipReport, boolean keepList) {
        if (!updated) {
            return;
        }
        if (!skipReport && !keepList) {
            reportScreenView();
        }
        if (!keepList) {
            MessageListFragment fragment = findMessageListFragment();
            if (fragment != null) {
                fragment.refreshList();
            }
        }
    }

    private void showNoticeDialog() {
        showAlertDialog(2131821898, 251);
    }

    private void openSearch(FolderModel folder) {
        // Nothing opens when the current account has no name or the folder is null. The flag is
        // set only when the search activity was started.
        if (!TextUtils.isEmpty(getCurrentAccountOrDummy().getAccountName()) && folder != null) {
            Intent intent = new Intent(this, YMailSearchActivity.class);
            intent.putExtra("key_intent_folder_info", folder);
            startActivityWithAnimation(intent, 12);
            awaitingActivityResult = true;
        }
    }

    static void setAccountList(YMailMessageListActivity activity, List accounts) {
        activity.accountList = accounts;
    }

    static void applyPromotion(YMailMessageListActivity activity, YMailPromotionJsonModel promotionModel, File file) {
        activity.showPromotionDialog(promotionModel, file);
    }

    /**
     * Routes a yjmailapp:// link to the matching screen. Returns false when the link is not handled.
     */
    private boolean handleDeepLink(String link, String position) {
        Uri uri = Uri.parse(link);
        if (uri == null) {
            return false;
        }
        if (!"yjmailapp".equals(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        AccountModel currentAccountOrDummy = getCurrentAccountOrDummy();
        // Mail-address-based accounts accept only hosts that the view model allows. Every other
        // account type goes straight to the switch.
        if (currentAccountOrDummy.isMailAddressBased() && !mainViewModel.isHostAllowed(host)) {
            return false;
        }
        switch (host) {
            case "image_block":
                mainViewModel.postImageBlockSettingIntent().j(this, intent -> openImageBlockSetting(intent));
                return true;
            case "blocked_foreign_access":
                mainViewModel.postBlockedForeignAccessSettingIntent().j(this, intent -> openBlockedForeignAccessSetting(intent));
                return true;
            case "string_size":
                mainViewModel.postStringSizeSettingIntent().j(this, intent -> openStringSizeSetting(intent));
                return true;
            case "safety_address":
                mainViewModel.postSafetyAddressSettingIntent().j(this, intent -> openSafetyAddressSetting(intent));
                return true;
            case "filter":
                mainViewModel.getMessageFilterListIntent().j(this, intent -> openFilterSetting(intent));
                return true;
            case "smart_category_pref":
                mainViewModel.postSmartCategorySettingMenuIntent().j(this, intent -> openSmartCategoryPref(intent));
                return true;
            case "mail_address":
                mainViewModel.postMailAddressSettingIntent(getCurrentAccountOrDummy()).j(this, intent -> openMailAddressSetting(intent));
                return true;
            case "highlight_notification":
                mainViewModel.postHighlightNotificationListIntent().j(this, intent -> openHighlightNotificationSetting(intent));
                return true;
            case "blocked_address":
                mainViewModel.blockedAddressSettingIntent().j(this, intent -> openBlockedAddressSetting(intent));
                return true;
            case "highlight_notification_preset":
                mainViewModel.postHighlightNotificationPresetSettingIntent().j(this, intent -> openHighlightNotificationPreset(intent));
                return true;
            case "blocked_imap_pop_smtp":
                mainViewModel.postBlockedImapPopSmtpSettingIntent().j(this, intent -> openBlockedImapPopSmtpSetting(intent));
                return true;
            case "new_mail_notification":
                mainViewModel.getNotificationPrefIntent().j(this, intent -> openNewMailNotificationSetting(intent));
                return true;
            case "smart_category":
                mainViewModel.postSmartCategorySettingIntent(uri.getQuery()).j(this, intent -> openSmartCategorySetting(intent));
                return true;
            // Any "list" link counts as handled, but only the /set_theme path does anything.
            case "list":
                if ("/set_theme".equals(uri.getPath())) {
                    handleThemeLink(uri);
                }
                return true;
            case "pref":
                mainViewModel.getPrefTopIntent().j(this, intent -> openPreferences(intent));
                return true;
            case "folder_notification":
                mainViewModel.postFolderNotificationSettingIntent().j(this, intent -> openFolderNotificationSetting(intent));
                return true;
            case "new_domain_address":
                mainViewModel.getNewMailSettingIntent().j(this, intent -> openNewDomainAddressSetting(intent));
                return true;
            case "login":
                // When exactly six IMAP accounts are logged in, the limit dialog is shown instead
                // of the login flow, and the link still counts as handled.
                if (AccountQueries.getLoginImapAccounts(getAccountStore()).size() == 6) {
                    Dialogs.showAccountLimitDialog(this, currentAccountOrDummy.getAccountName(), LimitType.LIMIT_IMAP_ACCOUNT, getScreen());
                    return true;
                }
                showToast(2131821572);
                mainViewModel.postGoogleLoginIntent(position).j(this, intent -> openLogin(position, intent));
                return true;
            case "theme":
                // A negative tab from the URI leaves the theme list on its default tab.
                openThemeList(getThemeTypeFromUri(uri), false, false);
                return true;
            case "data_provision":
                mainViewModel.postDataProvisionSettingIntent().j(this, intent -> openDataProvisionSetting(intent));
                return true;
            case "calendar_collaboration":
                mainViewModel.postCalendarCollaborationSettingIntent().j(this, intent -> openCalendarCollaborationSetting(intent));
                return true;
            case "voice_data_provision":
                mainViewModel.getVoiceSettingIntent().j(this, intent -> openVoiceDataProvisionSetting(intent));
                return true;
            case "new_mail_guideline":
                mainViewModel.postNewMailGuidelineSettingIntent().j(this, intent -> openNewMailGuideline(intent));
                return true;
            case "signature":
                mainViewModel.postSignatureSettingIntent().j(this, intent -> openSignatureSetting(intent));
                return true;
            case "change_mail_address":
                mainViewModel.postChangeMailAddressSettingIntent().j(this, intent -> openChangeMailAddressSetting(intent));
                return true;
            case "display":
                mainViewModel.postDisplaySettingIntent().j(this, intent -> openDisplaySetting(intent));
                return true;
            default:
                return false;
        }
    }

    private void hideOverlayImage() {
        View imageView = this.bannerImageView;
        if (imageView != null) {
            Animation animation = imageView.getAnimation();
            if (animation != null) {
                // The listener is detached before clearing, so clearAnimation cannot run its end
                // callback on a banner that is being hidden.
                animation.setAnimationListener(null);
            }
            this.bannerImageView.clearAnimation();
            // 4 is View.INVISIBLE, so the banner keeps its layout space.
            this.bannerImageView.setVisibility(4);
        }
    }

    private void openNewDomainAddressSetting(Intent intent) {
        startActivityForResult(intent, 38);
        this.awaitingActivityResult = true;
    }

    private void handlePromptStatus(ShowStatus status) {
        // NotShowByConfig records the prompt as skipped. Statuses other than NotShowByConfig and
        // Show leave the prompt untouched.
        switch (status) {
            case NotShowByConfig:
                mainViewModel.skipPrompt();
                break;
            case Show:
                showPrompt();
                break;
            default:
                break;
        }
    }

    private void onSpoofingDialogButton(DialogArguments<?> dialog, int which) {
        // The -2 (negative) button opens the flagged message anyway. The -1 (positive) button only
        // logs "not_open", and any other value does nothing.
        if (which != -2) {
            if (which == -1) {
                Tracker.getInstance(getApplication())
                        .sendEvent(getScreen(), "spoofing_mail_open_alert_dialog", "not_open", null, null, true);
            }
        } else {
            // The list type and name follow whichever easy-search or remind list fragment is
            // present, checked in this order. With none present, the plain list is used, with type
            // 0 and no name.
            int listType;
            String listName;
            if (getUnreadListFragment() != null) {
                listType = 3;
                listName = "easy_search_unread";
            } else if (getStarredListFragment() != null) {
                listType = 4;
                listName = "easy_search_starred";
            } else if (getRemindListFragment() != null) {
                listType = 7;
                listName = "remind_list";
            } else {
                listType = 0;
                listName = null;
            }
            openMessageDetail((MessageItem) dialog.getArgument("ymail:args:spoofing_message"), listType, listName, filterType);
            Tracker.getInstance(getApplication())
                    .sendEvent(getScreen(), "spoofing_mail_open_alert_dialog", "open", null, null, true);
        }
    }

    private boolean onSideBarItemClick(ExpandableListView listView, int flatPosition) {
        long expandableListPosition = listView.getExpandableListPosition(flatPosition);
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(expandableListPosition);
        switch (MenuGroupKt.fromPosition(packedPositionGroup)) {
            case GROUP_ACCOUNT: {
                int packedPositionChild = ExpandableListView.getPackedPositionChild(expandableListPosition);
                // -1 means the group row itself was tapped, not an account child. Returning false
                // leaves the expand or collapse to the list view.
                if (packedPositionChild == -1) {
                    return false;
                }
                Object child = sideBarAdapter.getChild(packedPositionGroup, packedPositionChild);
                if (!(child instanceof AccountModel)) {
                    return false;
                }
                prepareAccountSwitch();
                resetAccountSwitchState();
                switchAccount((AccountModel) child, false);
                break;
            }
            case GROUP_INDIVISUAL_FOLDER: {
                int packedPositionChild = ExpandableListView.getPackedPositionChild(expandableListPosition);
                FolderModel folder = sideBarAdapter.getFolder(packedPositionChild);
                if (folder == null) {
                    return false;
                }
                // For accounts that are not mail-address based, folders whose path has a separator
                // show an error instead of opening. The click is still reported as consumed.
                if (FolderUtils.hasPathSeparator(folder) && !getCurrentAccountOrDummy().isMailAddressBased()) {
                    showFolderEditErrorDialog();
                    break;
                }
                selectSidebarFolder(folder);
                break;
            }
            case GROUP_INBOX:
            case GROUP_MAIN_FOLDER:
            case GROUP_PROMO_FOLDER: {
                FolderModel folder = sideBarAdapter.getFolderForGroup(packedPositionGroup);
                if (folder == null) {
                    return false;
                }
                selectSidebarFolder(folder);
                break;
            }
            // Tapping the collapsed account row re-runs the switch for the account that is already
            // current.
            case GROUP_ACCOUNT_COLLAPSED:
                prepareAccountSwitch();
                resetAccountSwitchState();
                switchAccount(getCurrentAccountOrDummy(), false);
                break;
            default:
                return false;
        }
        // True tells the list view that the click was consumed.
        return true;
    }

    private void refreshSideBar() {
        getApplicationContext();
        SidebarAdapter adapter = sideBarAdapter;
        if (adapter != null) {
            List<FolderGroup> groups = adapter.getGroups();
            if (groups != null) {
                groups.isEmpty();
            }
            sideBarAdapter.updateAccountItems();
            sideBarAdapter.updateFolderItems();
            sideBarAdapter.updateHeader();
            sideBarAdapter.updateFooter();
            sideBarAdapter.updateBadges();
        }
        if (ViewUtils.isVisible(getSidebarBanner().getView())) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(Screen.SideBar.INSTANCE, "sidebar", "show_banner", null, null, false);
        }
        if (inducementResult != null) {
            logSidebarInducementShown(getOverlayPosition());
        }
    }

    private void showAsyncTaskDialog(int dialogId, Object message, boolean register, String accountName, ActionListener.SyncAction action) {
        Integer titleResId = register ? Integer.valueOf(2131821271) : Integer.valueOf(2131820655);
        Integer cancelResId = 2131820653;
        AccountDialogFragment dialog = Dialogs.createLayoutDialog(2131820643, message, titleResId, cancelResId, dialogId);
        dialog.setCancelable(false);
        dialog.putStringArgument("extra_account_name", accountName);
        // The action is stored by its ordinal, so reordering the SyncAction constants changes what
        // an already-created dialog hands back. Whoever reads this argument must map it through
        // the same enum order.
        dialog.putIntArgument("ymail:args:async_task_name_value", action.ordinal());
        dialog.show(this, String.valueOf(dialogId));
    }

    /**
     * The launch_message_list extra is the inverse of fromMessageList. A negative selectTab omits
     * the tab extra.
     */
    private void openThemeList(int selectTab, boolean loadPushThemeColor, boolean fromMessageList) {
        Intent intent = new Intent(this, YMailThemeListActivity.class);
        intent.putExtra("launch_message_list", !fromMessageList);
        if (loadPushThemeColor) {
            intent.putExtra("extra_launch", "load_mail_push_theme_color");
        }
        if (selectTab >= 0) {
            intent.putExtra("default_select_tab", selectTab);
        }
        startActivityForResult(intent, 15);
        this.awaitingActivityResult = true;
    }

    static void setFooterView(YMailMessageListActivity activity, View view) {
        activity.footerView = view;
    }

    static void dispatchDynamicTheme(YMailMessageListActivity activity, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
        activity.applyDynamicTheme(info);
    }

    private void expandGroupIfNeeded(int groupPosition, boolean expand) {
        // The adapter's expansion state and the list view are updated together so the two agree.
        // Either may still be unset.
        if (expand) {
            SidebarAdapter adapter = this.sideBarAdapter;
            if (adapter != null) {
                adapter.setGroupExpanded(groupPosition);
            }
            ExpandableListView listView = this.folderListView;
            if (listView != null) {
                listView.expandGroup(groupPosition);
            }
        }
    }

    private void showNewFeatureDialog(Activity activity, NewFeatureAnnouncementResult announcementResult) {
        String slk = announcementResult.getSlk(this);
        // Without an slk for this context, nothing is shown or logged.
        if (TextUtils.isEmpty(slk)) {
            return;
        }
        FeatureAnnouncementViews.setCloseVisible(drawerLayout, false);
        FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, true);
        // The overlay banner is hidden while the announcement is visible.
        hideOverlayImage();
        Tracker.getInstance(YMailApplication.requireApplication()).sendEvent(getScreen(), "new_feature", "show", slk, null, true);
    }

    private void openSafetyAddressSetting(Intent intent) {
        startActivityForResult(intent, 46);
        this.awaitingActivityResult = true;
    }

    private void finishActivity() {
        finish();
    }

    /**
     * The tap is logged for every available promotion before the subtype is handled. Web pages,
     * named screens and deep links are mutually exclusive branches.
     */
    private void onTargetPromotionClick() {
        TargetPromotion promotion = (TargetPromotion) mainViewModel.getTargetPromotion().f();
        if (promotion instanceof TargetPromotion.Available) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(getScreen(), "target_promotion_position", "tap", ((TargetPromotion.Available) promotion).getLogLabel(), null, true);
        }
        if (promotion instanceof TargetPromotion.Available.WebPage) {
            TargetPromotion.Available.WebPage webPage = (TargetPromotion.Available.WebPage) promotion;
            Intent intent = new Intent(this, UserTrainingPromotionWebViewActivity.class);
            intent.setData(Uri.parse(webPage.getUrl()));
            intent.putExtra("allowed_domains", webPage.getAllowedDomains());
            intent.putExtra("allowed_urls", webPage.getAllowedUrls());
            // The web view opens only when something resolves the intent. An unresolvable page is
            // neither started nor logged as invalid.
            if (IntentUtils2.isIntentResolvable(getApplicationContext(), intent)) {
                startActivityForResult(intent, 41);
            }
            return;
        }
        if (promotion instanceof TargetPromotion.Available.Named) {
            TargetPromotion.Available.Named named = (TargetPromotion.Available.Named) promotion;
            if (!LinkNavigator.openScreenByName(this, named.getName(), null)) {
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEvent(getScreen(), "target_promotion_position", "invalid", named.getLogLabel(), null, false);
            }
            return;
        }
        if (promotion instanceof TargetPromotion.Available.DeepLink) {
            TargetPromotion.Available.DeepLink deepLink = (TargetPromotion.Available.DeepLink) promotion;
            // A deep link that handleDeepLink rejects is logged as invalid under this position.
            if (!handleDeepLink(deepLink.getUri(), "target_promotion_position")) {
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEvent(getScreen(), "target_promotion_position", "invalid", deepLink.getLogLabel(), null, false);
            }
        }
    }

    private void handleFolderError(String accountName, RequestParams params) {
        // The sync error is hidden first, so whatever onFolderError shows is not cleared by it.
        hideSyncError();
        onFolderError(accountName, params);
    }

    private void handleUpdateNoticeDialog(DialogArguments<?> dialog, int which) {
        YMailUpdateNoticeResult.UpdateNoticeInfo info = UpdateNoticeManager.getUpdateInfo(dialog);
        if (info == null) {
            return;
        }
        YMailUpdateNoticeResult.ButtonContent button = info.getButton();
        if (button == null) {
            return;
        }
        // The slk is picked from the button index that arrives here. Any button other than -1 logs
        // the positive slk, and -1 logs the negative one.
        String slk = which != -1 ? button.getPositiveSlk() : button.getNegativeSlk();
        Tracker.getInstance(YMailApplication.requireApplication()).sendEvent(getScreen(), "update_notice_dialog", slk, null, null, true);
    }

    private void showLargeRequestCancelDialog(int titleResId, int messageResId, int dialogId) {
        Dialogs.showDialogWithNotes(this, titleResId, messageResId, null, 2131821034, dialogId);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEvent(getScreen(), "large_request_cancel", "show", null, null, true);
    }

    private void loadMessageList(AccountModel account, boolean forceLogin) {
        // The target account name is recorded before the switch starts, so it is already set when
        // the resulting event is handled.
        switchTargetAccountName = account.getAccountName();
        CustomLogger.INSTANCE.sendOpenAppEvent(getApplicationContext());
        mainViewModel.switchSelectedAccount(account, forceLogin).j(this, event -> handleMessageListEvent(event));
    }

    static void setHasPendingNavigation(YMailMessageListActivity activity, boolean hasPendingNavigation) {
        activity.hasPendingNavigation = hasPendingNavigation;
    }

    static void dispatchOpenFolderPage(YMailMessageListActivity activity, String accountName) {
        activity.openFolderPage(accountName);
    }

    /**
     * Returns true only when a list fragment exists and no dialog is shown, which is the only case
     * where loading starts. Any open action mode is finished first, even when loading does not
     * start.
     */
    private boolean tryShowMessageList() {
        selectFolder(getCurrentFolder());
        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            if (isActionModeActive()) {
                fragment.finishActionMode();
            }
            if (!dialogShown) {
                showProgress();
                // Filter tabs stay disabled while messages load.
                FilterTabViews.setFilterEnabled(anchorView, false);
                fragment.loadMessages(filterType, 100);
                return true;
            }
        }
        return false;
    }

    private View setupSidebarHeader() {
        View view = findViewById(2131297574);
        // Returns null when the layout has no sidebar header.
        if (view == null) {
            return null;
        }
        ThemeResources theme = getAppTheme();
        ViewUtils.setBackground(view, theme.getSidebarHeaderBackground(this));
        View iconView = view.findViewById(2131297573);
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(theme.getSidebarHeaderIcon(this));
        }
        View titleView = view.findViewById(2131297578);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setTextColor(theme.getSidebarHeaderTextColor(this));
        }
        ImageView accountIconView = (ImageView) view.findViewById(2131297576);
        // sideBarAdapter must already be set here, since its account icon is read without a check.
        if (accountIconView != null) {
            bindClickListener(accountIconView);
            accountIconView.setImageDrawable(sideBarAdapter.getAccountIcon());
        }
        return view;
    }

    private void openNewMailNotificationSetting(Intent intent) {
        startActivityForResult(intent, 47);
        this.awaitingActivityResult = true;
    }

    private void handleAllReadEvent(AllReadEvent event) {
        if (event instanceof AllReadEvent.ShowAppeal) {
            String tag = DialogTags.Appeal.ALL_READ.getTag();
            // One appeal dialog per tag: a second ShowAppeal event while it is visible is ignored.
            if (FragmentUtils.isDialogShowing(this, tag)) {
                return;
            }
            FolderModel folder = ModelMappers.toFolder(((AllReadEvent.ShowAppeal) event).getFolderId());
            AllReadAppealDialog.Companion.newInstance(this, folder).show(this, tag);
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(getScreen(), "all_read_appeal", "show", null, null, false);
        } else if (event instanceof AllReadEvent.Close) {
            // The activity finishes only from the review callback, so the review request gets to
            // run first.
            reviewViewModel.requestReview(ReviewRequest.Trigger.ALL_READ, () -> finishActivity());
        }
    }

    private void onUserTrainingClick() {
        UserTrainingPromotion promotion = (UserTrainingPromotion) mainViewModel.getUserTrainingPromotion().f();
        if (promotion instanceof UserTrainingPromotion.Available) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(Screen.SideBar.INSTANCE, "user_training", "tap", ((UserTrainingPromotion.Available) promotion).getLogLabel(), null, true);
        }
        // Request code 41 is shared with the target promotion web page, so the result handler
        // cannot tell the two apart by code.
        if (promotion instanceof UserTrainingPromotion.Available.WebPage) {
            UserTrainingPromotion.Available.WebPage webPage = (UserTrainingPromotion.Available.WebPage) promotion;
            Intent intent = new Intent(this, UserTrainingPromotionWebViewActivity.class);
            intent.setData(Uri.parse(webPage.getUrl()));
            intent.putExtra("allowed_domains", webPage.getAllowedDomains());
            intent.putExtra("allowed_urls", webPage.getAllowedUrls());
            if (IntentUtils2.isIntentResolvable(getApplicationContext(), intent)) {
                startActivityForResult(intent, 41);
            }
            return;
        }
        if (promotion instanceof UserTrainingPromotion.Available.Named) {
            if (!LinkNavigator.openScreenByName(this, ((UserTrainingPromotion.Available.Named) promotion).getName(), null)) {
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEvent(Screen.SideBar.INSTANCE, "user_training", "invalid", ((UserTrainingPromotion.Available) promotion).getLogLabel(), null, false);
            }
            return;
        }
        // User training passes "user_training_pr" as the deep link position. Only the login host
        // uses it.
        if (promotion instanceof UserTrainingPromotion.Available.DeepLink
                && !handleDeepLink(((UserTrainingPromotion.Available.DeepLink) promotion).getUri(), "user_training_pr")) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEvent(Screen.SideBar.INSTANCE, "user_training", "invalid", ((UserTrainingPromotion.Available) promotion).getLogLabel(), null, false);
        }
    }

    private void onSearchCleared(int resultType) {
        pendingQuery = null;
        stopAndRefresh();
        // Result type 2 selects its own toast, and every other value gets the default one.
        makeToast(resultType == 2 ? 2131821932 : 2131821926);
    }

    private void updateAccountFlag(String accountName, boolean enabled) {
        // The flag is written to both the stored settings and the in-memory map, which must stay
        // in step.
        getAccountSettings(accountName).setFlag(enabled);
        getAccountFlags().put(accountName, enabled);
    }

    private void changeFilter(ApiMapper.FlagFilter filter, String label) {
        // The filter is stored even when the list cannot load now, so the next load uses it. The
        // label is logged only when loading started.
        this.filterType = filter;
        if (!tryShowMessageList()) {
            return;
        }
        logEvent(label);
    }

    private void handleIntentUri(Intent intent) {
        if (intent == null) {
            return;
        }
        // A passed URI is picked up only when returning from login or a YID change. Other intents
        // keep the current pendingUri.
        if (intent.getBooleanExtra("extra_from_login", false) || intent.getBooleanExtra("extra_change_yid", false)) {
            Parcelable uriParcel = intent.getParcelableExtra("extra_passed_uri");
            if (uriParcel instanceof Uri) {
                pendingUri = (Uri) uriParcel;
            }
            // The deeplink completion dialog is shown only for deeplink launches, and only while
            // search is unavailable.
            if (launchedFromDeeplink) {
                fromDeeplinkSelectYid = intent.getBooleanExtra("extra_from_deeplink_select_yid", false);
                if (!isSearchAvailable()) {
                    showDeeplinkCompleteDialog(fromDeeplinkSelectYid);
                }
            }
            AccountModel currentAccount = getCurrentAccountOrDummy();
            // The needs-login toast is skipped while a tutorial guide is showing or search is
            // available.
            if (!getTutorialController().isGuideShowing(currentAccount.isMailAddressBased()) && !isSearchAvailable()) {
                applyAccountAction(ActionListener.SyncAction.NeedsLoginToast);
            }
        }
        // These dialogs are dismissed before handleLaunchIntent runs, so any dialog it opens is
        // not closed again straight away.
        dismissDialogs(new int[]{1041, 1039, 1040});
        handleLaunchIntent(intent);
    }

    static void setDialogShown(YMailMessageListActivity activity, boolean dialogShown) {
        activity.dialogShown = dialogShown;
    }

    static void dispatchLyIdFederation(YMailMessageListActivity activity) {
        activity.startLyIdFederation();
    }
}
