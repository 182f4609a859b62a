package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.Account;
import adapter.MessageListAdapter;
import adapter.SideBarAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import compose.ComposeSettings;
import dialog.DialogLauncher;
import download.DownloadController;
import draft.DraftContent;
import draft.DraftHeader;
import entity.Folder;
import fragment.BaseListFragment;
import fragment.ContentFragment;
import app.settings.MessageListFragment;
import app.settings.ReminderListFragment;
import fragment.SideBarFragment;
import help.HelpUrl;
import helper.GuideHelper;
import helper.ReminderHelper;
import host.ScreenHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission;
import jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeManager;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.BannerView;
import jp.co.weltalin.android.ymail.nativeapp.view.InducementBannerView;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;

import listener.AdapterListener;
import listener.RequestCallback;
import lookup.FolderIdResolver;
import mail.FolderStore;
import app.mail.MailRequestManager;
import mail.OperationDispatcher;
import mail.ReminderRequests;
import app.appeal.FolderType;
import mailtype.MailTab;
import mapper.AttachmentMapper;
import mapper.RecipientMapper;
import mapper.SenderMapper;
import menu.ListDialogFragment;
import message.Message;
import message.MessageSummary;
import operation.Operation;
import prefs.ThemePreferences;
import result.SideBarUpdate;
import thread.UiThread;
import app.mail.header.RecipientType;
import types.SideBarGroup;
import types.SideBarGroupResolver;
import app.util.BundleUtils;
import util.FeedbackIdProvider;
import util.IntentUtils;
import app.util.ToastUtils;
import value.ThemeNumber;

