/*
 * Base activity for message-list screens: it hosts the list fragment tagged "message_list",
 * answers that fragment's delete, move and spam requests, and routes each dialog result back by
 * request code. A delete runs as onDeleteRequested, then either the starred-choice dialog (1069)
 * or the confirmation dialog (1000 or 1001), then onDialogButtonClick, and finally
 * performDeleteAction or performDeleteExceptStarred on the fragment. The sync callbacks onStart2,
 * onProgress, onSuccess, onFailure, onError and onComplete handle GetUserData and SetUserData
 * themselves, with progress dialogs, error dialogs and blocked-address result dialogs, and pass
 * most other actions to the superclass. The shared state is currentFolder, which is saved and
 * restored under "saved_current_folder". Theme and layout refreshes also redraw the background
 * image and re-size the menu bar items.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import jp.co.weltalin.android.ymail.R;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import account.AccountModel;
import app.ui.MailListAdapter;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.dialog.DialogArguments;
import app.account5.AccountInfo;
import app.mail.util.BlockedAddressUtil;
import app.mail.util.CrashReporter;
import app.mail.util.FolderNameValidator;
import app.mail.util.MenuUtils;
import app.mail.util.SessionCache;
import app.appeal.FolderType;
import app.appeal.SystemFolder;
import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.MailTaskFactory;
import app.mail.YMailDataManager;
import app.dialogs.BlockedAddressDialog;
import app.dialogs.Dialogs;
import dialogs.DialogKeys;
import ymail.folder.FolderFinder2;
import app.account6.FolderModel;
import app.settings.BaseMessageListFragment;
import app.settings.MessageListFragment;
import app.settings.SearchFolderFragment;
import app.settings.SearchResultFragment;
import app.emoji2.ImapException;
import sync.listener.ActionListener;
import app.sync.MailUtil;
import telrebex.TelreBexUtils;
import app.dialogs2.FolderDialogs;
import app.request.RequestParams;
import app.telemetry.InteractionType;
import app.dialog.UIRegisteredBlockedAddress;
import app.util.BundleUtils;
import app.util.CollectionUtils;
import app.util.FragmentUtils;
import app.util.KeyboardUtils;
import app.util.ImageViewUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailCreateFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailMenuViewContainer;

public class YMailMessageListBaseActivity extends YMailBaseActionBarActivity implements BaseMessageListFragment.MessageListHost, SearchResultFragment.Callback, AbsListView.OnScrollListener {
    /**
     * Folder the list is showing, read through getCurrentFolder by the delete, move, detail and
     * migration code; it can be null, and every reader here either checks for that or only passes
     * it on.
     */
    protected FolderModel currentFolder;
    /**
     * When the trash-confirmation setting is off, the delete runs at once with no dialog;
     * didTruncate chooses the fragment's truncate path over its delete path.
     */
    private void confirmDeleteMessages(int selectedCount, boolean didTruncate) {
        if (getSettings2().isConfirmTrash()) {
            showDeleteOrTruncateDialog(selectedCount, didTruncate);
        } else {
            performDeleteAction(didTruncate);
        }
    }

    private void showDeleteOrTruncateDialog(int messageCount, boolean truncate) {
        // Truncate and delete use separate request codes (1001 and 1000), so onDialogButtonClick
        // knows which fragment call to make on confirm; the selected count is formatted into the
        // message.
        if (truncate) {
            String message = getString(2131820904, Integer.valueOf(messageCount));
            Dialogs.showWarningDialog(this, 2131820907, message, null, 2131820906, 1001);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "truncate", "show", null, null, true);
        } else {
            String message = getString(2131820898, Integer.valueOf(messageCount));
            showDialogWithFlags(2131820902, message, 2131820900, 1000);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "delete", "show", null, null, true);
        }
    }

    private void showDeleteStarredDialog(int starredCount, MailListAdapter adapter) {
        // The first option always deletes everything selected. The second is added only when some
        // selected mails are not starred, e.g. 5 selected with 2 starred gives both options, while
        // 2 selected with 2 starred gives just the first.
        List<String> buttons = CollectionUtils.singletonList(getString(2131820857));
        if (adapter.getSelectedCount() > starredCount) {
            buttons.add(getString(2131820858));
        }
        showListDialog(2131820859, buttons, 1069);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "delete_starred_message", "show", null, null, true);
    }

    /**
     * A null list counts as zero starred, which sends onDeleteRequested down the plain
     * confirmation path.
     */
    private static int countStarred(List<AccountInfo> mails) {
        int count = 0;
        if (mails != null) {
            for (AccountInfo item : mails) {
                if (item.isFlagged()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A null params yields false; otherwise the result is whatever canSetBlockedAddress says, and
     * onComplete uses it to decide between the blocked-address result dialog and
     * onUnhandledTaskResult.
     */
    private boolean isTaskFailed(RequestParams params) {
        if (params == null) {
            return false;
        }
        return BlockedAddressUtil.canSetBlockedAddress(this, params);
    }

    private void showFolderTaskResult(RequestParams params) {
        // Builds the blocked-address result dialog from the addresses in the response and the
        // addresses of the mails still selected; if any piece is missing (no list, no fragment, no
        // selection, no dialog type) it returns without showing anything.
        Object response = params.getResponse();
        if (!(response instanceof List)) {
            return;
        }
        List<?> registered = (List<?>) response;
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment == null) {
            return;
        }
        List<AccountInfo> selected = fragment.getAdapter().getSelectedMails();
        if (selected == null) {
            return;
        }
        // The response is cast unchecked to a list of strings; its elements are not checked here.
        UIRegisteredBlockedAddress resultUi = UIRegisteredBlockedAddress.create((List<String>) registered, BlockedAddressUtil.collectCheckedAddresses(selected));
        UIRegisteredBlockedAddress.DialogType type = resultUi.getDialogType();
        if (type == null) {
            return;
        }
        DialogArguments args = BlockedAddressDialog.Companion.create(type, resultUi.getPossibleRegisteredList());
        // The dialog is tagged with its own request code, and its buttons come back to
        // onDialogButtonClick under 1031 to 1036.
        args.show(getSupportFragmentManager(), String.valueOf(args.getRequestCode()));
        String logLabel = BlockedAddressUtil.blockedAddressMessage(args.getRequestCode());
        if (logLabel != null) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), logLabel, "show", null, null, true);
        }
    }

    private void onStarredDeleteChoice(DialogArguments<?> args, int which) {
        // The tapped label is matched against the same two string resources used to build the
        // buttons, so any other outcome, such as a dismissal, is logged as "cancel" and deletes
        // nothing.
        String selected = args.getItemLabel(which);
        boolean trashOrBulk = false;
        FolderModel folder = getCurrentFolder();
        if (folder != null) {
            // In a trash or bulk folder both options take the fragment's truncate path; elsewhere
            // they take the plain delete path.
            trashOrBulk = folder.isTrashOrBulk();
        }
        String actionLabel;
        if (TextUtils.equals(selected, getString(2131820857))) {
            performDeleteAction(trashOrBulk);
            actionLabel = "all";
        } else if (TextUtils.equals(selected, getString(2131820858))) {
            performDeleteExceptStarred(trashOrBulk);
            actionLabel = "except";
        } else {
            actionLabel = "cancel";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "delete_starred_message", actionLabel, null, null, true);
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        // handleDialogConfirm runs before the switch for every request code, including ones passed
        // on to the superclass.
        Dialogs.handleDialogConfirm(dialog, args, getSettings2(), which);
        String label;
        int requestCode = args.getRequestCode();
        switch (requestCode) {
            // Plain delete confirmation, shown by showDeleteOrTruncateDialog.
            case 1000:
                // Any button other than the positive one, including dismissal paths that report
                // here, logs "cancel" and deletes nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performDeleteAction(false);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "delete", "ok", null, null, true);
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "delete", "cancel", null, null, true);
                }
                return false;
            // Truncate confirmation; same shape as 1000, but the positive button calls the
            // truncate path.
            case 1001:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performDeleteAction(true);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "truncate", "ok", null, null, true);
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "truncate", "cancel", null, null, true);
                }
                return false;
            // Choice dialog from showDeleteStarredDialog.
            case 1069:
                onStarredDeleteChoice(args, which);
                return false;
            // Folder picker from onMoveRequested. The automatic-organization entry is offered only
            // when there is an account name, the organization feature is allowed for it, and the
            // list is not showing the inbox.
            case 1100:
                String accountName = getCurrentAccountOrDummy().getAccountName();
                boolean includeAuto = true;
                if (TextUtils.isEmpty(accountName) || !TelreBexUtils.isOrganizationAllowed(accountName) || (getCurrentFolder() != null && getCurrentFolder().isFolderType(FolderType.INBOX))) {
                    includeAuto = false;
                }
                // The list starts with an extra entry when automatic organization is offered
                int actualIndex = which;
                // For example, with the extra entry present, tapping position 3 reads folder item
                // 2.
                if (includeAuto) {
                    actualIndex--;
                }
                FolderModel targetFolder = args.getItemValue(actualIndex, FolderModel.class);
                moveMessagesToFolder(dialog, targetFolder, false);
                // This check runs after moveMessagesToFolder, which already returns without acting
                // when no folder was resolved.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "move", "cancel", null, null, true);
                    return false;
                }
                if (targetFolder != null) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "move", "select", null, null, true);
                }
                return false;
            // 1101 comes from the move dialog's footer and 1016 from elsewhere; the boolean tells
            // handleCreateFolderDialog which one, and its result is returned as it stands.
            case 1101:
            case 1016:
                return handleCreateFolderDialog(this, args, which, requestCode == 1101, false);
            // The activity finishes after the URL step whichever button was pressed.
            case -106:
                Dialogs.openUrlIfConfirmed(this, args, which);
                finish();
                return false;
            // Only the positive button opens the blocked-address settings screen; the event label
            // is chosen by request code and is skipped when none exists.
            case 1036:
                label = "cancel";
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(new Intent(this, YMailBlockedAddressSettingActivity.class));
                    label = "ok";
                }
                String log = BlockedAddressUtil.blockedAddressMessage(requestCode);
                if (log != null) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), log, label, null, null, true);
                }
                return false;
            // These result dialogs log "ok" for any button, as they have nothing to act on.
            case 1032:
            case 1033:
            case 1035:
                label = BlockedAddressUtil.blockedAddressMessage(requestCode);
                if (label != null) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), label, "ok", null, null, true);
                }
                return false;
            // On the positive button the dialog's blocked addresses go to the fragment's promotion
            // settings, but only when args really is a BlockedAddressDialog.
            case 1031:
            case 1034:
                label = "cancel";
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    BaseMessageListFragment fragment = getMessageListFragment();
                    if (fragment != null && (args instanceof BlockedAddressDialog)) {
                        fragment.openPromotionSettings(((BlockedAddressDialog) args).getBlockedAddresses());
                    }
                    label = "ok";
                }
                String eventLog = BlockedAddressUtil.blockedAddressMessage(requestCode);
                if (eventLog != null) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), eventLog, label, null, null, true);
                }
                return false;
            default:
                return super.onDialogButtonClick(dialog, args, which);
        }
    }

    protected void reportUserDataError() {
        // The exception is built only to carry the message, and is passed with a rate of 0.2f to
        // recordSampledException.
        CrashReporter.recordSampledException(new Exception("Failed Get User Data"), 0.2f);
    }

    public void setCurrentFolder(FolderModel folder) {
        this.currentFolder = folder;
    }

    @Override
    protected void handleCreateFolderResult(ActionListener.SyncAction action, Object response) {
        boolean moveAfterCreate;
        switch (action) {
            case CreateFolder:
                moveAfterCreate = false;
                break;
            case CreateFolderFromMove:
                moveAfterCreate = true;
                break;
            case CreateFolderFromAddFilter:
                if (!(response instanceof YMailCreateFolderModel)) {
                    return;
                }
                YMailCreateFolderModel createFolderModel = (YMailCreateFolderModel) response;
                // A name that fails validation is not posted.
                if (FolderNameValidator.validateFolderName(this, getCurrentAccountOrDummy(), createFolderModel.getFolderBaseModel().getName())) {
                    postCreateFolder(this, createFolderModel, false, true);
                }
                return;
            default:
                return;
        }
        if (!(response instanceof YMailCreateFolderModel)) {
            return;
        }
        YMailCreateFolderModel model = (YMailCreateFolderModel) response;
        if (FolderNameValidator.validateFolderName(this, getCurrentAccountOrDummy(), model.getFolderBaseModel().getName())) {
            postCreateFolder(this, model, moveAfterCreate, false);
        }
    }

    protected void setupMenu(Menu menu) {
        // The menu container id passed here is the one findMenuContainer and layoutMenuContainer
        // look up later.
        MenuUtils.setupMenuContainer(this, menu, 2131296688, MenuUtils.createOptionsMenuListener(this), null, getCurrentAccountOrDummy().getAccountName());
    }

    protected void showGeneralError() {
        // Shares request code -102 with showFolderNotExistError, so both errors are handled alike
        // downstream.
        showErrorDialogWithCode(2131820643, 2131820666, -102);
    }

    /**
     * The folder the list was opening is gone on the server (an IMAP failure): the same error
     * dialog as the general error, with the missing-folder message.
     */
    protected void showFolderNotExistError() {
        showErrorDialogWithCode(2131820643, getString(R.string.message_list_folder_not_exist), -102);
    }

    /** The menu bar view that setupMenu fills (item 2131296688), or null while it is not shown. */
    protected YMailMenuViewContainer findMenuContainer() {
        View view = findViewById(2131296688);
        return view instanceof YMailMenuViewContainer ? (YMailMenuViewContainer) view : null;
    }

    /**
     * The detail screen is started for a result with request code 7; a failure to start is sent to
     * the crash reporter instead of being thrown, and the tap event is still logged.
     */
    protected void openMessageDetail(AccountInfo mailItem, int index, String analyticsLabel, ApiMapper.FlagFilter filterType) {
        Intent intent = createDetailIntent(mailItem, getCurrentFolder(), index, filterType);
        try {
            startActivityForResult(intent, 7);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), InteractionType.ListMotion.INSTANCE.getName(), "mail_tap", analyticsLabel, null, true);
    }

    @Override
    public void onNetworkDisabled() {
        Dialogs.showNetworkErrorDialog(this);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
    }

    @Override
    public void onFailure(ActionListener.SyncAction action, Throwable error, RequestParams params) {
        if (action == null) {
            return;
        }
        switch (action) {
            case GetUserData:
                // When the blocked-address check passes, the user sees a general error dialog;
                // otherwise the stored account list text is checked and, if empty, the failure is
                // reported and the stored fetch date is cleared to 0.
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    showErrorDialogSimple(2131820643, 2131820648);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "general_error", "show", null, null, true);
                } else {
                    String accountName = RequestParams.getAccountName(params);
                    AccountModel account = findAccount(accountName);
                    String accountName2 = account.getAccountName();
                    String listText = YMailDataManager.getAccountListText(getApplicationContext(), "DEFAULT", account);
                    if (TextUtils.isEmpty(listText)) {
                        reportUserDataError();
                        getAccountSettings(accountName2).setGetUserDataDate(0L);
                    }
                }
                break;
            // The organization and blocked-address checks are independent, so when both pass, both
            // dismiss the progress dialog and both show an error dialog.
            case SetUserData:
                if (TelreBexUtils.canChangeOrganization(this, params)) {
                    dismissProgressDialog();
                    showErrorDialogSimple(2131820643, 2131820648);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "general_error", "show", null, null, true);
                }
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    showErrorDialogSimple(2131820643, 2131820648);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "general_error", "show", null, null, true);
                }
                break;
            case GetFolders:
                // Only passed on when the folders were fetched for another task
                if (!(params.get("related_task_name") instanceof ActionListener.SyncAction)) {
                    break;
                }
            // GetFolders reaches this branch only by falling through from the case above.
            default:
                super.onFailure(action, error, params);
                break;
        }
    }

    /**
     * The dialog argument is not used; a null folder is a no-op, and moveToRoot is passed on to
     * navigateToFolder as its completion flag.
     */
    protected void moveMessagesToFolder(DialogInterface dialog, FolderModel folder, boolean moveToRoot) {
        if (folder == null) {
            return;
        }
        navigateToFolder(folder, moveToRoot);
    }

    protected void updateBackgroundImage() {
        // A missing view or one that is not an ImageView leaves the screen unchanged, while a null
        // theme drawable clears the image.
        View bgView = findViewById(2131297774);
        if (!(bgView instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) bgView;
        Drawable resource = getDynamicTheme().getBackgroundDrawable(this);
        if (resource == null) {
            imageView.setImageDrawable(null);
            return;
        }
        int intrinsicWidth = resource.getIntrinsicWidth();
        int intrinsicHeight = resource.getIntrinsicHeight();
        int screenWidth = ScreenUtils.getWidthPixels(this);
        int screenHeight = ScreenUtils.getHeightPixels(this);
        // Drawables without an intrinsic size report a negative value, so the screen size is used
        // instead; for example a drawable with no size on a 1080 by 1920 screen is fitted into
        // 1080 by 1920 bounds.
        int boundsWidth = intrinsicWidth < 0 ? screenWidth : intrinsicWidth;
        int boundsHeight = intrinsicHeight < 0 ? screenHeight : intrinsicHeight;
        // The drawable is set before fitIntoBounds receives the screen size and the chosen bounds.
        imageView.setImageDrawable(resource);
        ImageViewUtils.fitIntoBounds(imageView, screenWidth, screenHeight, boundsWidth, boundsHeight);
    }

    @Override
    public void onSuccess(ActionListener.SyncAction action, RequestParams params) {
        if (action == null) {
            return;
        }
        switch (action) {
            case GetUserData:
                // When the blocked-address check passes, a network error dialog is shown.
                // Otherwise, if no dialog tagged -101 is showing and the stored account list text
                // is empty, the problem is reported and the fetch date is cleared to 0.
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    Dialogs.showNetworkErrorDialog(this);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
                } else {
                    boolean hasGeneralErrorDialog = FragmentUtils.hasFragment(this, String.valueOf(-101));
                    if (!hasGeneralErrorDialog && TextUtils.isEmpty(YMailDataManager.getAccountListText(getApplicationContext(), "DEFAULT", getCurrentAccountOrDummy()))) {
                        reportUserDataError();
                        getAccountSettings(RequestParams.getAccountName(params)).setGetUserDataDate(0L);
                    }
                }
                break;
            case SetUserData:
                // As in onFailure, the two checks are independent and can both show a dialog.
                if (TelreBexUtils.canChangeOrganization(this, params)) {
                    dismissProgressDialog();
                    Dialogs.showNetworkErrorDialog(this);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
                }
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    Dialogs.showNetworkErrorDialog(this);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
                }
                break;
            case GetFolders:
                // Only passed on when the folders were fetched for another task
                if (!(params.get("related_task_name") instanceof ActionListener.SyncAction)) {
                    break;
                }
            default:
                super.onSuccess(action, params);
                break;
        }
    }

    /**
     * The order is: clear the selection, reset the scroll position, then refresh; a null fragment
     * is skipped.
     */
    protected void resetListView(BaseMessageListFragment fragment) {
        if (fragment != null) {
            fragment.clearSelection();
            fragment.resetScrollPosition();
            fragment.refreshList();
        }
    }

    @Override
    public void onListUpdated() {
    }

    @Override
    public void onError(ActionListener.SyncAction action, Throwable error, RequestParams params) {
        if (action == null) {
            return;
        }
        switch (action) {
            case GetUserData:
                // The blocked-address case only dismisses the progress dialog; every other
                // GetUserData error clears the stored fetch date to 0.
                String accountName = RequestParams.getAccountName(params);
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    break;
                } else {
                    getAccountSettings(accountName).setGetUserDataDate(0L);
                    break;
                }
            case SetUserData:
                // Both checks may dismiss the progress dialog; neither changes stored settings.
                if (TelreBexUtils.canChangeOrganization(this, params)) {
                    dismissProgressDialog();
                }
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    break;
                }
                break;
        }
        handleTaskError(error, params, getScreen());
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        updateBackgroundImage();
    }

    /**
     * Forwards the promotion-report outcome to the list fragment; if no fragment is attached,
     * nothing happens.
     */
    protected void onPromotionReport(boolean isSuccess) {
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment != null) {
            fragment.onPromotionReported(isSuccess);
        }
    }

    @Override
    public void onProgress(ActionListener.SyncAction action, String message, RequestParams params) {
        if (action == null) {
            return;
        }
        switch (action) {
            case GetUserData:
            case SetUserData:
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    onFolderError(message, params);
                } else if (TelreBexUtils.canChangeOrganization(this, params)) {
                    dismissProgressDialog();
                    onFolderError(message, params);
                } else {
                    onFolderError(message, params);
                    getAccountSettings(RequestParams.getAccountName(params)).setGetUserDataDate(0L);
                }
                break;
            default:
                super.onProgress(action, message, params);
                break;
        }
    }

    /**
     * Called by performSpamAction with the outcome; without a fragment the outcome is dropped.
     */
    protected void onSpamReport(boolean isSuccess) {
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment != null) {
            fragment.onSpamReported(isSuccess);
        }
    }

    @Override
    protected boolean onMenuKey(KeyEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getAction() != 1) {
            return true;
        }
        if (!isActionModeActive()) {
            return true;
        }
        return performClickById(2131297297);
    }

    @Override
    public void onStart2(ActionListener.SyncAction action, RequestParams params) {
        // Both user-data actions show the same progress dialog when either check passes; that
        // dialog is dismissed in the matching onProgress, onFailure, onSuccess, onError or
        // onComplete branch. Other actions do nothing here.
        switch (action) {
            case GetUserData:
            case SetUserData:
                if (TelreBexUtils.canChangeOrganization(this, params)) {
                    showProgressDialog(2131821572);
                } else if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    showProgressDialog(2131821572);
                }
                break;
        }
    }

    @Override
    public boolean hasFeature() {
        BaseMessageListFragment listFragment = getMessageListFragment();
        FolderModel folder = getCurrentFolder();
        if (!(listFragment instanceof MessageListFragment) || ((MessageListFragment) listFragment).getSingleFolderId() == null || folder == null || !folder.isAnyFolderType(FolderType.INBOX, FolderType.MAIN, FolderType.PROMOTION) || getCurrentAccountOrDummy().isMailAddressBased()) {
            return false;
        }
        return true;
    }

    @Override
    public void onSearchError(Throwable error, RequestParams params) {
        handleTaskError(error, params, getScreen());
    }

    @Override
    public void onSearchServerError(String message, RequestParams params) {
        onFolderError(message, params);
    }

    @Override
    public void onMessageSelected(AccountInfo msg, int index) {
    }

    @Override
    public void onDeleteRequested(int messageCount, boolean isThread) {
        // Mail-address based accounts need a trash folder before deleting; without one, an error
        // dialog (-150) names the missing folder and nothing is deleted.
        AccountModel account = getCurrentAccountOrDummy();
        if (account.isMailAddressBased() && !FolderFinder2.hasFolderOfType(account, FolderType.TRASH)) {
            String message = getString(2131820669, SystemFolder.TRASH.getFolderName());
            showErrorDialogWithCode(2131820671, message, -150);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "missing_system_folder", "show", null, null, true);
            return;
        }
        // Without a list fragment the request is dropped silently.
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment != null) {
            MailListAdapter adapter = fragment.getAdapter();
            // The count is of the starred mails in the selection. Any positive count sends
            // the user to the choice dialog (1069) instead of the plain confirmation.
            int starredCount = countStarred(adapter.getSelectedMails());
            if (starredCount > 0) {
                showDeleteStarredDialog(starredCount, adapter);
            } else {
                confirmDeleteMessages(messageCount, isThread);
            }
        }
    }

    /**
     * The folders the selection may go to, as the list's move dialog (1100); the picked folder
     * comes back through onDialogButtonClick to moveMessagesToFolder.
     */
    @Override
    public void onMoveRequested() {
        AccountModel account = getCurrentAccountOrDummy();
        FolderModel folder = getCurrentFolder();
        // The current folder id, or null, is passed both to build the sorted folder list and to
        // showMoveDialog.
        DialogArguments args = Dialogs.createSortedFolderDialog(account, YMailDataManager.getFolders(this, account, true), folder != null ? folder.getFid() : null, 1100);
        showMoveDialog(false, args, folder != null ? folder.getFid() : null, getString(R.string.ymail_filter_folder_title), true);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "move", "show", null, null, true);
    }

    /** The move dialog's footer: a new folder for the move (1101), the selection goes there once it is made. */
    @Override
    protected View.OnClickListener createDialogClickListener(DialogInterface dialog, DialogArguments<?> args, String buttonText) {
        // The move dialog is dismissed before the create-folder dialog opens, so only one is on
        // screen.
        return view -> {
            dialog.dismiss();
            showCreateFolderDialog(1101);
        };
    }

    @Override
    public void onSpamRequested(int messageCount, boolean isBulkOrTrash, boolean isThreadMode) {
        // Mirrors onDeleteRequested's check, but for the bulk (spam) folder.
        AccountModel account = getCurrentAccountOrDummy();
        if (account.isMailAddressBased() && !FolderFinder2.hasFolderOfType(account, FolderType.BULK)) {
            String message = getString(2131820669, SystemFolder.SPAM.getFolderName());
            showErrorDialogWithCode(2131820671, message, -150);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "missing_system_folder", "show", null, null, true);
            return;
        }
        performSpamAction(isBulkOrTrash);
    }

    /**
     * Reports the selection as spam by moving it into the spam folder. In the spam or trash
     * folder the selection is moved back to the inbox instead. The list fragment hears the
     * outcome through onSpamReport.
     */
    protected void performSpamAction(boolean isBulkOrTrash) {
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment == null) {
            return;
        }
        AccountModel account = getCurrentAccountOrDummy();
        // The destination folder id is looked up by type and by the account's API mode, then
        // resolved to a stored folder model.
        String fid = FolderFinder2.findFolderId(account, isBulkOrTrash ? FolderType.INBOX : FolderType.BULK, MailApis.getApiModeForAccount(this, account));
        FolderModel destination = YMailDataManager.getFolder(this, fid, account);
        // If no destination folder is stored, the failure is reported and nothing moves.
        if (destination == null) {
            onSpamReport(false);
            return;
        }
        // Success is reported right after moveToFolder is called, without waiting for any server
        // reply.
        fragment.moveToFolder(destination, null, false);
        onSpamReport(true);
    }

    @Override
    protected void onDelayedAction(boolean autoEdit) {
        BaseMessageListFragment list = getMessageListFragment();
        if (list != null) {
            list.performPendingAction(null, autoEdit);
        }
    }

    @Override
    public void onComplete(ActionListener.SyncAction action, RequestParams params) {
        // A null action is not checked here and goes straight into the switch.
        switch (action) {
            case GetUserData:
                Object response = params.getResponse();
                // A list response is cached as the account's folder names before the result is
                // handled.
                if (response instanceof List) {
                    SessionCache.setFolderNames((List) response, RequestParams.getAccountName(params));
                }
                if (isTaskFailed(params)) {
                    dismissProgressDialog();
                    showFolderTaskResult(params);
                } else {
                    // Results that fail the blocked-address check go to onUnhandledTaskResult,
                    // which does nothing here.
                    onUnhandledTaskResult(params);
                }
                break;
            case SetUserData:
                // The blocked addresses for the action are cached under the account's name before
                // the toast is shown.
                if (BlockedAddressUtil.canSetBlockedAddress(this, params)) {
                    dismissProgressDialog();
                    SessionCache.setFolderNames(ApiMapper.getBlockedAddressesForAction(action, params), RequestParams.getAccountName(params));
                    makeToast(2131820777);
                }
                break;
            default:
                super.onComplete(action, params);
                break;
        }
    }

    @Override
    protected void applyThemeChange() {
        // Same redraw as applyTheme, for theme changes made while the screen is up.
        super.applyThemeChange();
        updateBackgroundImage();
    }

    @Override
    public void onListLoaded() {
    }

    @Override
    public void onFilterFolderSelected(String selectedFolderId) {
        BaseMessageListFragment listFragment = getMessageListFragment();
        if (listFragment == null) {
            scheduleDelayedAction(false);
            return;
        }
        if (listFragment instanceof SearchResultFragment) {
            scheduleDelayedAction(false);
            return;
        }
        FolderModel currentFolder = listFragment.getFolder();
        if (currentFolder == null) {
            scheduleDelayedAction(false);
            return;
        }
        String currentFolderId = currentFolder.getFid();
        AccountModel account = listFragment.getAccount();
        if (currentFolderId == null || selectedFolderId == null || account == null) {
            scheduleDelayedAction(false);
        } else if (FolderDialogs.isPromotionMoveDue(currentFolderId, selectedFolderId, account)) {
            FolderDialogs.showFolderDialog(this, currentFolder);
            boolean isFeedbackEnabled = AccountConfigHolder.instance.getConfig().isFeedbackEnabled();
            String dialogKey = DialogKeys.mailFeedbackKey(isFeedbackEnabled);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), dialogKey, "show", null, null, true);
        } else {
            scheduleDelayedAction(false);
        }
    }

    protected void showListHint(BaseMessageListFragment fragment, String tag) {
        // The fragment goes into the view with id 2131296671 under the given tag.
        FragmentUtils.addFragment(this, fragment, 2131296671, tag);
        // The list is attached at once: its callers ask it for its first page right away.
        getSupportFragmentManager().executePendingTransactions();
    }

    protected void layoutMenuContainer() {
        // With no menu container on screen, nothing is laid out.
        YMailMenuViewContainer container = findMenuContainer();
        if (container == null) {
            return;
        }
        int screenWidth = ScreenUtils.getWidthPixels(this);
        int itemWidth = 0;
        // A lone item gets a quarter of the screen width, for example 270 px on a 1080 px screen.
        // With several children, only VISIBLE ones share the width: 3 visible on 1080 px
        // gives 360 px each.
        if (container.getChildCount() == 1) {
            itemWidth = screenWidth / 4;
        } else if (container.getChildCount() > 1) {
            int visibleCount = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                    visibleCount++;
                }
            }
            itemWidth = screenWidth / visibleCount;
        }
        // The height wraps its content (-2), and gravity 1 centers the item horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, -2);
        params.gravity = 1;
        // The params are stored on the container for that item id and also applied to the view at
        // once if it already exists.
        container.setItemLayoutParams(2131296362, params);
        View menu = container.findViewById(2131296362);
        if (menu != null) {
            menu.setLayoutParams(params);
        }
    }

    @Override
    public void onLoadFailed(Throwable t) {
        if (t instanceof ImapException.ImapFailureException) {
            showFolderNotExistError();
        } else {
            showGeneralError();
        }
    }

    protected void performDeleteAction(boolean truncate) {
        // Without a fragment nothing is deleted; the flag chooses truncateSelected over
        // deleteSelected.
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment == null) {
            return;
        }
        if (truncate) {
            fragment.truncateSelected();
        } else {
            fragment.deleteSelected();
        }
    }

    /**
     * Selected mails that report isFlagged (the star) are deselected first, so only the rest are deleted or
     * truncated.
     */
    protected void performDeleteExceptStarred(boolean truncate) {
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment == null) {
            return;
        }
        // The starred mails are deselected in the adapter before the fragment acts, so the
        // fragment's delete or truncate sees only the remaining selection.
        MailListAdapter adapter = fragment.getAdapter();
        List<AccountInfo> selectedMails = adapter.getSelectedMails();
        if (selectedMails != null) {
            for (AccountInfo item : selectedMails) {
                if (item.isFlagged()) {
                    adapter.deselectMail(item);
                }
            }
        }
        if (truncate) {
            fragment.truncateSelected();
        } else {
            fragment.deleteSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The folder is restored after super.onCreate, and only if one was saved; otherwise
        // currentFolder keeps whatever it already held.
        super.onCreate(savedInstanceState);
        FolderModel folder = BundleUtils.getSerializable(savedInstanceState, "saved_current_folder", FolderModel.class);
        if (folder != null) {
            setCurrentFolder(folder);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FolderModel folder = getCurrentFolder();
        // A null folder is not written, so onCreate then reads nothing back.
        if (folder != null) {
            outState.putSerializable("saved_current_folder", folder);
        }
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        // The background is redrawn only when a theme update is needed, but the menu items are
        // re-sized on every refresh.
        if (isThemeUpdateNeeded()) {
            updateBackgroundImage();
        }
        layoutMenuContainer();
    }

    public FolderModel getCurrentFolder() {
        return this.currentFolder;
    }

    /**
     * 選んだメールの移動先になるフォルダー。表示中のフォルダーは除く。フォルダー一覧がなければ null。
     * 呼び出し側が項目を除けるよう、新しいリストを返す。
     */
    protected List<FolderModel> getMovableFolders() {
        List<FolderModel> folders = YMailDataManager.getFolderList(this, getCurrentAccountOrDummy(), false);
        if (folders == null) {
            return null;
        }
        List<FolderModel> movable = new ArrayList<>();
        FolderModel current = getCurrentFolder();
        for (FolderModel folder : folders) {
            // Folders are matched by id with TextUtils.equals, so with no current folder every
            // folder is kept, and two null ids count as the same folder.
            if (current == null || !TextUtils.equals(folder.getFid(), current.getFid())) {
                movable.add(folder);
            }
        }
        return movable;
    }

    protected BaseMessageListFragment getMessageListFragment() {
        return findMessageListFragment();
    }

    protected Intent createDetailIntent(AccountInfo mailItem, FolderModel folder, int listType, ApiMapper.FlagFilter filterType) {
        // The detail intent carries the tapped mail, the filter type and, only when positive, the
        // list type as "extra_from".
        Intent intent = createDetailActivityIntent(folder);
        intent.putExtra("extra_message_bean", mailItem);
        intent.putExtra("extra_filter_type", filterType);
        if (listType > 0) {
            intent.putExtra("extra_from", listType);
        }
        BaseMessageListFragment listFragment = getMessageListFragment();
        if (listFragment != null) {
            List<AccountInfo> mailItems = listFragment.getAdapter().getMailItems();
            AccountModel account = getCurrentAccountOrDummy();
            String accountName = account.getAccountName();
            // Search results are cached as threads for the account, with the search folder, search
            // text and suppression flag added to the intent; every other list is cached as
            // conversations.
            if (listFragment instanceof SearchResultFragment) {
                intent.putExtra("extra_message_end", listFragment.isSuppressed());
                SearchFolderFragment searchFragment = (SearchResultFragment) listFragment;
                intent.putExtra("search_folder", searchFragment.getFolderId());
                intent.putExtra("extra_key_search_word", searchFragment.getSearchText());
                SessionCache.setThreads(mailItems, accountName);
            } else {
                SessionCache.setConversations(mailItems, accountName);
            }
        }
        return intent;
    }

    protected Intent createDetailActivityIntent(FolderModel folder) {
        Intent intent = new Intent(this, YMailMessageDetailActivity.class);
        // An existing detail screen on the back stack is reused and anything above it is cleared,
        // rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The folder is put in the intent as given, even when it is null.
        intent.putExtra("folder", folder);
        return intent;
    }

    protected MessageListFragment findMessageListFragment() {
        // getMessageListFragment reads the list only through this tag lookup.
        return FragmentUtils.findFragmentAs(this, "message_list", MessageListFragment.class);
    }

    @Override
    protected String getMigrationExtra() {
        FolderModel folder = getCurrentFolder();
        // The current folder id, or null when no folder is set.
        return folder == null ? null : folder.getFid();
    }

    protected boolean isTouchInsideList(MotionEvent event) {
        BaseMessageListFragment fragment = getMessageListFragment();
        // A missing or hidden list fragment is not offered the touch, and the result is then
        // false.
        if (fragment == null || fragment.isHidden()) {
            return false;
        }
        return fragment.onTouchEvent(event);
    }

    /**
     * A null folder is a no-op; isCompletion is passed to the fragment unchanged.
     */
    protected void navigateToFolder(FolderModel folder, boolean isCompletion) {
        if (folder == null) {
            return;
        }
        BaseMessageListFragment callback = getMessageListFragment();
        if (callback != null) {
            callback.onMessagesUpdated(folder, isCompletion);
        }
    }

    @Override
    public void reloadBlockedAddresses() {
        // The refetch uses SetBlockedAddress with this activity as listener; that action is not
        // among the cases here, so its onSuccess and onComplete results go on to the superclass.
        super.reloadBlockedAddresses();
        MailRequestManager.getInstance().fetchUserLfDataWithParam(this, getCurrentAccountOrDummy(), null, this, null, ActionListener.SyncAction.SetBlockedAddress);
    }

    /**
     * Hook called by onComplete for GetUserData results that fail the blocked-address check; it
     * does nothing here.
     */
    protected void onUnhandledTaskResult(RequestParams params) {
    }

    /** Search results were dragged or flung: an open keyboard is put away so they can be seen. */
    @Override
    public void onScrolled() {
        View focused = getCurrentFocus();
        // Without a focused view there is no keyboard to hide.
        if (focused != null) {
            KeyboardUtils.hideKeyboard(this, focused);
        }
    }

    /**
     * Scroll events from AbsListView are ignored here; hiding the keyboard is done by onScrolled.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
