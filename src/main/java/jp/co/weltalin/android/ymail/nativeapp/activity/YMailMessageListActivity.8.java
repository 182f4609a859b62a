package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import app.ui.MailListAdapter;
import app.ui.SidebarAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.dialog.DialogArguments;
import core.AccountManager;
import app.mail.migration.GlobalConfig;
import app.dialogs.AccountDialogFragment;
import dialog.AllReadCompleteDialog;
import app.dialogs.Dialogs;
import ymail.folder.FolderFinder2;
import folders.FolderEntities;
import app.settings.BaseMessageListFragment;
import app.settings.MessageListFragment;
import app.settings.SearchMessageListFragment;
import app.settings.SearchResultFragment;
import app.settings.StatefulListFragment.ViewState;
import app.mail.util.AccountPrefsHelper;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.util.FilterTabViews;
import helper.FolderCache;
import helper.GuideHelper;
import helper.MailboxLabels;
import helper.NetworkUtils;
import java.util.List;
import java.util.Timer;
import jp.co.weltalin.android.common.widget.ViewabilityScrollListener;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.view.AbstractAnimatedImageView;
import jp.co.weltalin.android.ymail.nativeapp.view.TintedImageHolder;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import listener.StatusUpdateListener;
import app.mail4.ReturnFlowValueController;
import app.mail.apix.MailApis;
import mail.MailFilter.FlagFilter;
import mail.RequestStates;
import app.appeal.FolderType;
import app.appeal.SystemFolder;
import manager.AccountStoreRegistry;
import manager.MailItemManager;
import app.mail.MailRequestManager;
import app.mail.settings.MenuGroup;
import app.account6.AccountProfile;
import app.account6.FolderModel;
import telrebex.TelreBexUtils;
import app.prefs.AppPrefs;
import protocol.ProtocolType;
import app.review.ReviewDialog;
import app.request.CallbackRegistry;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.request.TaskExecutor.ConditionalTask;
import ui.reviewdialog.UiReviewDialog;
import sync.SyncRequest.SyncAction;
import app.util.AnimationHelper;
import app.util.FragmentUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements SearchResultFragment.ResultsCallback,
        StatusUpdateListener,
        AccountManager.Callback,
        AccountManager.ChangeListener {

    // View element
    private DrawerLayout drawerLayout;
    private ExpandableListView folderListView;
    private View drawerContentView;
    private SidebarAdapter sideBarAdapter;
    private DrawerToggleHelper drawerToggle;

    // State
    private Timer timer = null;
    private MessageListMainViewModel mainViewModel;
    private MessageListReviewViewModel reviewViewModel;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private View accountGroupView;
    private View anchorView;
    private FlagFilter filterType;
    /**
     * Both fields start as All. filterType is the filter in effect; inboxFilterType is the one
     * updateFolderContent restores.
     */
    private FlagFilter inboxFilterType = filterType = FlagFilter.All;
    private View.OnClickListener clickListener2;
    private FolderModel currentFolder2;
    private boolean busy, allReadAppealShown, dialogShown = false, pendingRefresh, accountSwitched, isPremiumAwareShown;
    private List<AccountModel> accountList;
    private ViewabilityScrollListener coachMarkWidget;

    /**
     * Points the list at the account's default folder with the restored filter. The folder is
     * resolved only while currentFolder2 is null and the account name is non-empty. An already
     * chosen folder is kept, and an empty name leaves it unset.
     */
    private void updateFolderContent() {
        MessageListFragment messageListFragment = findMessageListFragment();
        AccountModel currentAccount = getSelectedAccount();
        String accountId = currentAccount.getAccountName();
        if (!TextUtils.isEmpty(accountId) && currentFolder2 == null) {
            ProtocolType apiMode = MailApis.getApiModeForAccount(this, currentAccount);
            // MAIN is picked only when organization is allowed for the account and notify is on
            // but not enabled. Every other case falls back to INBOX.
            if (TelreBexUtils.isOrganizationAllowed(accountId) && getGlobalConfig().isNotifyOn() && !getGlobalConfig().isNotifyEnabled()) {
                currentFolder2 = findFolderByName(FolderFinder2.findFolderId(currentAccount, FolderType.MAIN, apiMode));
            } else {
                currentFolder2 = findFolderByName(FolderFinder2.findFolderId(currentAccount, FolderType.INBOX, apiMode));
            }
        }
        dialogShown = true;
        // The filter is compared before it is assigned, so applyCurrentFilter runs only on a real
        // change. It runs before the reload, so the list loads with the restored filter.
        if (filterType != inboxFilterType) {
            filterType = inboxFilterType;
            applyCurrentFilter();
        }
        if (messageListFragment != null) {
            messageListFragment.clearAdapter();
            setCurrentFolder(currentFolder2);
            messageListFragment.reloadFolder(currentFolder2, filterType, 100);
            messageListFragment.onRemindAction(filterType);
            showMessageListFragment(messageListFragment);
        }
        // The filter tab is updated even when no message list fragment is present.
        FilterTabViews.selectFilter(anchorView, inboxFilterType);
    }

    /**
     * The count is added only for a regular folder with a positive count. Zero, negative or
     * non-regular folders return the name unchanged.
     */
    private String appendUnreadCount(String currentFolderName, int unreadCount) {
        return unreadCount > 0 && isRegularFolder(currentFolderName) ? getString(2131820572, currentFolderName, unreadCount) : currentFolderName;
    }

    /**
     * Acts only on the back key's ACTION_UP, so one press logs and finishes once rather than on
     * both down and up. The label is "checked" or null. Returning false leaves the key unconsumed
     * for the dialog.
     */
    private boolean onAllReadAppealKey(DialogInterface dialog, DialogArguments arguments, DialogInterface dialogInterface, int kC, KeyEvent keyEvent) {
        if (kC == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            String completedLog = Dialogs.isCheckboxChecked(dialog, arguments) ? "checked" : null;
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "all_read_appeal", "back", completedLog, null, true);
            finish();
        }
        return false;
    }

    private void forwardAccountAction(String first, String second) {
        mainViewModel.onAccountAction(getSelectedAccount(), first, second);
    }

    /**
     * Handles a finished mark-all-read request. A missing result only dismisses the progress
     * dialog.
     */
    private void onMarkAllReadResult(RequestParams params) {
        IApiFolderBaseModel result = RequestParams.getRequestAs(params, IApiFolderBaseModel.class);
        if (result == null) {
            dismissProgressDialog();
            return;
        }

        // An absent "canceled" param counts as not canceled.
        boolean isCanceled = RequestParams.hasParam(params, "canceled") ? RequestParams.getParam(params, "canceled", Boolean.class) : false;
        Integer dialogId = RequestParams.getParam(params, "dialog_id", Integer.class);
        // Only uncanceled requests carrying 1112 or 1161 get a toast by id here. Other ids show
        // none at this point.
        if (!isCanceled && dialogId != null) {
            if (dialogId.equals(1112)) {
                showToastById(1112);
            } else if (dialogId.equals(1161)) {
                showToastById(1161);
            }
        }

        String fid = result.getFid();
        FolderModel adapterFolder = getCurrentFolder();
        // The visible list is cleared only when the result's folder is the one on screen and the
        // request was not canceled.
        if (adapterFolder != null && TextUtils.equals(fid, adapterFolder.getFid()) && !isCanceled) {
            MessageListFragment messageListFragment = findMessageListFragment();
            if (messageListFragment != null) {
                messageListFragment.getAdapter().clearItems();
            }
        }

        // The unread list takes precedence; the starred list is used only when no unread list is
        // found.
        SearchMessageListFragment searchListFragment = getUnreadList();
        if (searchListFragment == null) {
            searchListFragment = getStarredFragment();
        }
        if (searchListFragment != null) {
            searchListFragment.applyOrganizationStatus(getSelectedAccount().getAccountName());
        }

        String accountId = RequestParams.getAccountName(params);
        sendMessageAction(fid, findAccountModel(accountId), TelreBexUtils.resolveFolderTypeById(fid));
        dismissProgressDialog();
        // The cached folder's unread count is zeroed only for uncanceled requests. A folder
        // missing from the cache is skipped.
        if (!isCanceled) {
            FolderModel folder = FolderEntities.findByFid(FolderCache.getFolders(accountId), fid);
            if (folder != null) {
                folder.setUnreadCount(0);
            }
            // A null id or 1112 gets the plain toast. 1161 also gets the completion dialog and its
            // log. Any other id gets no toast.
            if (dialogId != null && !dialogId.equals(1112)) {
                // The appeal dialog is followed by a completion dialog
                if (dialogId.equals(1161)) {
                    showToast(getString(2131821348));
                    AllReadCompleteDialog.factory.create(this).show(this);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "all_read_appeal_complete", "show", null, null, false);
                }
            } else {
                showToast(getString(2131821348));
            }
        } else {
            showLargeRequestCancelDialog(2131820896, 2131820880, 1114);
        }
    }

    private void refreshMessageList2() {
        MessageListFragment fragment = findMessageListFragment();
        if (fragment == null) {
            return;
        }
        fragment.refreshHeaderViews();
    }

    /**
     * Does nothing unless the list, drawer, adapter and name are set and the announcement
     * container shows its inner view. The match is searched in accounts but removed from
     * accountList.
     */
    private void removeAccountFromSideBar(final String accountName, List<AccountModel> accounts) {
        if (accountList == null || accountList.isEmpty() || drawerLayout == null || sideBarAdapter == null || TextUtils.isEmpty(accountName)) {
            return;
        }
        View container = FeatureAnnouncementViews.findAnnouncementContainer(drawerLayout);
        if (container == null || !ViewUtils.isVisible(container.findViewById(2131298004))) {
            return;
        }
        AccountModel accountModel = null;
        for (AccountModel item : accounts) {
            if (item.getAccountName().equals(accountName)) {
                accountModel = item;
                break;
            }
        }
        if (accountModel != null) {
            accountList.remove(accountModel);
        }

        List<AccountModel> loginYahooOwners = ReturnFlowValueController.getLoginYahooAccounts(getAccounts());
        // With no accounts left, the announcement is hidden and the mailbox info cleared. With
        // more than one Yahoo login the list is rebuilt; otherwise only the close control is
        // hidden.
        if (accountList.size() == 0) {
            FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
            sideBarAdapter.setMailboxInfo(null, null, false);
            sideBarAdapter.notifyDataSetChanged();
            mainViewModel.loadErrorAccounts();
        } else if (loginYahooOwners.size() > 1) {
            FeatureAnnouncementViews.initRecyclerView(this, container, accountList);
        } else {
            FeatureAnnouncementViews.setCloseVisible(container, false);
        }
    }

    private void invalidateDrawerToggle() {
        ActionBarDrawerToggle toggle = drawerToggle;
        if (toggle != null) {
            toggle.getDrawerArrowDrawable().invalidateSelf();
        }
    }

    /**
     * Static accessor so the anonymous task in loadAccountAsync can reach getFolderItems.
     */
    static List accessFolderItems(YMailMessageListActivity activity, String accountId) {
        return activity.getFolderItems(accountId);
    }

    /**
     * Every condition must hold. The promotion must be newer than the stored update time, with no
     * initial sync running for the account. The network must be up and no fragment tagged 1042 may
     * be present. The model needs a link or a screen name, must be in period and targeted, and the
     * account must not have just been switched.
     */
    private boolean shouldShowPromotion(YMailPromotionJsonModel model) {
        String accountId = getSelectedAccount().getAccountName();
        return model != null && accountId != null && !CallbackRegistry.getInstance().isRequestRegistered(SyncAction.InitialSync, accountId) && model.getUpdateTime() > getGlobalConfig().getPromotionJsonUpdateTime()
                && NetworkUtils.isNetworkAvailable(this) && !FragmentUtils.hasFragment(this, String.valueOf(1042))
                && (!TextUtils.isEmpty(model.getLinkUrl()) || !TextUtils.isEmpty(model.getScreenName()))
                && model.isInPeriodOfTime(getApplicationContext()) && model.isTarget(getApplicationContext()) && isDialogShowable()
                && !accountSwitched;
    }

    /**
     * Counts visible groups plus the children of visible, expanded groups. Children of hidden
     * groups are never counted. Example: groups 0 and 2 visible, group 2 expanded with 4 children,
     * group 1 hidden gives 1 + 1 + 4 = 6.
     */
    private int countVisibleListItems(int groupCount) {
        int count = 0;
        for(int i = 0; i < groupCount; i++) {
            if(this.sideBarAdapter.isGroupVisible(i)) {
                count++;
                if(this.folderListView.isGroupExpanded(i)) {
                    count += sideBarAdapter.getChildrenCount(i);
                }
            }
        }
        return count;
    }

    private boolean isCalendarMessageLaunch(Intent intent) {
        return TextUtils.equals("load_mail_calendar_message", intent.getStringExtra("extra_launch"));
    }

    /**
     * Same back-key rule as the appeal dialog: ACTION_UP only, finish, and the key is not
     * consumed.
     */
    private boolean onAllReadCompleteKey(DialogInterface dialogInterface, int kC, KeyEvent keyEvent) {
        if (kC == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "all_read_appeal_complete", "back", null, null, true);
            finish();
        }
        return false;
    }

    private void onMainRefresh() {
        mainViewModel.syncAccount(getSelectedAccount());
    }

    /**
     * Handles a finished move-to-spam or move-to-trash request. The toast for 1106 is shown before
     * the list is updated, and only when not canceled.
     */
    private void onMoveToSpamOrTrashResult(RequestParams params) {
        IApiFolderBaseModel result = RequestParams.getRequestAs(params, IApiFolderBaseModel.class);
        if (result == null) {
            dismissProgressDialog();
            return;
        }

        boolean isCanceled = RequestParams.hasParam(params, "canceled") ? RequestParams.getParam(params, "canceled", Boolean.class) : false;
        if (!isCanceled) {
            showToastById(1106);
            dismissProgressDialog();
        }

        String fid = result.getFid();
        FolderModel adapterFolder = getCurrentFolder();
        if (adapterFolder != null && TextUtils.equals(fid, adapterFolder.getFid()) && !isCanceled) {
            MessageListFragment messageListFragment = findMessageListFragment();
            if (messageListFragment != null) {
                messageListFragment.getAdapter().clearItems();
            }
        }

        SearchMessageListFragment searchListFragment = getUnreadList();
        if (searchListFragment == null) {
            searchListFragment = getStarredFragment();
        }

        if (searchListFragment != null) {
            searchListFragment.applyOrganizationStatus(getSelectedAccount().getAccountName());
        }

        String accountId = RequestParams.getAccountName(params);
        sendMessageAction(fid, findAccountModel(accountId), TelreBexUtils.resolveFolderTypeById(fid));
        dismissProgressDialog();
        if (!isCanceled) {
            FolderModel folder = FolderEntities.findByFid(FolderCache.getFolders(accountId), fid);
            // A folder missing from the cache ends handling here, after the progress dialog is
            // already dismissed.
            if (folder == null) {
                return;
            }
            folder.setUnreadCount(0);
            folder.setSortOrder(0);
            SystemFolder moveToFolderId;
            // BULK maps to SPAM and TRASH to TRASH. Any other folder type stops after the counts
            // are zeroed, with no label toast and no sidebar reset.
            if (folder.isFolderType(FolderType.BULK)) {
                moveToFolderId = SystemFolder.SPAM;
            } else if (folder.isFolderType(FolderType.TRASH)) {
                moveToFolderId = SystemFolder.TRASH;
            } else {
                return;
            }
            String moveToFolderLabel = MailboxLabels.getMailboxLabel(getApplicationContext(), folder);
            // Without a label, neither the toast nor the sidebar count reset happens.
            if (TextUtils.isEmpty(moveToFolderLabel)) {
                return;
            }
            showToast(getString(2131821108, moveToFolderLabel));
            if (sideBarAdapter != null) { sideBarAdapter.resetFolderCount(moveToFolderId); }
        } else {
            showLargeRequestCancelDialog(2131821245, 2131821244, 1113);
        }
    }

    /**
     * Acts only when "update_status" is true. Pending actions are applied only when "show_message"
     * is also true. observeFolderMessages runs even without a list fragment.
     */
    private void onStatusUpdateIntent(Intent intent, boolean shouldReload) {
        if (intent != null && intent.getBooleanExtra("update_status", false)) {
            BaseMessageListFragment listFragment = getMessageListFragment();
            if (listFragment != null) {
                listFragment.clearPending();
                listFragment.getAdapter().notifyDataSetChanged();
                if (intent.getBooleanExtra("show_message", false)) {
                    listFragment.applyPendingActions(shouldReload);
                }
            }
            observeFolderMessages();
        }
    }

    /**
     * Themes both progress drawables. Without a large loading drawable, only the progress drawable
     * is replaced.
     */
    private void applyThemeToProgressBar(ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgressDrawable(ThemeApplier.getProgressDrawable(this));
        Drawable loadingDrawable = progressBar.getIndeterminateDrawable();
        AnimationDrawable largeLoadingDrawable = ThemeApplier.getLargeLoadingProgressDrawable(this);
        if (largeLoadingDrawable == null) {
            return;
        }

        // Copies the old indeterminate bounds so the replacement draws at the same size.
        if (loadingDrawable != null) {
            largeLoadingDrawable.setBounds(loadingDrawable.getBounds());
        }
        progressBar.setIndeterminateDrawable(largeLoadingDrawable);
        // An AnimationDrawable does not run until started, so a spinner already on screen is
        // restarted here.
        if (progressBar.isShown() && progressBar.isIndeterminate()) {
            AnimationHelper.startAnimatedDrawable(largeLoadingDrawable, progressBar);
        }
    }

    private void showFolderEditErrorDialog() {
        Dialogs.showDialogWithNote(this, 2131820643, 2131821176, -117);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "error_edit_sub_folder_dialog", "show", null, null, false);
    }

    /**
     * Sizes the sidebar header image to span the draft-through-sent groups, or clears it when
     * those groups are hidden.
     */
    private void updateHeaderIcon() {
        if(folderListView == null) {
            return;
        }
        View accountGroup = ViewUtils.findOrInflate(drawerContentView, 2131296845, 2131296844);
        if(accountGroup == null) {
            return;
        }
        ImageView accountIconView = (ImageView) accountGroup.findViewById(2131296846);
        if(isDraftAndSentGroupVisible()) {
            int draftOrdinal = MenuGroup.GROUP_DRAFT.ordinal();
            int sentOrdinal = MenuGroup.GROUP_SENT.ordinal();
            // Header image spans the rows from the draft group to the sent group
            int headerHeight = ResourceUtils.getDimensionPixelSize2(this, 2131166013) * (sentOrdinal - draftOrdinal + 1) - ResourceUtils.getDimensionPixelSize2(this, 2131166042);
            Drawable backgroundDrawable = getIconProvider().getSidebarHeaderImage(this);
            if(backgroundDrawable != null) {
                // Width keeps the image's aspect ratio. A 200x100 image at 136 px high gives a
                // ratio of 1.36 and a width of 272, truncated to an int.
                float ratio = (float)headerHeight / backgroundDrawable.getIntrinsicHeight();
                ViewUtils.applyLayoutSize(accountIconView, (int)(backgroundDrawable.getIntrinsicWidth() * ratio), headerHeight);
                accountIconView.setImageDrawable(backgroundDrawable);
                attachStickyHeader(accountGroup, draftOrdinal, sentOrdinal);
                return;
            }
        } else if(coachMarkWidget != null) {
            coachMarkWidget.unregisterView(accountGroup);
            // The scroll listener is detached once it tracks no views.
            if(coachMarkWidget.getViewCount() < 1) {
                folderListView.setOnScrollListener(null);
            }
        }
        accountIconView.setImageDrawable(null);
    }

    static void reloadSideBarSections(YMailMessageListActivity activity) {
        activity.resetFilterToAll();
    }

    /**
     * Nulling the field makes a repeat call a no-op.
     */
    private void cancelTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The header view wins when both are visible. Returns null when neither is.
     */
    private String getOverlayPosition() {
        if(ViewUtils.isVisible(getAccountDialog().getView())) {
            return "header";
        }
        if(ViewUtils.isVisible(getAccountNameDialog().getView())) {
            return "footer";
        }
        return null;
    }

    private boolean isReminderLaunch(Intent intent) {
        return TextUtils.equals("load_reminder", intent.getStringExtra("extra_launch"));
    }

    private void onAccountListChanged(List accounts) {
        updateFolderList(accounts);
        invalidateDrawerToggle();
    }

    private void onPullRefresh() {
        mainViewModel.loadAccount(getSelectedAccount());
    }

    private void onFetchExternalResult(RequestParams params) {
        handleFetchResult(params);
        MessageListFragment listFragment = findMessageListFragment();
        if (listFragment != null) {
            listFragment.onSearchMore(getCurrentFolder(), null, 100);
            listFragment.updateState(ViewState.NO_CONTENT, true);
        }
        dismissProgressDialog();
        // A value of another type throws in the cast and ends handling without showing results. A
        // null value passes the cast and is handed on as null.
        Object resultObject = params.get("fetch_external_result");
        List resultModels;
        try {
            resultModels = (List) resultObject;
        } catch (Exception e) {
            return;
        }
        showExternalMailFetchResult(resultModels);
    }

    /**
     * Opens the unread, starred and reminder lists, then passes every dialog id below to
     * dismissDialogs.
     */
    private void registerResultCodes() {
        openUnreadList();
        openStarredList();
        openReminderList();
        dismissDialogs(new int[]{1000, 1001, 1100, 1101, 1002, 1003, 1120, 1121, 1031, 1033, 1032, 1034, 1035, 1036, 1041, 1039,
                1040, 1065, 1078, -90, -100, -101, 1069, 1106, 1107, 1112, 1161, 1134, 1138, 1137, 1140, 1135, 1136,
                1139, 1150, 1151, -170, -171, -172, -173});
    }

    /**
     * Hides the header and registers it with one shared scroll listener, created once and reused.
     * Its visible range is given as group positions min through max.
     */
    private void attachStickyHeader(View headerView, int minVisible, int maxVisible) {
        if(folderListView != null && headerView != null) {
            headerView.setVisibility(View.INVISIBLE);
            folderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if(coachMarkWidget == null) {
                coachMarkWidget = new ViewabilityScrollListener() {
                    @Override
                    protected int getItemIndex(View view) {
                        return getIntTag(view, 2131296847);
                    }

                    @Override
                    protected int getFirstVisibleIndex(AbsListView listView, int firstVisibleItem) {
                        // Converts the flat first visible row to a group index, so it compares
                        // against the group ordinals used as min and max.
                        return ExpandableListView.getPackedPositionGroup(((ExpandableListView)listView).getExpandableListPosition(firstVisibleItem));
                    }
                };
            }
            coachMarkWidget.registerView(headerView);
            coachMarkWidget.setMinPosition(headerView, minVisible);
            coachMarkWidget.setMaxPosition(headerView, maxVisible);
            folderListView.setOnScrollListener(coachMarkWidget);
        }
    }

    /**
     * Shows the Gmail switch guide for the first IMAP account flagged for an announcement or an
     * IMAP login from a promotion. The guide is suppressed for good only when no account
     * qualifies. An already shown guide returns without suppressing.
     */
    private void showGmailGuide() {
        if (getSelectedAccount().isDeleted()) {
            return;
        }
        GlobalConfig globalConfig = getGlobalConfig();
        if (globalConfig.isSwitchGmailAccountGuideSuppressed()) {
            return;
        }
        for(AccountModel account : ReturnFlowValueController.getLoginImapAccounts(getAccounts())) {
            AppPrefs appPrefs = getAppPrefs(account.getAccountName());
            if(!appPrefs.isLocalNewFeatureAnnounceShouldShow() && !appPrefs.isImapLoginFromPromotion()) {
                continue;
            }
            GuideHelper.GuideType guidType = GuideHelper.GuideType.SWITCH_GMAIL_ACCOUNT_GUIDE;
            if(GuideHelper.isGuideShown(this, android.R.id.content, guidType)) {
                return;
            }
            GuideHelper.showGuide(this, android.R.id.content, guidType, new GuideHelper.GuideActionListener() {
                @Override
                public void onGuideDismissed() {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(Screen.SideBar.INSTANCE, "gmail_guide", "close", null, null, true);
                }

                @Override
                public void onGuideShown() {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(Screen.SideBar.INSTANCE, "gmail_guide", "show", null, null, true);
                }
            });
            FragmentUtils.clearActivityBackStack(this);
            int accountCollapse = MenuGroup.GROUP_ACCOUNT_COLLAPSED.ordinal();
            attachStickyHeader(accountGroupView = findViewById(guidType.getResId()), accountCollapse, accountCollapse);
            // Offset is four thirds of the dimension in integer math, for example 48 * 4 / 3 = 64.
            coachMarkWidget.setScrollOffset(accountGroupView, ResourceUtils.getDimensionPixelSize2(this, 2131166013) * 4 / 3);
            if (isAccountGroupCollapsed()) {
                setBottomTipVisible(false);
            }
            return;
        }
        globalConfig.setSwitchGmailAccountGuideSuppressed(true);
    }

    /**
     * shouldRun does the loading and always returns true. run2 applies the result only if that
     * account is still selected, so a result for an account switched away from is dropped.
     */
    private void loadAccountAsync(final String accountId) {
        TaskExecutor.executeTask(new ConditionalTask() {
            private List<AccountProfile> accountProfiles;

            @Override
            public boolean shouldRun() {
                accountProfiles = YMailMessageListActivity.accessFolderItems(YMailMessageListActivity.this, accountId);
                return true;
            }

            @Override
            public void run2() {
                if (YMailMessageListActivity.this.isAccountSelected(accountId)) {
                    YMailMessageListActivity.refreshFolderList(YMailMessageListActivity.this, accountProfiles);
                }
            }
        });
    }

    static boolean isAccountValid(YMailMessageListActivity activity, String accountName) {
        return activity.hasItemWithId(accountName);
    }

    /**
     * An enabled account is saved with false. Failing that, an enabled ad slot is saved with true.
     * With neither, nothing is saved, but headers are always refreshed.
     */
    private void handleFolderSelection(String accountId) {
        if (AccountPrefsHelper.isAccountEnabled(getAppPrefs(accountId))) {
            saveFolderState(accountId, false);
        } else if(isAdSlotEnabled(accountId)) {
            saveFolderState(accountId, true);
        }
        refreshMessageList2();
    }

    private View.OnClickListener getHeaderClickListener() {
        if(clickListener2 == null) {
            clickListener2 = createToolbarClickListener();
        }
        return clickListener2;
    }

    private void refreshSelectionState() {
        checkOnResume();
    }

    private void showNewFeatureAnnouncement(NewFeatureAnnouncementResult result) {
        mainViewModel.showNewFeatureAnnouncement(getSelectedAccount(), result);
    }

    /**
     * Ignores callbacks aimed at another target and empty lists. Address info is filled into the
     * adapter's own item list in shouldRun, then run2 notifies the adapter.
     */
    private void onMessageItemsChanged(RequestParams params) {
        if (params == null || !params.isCallbackTarget(this)) {
            return;
        }
        BaseMessageListFragment listFragment = getMessageListFragment();
        if (listFragment == null) {
            return;
        }

        final MailListAdapter adapter2 = listFragment.getAdapter();
        final List items = adapter2.getMailItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        final Context context = getApplicationContext();
        final AccountModel account = getSelectedAccount();
        TaskExecutor.executeTask(new ConditionalTask() {
            @Override
            public void run2() {
                adapter2.notifyDataSetChanged();
            }

            @Override
            public boolean shouldRun() {
                MailItemManager.setMailAddressInfo(context, account, items);
                return true;
            }
        });
    }

    /**
     * Removes every AccountDialogFragment held by the fragment's manager, by tag.
     */
    private void dismissFragmentPromos(Fragment fragment) {
        List<Fragment> fragments = fragment.getFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment child : fragments) {
            if (child instanceof AccountDialogFragment) {
                FragmentUtils.removeFragment(this, child.getTag());
            }
        }
    }

    /**
     * The fallback drawable and GIF URL are required, or the view is hidden; the PNG URL is passed
     * through as is. The view is attached only once.
     */
    private void bindGuideView(AbstractAnimatedImageView imageLoader, View container, View.OnClickListener clickListener, Drawable fallbackDrawable, String gifUrl, String pngUrl) {
        if (fallbackDrawable == null || TextUtils.isEmpty(gifUrl)) {
            imageLoader.hide();
            return;
        }
        if (imageLoader.getView() == null) {
            imageLoader.attach(container, clickListener);
        }
        imageLoader.show(fallbackDrawable, gifUrl, pngUrl);
    }

    private void showDynamicTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeBaseInfo) {
        showThemeForceDownloadDialog(themeBaseInfo, 1, false);
    }

    private void updateEmptyView() {
        FilterTabViews.refresh(this, anchorView, getSelectedAccount().getAccountName());
    }

    static boolean isMigrationPending(YMailMessageListActivity activity) {
        return activity.isSyncing();
    }

    private void showInboxForAccount() {
        getGlobalConfig().setDefaultLaunchDisplay(false);
        AccountModel account = getSelectedAccount();
        AccountStoreRegistry.INSTANCE.resolveAccountStoreForApp(account.getAccountName()).setForcedChangeOfDefaultLaunchDisplay(true);
        showAddressPicker(FolderFinder2.findFolderId(account, FolderType.INBOX, MailApis.getApiModeForAccount(this, account)));
        openDrawer();
    }

    private TintedImageHolder getActiveFolderView() {
        // A null flag counts as not shown.
        Boolean dynamicThemePromotionShown = isDynamicThemePromotionShown();
        if (dynamicThemePromotionShown != null && dynamicThemePromotionShown) {
            return getAccountNameDialog();
        }
        return getAccountDialog();
    }

    /**
     * Without a token for the account this is always false. With one, it is true while busy, while
     * a fragment tagged 1164 exists, or once the premium notice was shown.
     */
    private boolean isMigrationRequired() {
        String accountId = getSelectedAccount().getAccountName();
        if (CybeVioHelper.from(this).getTokenForYid(accountId) == null) {
            return false;
        }
        if (busy) {
            return true;
        }
        if (FragmentUtils.hasFragment(this, String.valueOf(1164))) {
            return true;
        }
        if (!isPremiumAwareShown) {
            return false;
        }
        return true;
    }

    /**
     * The show event is logged before showing. An existing fragment under the same tag is recorded
     * as shown, and the new dialog is then shown under that tag regardless. The review state is
     * cleared afterwards.
     */
    private void onReviewDialogRequested(UiReviewDialog uiReviewDialog) {
        if (uiReviewDialog == null) {
            return;
        }
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "review_dialog", "show", uiReviewDialog.getType().getId(), null, true);
        String dialogFragmentId = uiReviewDialog.getType().getId();
        if (FragmentUtils.findFragment(this, dialogFragmentId) != null) {
            markReviewDialogShown(dialogFragmentId);
        }
        ReviewDialog.factory.create(getSelectedAccount(), uiReviewDialog).show(this, dialogFragmentId);
        reviewViewModel.clearReviewState();
    }

    private void showPromotion2(YMailPromotionJsonModel model) {
        if (isMigrationRequired()) {
            return;
        }
        mainViewModel.loadPromotionDialog(getSelectedAccount(), model);
    }

    private void onGetMessageListResult(RequestParams params) {
        // The refresh indicator is turned on before the sync operation is dispatched.
        FilterTabViews.setRefreshing(anchorView, true);
        String accountId = RequestParams.getAccountName(params);
        final boolean activeAccount = RequestStates.isActive(params);
        dispatchOperation(SyncAction.GetMessageList, activeAccount, null, accountId);
    }

    private void showErrorToast(String accountId) {
        showProgress(2131821700);
        MailRequestManager.getInstance().queueRequest(this, getSelectedAccount(), accountId);
    }
}
