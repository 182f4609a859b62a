package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import app.announce.AnnouncementCache;
import app.mail.apix.MailApis;
import telrebex.TelreBexUtils;
import app.callback.AnnounceNoticeSource;
import app.callback.ListLoadListener;
import config.ConfigLoader;
import app.dialog.DialogArguments;
import app.dialog.FragmentDialogs;
import app.dialogs.AccountDialogFragment;
import app.dialogs.Dialogs;
import app.dialogs.MessageSelectionDialog;
import app.dialogs.ReminderDialog;
import app.dialogs.SelectedMessagesDialog;
import app.account6.FolderModel;
import app.settings.BaseMessageListFragment;
import app.settings.MessageListFragment;
import app.settings.SearchResultFragment;
import melvira.DraftState;
import app.appeal.FolderType;
import app.appeal.SystemFolder;
import message.MessageItem;
import app.mail.migration.TutorialController;
import app.mail.migration.UpdateNoticeManager;
import operation.OperationProgress;
import app.progress.ProgressController;
import protocol.ProtocolType;
import app.account5.AccountInfo;
import state.ScreenState;
import sync.SyncClient;
import app.mail.util.FeatureAnnouncementViews;
import app.util.BundleUtils;
import app.worker.DelayedProgressBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;
import jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;

/**
 * Message list screen. It maps dialog button clicks and dialog view setup to actions by request
 * code, reacts to local draft states, and handles folder rename and delete results.
 */