public class YMailMessageListActivity extends YMailMessageListBaseActivity implements SideBarFragment.Listener, RequestCallback, ScreenHost.StateListener,
        ScreenHost.ActionListener {
    private boolean awaitingActivityResult;
    private DownloadController controller;
    private MessageListMainViewModel mainViewModel;
    private boolean hasLoadedSideBar;
    private YMailInducementResult inducementResult;
    private View headerView2;
    private View footerView2;
    private View accountGroupView;
    private AdapterListener adapterListener;
    private SideBarAdapter sideBarAdapter;
    private ThemeManager themeManager;
    private View bannerView;
    private Timer timer = null;
    private String lastActiveAccountName = null;
    private Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themeInfoMap;
    private boolean pendingRefresh;

    private void updateSideBarItem(SideBarUpdate operationResult) {
        sideBarAdapter.applyOperationResult(operationResult);
        sideBarAdapter.notifyDataSetChanged();
        // The change is applied and the list notified first. Only a Reload result also tells the
        // view model.
        if (operationResult instanceof SideBarUpdate.Reload) {
            mainViewModel.onSideBarReloaded();
        }
    }

    private boolean shouldShowSidebarGuide() {
        // The guide is shown only if it has not been shown before and GuideHelper allows it on
        // this screen.
        return !this.getAppPrefs().isSidebarGuideShown() && GuideHelper.canShowGuide(this, 2131297215, GuideHelper.GuideType.SIDEBAR_GUIDE);
    }

    /**
     * The flag is set on every launch with request code 44, whatever the result turns out to be.
     */
    private void startActivityWithCode44(Intent intent) {
        this.startActivityForResult(intent, 44);
        this.awaitingActivityResult = true;
    }

    /**
     * Same as the code 44 launcher, but with request code 45.
     */
    private void startActivityWithCode45(Intent intent) {
        this.startActivityForResult(intent, 45);
        this.awaitingActivityResult = true;
    }

    /**
     * Same as the code 44 launcher, but with request code 61.
     */
    private void startActivityWithCode61(Intent intent) {
        this.startActivityForResult(intent, 61);
        this.awaitingActivityResult = true;
    }

    private void removeCurrentFragment() {
        // The fragment is released before the remove transaction is committed. Nothing happens
        // when no list fragment is attached.
        ContentFragment frag = this.findMessageListFragment();
        if (frag != null) {
            frag.release();
            this.getSupportFragmentManager().q().q(frag).k();
        }
    }

    private boolean dispatchOperation(Operation.Type type, boolean showDialog, String title, String sessionKey) {
        OperationDispatcher handler = OperationDispatcher.getInstance();
        // The dialog is prepared only on request. The operation is dispatched in both cases, and
        // its result is returned.
        if (showDialog) {
            handler.prepare(this, sessionKey);
        }
        return handler.dispatch(this, type, title, sessionKey);
    }

    private void onEmergencyAnnouncement(MessageListDisplayPermission.EmergencyAnnouncement announcement) {
        // A null announcement shows no dialog.
        if (announcement != null) {
            this.showEmergencyDialog(announcement.getTitle(), announcement.getMessage());
        }
    }

    private boolean onFolderActionSelected(ListDialogFragment<?> dialog, int which) {
        String label = dialog.getItemLabel(which);
        Folder folder = BundleUtils.getSerializable(dialog.getArguments(), "bind_key_operation_folder", Folder.class);
        // Without the bound folder the choice is dropped and no folder_action event is logged.
        if (folder == null) {
            return false;
        }
        this.getCurrentAccountModel();
        String action;
        if (TextUtils.equals(label, this.getString(2131821096))) {
            this.deleteFolder(folder.getFid());
            action = "delete";
        } else if (TextUtils.equals(label, this.getString(2131821097))) {
            DialogLauncher.showFolderInputDialog(this, 2131821706, 2131821705, 1019, "bind_key_operation_folder", folder);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "edit_folder", "show", null, null, true);
            action = "edit";
        } else if (TextUtils.equals(label, this.getString(2131821095))) {
            this.markAllRead(folder);
            action = "all_read";
        } else {
            action = "cancel";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "folder_action", action, null, null, true);
        return false;
    }

    private void logProgressCanceled(int dialogCode) {
        String key;
        // 1106 and 1107 share one log key. Codes other than 1106, 1107, 1112 and 1161 are not
        // logged.
        if (dialogCode != 1106 && dialogCode != 1107) {
            if (dialogCode != 1112) {
                if (dialogCode != 1161) {
                    return;
                }
                key = "all_read_appeal_progress";
            } else {
                key = "large_read_request_progress";
            }
        } else {
            key = "large_delete_request_progress";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), key, "cancel", null, null, true);
    }

    private void loadInducementBanner(Context context, YMailInducementResult bean) {
        // A null result starts no download.
        if (bean == null) {
            return;
        }
        File cacheDir = this.getCacheDir();
        String url = bean.getBannerUrl(context);
        this.downloadFile(context, cacheDir, new InducementBannerCallback(this, bean), url, false);
    }

    private void sendMelviRa(Account account, Message message) {
        String draftFid = FolderIdResolver.getFid(account, FolderType.DRAFT);
        // Each missing piece stops the send without any message to the user: no draft folder id,
        // no local draft, or no draft content.
        if (draftFid == null) {
            return;
        }
        UiMelviRa draft = (UiMelviRa) this.mainViewModel.getMelviRa().f();
        if (draft == null) {
            return;
        }
        DraftContent content = draft.getContent();
        if (content == null) {
            return;
        }
        DraftHeader header = content.getHeader();
        Map<RecipientType, List<YMailMailAddressModel>> map = RecipientMapper.toAddressMap(content.getRecipients());
        MailRequestManager.getInstance()
                .sendDraft(this, account, SenderMapper.toSender(header), map.get(RecipientType.TO), map.get(RecipientType.CC), map.get(RecipientType.BCC), header.getSubject(),
                header.getBody(), AttachmentMapper.toModels(content.getAttachments()), header.getOptions(), message, draftFid, this);
    }

    private void setReminders(List<Message> messages, long remindTime) {
        Context applicationContext = this.getApplicationContext();
        Account account = this.getCurrentAccountModel();
        List list = new ArrayList<>();
        for (Message message : messages) {
            String fid = message.getFid();
            // Messages in bulk or trash never get a reminder request. onListLoaded still runs even
            // when every message was skipped and the list is empty.
            if (FolderIdResolver.isAnyOf(account, fid, FolderType.BULK, FolderType.TRASH)) {
                continue;
            }
            Folder folder = this.getCurrentFolder();
            // The current folder wins. The folder is only looked up by the message's fid when none
            // is set, for example after a simple search clears it.
            list.add(ReminderRequests.setReminder(this, account, folder == null ? FolderStore.findFolder(applicationContext, fid, account) : folder, message, remindTime));
        }
        this.onListLoaded(list, false);
        MessageListFragment listFragment = this.getMessageListFragment();
        if (listFragment != null) {
            listFragment.refreshList();
        }
        BaseExpandableListAdapter adapter = this.sideBarAdapter;
        // The sidebar state is refreshed only when the sidebar adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.mainViewModel.refreshSideBarState();
        }
        ReminderListFragment reminderFragment = this.getReminderListFragment();
        if (reminderFragment != null) {
            reminderFragment.getAdapter().notifyDataSetChanged();
            reminderFragment.updateEmptyView();
        }
        ToastUtils.show(this,
                this.getString(2131821664,
                new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(remindTime)));
        // The first-set dialog is shown at most once. The flag is written after the dialog and its
        // log event.
        if (this.getAppPrefs().isReminderFirstSetShown()) {
            return;
        }
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(this.getScreen(), "reminder_first_set", "show", null, null, true);
        DialogLauncher.showImageDialog(this, 2131821654, 2131821653, 2131231074, 1139);
        this.getAppPrefs().setReminderFirstSetShown(true);
    }

    private void cancelController() {
        DownloadController currentController = this.controller;
        // Views are refreshed only when a controller existed. The field keeps its reference after
        // cancel.
        if (currentController != null) {
            currentController.cancel();
            this.refreshControllerViews();
        }
    }

    private void onSendSummaryChanged(MessageSummary summary) {
        if (summary == null) {
            return;
        }
        // The argument only acts as a trigger. sendPendingDraft reads the summary again from the
        // view model.
        this.sendPendingDraft();
    }

    private boolean onChildClicked(int groupPosition, int childPosition) {
        Object child = this.sideBarAdapter.getChild(groupPosition, childPosition);
        switch (SideBarGroupResolver.resolve(groupPosition)) {
            case GROUP_ACCOUNT:
                this.onSideBarItemClick(child);
                break;
            case GROUP_EXT_ACCOUNT:
                this.fetchExternalAccounts(child);
                break;
            case GROUP_SEARCH:
                // Only child 0 and child 1 are logged. Every child still switches to search mode
                // with no current folder.
                if (childPosition == 0) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "simple_search_unread", null, null, true);
                } else if (childPosition == 1) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "simple_search_starred", null, null, true);
                }
                this.removeCurrentFragment();
                this.updateTitleForMode(childPosition);
                this.setCurrentFolder(null);
                this.closeDrawer();
                this.supportInvalidateOptionsMenu();
                this.hideOverlayImage();
                break;
            case GROUP_INDIVISUAL_FOLDER:
                // A child that is not a Folder in this group is the create-folder entry.
                if (child instanceof Folder) {
                    Folder folder = (Folder) child;
                    // Checked in order: star, then important, then all mail. Any other folder is
                    // logged as user_folder.
                    String key = folder.isType(FolderType.STAR) ? "star"
                            : folder.isType(FolderType.IMPORTANT) ? "important" : folder.isType(FolderType.ALL_MAIL) ? "all" : "user_folder";
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", key, null, null, true);
                    this.selectFolder(folder, null, true, true);
                    break;
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "create_folder", null, null, true);
                this.showFolderDialog(1016);
                break;
            default:
                break;
        }
        return false;
    }

    private void onThemeInfoLoaded(Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> loadedThemeInfoMap, boolean noVideo, ThemePreferences preferences) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                // Assigned before the null check, so a failed load clears any earlier map instead
                // of keeping a stale one.
                YMailMessageListActivity.this.themeInfoMap = loadedThemeInfoMap;
                if (loadedThemeInfoMap == null) {
                    return;
                }
                String themeName = preferences.getThemeName();
                // A requested theme name only replaces the stored one when isThemeApplicable
                // accepts it. If it does not, nothing is saved or applied.
                if (!TextUtils.isEmpty(YMailMessageListActivity.getRequestedThemeName(YMailMessageListActivity.this))) {
                    YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info = loadedThemeInfoMap.get(YMailMessageListActivity.getRequestedThemeName(YMailMessageListActivity.this));
                    if (!YMailMessageListActivity.isThemeApplicable(YMailMessageListActivity.this, info, themeName)) {
                        return;
                    }
                    themeName = info.getName();
                }
                if (themeName != null) {
                    YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info = loadedThemeInfoMap.get(themeName);
                    if (info != null) {
                        YMailDynamicThemeUtils.saveTheme(preferences, info.getName(), info.getData(), info.getType(), new ThemeNumber(info.getNumber()));
                    } else {
                        YMailDynamicThemeUtils.saveTheme(preferences, preferences.getThemeName(), preferences.getThemeData(), preferences.getThemeType(), new ThemeNumber(preferences.getThemeNumber()));
                    }
                    YMailMessageListActivity.applyDynamicTheme(YMailMessageListActivity.this,
                            loadedThemeInfoMap.get(themeName), noVideo);
                }
            }
        });
    }

    private void sendScreenLog() {
        this.sendScreenView(this.getScreenName(), this.getScreen());
    }

    private void applyInducementBanner(YMailInducementResult bean, Drawable drawable) {
        // The result is stored before the null checks, so a later retry sees the latest bean even
        // when this call draws nothing.
        this.inducementResult = bean;
        if (bean == null || drawable == null) {
            return;
        }
        Context context = this.getApplicationContext();
        int closeColor;
        try {
            String colorString = bean.getCloseColor(context).trim();
            // Adds a leading '#' when the configured colour lacks one, so "ff0000" becomes
            // "#ff0000". A null, blank or unparseable value throws, and the catch then drops the
            // banner.
            closeColor = Color.parseColor(colorString.charAt(0) != '#' ? "#" + colorString : colorString);
        } catch (Exception e) {
            return;
        }
        Boolean themeResult = this.isDynamicThemePromotionShown();
        if (themeResult == null) {
            // Theme state is not known yet; the banner is applied later
            this.hasLoadedSideBar = true;
            return;
        }
        BannerView hiddenItem;
        View itemView;
        String position;
        InducementBannerView targetItem;
        // True puts the banner in the footer and false puts it in the header. The other view is
        // always hidden, so only one banner is ever shown.
        if (themeResult) {
            hiddenItem = this.getAccountNameDialog();
            targetItem = this.getAccountDialog();
            itemView = this.footerView2;
            position = "footer";
        } else {
            hiddenItem = this.getAccountDialog();
            targetItem = this.getAccountNameDialog();
            itemView = this.headerView2;
            position = "header";
        }
        hiddenItem.hide();
        this.setInducementIcon(targetItem, itemView, drawable, bean.getUrl(context), position);
        targetItem.setCloseColor(this.getResources(), closeColor);
    }

    private void sendPendingDraft() {
        MessageSummary summary = (MessageSummary) this.mainViewModel.getSendSummary().f();
        if (summary == null) {
            return;
        }
        Account account = this.getCurrentAccountModel();
        // IMAP accounts send the locally stored draft. Other accounts send through sendDraft with
        // the account's saved compose settings.
        if (account.isImapAccount()) {
            this.sendMelviRa(account, summary.getMessage());
        } else {
            this.sendDraft(account, summary, ComposeSettings.load(this, account));
        }
    }

    private void cancelReminders(List<Message> messages) {
        Context applicationContext = this.getApplicationContext();
        this.getSessionKey();
        Account account = this.getCurrentAccountModel();
        List list = new ArrayList<>();
        for (Message message : messages) {
            String fid = message.getFid();
            // Bulk and trash messages are skipped here as well, so no cancel request is sent for
            // them.
            if (FolderIdResolver.isAnyOf(account, fid, FolderType.BULK, FolderType.TRASH)) {
                continue;
            }
            Folder folder = this.getCurrentFolder();
            if (folder == null) {
                folder = FolderStore.findFolder(applicationContext, fid, account);
            }
            list.add(ReminderRequests.cancelReminder(this, account, folder, message, true));
        }
        this.onListLoaded(list, false);
        MessageListFragment listFragment = this.getMessageListFragment();
        if (listFragment != null) {
            listFragment.refreshList();
        }
        BaseExpandableListAdapter adapter = this.sideBarAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.mainViewModel.refreshSideBarState();
        }
        ReminderListFragment reminderFragment = this.getReminderListFragment();
        if (reminderFragment != null) {
            MessageListAdapter reminderAdapter = reminderFragment.getAdapter();
            MessageListAdapter updatingAdapter = reminderFragment.getAdapter();
            // Items are updated and the adapter notified before the messages are removed. The
            // reminder sync then sees only the items that remain.
            for (Message message : messages) {
                updatingAdapter.updateItem(message);
            }
            reminderAdapter.notifyDataSetChanged();
            reminderFragment.removeItems(messages);
            reminderFragment.updateEmptyView();
            reminderFragment.setContentState(BaseListFragment.ContentState.NO_CONTENT, true);
            ReminderHelper.syncReminders(reminderAdapter.getItems(), this.getSessionKey());
        }
        this.showMessage(this.getString(2131821692));
    }

    private boolean onSideBarItemClicked(int index) {
        // The case labels are values from the GroupSwitchMap table, looked up by the resolved
        // group's ordinal. They are not SideBarGroup ordinals, so reordering the enum or the table
        // changes which branch runs.
        int[] groupSwitchMap = GroupSwitchMap.$SwitchMap$types$SideBarGroup;
        int group = groupSwitchMap[SideBarGroupResolver.resolve(index).ordinal()];
        switch (group) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 10:
                this.onSideBarItemClick(this.sideBarAdapter.getActiveAccountItem());
                break;
            case 11:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "reminder_sidebar", "tap", null, null, true);
                this.refreshAll();
                break;
            case 12:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "feedback", null, null, true);
                // The feedback id is put into the id query parameter of the URL.
                this.openUrl(String.format("https://support.example/voc/s/mail-appandroid?id=%s", FeedbackIdProvider.get(this)));
                break;
            case 13:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "main", null, null, true);
                this.selectFolder(this.sideBarAdapter.getFolder(SideBarGroup.GROUP_MAIN_FOLDER.ordinal()), MailTab.MAIN, true, true);
                break;
            case 14:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "promotion", null, null, true);
                this.selectFolder(this.sideBarAdapter.getFolder(SideBarGroup.GROUP_PROMO_FOLDER.ordinal()), MailTab.PROMOTION, true, true);
                break;
            case 15:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "ymail_info", null, null, true);
                this.openUrl("https://news.example/");
                break;
            case 16:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "app_info", null, null, true);
                this.openUrl("https://app.example/android/");
                break;
            case 17:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "ymobile_info", null, null, true);
                this.openUrl("https://notice.example/sp/");
                break;
            case 18:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "collaboration_info", null, null, true);
                this.openUrl("https://news.example/mailcal/");
                break;
            case 19:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "help", null, null, true);
                this.openUrl(HelpUrl.INSTANCE.getUrl());
                break;
            case 20:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "about_app", null, null, true);
                this.startActivity(new Intent(this, YMailAboutAppActivity.class));
                break;
            case 21:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "emergency", null, null, true);
                this.openFolderPage(this.sideBarAdapter.getEmergencyAnnouncement());
                break;
            case 22: {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "lab_data_provision_information", "tap", null, null, true);
                this.mainViewModel.getDataProvisionIntent().j(this, intent -> this.startActivityWithRequest(intent));
                break;
            }
            case 23: {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "address_book", null, null, true);
                Intent intent2AddressBook = new Intent(this, YMailAddressBookWebViewActivity.class);
                intent2AddressBook.putExtra("title", this.getString(2131821720));
                this.startActivityForResult(intent2AddressBook, 17);
                break;
            }
            case 24: {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "promotion_link", null, null, true);
                YMailPromotionJsonModel model = this.getPromotionModel();
                // Without a promotion model the tap is logged but opens nothing.
                if (model != null) {
                    this.handleExternalUrl(model.getScreenName(), model.getLinkUrl(), model.getAllowedUrls(), "promo_sidebar");
                }
                break;
            }
            case 25:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "logout", null, null, true);
                this.showLogoutDialog(this.getCurrentAccountModel(), true);
                break;
            case 26:
            case 27:
            case 28:
                break;
            case 29: {
                Intent intent2Newdevice = this.mainViewModel.createIncentiveIntent(this, true);
                // The intent is started only when some activity can handle it, so otherwise the
                // tap does nothing. Cases 29 and 30 differ only in the flag passed to
                // createIncentiveIntent, and both use request code 40.
                if (IntentUtils.isResolvable(this.getApplicationContext(), intent2Newdevice)) {
                    this.startActivityForResult(intent2Newdevice, 40);
                }
                break;
            }
            case 30: {
                Intent intent2Newdevice = this.mainViewModel.createIncentiveIntent(this, false);
                if (IntentUtils.isResolvable(this.getApplicationContext(), intent2Newdevice)) {
                    this.startActivityForResult(intent2Newdevice, 40);
                }
                break;
            }
            case 31:
                this.onUserTrainingClick();
                break;
            // Groups 5 to 9 only pick a log key here. Every group without its own case, logged or
            // not, falls through to folder selection by the raw sidebar index.
            default: {
                switch (group) {
                    case 5:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "inbox", null, null, true);
                        break;
                    case 6:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "sent", null, null, true);
                        break;
                    case 7:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "bulk", null, null, true);
                        break;
                    case 8:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "trash", null, null, true);
                        break;
                    case 9:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "draft", null, null, true);
                        break;
                    default:
                        break;
                }
                Folder folder = this.sideBarAdapter.getFolder(index);
                // Only an IMAP account with no folder at this index gets the snackbar naming the
                // group. Any other account passes the null folder straight to selectFolder.
                if (folder == null && this.getCurrentAccountModel().isImapAccount()) {
                    // A system folder is missing on this account
                    String missingFolderMessage = this.getString(2131820670, this.sideBarAdapter.getGroupItem(index).getName());
                    this.showSnackbar(2131820671, missingFolderMessage, -150);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "missing_system_folder", "show", null, null, true);
                } else {
                    this.selectFolder(folder, null, true, true);
                }
                return false;
            }
        }
        // Every branch reports the click as not consumed.
        return false;
    }

    private void applyAccountAction(Operation.Type type) {
        Account accountModel = this.getCurrentAccountModel();
        String accountId = accountModel.getId();
        MailRequestManager.getInstance().requestAccountAction(this, accountModel, type);
        // The sync time, in milliseconds, is stamped as soon as the request is issued. It is set
        // before fetchContacts runs.
        this.getFolderSyncState(accountId).setLastUpdated(System.currentTimeMillis());
        this.fetchContacts(true);
    }
}
