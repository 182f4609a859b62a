/*
 * Shows and maintains the message list for a mail search. Search and search-more responses reach
 * it as MailRequestManager listener callbacks; it is registered under getLoaderKey in
 * onViewCreated. onCancel routes matching responses to onSearchResults and handleMoreResults,
 * which fill the MailListAdapter and set the paging anchor lastIndex/lastMid. User actions run as
 * loader tasks that adjust totalCount, visibleCount and localCount; the header count and the
 * paging limit come from these. Filter appeal results arrive through viewModel LiveData observers
 * set in onActivityCreated, and the buttons of the resulting dialogs come back through
 * onDialogAction and onDialogBack.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.AccountFull;
import app.account6.FolderModel;
import app.ui.MailListAdapter;
import app.adlog.HeaderDisplayMode;
import app.announce.FilterAppealItem;
import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.callback.FlagChangeListener;
import app.callback.ListLoadListener;
import app.dialog.DialogArguments;
import app.dialogs.AccountNameDialog;
import app.dialogs.CreateSuperEasyFilterDialog;
import app.dialogs.Dialogs;
import app.dialogs.FilterNotesDialog;
import app.dialogs.ImageHintDialog;
import app.dialogs.NotesDialog;
import app.dialogs.SharedItemDialog;
import app.dialogs.ThemedDialog;
import app.exitdialog.code.StatusCode;
import app.filter.MiffyFilterItem;
import app.mail.MailRequestManager;
import app.mail.MailTaskFactory;
import app.mail.YMailDataManager;
import messageaction.DeleteAction;
import messageaction.MessageAction;
import messageaction.MoveAction;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.mail.settings.ActionType;
import app.mail.util.CrashReporter;
import app.mail.util.SessionCache;
import app.mail.util.SnackbarHelper;
import app.mail4.ModelMappersKt;
import app.prefetch.ListViewPrefetcher;
import app.prefetch.PrefetchLoader;
import app.request.CallbackRegistry;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.strings.MailStrings;
import app.telemetry.InteractionType;
import app.util.CollectionUtils;
import app.util.FragmentUtils;
import app.util.ViewUtils;
import variants.Variant;
import telrebex.TelreBexUtils;
import mail.ui.NoConnectionError;
import mail.ui.UiError;
import mail.ui.UiLoginError;
import mail.ui.UiMaintenanceTimeError;
import mail.ui.UiSuspendedError;
import talverex.CreateFolderResult;
import talverex.FilterLimitError;
import talverex.FolderLimitError;
import talverex.MailItemAction;
import talverex.SameFromError;
import talverex.SameNameError;
import talverex.UnknownError;
import protocol.ProtocolType;
import sync.listener.ActionListener;
import ymail.folder.FolderFinder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSearchActivity;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailSearchModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;

public class SearchResultFragment extends SearchFolderFragment {

    /**
     * Holds the total reported by the last search response, or 0 when its option value is not an
     * Integer. handleMessageChange and updateCounts raise or lower it, and refreshCountView shows
     * totalCount minus visibleCount.
     */
    private int totalCount;
    /**
     * Paging anchor sent with searchMoreMessages together with lastMid: the index and mid of the
     * last loaded row, or -1 and null for an empty list. In JWS_V3 mode it is shifted by
     * localCount or visibleCount.
     */
    protected int lastIndex;
    protected String lastMid;
    /**
     * Running offset subtracted from totalCount to get the header count. After a JWS_V3 page it is
     * added to lastIndex, except in a single-folder trash search. It resets to 0 on each new
     * search response.
     */
    protected int visibleCount;
    /**
     * Follows the same changes as visibleCount, but also grows when a trash move runs while the
     * searched folder is trash. updateLastPosition and handleMoreResults add it to lastIndex for
     * trash paging.
     */
    protected int localCount;

    /**
     * True once a search response with at least one message has been applied. It is cleared for an
     * empty response and when a new search starts.
     */
    private boolean loaded;

    /**
     * Set when handleMessageChange sees a MOVE, PROMOTION or UNPROMOTION that is not a bulk move.
     * MoveResultTask consumes it and MessageLoader.load clears it.
     */
    private boolean pendingUpdate;
    private View loadingView;
    private View headerView;

    /**
     * Decides whether a response's params belong to the search now shown, so onCancel ignores
     * responses for another word or folder. Search-type actions carry the word and folder in a
     * YMailGetMessageListParam search model. Other actions carry them in an option map, under the
     * same keys that buildSearchParams writes.
     */
    private boolean matchesSearch(ActionListener.SyncAction action, RequestParams params) {
        String folderId;
        String searchWord;
        if (isSearchType(action)) {
            YMailGetMessageListRequest.YMailGetMessageListParam requestParam =
                RequestParams.getRequestAs(params, YMailGetMessageListRequest.YMailGetMessageListParam.class);
            if (requestParam == null) {
                return false;
            }
            YMailSearchModel model = requestParam.getSearchModel();
            if (model == null) {
                return false;
            }
            folderId = model.getFid();
            searchWord = model.getQuery();
        } else {
            Object option = params.get("option");
            // A non-map option matches only when it is a FlagFilter; any other value, including
            // null, is rejected.
            if (!(option instanceof HashMap)) {
                return option instanceof ApiMapper.FlagFilter;
            }
            HashMap options = (HashMap) option;
            folderId = (String) options.get("search_folder");
            searchWord = (String) options.get("extra_key_search_word");
        }
        // An empty word matches whatever folder is named.
        if (TextUtils.isEmpty(searchWord)) {
            return true;
        }
        YMailSearchActivity activity = getSearchActivity();
        if (activity == null) {
            return false;
        }
        YMailSearchActivity.SearchState searchState = activity.getSearchState();
        // The word must equal the activity's current word, and the folder must also match unless
        // every folder is searched.
        return TextUtils.equals(searchWord, searchState.getSearchWord())
            && (isAllFoldersSearch() || TextUtils.equals(folderId, searchState.getFolderId()));
    }

    /**
     * handleMoreError, handleMoreFailure and handleEmptyMore use this to treat a paging outcome
     * like a first-search outcome while the view state is LOADING.
     */
    private boolean isLoadingMoreState() {
        return state == ViewState.LOADING;
    }

    /**
     * Observer for viewModel.getFilterAppeal. NoAppeal only shows the undo snackbar. Each of the
     * two appeal kinds shows its dialog, tagged with a StatusCode text, then shows the snackbar
     * and logs an event with the item's bucket id.
     */
    private void onFilterResult(FilterAppealItem appealItem) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MailItemAction appeal = appealItem.getAction();
        List filters = appealItem.getActionList();
        if (appeal instanceof MailItemAction.NoAppeal) {
            SnackbarHelper.showUndoSnackbar(this, activity, filters, true, false);
        } else if (appeal instanceof MailItemAction.ItemWithSender) {
            String screenName = StatusCode.Code1155.INSTANCE.getCodeText();
            // When a dialog with this tag is already a child fragment, nothing is shown or logged,
            // so repeated emissions do not stack dialogs or snackbars.
            if (FragmentUtils.hasChildFragment(this, screenName)) {
                return;
            }
            MailItemAction.ItemWithSender a1 = (MailItemAction.ItemWithSender) appeal;
            ThemedDialog.Companion.create(getAppContext(), a1).show(getChildFragmentManager(), screenName);
            SnackbarHelper.showUndoSnackbar(this, activity, filters, true, true);
            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "super_easy_filter_a1_appeal", "show", a1.getMiffyItem().getBucketId(), null, false);
        } else if (appeal instanceof MailItemAction.ItemWithDefaultFolder) {
            String screenName = StatusCode.Code1156.INSTANCE.getCodeText();
            if (FragmentUtils.hasChildFragment(this, screenName)) {
                return;
            }
            MailItemAction.ItemWithDefaultFolder a2 = (MailItemAction.ItemWithDefaultFolder) appeal;
            SharedItemDialog.Companion.create(getAppContext(), a2).show(getChildFragmentManager(), screenName);
            SnackbarHelper.showUndoSnackbar(this, activity, filters, true, true);
            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "super_easy_filter_a2_appeal", "show", a2.getMiffyItem().getBucketId(), null, false);
        }
    }

    /**
     * Observer for viewModel.getAdState: a SecondVariant shows an error toast, and any other value
     * only closes the progress dialog.
     */
    private void onFilterError(Variant variant) {
        if (variant instanceof Variant.SecondVariant) {
            showToast(R.string.create_easy_filter_undefined_error);
        } else {
            dismissProgress();
        }
    }

    /**
     * Observer for viewModel.getDialog. Progress is dismissed one second later whatever the error.
     * The error type picks the dialog: network, maintenance URL, suspended account,
     * authentication, or a generic error that is also logged.
     */
    private void onFilterState(UiError errorState) {
        TaskExecutor.postDelayed(this::dismissProgress, 1000L);

        if (errorState instanceof NoConnectionError) {
            Dialogs.showDefaultNetworkError(this);
        } else if (errorState instanceof UiMaintenanceTimeError) {
            // The maintenance and login dialogs need the default account; without one, no dialog
            // is shown.
            AccountModel account = getDefaultAccount();
            if (account != null) {
                UiMaintenanceTimeError maintenanceTimeError = (UiMaintenanceTimeError) errorState;
                Dialogs.showUrlDialog(getActivity(), account.getAccountName(), maintenanceTimeError.getMaintenanceServiceUrl());
            }
        } else if (errorState instanceof UiSuspendedError) {
            int code = -173;
            Dialogs.showFragmentDialogWithCode(this, R.string.dialog_caption_error, R.string.alert_account_suspended_message, null, code);
        } else if (errorState instanceof UiLoginError) {
            AccountModel account = getDefaultAccount();
            if (account == null) {
                return;
            }
            // The code passed to showAuthErrorDialog depends on whether the login error reports an
            // expired token.
            boolean tokenExpired = ((UiLoginError) errorState).isExpired();
            Dialogs.showAuthErrorDialog(getActivity(), tokenExpired ? -14 : -1, account, getScreen());
        } else {
            Dialogs.showFragmentDialogWithCode(this, R.string.dialog_caption_error, R.string.alert_account_suspended_message, null, -173);
            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "super_easy_filter_appeal_undefined_error", "show", getAdSettings().getBucketId(), null, false);
        }
    }

    /**
     * Observer for viewModel.getSuperEasyFilterState. Each handled result shows one dialog and
     * leaves in screenName the event name that is logged at the end. CreateFolderSucceed and
     * unrecognised results return before logging, and without a default account nothing happens.
     */
    private void onFilterCreate(CreateFolderResult result) {
        AccountModel account = getDefaultAccount();
        if (account == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        Context context = getAppContext();

        String screenName;
        if (result instanceof CreateFolderResult.Complete) {
            screenName = StatusCode.Code1158.INSTANCE.getCodeText();
            if (FragmentUtils.hasChildFragment(this, screenName)) {
                return;
            }
            ImageHintDialog.Companion.create(context).show(getChildFragmentManager(), screenName);
            // screenName first serves as the dialog tag, then is replaced by the event name for
            // the log call.
            screenName = "super_easy_filter_create_complete";
        } else if (result instanceof CreateFolderResult.CreateFolderSucceed) {
            // Only a YMailMessageListActivity host receives the new folders: the folder update
            // time is stamped, and the mapped folders are cached for the account and handed to the
            // activity.
            if (activity instanceof YMailMessageListActivity) {
                getAccountSettingsFor(account.getAccountName()).setFolderUpdateTime(System.currentTimeMillis());
                List<FolderModel> mappedFolders = ModelMappersKt.toFolderEntities(((CreateFolderResult.CreateFolderSucceed) result).getFolders());
                SessionCache.setFolders(mappedFolders, account.getAccountName());
                ((YMailMessageListActivity) activity).onMessageListLoaded(mappedFolders, account, false);
            }
            return;
        } else if (result instanceof SameFromError) {
            // These dialogs are tagged with the string form of negative codes instead of
            // StatusCode texts.
            NotesDialog.Companion.create(account).show(getChildFragmentManager(), String.valueOf(-171));
            screenName = "super_easy_filter_appeal_same_from_error";
        } else if (result instanceof SameNameError) {
            FilterNotesDialog.Companion.create(context, ((SameNameError) result).getFolderName(), account).show(getChildFragmentManager(), String.valueOf(-172));
            screenName = "super_easy_filter_appeal_same_name_error";
        } else if (result instanceof FolderLimitError) {
            Dialogs.showDialogWithNote(activity, R.string.dialog_caption_detailed_caution, R.string.super_easy_filter_folder_create_limit_title, -90);
            screenName = "super_easy_filter_appeal_folder_limit_error";
        } else if (result instanceof FilterLimitError) {
            AccountNameDialog.Companion.create(getAppContext(), 200, account).show(getChildFragmentManager(), String.valueOf(-170));
            screenName = "super_easy_filter_appeal_filter_limit_error";
        } else if (result instanceof UnknownError) {
            int requestCode = -173; // Dialog requestCode
            Dialogs.showFragmentDialogWithCode(this, R.string.dialog_caption_error, R.string.alert_account_suspended_message, null, requestCode);
            screenName = "super_easy_filter_appeal_undefined_error";
        } else {
            return;
        }

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), screenName, "show", null, null, false);
    }

    /**
     * Both appeal reloads refresh the folders; onDialogAction schedules them four seconds after
     * the matching appeal dialog is cancelled.
     */
    private void reloadFirstAppeal() {
        reloadFolders(null, true);
    }

    private void reloadSecondAppeal() {
        reloadFolders(null, true);
    }

    /**
     * The header count is the reported total minus the local offset. For example, totalCount 40
     * and visibleCount 5 give 35, and visibleCount -2 gives 42. A result of 0 or less switches the
     * view to NO_CONTENT.
     */
    private void refreshCountView() {
        int count = totalCount - visibleCount;
        updateCountView(count);
    }

    /**
     * Resolves the folder the action points to; for a MoveAction this is the one for this
     * direction via getFolderFor. For each changed mail still in the adapter, found by ymumid, the
     * tab type resolved by TelreBexUtils for that folder is set on the item's error object when it
     * has one.
     */
    private void updateLocalMessages(List<AccountInfo> messages,
                                     MessageAction action, boolean forward) {
        BaseAdapter adapter = getAdapter();
        FolderModel folder;
        if (action instanceof MoveAction) {
            folder = ((MoveAction) action).getFolderFor(forward);
        } else {
            folder = action.getFolder();
        }
        // Without a folder nothing changes, and the adapter is not notified.
        if (folder == null) {
            return;
        }
        for (AccountInfo item : messages) {
            AccountFull localItem = findMessage(item.getYmumid());
            if (localItem != null) {
                InboxTabType inboxTabType = TelreBexUtils.resolveFolderType(folder);
                if (localItem.getError() != null) {
                    localItem.getError().setAttribute(inboxTabType);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rewrites the fid of each changed mail still in the adapter to the action's folder for this
     * direction and records it in the adapter's fid map. Later groupByFolder and getSelectedFolder
     * calls then see the new folder.
     */
    private void updateLocalFolders(List<AccountInfo> messages,
                                    MessageAction action, boolean forward) {
        MailListAdapter adapter = getAdapter();
        FolderModel folder;
        if (action instanceof MoveAction) {
            folder = ((MoveAction) action).getFolderFor(forward);
        } else {
            folder = action.getFolder();
        }
        if (folder == null) {
            return;
        }
        String folderId = folder.getFid();
        for (AccountInfo item : messages) {
            AccountInfo localItem = findMessage(item.getYmumid());
            if (localItem != null) {
                localItem.setFid(folderId);
                adapter.putFidMapping(localItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Colours the search header from the current theme. onViewCreated calls it after headerView is
     * looked up, and it does nothing when the theme cannot be applied or there is no header.
     */
    private void applyHeaderTheme() {
        if (!canApplyTheme() || headerView == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        ThemeDrawables theme = getTheme();
        Drawable drawable = theme.getSeparatorDrawable(activity, false, false);
        ViewUtils.setBackgroundDrawable(headerView, drawable);

        TextView textView1 = headerView.findViewById(R.id.header_row1);
        TextView textView2 = headerView.findViewById(R.id.header_row2);
        int textColor = theme.getShadowColor2(activity);
        textView1.setTextColor(textColor);
        textView2.setTextColor(textColor);
        View icon = headerView.findViewById(R.id.folder_icon);
        Drawable starIcon = theme.getStarIcon(activity);
        ViewUtils.setBackgroundDrawable(icon, starIcon);
    }

    /**
     * Sums the changed messages of MoveAction results that have a folder for this direction. In an
     * all-folders search, non-trash moves add to totalCount only when isBulkMoveAllowed holds and
     * are otherwise ignored; every other move shifts visibleCount and localCount. Example, forward
     * in one folder with moves of 3 and 2 mails: localIncrement is 5, so visibleCount and
     * localCount drop by 5 and the header count rises by 5. Going backward reverses every sign.
     */
    private <T extends MessageAction> void updateCounts(List<T> results, boolean forward) {
        int increment = 0;
        int localIncrement = 0;
        for (MessageAction task : results) {
            if (!(task instanceof MoveAction)) {
                continue;
            }
            FolderModel folder = ((MoveAction) task).getFolderFor(forward);
            List<AccountInfo> items = task.getChangedMessages();
            if (folder != null && items != null && !items.isEmpty()) {
                String folderId = folder.getFid();
                ActionType type = task.getActionType();
                if (isAllFoldersSearch() && !MailTaskFactory.isTrashAction(type)) {
                    AccountModel account = getDefaultAccount();
                    if (MailTaskFactory.isBulkMoveAllowed(account, folderId, type)) {
                        increment += items.size();
                    }
                    continue;
                }
                localIncrement += items.size();
            }
        }
        if (forward) {
            totalCount += increment;
            visibleCount -= localIncrement;
            localCount -= localIncrement;
        } else {
            totalCount -= increment;
            visibleCount += localIncrement;
            localCount += localIncrement;
        }
        refreshCountView();
    }

    /**
     * One mail returns to the list: visibleCount and localCount grow by one, so the header count
     * drops by one.
     */
    private void incrementCounts() {
        visibleCount++;
        localCount++;
        refreshCountView();
    }

    /**
     * A count of zero or less switches to NO_CONTENT. Otherwise the count goes to the header,
     * which showResultCount fills only in an all-folders search.
     */
    private void updateCountView(int count) {
        if (count <= 0) {
            showState(ViewState.NO_CONTENT, true);
        } else if (headerView != null) {
            showResultCount(count);
        }
    }

    /**
     * Appends one search-more page and moves the paging anchor to the last row of the whole
     * adapter list, not just the page. Nothing happens once the fragment is detached from its
     * activity.
     */
    private void applyMessageList(List<AccountInfo> messages) {
        if (getActivity() == null) {
            return;
        }
        MailListAdapter adapter = getAdapter();
        adapter.addMails(messages);
        adapter.notifyDataSetChanged();
        showState(ViewState.NO_CONTENT, true);
        List<AccountInfo> items = adapter.getMailItems();
        if (items.isEmpty()) {
            lastIndex = -1;
            lastMid = null;
        } else {
            lastIndex = adapter.getMailCount() - 1;
            AccountFull item = items.get(lastIndex);
            if (item != null) {
                lastMid = item.getMid();
            }
        }
        // The footer gets the page's own size together with 100, the same value loadNextPage
        // requests per page.
        showLoadMoreFooter(messages.size(), 100);
    }

    /**
     * Adjusts counts and rows when one action runs forward or is undone (forward false). Trash
     * actions change visibleCount and localCount. MOVE, PROMOTION and UNPROMOTION that are not
     * bulk moves set pendingUpdate; other non-bulk, non-UNSPAM actions change nothing; the rest
     * change totalCount. Example: a forward trash of 4 mails removes the pending rows and lowers
     * visibleCount and localCount by 4, which raises the header count by 4.
     */
    private void handleMessageChange(MessageAction action, boolean forward) {
        List<AccountInfo> messages = action.getMessages();
        if (messages != null && !messages.isEmpty()) {
            AccountFull first = messages.get(0);
            int size = messages.size();
            ActionType type = action.getActionType();
            if (MailTaskFactory.isTrashAction(type)) {
                if (forward) {
                    visibleCount -= size;
                    localCount -= size;
                    removePendingMessages();
                } else {
                    visibleCount += size;
                    localCount += size;
                    // Undo restores the adapter row found by the first mail's ymumid.
                    restoreMessages(CollectionUtils.singletonList(findMessage(first.getYmumid())));
                }
                refreshCountView();
                return;
            }
            String folderId = first.getFid();
            // isBulkMoveAllowed is checked against the first mail's fid, so the whole batch
            // follows that mail's folder.
            if (!MailTaskFactory.isBulkMoveAllowed(getDefaultAccount(), folderId, type) && !ActionType.UNSPAM.equals(type)) {
                if (ActionType.MOVE.equals(type) || ActionType.PROMOTION.equals(type) || ActionType.UNPROMOTION.equals(type)) {
                    pendingUpdate = true;
                    if (isAllFoldersSearch()) {
                        // Results across all folders stay listed; only their folder data changes.
                        updateLocalMessages(messages, action, forward);
                        updateLocalFolders(messages, action, forward);
                        getAdapter().backupItems();
                    } else if (forward) {
                        totalCount += size;
                        removePendingMessages();
                    } else {
                        totalCount -= size;
                        restoreMessages(CollectionUtils.singletonList(findMessage(first.getYmumid())));
                    }
                    refreshCountView();
                }
                return;
            }
            if (forward) {
                totalCount += size;
                removePendingMessages();
            } else {
                totalCount -= size;
                restoreMessages(CollectionUtils.singletonList(findMessage(first.getYmumid())));
            }
            refreshCountView();
        }
    }

    private void onNoContent() {
        getAdapter().clearSelection();
    }

    /**
     * Returns the host activity if it implements Callback, otherwise null; every caller checks for
     * null.
     */
    private Callback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            return (Callback) activity;
        }
        return null;
    }

    /**
     * Gets a row's source folder from the adapter's fid map; onLayout swipes the row only when
     * this resolves.
     */
    private FolderModel getSelectedFolder(AccountInfo item) {
        return YMailDataManager.getFolder(getActivity(), getAdapter().getFidForMail(item), getDefaultAccount());
    }

    /**
     * Base for loaders that act on the current selection. The constructor snapshots the selected
     * mails grouped by fid, so later selection changes do not affect the task. load builds one
     * action per group through createItem, passing the group's source folder.
     */
    protected abstract class GroupedLoader<T extends MessageAction>
        extends BaseMessageListFragment.ListActionTask<T> {

        protected Map<String, List<AccountInfo>> groupedMessages;
        protected FolderModel folder;

        public GroupedLoader() {
            groupedMessages = SearchResultFragment.this.
                groupByFolder(getAdapter().getSelectedMails());
        }

        @Override
        public boolean shouldRun() {
            // No context, or a null grouping because there was no selection list, stops the task
            // before it runs.
            return context != null
                && groupedMessages != null && super.shouldRun();
        }

        @Override
        protected void complete() {
            // A null result list means nothing ran, so no notification or snackbar follows.
            if (items == null) {
                return;
            }
            notifyListChanged();
            onMessagesUpdated();
            // handleActionResult is called with suppressed false, so the undo snackbar or the
            // appeal may show.
            handleActionResult(items, false, null);

            boolean searchAll = isAllFoldersSearch();
            T action = items.get(0);
            // The first action decides for all groups. Rows are backed up for a non-trash action
            // in an all-folders search, or for a read-state action in a single-folder search.
            boolean delayAction = searchAll && !MailTaskFactory.isTrashAction(action.getActionType())
                || !searchAll && MailTaskFactory.isReadStateAction(action.getActionType());
            if (delayAction) {
                getAdapter().backupItems();
            }
        }

        @Override
        protected List<T> load() {
            List<T> tasks = new ArrayList<>();
            for (Map.Entry<String, List<AccountInfo>> entry : groupedMessages.entrySet()) {
                String folderId = entry.getKey();
                // The map key is the source fid, resolved again to a FolderModel for each group.
                FolderModel target = YMailDataManager.getFolder(context, folderId, getDefaultAccount());
                tasks.add(createItem(entry.getValue(), target));
            }
            return tasks;
        }

        protected abstract T createItem(List<AccountInfo> items, FolderModel folder);
    }

    /**
     * Base for loaders that move the selected mails into one target folder given by createFolder.
     * createItem counts the moved mails in loadedCount, and performTask adds that count to
     * visibleCount when it is positive. load resets loadedCount and pendingUpdate before the
     * groups are built.
     */
    protected abstract class MessageLoader extends GroupedLoader<MoveAction> {

        private int loadedCount;

        protected MessageLoader() {
        }

        @Override
        protected void performTask() {
            if (loadedCount > 0) {
                // A positive loadedCount raises visibleCount and redraws the header count before
                // the base task runs.
                visibleCount += loadedCount;
                refreshCounts(SearchResultFragment.this);
            }
            super.performTask();
        }

        @Override
        protected List<MoveAction> load() {
            loadedCount = 0;
            setPendingUpdate(SearchResultFragment.this, false);
            return super.load();
        }

        @Override
        protected MoveAction createItem(List<AccountInfo> items, FolderModel folder) {
            FolderModel target = getFolder();
            // Without a target folder, no move is built and null is returned for this group.
            if (target == null) {
                return null;
            }
            String targetId = target.getFid();
            AccountModel account = getDefaultAccount();
            MoveAction moveTask = MailTaskFactory.createMoveTask(context, account, items, folder, target, false);
            // The mails take the target fid right away, so the adapter's grouping sees them in the
            // destination.
            for (AccountInfo item : items) {
                item.setFid(targetId);
            }
            boolean trashAction = ActionType.TRASH.equals(moveTask.getActionType());

            MailApis.getApiModeForAccount(context, account);
            // In an all-folders search only trash moves are counted; in a single-folder search
            // every move is counted.
            boolean countable = !isAllFoldersSearch() || trashAction;
            if (!countable) {
                return moveTask;
            }

            loadedCount += items.size();
            String folderId = getFolderId();
            // localCount grows only for a trash move while the searched folder is itself trash.
            // This feeds the trash paging offset in updateLastPosition.
            boolean inResults = FolderFinder2.isFolderOfType(account, folderId, FolderType.TRASH);
            if (inResults && trashAction) {
                localCount += items.size();
            }
            return moveTask;
        }

        /**
         * Creates the target on first use and caches it in the folder field, so createFolder runs
         * once per loader as long as it returns non-null.
         */
        protected FolderModel getFolder() {
            if (folder == null) {
                folder = createFolder();
            }
            return folder;
        }

        protected abstract FolderModel createFolder();
    }

    /**
     * Key under which onViewCreated registers this fragment with MailRequestManager; each subclass
     * gets its own key from its class name.
     */
    protected String getLoaderKey() {
        return getClass().getName();
    }

    /**
     * Groups mails by fid and keeps their order inside each group. Mails without a fid are
     * dropped, and null input gives null, which makes GroupedLoader.shouldRun false. Example: fids
     * A, B, A give A with the first and third mail and B with the second.
     */
    protected Map<String, List<AccountInfo>> groupByFolder(List<AccountInfo> items) {
        if (items == null) {
            return null;
        }
        Map<String, List<AccountInfo>> groupedItems = new HashMap<>();
        for (AccountInfo item : items) {
            String folderId = item.getFid();
            if (folderId == null) {
                continue;
            }
            List<AccountInfo> folderItems;
            if (groupedItems.containsKey(folderId)) {
                folderItems = groupedItems.get(folderId);
            } else {
                folderItems = new ArrayList<>();
                groupedItems.put(folderId, folderItems);
            }
            folderItems.add(item);
        }
        return groupedItems;
    }

    /**
     * Requests the next page, anchored at lastMid and lastIndex after updateLastPosition
     * recomputes them. It returns false without a request when there is no adapter or item list,
     * and true once the request and logs are sent.
     */
    protected boolean loadNextPage() {
        if (adapter == null) {
            return false;
        }
        ApiMapper.FlagFilter filter = getSearchScope();
        AccountModel account = getDefaultAccount();
        account.getAuthenticationId().getValue();
        FragmentActivity activity = getActivity();
        List<AccountInfo> current = ((MailListAdapter) adapter).getMailItems();
        if (current == null) {
            return false;
        }
        updateLastPosition(activity, account, current, filter);
        MailRequestManager.getInstance().searchMoreMessages(activity, account, buildSearchParams(), 100, lastMid, lastIndex,
            TelreBexUtils.resolveFolderType(getFolder()), null);
        logScreen(MailStrings.getResultName(activity), getScreen());
        logMoreRead();
        return true;
    }

    /**
     * Writes the word and folder under the keys that matchesSearch reads back from the option map
     * of the response.
     */
    protected Object buildSearchParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("extra_key_search_word", getSearchText());
        params.put("search_folder", getFolderId());
        return params;
    }

    @Override
    protected boolean shouldLoadMore(int current, int last) {
        // Paging stops once the loaded count reaches totalCount, whatever the superclass decides.
        return current < totalCount && super.shouldLoadMore(current, last);
    }

    /**
     * Showing the loading state also fires the next page request through onFlagsChanged2.
     */
    @Override
    protected void showLoading() {
        showState(ViewState.LOADING, true);
        hideLoadingViews();
        onFlagsChanged2(false);
    }

    protected void showSearchFailed() {
        refreshPending = false;
        setLoadState(PrefetchLoader.LoadState.FAILED);
    }

    /**
     * Prefetcher that requests the next page through onFlagsChanged2. It treats the list as near
     * its end only while totalCount exceeds the rows already in the adapter.
     */
    @Override
    protected ListViewPrefetcher createScrollHandler() {
        return new ListViewPrefetcher() {
            @Override
            protected void load() {
                SearchResultFragment.this.onFlagsChanged2(false);
            }

            @Override
            protected boolean isNearEnd() {
                return super.isNearEnd()
                    && SearchResultFragment.getTotalCount(SearchResultFragment.this)
                    > getAdapter().getMailCount();
            }
        };
    }

    /**
     * Uses loadingView, which onViewCreated assigns, so it must not run before the view exists.
     */
    protected void hideProgress() {
        loadingView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    /**
     * After the base reset, the loading view is hidden and the callback listener view, which
     * showGeneralError makes invisible, is shown again.
     */
    @Override
    protected void resetState() {
        super.resetState();
        hideProgress();
        View view = getCallbackListener();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Handles the buttons of the four appeal dialogs by request code and returns false for them;
     * any other code goes to the superclass. Each handled branch logs the choice with the ad
     * bucket id.
     */
    @Override
    public boolean onDialogAction(DialogInterface dialog, DialogArguments<?> arguments, int which) {
        int requestCode = arguments.getRequestCode();
        switch (requestCode) {
            case 1155: {
                String screen = "cancel";
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Confirming the first appeal reloads the folders and opens the folder-name
                    // dialog. With no item, no account, or that dialog already shown, it returns
                    // before logging.
                    reloadFolders(null, true);
                    AccountModel account = getDefaultAccount();
                    MailItemAction.ItemWithSender a1 = (MailItemAction.ItemWithSender) arguments.getSerializable("a1_item");
                    String dialogInputFolderName = StatusCode.Code1157.INSTANCE.getCodeText();
                    if (a1 == null || account == null || FragmentUtils.hasChildFragment(this, dialogInputFolderName)) {
                        return false;
                    }
                    CreateSuperEasyFilterDialog.Companion.create(getAppContext(), account, a1.getFromAddress(), a1.getMiffyItem()).show(getChildFragmentManager(), dialogInputFolderName);
                    Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                    tracker.sendEventLog(getScreen(), "super_easy_filter_create_dialog", "show", getAdSettings().getBucketId(), null, false);
                    screen = "ok";
                } else {
                    // Cancelling reloads the folders after four seconds instead.
                    TaskExecutor.postDelayed(() -> reloadFirstAppeal(), 4000L);
                }
                Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                tracker.sendEventLog(getScreen(), "super_easy_filter_a1_appeal", screen, getAdSettings().getBucketId(), null, true);
                break;
            }
            case 1156: {
                String screen;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    reloadFolders(null, true);
                    MailItemAction.ItemWithDefaultFolder a2 = (MailItemAction.ItemWithDefaultFolder) arguments.getSerializable("a2_item");
                    AccountModel account = getDefaultAccount();
                    if (a2 != null && account != null) {
                        // Confirming the second appeal asks the view model to create the filter
                        // for the item's sender, when both the item and the account exist.
                        viewModel.createSuperEasyMessageFilter(account, a2.getFromAddress(), getScreen());
                    }
                    screen = "create";
                } else {
                    TaskExecutor.postDelayed(() -> reloadSecondAppeal(), 4000L);
                    screen = "cancel";
                }
                Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                tracker.sendEventLog(getScreen(), "super_easy_filter_a2_appeal", screen, getAdSettings().getBucketId(), null, true);
                break;
            }
            case 1157: {
                String screen2 = "cancel";
                Integer entityId = null;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String name = arguments.getStringArgument("KEY_INPUT_FOLDER_NAME", null);
                    String fromAddress = arguments.getStringArgument("KEY_FROM_ADDRESS", null);
                    AccountModel account = getDefaultAccount();
                    if (name != null && fromAddress != null && account != null) {
                        viewModel.createFolderAndSuperEasyMessageFilter(account, name, fromAddress, getScreen());
                    }
                    // The logged entity id is 0 when the entered name equals the inbox label and 1
                    // otherwise; it stays null on cancel.
                    entityId = Objects.equals(name, getString(R.string.drawer_inbox)) ? 0 : 1;
                    screen2 = "create";
                }
                Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                tracker.sendEventLog(getScreen(), "super_easy_filter_create_dialog", screen2, getAdSettings().getBucketId(), entityId, true);
                break;
            }
            case 1158: {
                Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                // Closing the completion dialog is only logged.
                tracker.sendEventLog(getScreen(), "super_easy_filter_create_complete", "close", getAdSettings().getBucketId(), null, true);
                break;
            }
            default:
                return super.onDialogAction(dialog, arguments, which);
        }
        return false;
    }

    @Override
    protected void onCancelLoad() {
        // State is set after resetState and before the superclass call, so GENERAL_ERROR is the
        // state that call sees; the search header is hidden afterwards.
        resetState();
        state = ViewState.GENERAL_ERROR;
        super.onCancelLoad();
        updateSearchHeader(false);
    }

    /**
     * Decides what follows a finished batch and looks only at the first result. For actions other
     * than READ, UNREAD, STAR and UNSTAR that arrive while suppressed or loading, isLoadingMore is
     * set and the snackbar gets no ad. Unless suppressed, a host activity gets either the filter
     * appeal or the undo snackbar, and a ListLoadListener host is told about the results.
     */
    @Override
    protected <T extends MessageAction> void handleActionResult(List<T> results,
                                                                boolean suppressed,
                                                                List<AccountInfo> messages) {
        MessageAction task = results.get(0);
        boolean showSnackbar;
        switch (task.getActionType()) {
            case READ:
            case UNREAD:
            case STAR:
            case UNSTAR:
                showSnackbar = false;
                break;
            default:
                showSnackbar = true;
                break;
        }
        boolean showAd;
        if (showSnackbar && (isSuppressed() || isLoading())) {
            isLoadingMore = true;
            showAd = false;
        } else {
            showAd = true;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !suppressed) {
            AccountModel account = getDefaultAccount();
            ApiMapper.FlagFilter filter = getSearchScope();
            // The appeal is considered only for a move that is not a DeleteAction, in a
            // single-folder search not filtered by Flag or Unread, for an account not based on a
            // mail address, and when adWasShown is false.
            if (account != null && !account.isMailAddressBased() && !adWasShown
                && !(task instanceof DeleteAction) && task instanceof MoveAction
                && filter != ApiMapper.FlagFilter.Flag && filter != ApiMapper.FlagFilter.Unread && !isAllFoldersSearch()) {
                MoveAction moveTask = (MoveAction) task;
                ActionType actionType = moveTask.getActionType();
                AccountInfo item = task.getFirstMessage();
                List<AccountInfo> targets = task.getMessages();
                FolderModel target = moveTask.getFolderFor(false);
                // Only a single trash action that moves one mail into the trash folder loads the
                // appeal, and the snackbar is not shown in that case.
                if (results.size() == 1 && targets != null && targets.size() == 1 && item != null && target != null
                    && target.isFolderType(FolderType.TRASH) && actionType == ActionType.TRASH) {
                    viewModel.loadSuperEasyFilterAppealInformation(account, moveTask.getFolder(), results, item.getSelectedItem());
                } else {
                    SnackbarHelper.showUndoSnackbar(this, activity, results, showAd, false);
                }
            } else {
                SnackbarHelper.showUndoSnackbar(this, activity, results, showAd, false);
            }
        }
        if (activity instanceof ListLoadListener) {
            ((ListLoadListener) activity).onListLoaded(results, suppressed);
        }
        // adWasShown, set by MoveLoader, applies to this one result only.
        adWasShown = false;
    }

    @Override
    protected void showNetworkDisable() {
        updateSearchHeader(false);
    }

    @Override
    public <T extends MessageAction> void postActions(List<T> results) {
        // The same list serves as both the reload items and the results that MoveResultTask reads.
        TaskExecutor.executeTask(new MoveResultTask(this, results, results));
    }

    @Override
    protected void onMoveAction(boolean showAd) {
        if (getActivity() == null) {
            return;
        }
        // GroupLoader builds one StarAction per selected folder group, with showAd as its flag.
        TaskExecutor.executeTask(new GroupLoader(this, showAd));
    }

    @Override
    protected void onReadAction(boolean showAd) {
        if (getActivity() == null) {
            return;
        }
        // DigestLoader builds one MarkReadAction per selected folder group, with showAd as its
        // flag.
        TaskExecutor.executeTask(new DigestLoader(this, showAd));
    }

    @Override
    public Screen getScreen() {
        return Screen.SearchResult.INSTANCE;
    }

    @Override
    public void onActionFailed(ActionListener.SyncAction action, Throwable e, RequestParams params) {
        logScreenAction(action, params);
        // Failures go to the crash reporter at a 0.05 sampling rate.
        CrashReporter.recordSampledException(e, 0.05F);
        if (isSearchType(action)) {
            // A failed search ends loading and notifies the host's onLoadFailed.
            handleLoadError(true, e);
            return;
        }
        if (!ActionListener.SyncAction.SearchMoreMessages.equals(action)) {
            return;
        }
        // A failed search-more only hides the loading rows and resumes the scroll handler, leaving
        // the loaded rows in place.
        hideLoadingViews();
        refreshPending = false;
        resumeScrollHandler();
    }

    @Override
    public void onRemindAction(ApiMapper.FlagFilter filter) {
        // Reissues the search for the activity's current word and folder; the filter argument is
        // not read. The word is taken before applySearchText, and nothing is sent when
        // applySearchText returns false.
        YMailSearchActivity activity = getSearchActivity();
        if (activity == null) {
            return;
        }
        YMailSearchActivity.SearchState searchState = activity.getSearchState();
        String currentWord = searchState.getSearchWord();
        boolean newSearch = applySearchText(getSearchText());
        if (!newSearch) {
            return;
        }
        MailListAdapter adapter = getAdapter();
        if (!adapter.isEmpty()) {
            // The loading view is shown only over existing rows.
            showLoadingView();
        }
        String searchFolderId = searchState.getFolderId();
        MailRequestManager.getInstance().searchMessages(activity, getDefaultAccount(), searchState.getFolderId(), 100, currentWord, null,
            TelreBexUtils.resolveFolderTypeById(searchFolderId), getSearchType());
    }

    @Override
    protected void onFlagsChanged2(boolean showProgress) {
        // Resets the paging flags, then asks for the next page unless the list is refreshing. The
        // loading view appears only when loadNextPage sent a request.
        isLoadingMore = false;
        refreshPending = true;
        if (!isListRefreshing() && loadNextPage()) {
            showLoadingView();
        }
    }

    protected void notifyLoadError(Throwable e) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    protected void onListTouchEvent(MotionEvent event) {
        // location[1] is the top edge of the view in window coordinates, and it is compared with
        // the event's y value.
        if (getView() != null) {
            int[] location = new int[2];
            getView().getLocationInWindow(location);
            // Ignore touches above this fragment's view.
            if (location[1] <= event.getY()) {
                super.onListTouchEvent(event);
            }
        }
    }

    protected void onSearchMore(ActionListener.SyncAction action, boolean showProgress) {
        if (isSearchType(action) || ActionListener.SyncAction.SearchMoreMessages.equals(action)) {
            // Both first searches and search-more go through handleLoadError with the given
            // guidance flag and no exception.
            handleLoadError(showProgress, null);
        }
    }

    @Override
    public void onSuccess(ActionListener.SyncAction action, RequestParams params) {
        // A search-type success leads to handleNetworkDisabled and a search-more success to
        // handleEmptyMore; result data is applied in onCancel, not here.
        logScreenAction(action, params);
        if (isSearchType(action)) {
            handleNetworkDisabled();
        } else if (ActionListener.SyncAction.SearchMoreMessages.equals(action)) {
            handleEmptyMore();
        }
    }

    @Override
    public void showSpam(boolean showAd) {
        // pendingReload decides both the SUPPRESSED load state here and whether the loader enters
        // LOADING and calls onRemindAction. showAd becomes InboxLoader's bulk flag.
        boolean loadedAd = pendingReload;
        if (loadedAd) {
            setLoadState(PrefetchLoader.LoadState.SUPPRESSED);
        }
        InboxLoader loader = new InboxLoader(this, showAd, loadedAd);
        runLoader(loader);
    }

    /**
     * Applies a first-search response whose option param holds the total. Counters and the paging
     * anchor are reset before the list is set, so later action adjustments start from zero. An
     * empty response shows NO_CONTENT and leaves loaded false; otherwise the list is applied and
     * paging resumes.
     */
    protected void onSearchResults(RequestParams params) {
        Object value = params.get("option");
        int totalCount;
        if (value instanceof Integer) {
            totalCount = (Integer) value;
        } else {
            totalCount = 0;
        }
        List<AccountInfo> messages = YMailDataManager.getLoadedMessages(params);
        String accountName = RequestParams.getAccountName(params);
        AccountModel account = getAccountForId(accountName);
        // markFolderRead runs only when the account is found and its name passes
        // TelreBexUtils.isOrganizationAllowed.
        if (messages != null && account != null && TelreBexUtils.isOrganizationAllowed(account.getAccountName())) {
            markFolderRead(messages);
        }
        loaded = true;
        this.totalCount = totalCount;
        lastIndex = -1;
        lastMid = null;
        visibleCount = 0;
        localCount = 0;
        updateCountView(totalCount);
        hideProgress();
        int size = (messages != null) ? messages.size() : 0;
        // The header mode derived from the ad placement and the result size decides both the ad
        // fetch and the adapter's ad placeholder.
        HeaderDisplayMode headerMode = calcHeaderMode(adPlacement, size);
        HeaderDisplayMode none = HeaderDisplayMode.NONE;
        if (headerMode != none) {
            viewModel.fetchAds(headerModeFor(headerMode), getFolderId());
        }
        MailListAdapter adapter = getAdapter();
        adapter.setShowAdPlaceholder(headerMode != none);
        if (size == 0) {
            showState(ViewState.NO_CONTENT, false);
            loaded = false;
        } else {
            applySearchList(messages);
            resumeScrollHandler();
            resetState();
            hideLoadingViews();
        }

        updateSearchHeader(true);
        // The footer gets the loaded message count from the params together with 100.
        showLoadMoreFooter(YMailDataManager.getLoadedMessageCount(params), 100);
        Callback callback = getCallback();
        if (callback instanceof ResultsCallback) {
            ((ResultsCallback) callback).onResultsReady();
        }
        String name = MailStrings.getResultName(getAppContext());
        logScreen(name, getScreen());
    }

    @Override
    protected void onLayout(AccountInfo item, boolean completed) {
        FolderModel srcFolder = getSelectedFolder(item);
        if (srcFolder != null) {
            swipeMessage(item, srcFolder, completed);
        }
    }

    /**
     * Shared teardown for a failed load: it clears the selection, hides progress, cancels the load
     * into GENERAL_ERROR and hides the loading rows. Only when errorGuidance is true is the host
     * told.
     */
    protected void handleLoadError(boolean errorGuidance, Throwable e) {
        onNoContent();
        hideProgress();
        onCancelLoad();
        hideLoadingViews();

        if (errorGuidance) {
            notifyLoadError(e);
        }
    }

    /**
     * Runs the same teardown as handleLoadError, then reports the exception and params to the
     * host's onSearchError.
     */
    protected void handleSearchError(Throwable e, RequestParams params) {
        onNoContent();
        hideProgress();
        onCancelLoad();
        hideLoadingViews();
        Callback callback = getCallback();
        if (callback != null) {
            callback.onSearchError(e, params);
        }
    }

    /**
     * Runs the same teardown, then reports a server error string through onSearchServerError.
     */
    protected void handleSearchFailure(String error, RequestParams params) {
        onNoContent();
        hideProgress();
        onCancelLoad();
        hideLoadingViews();
        Callback callback = getCallback();
        if (callback != null) {
            callback.onSearchServerError(error, params);
        }
    }

    @Override
    public void onError(ActionListener.SyncAction action, Throwable error, RequestParams params) {
        // Search-type errors tear down the whole search; search-more errors go through
        // handleMoreError, which depends on the view state.
        logScreenAction(action, params);
        if (isSearchType(action)) {
            handleSearchError(error, params);
        } else if (ActionListener.SyncAction.SearchMoreMessages.equals(action)) {
            handleMoreError(error, params);
        }
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
    }

    /**
     * Handles one action run forward (result true) or undone. An undo in a single-folder search
     * not filtered by Flag or Unread, with account, folder and first message present, loads the
     * filter appeal, counts one mail back and skips the superclass. Otherwise the superclass runs
     * and the counts move by one mail.
     */
    @Override
    protected void handleAction(MessageAction action, boolean result) {
        FragmentActivity activity = getActivity();
        List<? extends MessageAction> actions = CollectionUtils.singletonList(action);
        if (activity instanceof ListLoadListener) {
            ((ListLoadListener) activity).onListLoaded(actions, result);
        }
        if (!result) {
            AccountModel account = getDefaultAccount();
            FolderModel folder = getFolder();
            AccountInfo firstMessage = actions.get(0).getFirstMessage();
            ApiMapper.FlagFilter filter = getSearchScope();
            boolean showAction = filter == ApiMapper.FlagFilter.Flag || filter == ApiMapper.FlagFilter.Unread
                || isAllFoldersSearch() || account == null || folder == null || firstMessage == null;
            if (!showAction) {
                viewModel.loadSuperEasyFilterAppealInformation(account, folder, actions, firstMessage.getSelectedItem());
                incrementCounts();
                notifyListChanged();
                return;
            }
        }
        super.handleAction(action, result);
        if (result) {
            visibleCount -= 1;
            localCount -= 1;
            refreshCountView();
        } else {
            incrementCounts();
        }
        notifyListChanged();
    }

    /**
     * Applies one search-more page. In JWS_V3 mode the anchor from applyMessageList is shifted by
     * localCount for a single-folder trash search, else by visibleCount. For example, 150 rows
     * give lastIndex 149, and localCount 3 moves it to 152.
     */
    protected void handleMoreResults(RequestParams params) {
        List<AccountInfo> messages = YMailDataManager.getLoadedMessages(params);
        FragmentActivity activity = getActivity();
        String accountName = RequestParams.getAccountName(params);
        AccountModel account = getAccountForId(accountName);
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
        if (messages != null && account != null && TelreBexUtils.isOrganizationAllowed(account.getAccountName())) {
            markFolderRead(messages);
        }
        applyMessageList(messages);
        ProtocolType apiMode = MailApis.getApiModeForAccount(activity, account);
        if (apiMode == ProtocolType.JWS_V3) {
            String folderId = getFolderId();
            FolderType folderType = FolderType.TRASH;
            boolean inTrash = FolderFinder2.isFolderOfType(account, folderId, folderType);
            if (!isAllFoldersSearch() && inTrash) {
                lastIndex += localCount;
            } else {
                lastIndex += visibleCount;
            }
        }
        hideProgress();
        hideLoadingViews();
        refreshPending = false;
        // Any open action mode is closed once a page arrives.
        if (isActionMode()) {
            finishActionMode();
        }
        // A page with fewer than 100 messages sets SUPPRESSED, which ends paging; a full page or a
        // null list resumes the scroll handler.
        if (messages != null && getCountInfo(params) < 100) {
            setLoadState(PrefetchLoader.LoadState.SUPPRESSED);
        } else {
            resumeScrollHandler();
        }
    }

    @Override
    public void onNewMessages() {
        // With a pending reload, the load state becomes SUPPRESSED and TrashLoader enters LOADING
        // and calls onRemindAction before moving. The loader runs directly on TaskExecutor, not
        // through runLoader.
        boolean reload = pendingReload;
        if (reload) {
            setLoadState(PrefetchLoader.LoadState.SUPPRESSED);
        }
        TrashLoader loader = new TrashLoader(this, reload);
        TaskExecutor.executeTask(loader);
    }

    /**
     * In the LOADING state a search-more error is handled like a first-search error. Otherwise
     * paging is marked failed and the loading row hidden, and the host still gets onSearchError.
     */
    protected void handleMoreError(Throwable e, RequestParams params) {
        if (isLoadingMoreState()) {
            handleSearchError(e, params);
        } else {
            showSearchFailed();
            hideLoadingView();
            Callback callback = getCallback();
            if (callback != null) {
                callback.onSearchError(e, params);
            }
        }
    }

    @Override
    public void onProgress(ActionListener.SyncAction action, String error, RequestParams params) {
        logScreenAction(action, params);
        if (isSearchType(action)) {
            handleSearchFailure(error, params);
        } else if (ActionListener.SyncAction.SearchMoreMessages.equals(action)) {
            handleMoreFailure(error, params);
        }
    }

    /**
     * In the LOADING state the failure tears down like a first search. Otherwise paging is only
     * marked failed, and the host is not told.
     */
    protected void handleMoreFailure(String error, RequestParams params) {
        if (isLoadingMoreState()) {
            handleSearchFailure(error, params);
        } else {
            showSearchFailed();
            hideLoadingView();
        }
    }

    /**
     * In the LOADING state an empty page leads to handleNetworkDisabled. Otherwise paging is
     * marked failed and a no-result toast appears one second later.
     */
    protected void handleEmptyMore() {
        if (isLoadingMoreState()) {
            handleNetworkDisabled();
        } else {
            showSearchFailed();
            Runnable showToast = new Runnable() {
                @Override
                public void run() {
                    SearchResultFragment.this.showShortToast(R.string.toast_text_no_result);
                    SearchResultFragment.this.hideLoadingView();
                }
            };
            TaskExecutor.postDelayed(showToast, 1000L);
        }
    }

    @Override
    public void moveToFolder(FolderModel destFolder, InboxTabType tabType, boolean showSnackbar) {
        // The current search folder is the source. showSnackbar becomes MoveLoader's keepAd and so
        // sets adWasShown for the next handleActionResult.
        FolderModel srcFolder = getFolder();
        MoveLoader grouped = new MoveLoader(this, srcFolder, destFolder, showSnackbar);
        runLoader(grouped);
    }

    protected void handleNetworkDisabled() {
        // Puts the view in NETWORK_DISABLE before the shared teardown and error view, then tells
        // the host through onNetworkDisabled.
        state = ViewState.NETWORK_DISABLE;
        onNoContent();
        hideProgress();
        showNetworkErrorView();
        hideLoadingViews();
        Callback callback = getCallback();
        if (callback != null) {
            callback.onNetworkDisabled();
        }
    }

    /**
     * Replaces the list with a first page and shows folder categories only in an all-folders
     * search. onSearchResults calls it only for a non-empty response, so lastIndex starts at 0 or
     * more; a null list changes nothing.
     */
    protected void applySearchList(List<AccountInfo> list) {
        if (list == null) {
            return;
        }
        MailListAdapter adapter = getAdapter();
        boolean showCategory = isAllFoldersSearch();
        adapter.setShowCategory(showCategory);
        adapter.setReadOnlyFolder();
        setMessages(list, true, true);
        lastIndex = adapter.getMailCount() - 1;
        AccountFull item = adapter.getMailItems().get(lastIndex);
        if (item != null) {
            lastMid = item.getMid();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadingView and headerView must be found before applyHeaderTheme and before any response
        // callback uses them.
        loadingView = view.findViewById(R.id.loading_layout);
        headerView = view.findViewById(R.id.header_layout);
        // Pull to refresh stays off; the setRefreshEnabled override forces false anyway.
        setRefreshEnabled(false);
        setFlickEnabled(true);
        applyHeaderTheme();
        MailRequestManager manager = MailRequestManager.getInstance();
        // Registration under getLoaderKey lets MailRequestManager deliver responses to this
        // fragment's listener methods.
        manager.addListener(getLoaderKey(), this);
    }

    /**
     * Sets a result on the host activity after batch completion, after single actions, and when
     * the connection is not active.
     */
    protected void notifyListChanged() {
        Activity activity = getActivity();
        if (activity != null) {
            // RESULT_OK tells the caller to refresh its message list.
            Intent intent = new Intent("com.example.mail.action.REFRESH_MESSAGE_LIST");
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    protected void onSearchStarted() {
        // Each new search clears loaded and the selection before results arrive, so isLoaded reads
        // false until onSearchResults applies a non-empty response.
        resetState();
        updateSearchHeader(false);
        showEmptyState();
        loaded = false;
        Callback callback = getCallback();
        if (callback instanceof ResultsCallback) {
            ((ResultsCallback) callback).onResultsCleared();
        }
        MailListAdapter adapter = getAdapter();
        adapter.clearSelection();
    }

    /**
     * Writes the count and folder name into the header, but only for an all-folders search with a
     * search activity and a header present.
     */
    public void showResultCount(int count) {
        YMailSearchActivity activity = getSearchActivity();
        if (activity == null || headerView == null || isAllFoldersSearch() == false) {
            return;
        }
        String firstRow = getString(R.string.msg_searchresult_firstrow, count);
        TextView title = headerView.findViewById(R.id.header_row1);
        ViewUtils.setTextIfPresent(title, firstRow);

        YMailSearchActivity.SearchState searchState = activity.getSearchState();
        String secondRow = searchState.getFolderName();
        TextView folder = headerView.findViewById(R.id.header_row2);
        ViewUtils.setTextIfPresent(folder, secondRow);
    }

    /**
     * These static accessors let package classes such as MoveResultTask and the loaders reach
     * private state and helpers. The boolean argument is passed on as the forward direction flag.
     */
    static boolean isPendingUpdate(SearchResultFragment fragment) {
        return fragment.pendingUpdate;
    }

    static int getTotalCount(SearchResultFragment fragment) {
        return fragment.totalCount;
    }

    static void setPendingUpdate(SearchResultFragment fragment, boolean value) {
        fragment.pendingUpdate = value;
    }

    static void refreshCounts(SearchResultFragment fragment) {
        fragment.refreshCountView();
    }

    static void applyLocalMessages(SearchResultFragment fragment, List<AccountInfo> results, MessageAction task, boolean complete) {
        fragment.updateLocalMessages(results, task, complete);
    }

    static void applyLocalFolders(SearchResultFragment fragment, List<AccountInfo> results, MessageAction task, boolean complete) {
        fragment.updateLocalFolders(results, task, complete);
    }

    static void applyCounts(SearchResultFragment fragment, List<? extends MessageAction> results, boolean complete) {
        fragment.updateCounts(results, complete);
    }

    /**
     * After dismissing the current dialog, reopens the dialog matching the request code from the
     * saved arguments, without a tag. A missing item or account shows nothing.
     */
    @Override
    public void onDialogBack(DialogInterface dialogInterface, DialogArguments<?> arguments, boolean ok) {
        MailItemAction.ItemWithSender a1;
        MailItemAction.ItemWithDefaultFolder a2;
        int requestCode = arguments.getRequestCode();
        AccountModel account = getDefaultAccount();
        Context context = getAppContext();
        switch (requestCode) {
            case 1155:
                dialogInterface.dismiss();
                a1 = (MailItemAction.ItemWithSender) arguments.getSerializable("a1_item");
                if (a1 != null && account != null) {
                    ThemedDialog.Companion.create(context, a1).show(getChildFragmentManager(), null);
                }
                break;
            case 1156:
                dialogInterface.dismiss();
                a2 = (MailItemAction.ItemWithDefaultFolder) arguments.getSerializable("a2_item");
                if (a2 != null && account != null) {
                    SharedItemDialog.Companion.create(context, a2).show(getChildFragmentManager(), null);
                }
                break;
            case 1157:
                dialogInterface.dismiss();
                // The empty default makes a missing sender address fail the isEmpty check.
                String fromAddress = arguments.getStringArgument("KEY_FROM_ADDRESS", "");
                MiffyFilterItem miffyFilterItem = (MiffyFilterItem) arguments.getSerializable("miffy_item");
                if (!fromAddress.isEmpty() && account != null && miffyFilterItem != null) {
                    CreateSuperEasyFilterDialog.Companion.create(context, account, fromAddress, miffyFilterItem).show(getChildFragmentManager(), null);
                }
                break;
            case 1158:
                dialogInterface.dismiss();
                ImageHintDialog.Companion.create(context).show(getChildFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoadComplete() {
        showEmptyState();
    }

    /**
     * Header visibility is set first, even when no search activity is attached. In a single-folder
     * search the second row names the current mailbox, and the count row is visible only in an
     * all-folders search.
     */
    protected void updateSearchHeader(boolean show) {
        ViewUtils.setVisible(headerView, show);
        YMailSearchActivity activity = getSearchActivity();
        if (activity == null || headerView == null) {
            return;
        }
        boolean allFolders = isAllFoldersSearch();
        if (allFolders == false) {
            YMailSearchActivity.SearchState searchState = activity.getSearchState();
            String current = getString(R.string.fmt_search_message_list_current_mailbox, searchState.getFolderName());
            TextView subheader = headerView.findViewById(R.id.header_row2);
            ViewUtils.setTextIfPresent(subheader, current);
        }
        View result = headerView.findViewById(R.id.header_row1);
        ViewUtils.setVisible(result, allFolders);
    }

    /**
     * Shows and animates the loading view while results are awaited; onLoadComplete and
     * onSearchStarted use it.
     */
    protected void showEmptyState() {
        ViewUtils.setVisible(loadingView, true);
        setLoadingView(loadingView);
        setContentVisible(true);
        startLoadingAnimation();
    }

    @Override
    protected void showGeneralError() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
        // A zero total with a zero offset means the search matched nothing, so the empty-search
        // view shows with a zero count. Otherwise a folder error is shown and the header hidden.
        if (totalCount == 0 && visibleCount == 0) {
            applyStateViews(R.drawable.alert, R.string.empty_search, 0, 0, R.id.empty_view, R.id.text_layout);
            showResultCount(0);
        } else {
            applyStateViews(R.drawable.folder, R.string.fmt_folder_error, 0, 0, getListViewId(), getNoContentViewId());
            updateSearchHeader(false);
        }

        View view = getCallbackListener();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        // Every general error logs a zero-match event.
        tracker.sendEventLog(getScreen(), InteractionType.Zeromatch.INSTANCE.getName(), "show", null, null, true);
    }

    @Override
    public void openFolderPicker() {
        // The folder picker does not open while a search-more request for this account is
        // registered.
        CallbackRegistry registry = CallbackRegistry.getInstance();
        ActionListener.SyncAction action = ActionListener.SyncAction.SearchMoreMessages;
        boolean requestRegistered = registry.isRequestRegistered(action, getDefaultAccount().getAccountName());
        if (requestRegistered) {
            return;
        }
        super.openFolderPicker();
    }

    /**
     * Recomputes the paging anchor, but only for JWS_V3 single-folder searches. Outside trash it
     * is the last item. In trash, localCount is added: 20 items and localCount 3 give lastIndex
     * 22; no items and localCount 2 give 1 with lastMid unchanged; no items and localCount 0 give
     * -1 and null.
     */
    protected void updateLastPosition(Context context,
                                      AccountModel account, List<AccountInfo> items, ApiMapper.FlagFilter filter) {
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        if (apiMode != ProtocolType.JWS_V3 || isAllFoldersSearch()) {
            return;
        }
        String folderId = getFolderId();
        boolean inTrash = FolderFinder2.isFolderOfType(account, folderId, FolderType.TRASH);
        if (inTrash == false) {
            if (items.isEmpty()) {
                lastIndex = -1;
                lastMid = null;
            } else {
                lastIndex = items.size() - 1;
                lastMid = items.get(lastIndex).getMid();
            }
        } else {
            if (items.isEmpty()) {
                lastIndex = localCount - 1;
                if (lastIndex == -1) {
                    lastMid = null;
                }
            } else {
                lastIndex = items.size() - 1;
                lastMid = items.get(lastIndex).getMid();
                lastIndex += localCount;
            }
        }
    }

    @Override
    public void loadFolder(FolderModel folder, boolean showAd) {
        if (folder == null) {
            return;
        }
        // With a pending reload, the state becomes SUPPRESSED and the loader enters LOADING and
        // calls onRemindAction.
        boolean reload = pendingReload;
        if (reload) {
            setLoadState(PrefetchLoader.LoadState.SUPPRESSED);
        }
        FolderLoader loader = new FolderLoader(this, folder, reload);
        // In an all-folders search to a non-trash folder, the loader receives the selected mails
        // as currentList and runs directly; otherwise it goes through runLoader.
        if (isAllFoldersSearch() && !folder.isFolderType(FolderType.TRASH)) {
            loader.currentList = getAdapter().getSelectedMails();
            TaskExecutor.executeTask(loader);
        } else {
            runLoader(loader);
        }
    }

    @Override
    protected void setRefreshEnabled(boolean enabled) {
        // Refresh is always disabled, whatever is requested.
        super.setRefreshEnabled(false);
    }

    @Override
    public void onConnectivity(boolean enabled, boolean active) {
        super.onConnectivity(enabled, active);
        // When the connection is not active, the host result is set as in notifyListChanged. A
        // FlagChangeListener host is told both flags either way.
        if (!active) {
            notifyListChanged();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof FlagChangeListener) {
            ((FlagChangeListener) activity).onFlagsChanged(enabled, active);
        }
    }

    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams params) {
        logScreenAction(action, params);
        // Responses are applied only when params exist, belong to the current account and match
        // the shown search. First-search responses go to onSearchResults and search-more responses
        // to handleMoreResults.
        if (params != null && isCurrentAccount(RequestParams.getAccountName(params)) && matchesSearch(action, params)) {
            if (isSearchType(action)) {
                onSearchResults(params);
            } else if (ActionListener.SyncAction.SearchMoreMessages.equals(action)) {
                handleMoreResults(params);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.search_result_view;
    }

    /**
     * Shows the undo snackbar for the pending actions and clears them. A TRASH MoveAction with an
     * account, a first message and a trash target, in a single-folder search without a Flag or
     * Unread filter, loads the filter appeal instead and keeps pendingActionItems.
     */
    @Override
    public void applyPendingActions(boolean removeItems) {
        FragmentActivity activity = getActivity();
        if (pendingActionItems == null || activity == null) {
            return;
        }

        AccountModel account = getDefaultAccount();
        if (account != null) {
            MessageAction task = pendingActionItems.get(0);
            if (task.getActionType() == ActionType.TRASH && task instanceof MoveAction) {
                MoveAction moveTask = (MoveAction) task;
                AccountInfo firstMessage = moveTask.getFirstMessage();
                FolderModel targetFolder = moveTask.getFolderFor(false);
                ApiMapper.FlagFilter searchFilter = getSearchScope();
                boolean showSnackbar = searchFilter == ApiMapper.FlagFilter.Flag
                    || searchFilter == ApiMapper.FlagFilter.Unread || isAllFoldersSearch() || firstMessage == null;
                if (!showSnackbar && targetFolder.isFolderType(FolderType.TRASH)) {
                    List<MoveAction> actions = new ArrayList<>();
                    actions.add(moveTask);
                    viewModel.loadSuperEasyFilterAppealInformation(account, moveTask.getFolder(), actions, firstMessage.getSelectedItem());
                    return;
                }
            }
        }
        SnackbarHelper.showUndoSnackbar(this, activity, pendingActionItems, true, removeItems);
        pendingActionItems = null;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        MailListAdapter adapter = getAdapter();
        if (menuItem.getItemId() == R.id.action_delete) {
            // Delete goes through deleteOrTruncate with false; other items go to the superclass.
            deleteOrTruncate(adapter, false);
            return true;
        }
        return super.onActionItemClicked(mode, menuItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // The observers are bound to the view lifecycle, so they stop with the view.
        viewModel.getFilterAppeal().observe(viewLifecycleOwner, result -> onFilterResult(result));
        viewModel.getAdState().observe(viewLifecycleOwner, result -> onFilterError(result));
        viewModel.getDialog().observe(viewLifecycleOwner, result -> onFilterState(result));
        viewModel.getSuperEasyFilterState().observe(viewLifecycleOwner, result -> onFilterCreate(result));
        // A search text that is already present starts the search right away.
        if (TextUtils.isEmpty(getSearchText()) == false) {
            runSearch(getDefaultAccount().getAccountName());
        }
    }

    /**
     * The request listener is registered under getLoaderKey() in onViewCreated; removed in
     * onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MailRequestManager manager = MailRequestManager.getInstance();
        manager.removeListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Scroll states 1 and 2 are AbsListView's touch-scroll and fling; the idle state does not
        // notify the host.
        if (scrollState == 1 || scrollState == 2) {
            Callback callback = getCallback();
            if (callback != null) {
                callback.onScrolled();
            }
        }
    }

    @Override
    public void onComplete(ActionListener.SyncAction action, RequestParams params) {
        // A completed request passes through onSearchMore, so both search and search-more end in
        // handleLoadError with host guidance.
        onSearchMore(action, true);
    }

    @Override
    protected <T extends MessageAction> void onMessagesLoadedGeneric(T task, String actionType, boolean completed) {
        // The completed flag becomes handleMessageChange's forward direction.
        handleMessageChange(task, completed);
    }

    /**
     * Implemented by the host activity and returned by getCallback; every call is skipped when the
     * host does not implement it.
     */
    public interface Callback {
        void onNetworkDisabled();
        void onSearchError(Throwable e, RequestParams params);
        void onSearchServerError(String message, RequestParams params);
        void onScrolled();
        void onLoadFailed(Throwable e);
    }

    /**
     * A host that opens the message of a tapped row itself.
     */
    public interface MessageListCallback {
        void onMessageClicked(AccountInfo accountInfo, int position);
    }

    /**
     * A host of this kind is also told when results are ready and when they are cleared.
     */
    public interface ResultsCallback extends SearchResultFragment.Callback {
        void onResultsReady();
        void onResultsCleared();
    }
}