public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements SearchResultFragment.ResultsCallback,
        ListLoadListener,
        TutorialController.TutorialControllerProvider,
        TutorialController.FragmentHost {
    private boolean awaitingActivityResult;
    private boolean pendingRefresh;
    private boolean hasNoticeUpdate;
    private boolean initialLoadSkipped;
    private MessageListMainViewModel mainViewModel;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private AdSettingViewModel adSettingViewModel2;
    private ThemeUpdateHandler themeManager;
    private DelayedProgressBar progressListener;
    private ProgressBar progressBar2;
    private List<AccountModel> accountList;
    private YMailInducementResult secondaryInducement;

    private AnnounceNoticeSource adapterListener;
    private ScreenState screenState;

    @Override
    protected AccountInfo createAccountInfo() {
        BaseMessageListFragment messageListFragment = getMessageListFragment();
        if (messageListFragment != null) {
            return messageListFragment.getAdSettings();
        }
        return super.createAccountInfo();
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        int requestCode = args.getRequestCode();
        // Starts at 1 and is lowered to 0 only in the 1137 case, so the reminder events report
        // "reminder_edit" unless that case clears it.
        int editing = 1;
        switch (requestCode) {
            case -174:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.MailListInbox.INSTANCE, "ly_privacy_policy_error", "ok", null, null, true);
                return false;
            case -161:
                onRetrySaveMelviRaResult(which);
                return false;
            case -160: {
                // For -160, 1038 and 1078 the arguments must be an AccountDialogFragment, or the
                // cast throws ClassCastException.
                String accountName = ((AccountDialogFragment) args).getAccountName();
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "parent_expired", "relogin", null, null, true);
                        // The lookup result is observed with this activity as lifecycle owner, so
                        // startMigration runs on each value delivered while the activity is
                        // active.
                        mainViewModel.getAccountByName(accountName)
                                .observe(this, account -> startMigration(accountName, account));
                    }
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "parent_expired", "logout", null, null, true);
                    logoutAccount(accountName, false, false, true);
                }
                // Runs for every button, including ones that neither log in again nor log out.
                logDialogCode(String.valueOf(-160));
                return false;
            }
            case -150:
            case 1126:
                // The checkbox marks the list for refresh whichever button closed the dialog; only
                // the positive button is logged.
                if (Dialogs.isCheckboxChecked(dialog, args)) {
                    getMessageListState().setRefreshRequired(true);
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "missing_system_folder", "ok", null, null, true);
                }
                return false;
            case -116:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "reactivate_error_dialog", "finish", null, null, true);
                finish();
                return false;
            case -109:
            case -101:
            case -100:
                return onSyncErrorDialogResult(args, requestCode, which);
            case -106: {
                // The URL is handled before the search check. Without search this returns false.
                // With search, negative logs out the current account and every other button
                // returns true.
                Dialogs.openUrlIfConfirmed(this, args, which);
                if (isSearchAvailable()) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        logoutAccount(getCurrentAccount().getAccountName(), true, true, true);
                        return false;
                    }
                    return true;
                }
                return false;
            }
            case 1008: {
                FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
                // Hides the feature announcement, then disables the fragment of every known
                // account; a null or empty account list skips only the loop.
                List<AccountModel> accountModels = this.accountList;
                if (accountModels != null && !accountModels.isEmpty()) {
                    for (AccountModel account : this.accountList) {
                        findFragmentByAccount(account.getAccountName()).setEnabled(false);
                    }
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "emergency_notice_confirm_dialog", "ok", null, null, true);
                return false;
            }
            case 1013:
                onEmptyFolderDialogResult(which, args, SystemFolder.TRASH);
                return false;
            case 1014:
                onEmptyFolderDialogResult(which, args, SystemFolder.SPAM);
                return false;
            case 1017:
                return handleFolderDialogAction(args, which);
            case 1018:
                // The large-folder progress path is only considered when the account's API mode is
                // not CASCADE; CASCADE accounts go straight to onDeleteFolderDialogResult.
                if (MailApis.getApiModeForAccount(this, getCurrentAccount()) != ProtocolType.CASCADE) {
                    FolderModel selectedFolder =
                            BundleUtils.getSerializable(args.getArguments(), "bind_key_operation_folder", FolderModel.class);
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Large folders are deleted behind a cancelable progress dialog
                        if (selectedFolder != null && selectedFolder.getSortOrder() > 200) {
                            // Request code 1107 routes this progress dialog's negative button into
                            // the shared 1106/1107/1112/1161 case, which cancels progressListener;
                            // returning here skips onDeleteFolderDialogResult.
                            showProgressDialog(getString(2131821700), null, getString(2131821023), selectedFolder, 1107);
                            return false;
                        }
                        // Reached only for a positive click on a folder that is null or has a sort
                        // order of 200 or less; the event is logged before the normal delete
                        // result handling.
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "large_delete_request_progress", "show", null, null, false);
                    }
                }
                return onDeleteFolderDialogResult(args, which);
            case 1019:
                return onEditFolderDialogResult(args, which);
            case 1029:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logDialogCode(String.valueOf(1029));
                    // The running download is cancelled first, then a retry starts only if the
                    // stored info has the expected type; the type defaults to 1 when the key is
                    // absent.
                    getThemeHelper().cancelDownload();
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_force_download", "cancel", null, null, true);
                    Serializable info = args.getSerializable("key_download_theme_info");
                    if (info instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                        int type = args.getInt("key_download_theme_type", 1);
                        retryThemeDownload((YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) info, type);
                        return false;
                    }
                }
                return false;
            case 1038: {
                // Positive starts removal of the account; negative logs it out and is the only
                // branch here that returns true.
                String accountName = ((AccountDialogFragment) args).getAccountName();
                AccountModel forceSessionCloseAccount = findAccount(accountName);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startAccountRemoval(forceSessionCloseAccount);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "deactivate_dialog", "reactivate", null, null, true);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logoutAccount(accountName, isAccountActive(accountName), false, true);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "deactivate_dialog", "logout", null, null, true);
                    return true;
                }
                return false;
            }
            case 1039:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logDialogCode(String.valueOf(1039));
                    Serializable info = args.getSerializable("key_download_theme_info");
                    if (info instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                        int type = args.getInt("key_download_theme_type", 1);
                        // Negative reopens the force-download dialog for the same theme with the
                        // retry flag set. Any other button only logs "ok".
                        showThemeForceDownloadDialog((YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) info, type, true);
                    }
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_retry_download", "retry", null, null, true);
                    return false;
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "theme_retry_download", "ok", null, null, true);
                return false;
            case 1040: {
                YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info = BundleUtils.getSerializable(args.getArguments(),
                        "key_download_theme_info", YMailDynamicThemeResult.YMailDynamicThemeBaseInfo.class);
                // The event name depends on whether the theme info is still available, but the
                // negative button opens the theme list in both branches.
                if (!ThemeApplier.isBaseInfoAvailable(getApplicationContext(), info)) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "theme_not_valid_date", "ok", null, null, true);
                    } else {
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "theme_not_valid_date", "find", null, null, true);
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_not_available", "ok", null, null, true);
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_not_available", "find", null, null, true);
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    openThemeList(getThemeTypeCode(info), false, true);
                }
                return false;
            }
            case 1041:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "theme_download_error", "OK", null, null, true);
                return false;
            case 1042:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "promotion_dialog", "positive", null, null, true);
                    Serializable json = args.getSerializable("bind_key_promo_json");
                    if (json instanceof YMailPromotionJsonModel) {
                        YMailPromotionJsonModel model = (YMailPromotionJsonModel) json;
                        // Only a YMailPromotionJsonModel is opened; any other stored value lets
                        // the positive click just log.
                        handleExternalUrl(model.getScreenName(), model.getLinkUrl(), model.getAllowedUrls(), "promo_dialog");
                    }
                    return false;
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "promotion_dialog", "negative", null, null, true);
                return false;
            case 1064:
                handleUpdateNoticeDialog(args, which);
                // The activity's own handling runs before UpdateNoticeManager decides the return
                // value.
                return UpdateNoticeManager.onUpdateDialogResult(this, args, which);
            case 1067:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "deeplink_complete_change", "ok", null, null, true);
                return false;
            case 1068:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "deeplink_complete_not_change", "ok", null, null, true);
                return false;
            case 1078:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    refreshAccountList(((AccountDialogFragment) args).getAccountName());
                }
                return false;
            case 1100: {
                String accountName = getCurrentAccount().getAccountName();
                FolderModel currentFolder = getCurrentFolder();
                // The selected index is shifted by one when automatic organization applies outside the inbox
                int buttonWhich = !TextUtils.isEmpty(accountName)
                        && TelreBexUtils.isOrganizationAllowed(accountName)
                        && (currentFolder == null || !currentFolder.isFolderType(FolderType.INBOX)) ? which - 1 : which;
                // handleDialogConfirm and the button checks below get the unshifted which; only
                // the folder lookup uses buttonWhich.
                Dialogs.handleDialogConfirm(dialog, args, getMessageListState(), which);
                boolean isCheckedAllMessages = Dialogs.isCheckboxChecked(dialog, args);
                FolderModel targetFolder = args.getSerializableAt(buttonWhich, FolderModel.class);
                // With all messages checked, applyMoveResult runs only when the fragment is a
                // MessageListFragment; otherwise the list jumps to the target folder, except when
                // that folder is trash.
                if (isCheckedAllMessages) {
                    BaseMessageListFragment messageListFragment = getMessageListFragment();
                    if (messageListFragment instanceof MessageListFragment) {
                        applyMoveResult(dialog, targetFolder, ((MessageListFragment) messageListFragment).getSingleFolderId(), this);
                    }
                } else if (targetFolder != null && !targetFolder.isFolderType(FolderType.TRASH)) {
                    selectFolderById(targetFolder.getFid());
                }
                // Runs for every button, including negative, and targetFolder may be null here
                // when no folder matches buttonWhich.
                moveMessagesToFolder(dialog, targetFolder, isCheckedAllMessages);
                String bucketId;
                // The bucket id is attached to the move events only when the dialog shows
                // organization settings; otherwise those events carry null.
                if (Dialogs.isShowOrganizationSettings(dialog, args)) {
                    bucketId = createAccountInfo().getBucketId();
                } else {
                    bucketId = null;
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "move", "cancel", bucketId, null, true);
                    return false;
                }
                if (targetFolder != null) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "move", "select", bucketId, null, true);
                }
                return false;
            }
            case 1106:
            case 1107:
            case 1112:
            case 1161:
                // All four progress dialogs share this cancel path: the negative button logs the
                // code, cancels progressListener and shows a toast. Other buttons do nothing.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logProgressCancel(requestCode);
                    progressListener.cancel();
                    showToast(2131821572);
                }
                return false;
            case 1111:
                onMarkAllReadDialogResult(which, args);
                return false;
            case 1123: {
                String label;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openDrawer();
                    scrollToTop();
                    label = "ok";
                } else {
                    FragmentDialogs.dismissDialog(this, String.valueOf(1123));
                    label = "close";
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "start_automatic_organization_dialog", label, null, null, true);
                return false;
            }
            case 1134:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_setting", "cancel", null, null, true);
                }
                return false;
            case 1137:
                if (args instanceof ReminderDialog) {
                    ReminderDialog dlg = (ReminderDialog) args;
                    List<MessageItem> messages = dlg.getMessages();
                    // Edit mode needs exactly one message that already has an expiry time; zero,
                    // several, or one without expiry all log as "reminder_confirm".
                    if (messages.size() != 1 || !messages.get(0).hasExpiryTime()) {
                        editing = 0;
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String label = editing != 0 ? "reminder_edit" : "reminder_confirm";
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), label, "set", null, null, true);
                        // A time in the past only shows an error, and the reminder is not applied
                        // to the messages.
                        if (dlg.isPast()) {
                            dlg.logAndShowError();
                            return false;
                        }
                        applyReminderToMessages(dlg.getMessages(), dlg.getTimeMillis());
                        return false;
                    }
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        String label = editing != 0 ? "reminder_edit" : "reminder_confirm";
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), label, "cancel", null, null, true);
                        return false;
                    }
                }
                return false;
            case 1138:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_unset", "ok", null, null, true);
                    if (args instanceof MessageSelectionDialog) {
                        refreshMessageItems(((MessageSelectionDialog) args).getMessages());
                    }
                    return false;
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_unset", "cancel", null, null, true);
                }
                return false;
            case 1139:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_first_set", "ok", null, null, true);
                }
                return false;
            case 1140:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_error", "ok", null, null, true);
                }
                return false;
            case 1147:
                onRestartMailEditDialogResult(which);
                return false;
            case 1150:
                handleAuthDialogResult(args, which);
                return false;
            case 1152:
                onSpoofingAlertClick(args, which);
                return false;
            case 1160: {
                String checked;
                if (Dialogs.isCheckboxChecked(dialog, args)) {
                    checked = "checked";
                } else {
                    checked = null;
                }
                // Positive starts the all-read progress with the ALL_READ_APPEAL request code;
                // negative closes the activity; any other button returns without logging.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return false;
                    }
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "all_read_appeal", "execute", checked, null, true);
                    FolderModel pendingFolder =
                            BundleUtils.getSerializable(args.getArguments(), "bind_key_operation_folder", FolderModel.class);
                    // Without a stored folder no progress dialog is shown, even though the execute
                    // event was already sent.
                    if (pendingFolder == null) {
                        return false;
                    }
                    showProgressDialog(getString(2131821570), null, getString(2131821023), pendingFolder,
                            OperationProgress.Kind.ALL_READ_APPEAL.getRequestCode());
                    return false;
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "all_read_appeal", "close", checked, null, true);
                finish();
                return false;
            }
            case 1162:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "all_read_appeal_complete", "finish", null, null, true);
                finish();
                return false;
            case 1163:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_setting_permission_dialog", "allow", null, null, true);
                    if (args instanceof SelectedMessagesDialog) {
                        openExactAlarmSettings();
                    }
                    // Both buttons break instead of returning, so the superclass also receives
                    // this click.
                    break;
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_setting_permission_dialog", "close", null, null, true);
                    dialog.dismiss();
                }
                break;
            case 1300:
            case 1301:
            case 1302:
                // The review dialog id falls back to "init" when the arguments lack it.
                handleReviewDialogResult(args, which, args.getString("args_review_dialog_id", "init"));
                return false;
            default:
                break;
        }
        // Only the default case and 1163, which uses break, reach the superclass; every other
        // handled code returns its own result and skips it.
        return super.onDialogButtonClick(dialog, args, which);
    }

    @Override
    protected void onSchemeUri(Uri uri) {
        super.onSchemeUri(uri);
        handleDeepLink(uri);
    }

    /**
     * Returns progressBar, not progressBar2, which the theme download dialog binds.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Selects the first row of the folder list; the 1123 positive button calls this right after
     * opening the drawer.
     */
    public void scrollToTop() {
        folderListView.setSelection(0);
    }

    @Override
    protected void handleCreateFolderResult(final SyncClient.SyncAction action, Object result) {
        switch (action) {
            case RenameFolder:
            case DeleteFolder:
                if (!(result instanceof IApiFolderBaseModel)) {
                    return;
                }
                final IApiFolderBaseModel folder = (IApiFolderBaseModel) result;
                handleFolderAction(action, folder);
                break;
            default:
                super.handleCreateFolderResult(action, result);
                break;
        }
    }

    @Override
    protected void saveFolderList(List<FolderModel> folderList, AccountModel account) {
        // Folder lists are not stored here; they go to onMessageListLoaded with false.
        onMessageListLoaded(folderList, account, false);
    }

    public void onMelviRaEvent(DraftState state) {
        // Only DraftState.Loaded and DraftState.Empty act. A null draft returns before either is
        // checked, and any other state is ignored.
        UiMelviRa draft = (UiMelviRa) mainViewModel.getMelviRa().getValue();
        if (draft == null) {
            return; // Just in case
        }

        if (state instanceof DraftState.Loaded) {
            openComposeScreen();
        } else if (state instanceof DraftState.Empty) {
            // The list is reset before a new compose screen opens or a pending launch is
            // dispatched, so those run against a reset list.
            resetMessageList();

            // Check for pending compose-related launches or transitions
            if (draft instanceof UiMelviRa.CreateNew) {
                openComposeScreen();
            } else if (draft instanceof UiMelviRa.RedirectFromMessageList) {
                UiMelviRa.RedirectFromMessageList redirect = (UiMelviRa.RedirectFromMessageList) draft;
                dispatchPendingLaunch(redirect.getMailto(), redirect.getIntent(), redirect.getUri());
            }
        }
    }

    private ProgressBar progressBar;

    private Menu optionsMenu;

    @Override
    public void onDialogViewCreated(final DialogInterface dialog, final DialogArguments<?> args, View view) {
        // The superclass sets up the view first. A null view skips all setup below and also the
        // update-notice logging at the end.
        super.onDialogViewCreated(dialog, args, view);
        if (view == null) {
            return;
        }

        int code = args.getRequestCode();
        switch (code) {
            case 1019: {
                Serializable folder = args.getSerializable("bind_key_operation_folder");
                if (folder instanceof FolderModel) {
                    setupFolderNameText(view, ((FolderModel) folder).getName());
                }
                break;
            }
            case 1029: {
                Serializable info = args.getSerializable("key_download_theme_info");
                if (info instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                    ThemeUpdateHandler updater = getThemeHelper();
                    int type = args.getInt("key_download_theme_type", 1);
                    progressBar2 = ((ProgressBar) view.findViewById(R.id.progress_bar));
                    ProgressController controller = new ProgressController(progressBar2) {
                        @Override
                        public void setScrollOffset(int position) {
                            // Every scroll offset is shifted by secondaryProgress before the base
                            // implementation sees it.
                            super.setScrollOffset(position + secondaryProgress);
                        }
                    };
                    updater.downloadTheme(getApplicationContext(), (YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) info,
                            controller, type, getCurrentAccount());
                }
                break;
            }
            case 1038:
                setupDialogTouch(view);
                break;
            case 1042:
                bindPromoImage(dialog, args, view);
                break;
            case 1057: {
                editText = (EditText) view.findViewById(android.R.id.edit);
                TextView countView = editCountView = (TextView) view.findViewById(R.id.edit_size);
                setupEditor(args, view, editText, countView);
                editText = (EditText) view.findViewById(android.R.id.edit);
                break;
            }
            case 1106:
            case 1107:
            case 1112:
            case 1161:
                // A dialog restored from saved state skips handleListAction, so the list action
                // starts only when the dialog is first created.
                if (!((AccountDialogFragment) args).hasSavedState()) {
                    handleListAction(args, view, code);
                }
                break;
            case 1151:
                editText = (EditText) view.findViewById(android.R.id.edit);
                break;
            case 1160:
                ((Dialog) dialog).setOnKeyListener((dialogInterface, keyCode, event) ->
                        onAllReadAppealKey(dialog, args, dialogInterface, keyCode, event));
                break;
            case 1162:
                ((Dialog) dialog).setOnKeyListener((dialogInterface, keyCode, event) ->
                        onAllReadCompleteKey(dialogInterface, keyCode, event));
                break;
            default:
                break;
        }
        // The dialog tag is logged only while an update is pending, and never for the update
        // dialog (1064) itself.
        if (UpdateNoticeManager.hasPendingUpdate(this, true) && code != 1064) {
            logDialogCode(args.getTag());
        }
    }

    private AnnouncementCache<AnnouncementModelContainer> announcementHolder;
    private View headerView;
    private DrawerLayout drawerLayout;
    private ExpandableListView folderListView;
    private View accountGroupView;
    private Timer timer = null;

    private LocalNotificationViewModel localNotificationViewModel;

    private ConfigLoader secondaryDialog;
}
