/*
 * Drives folder choice and search runs for the search screen, keeping the search state in the host
 * YMailSearchActivity's SearchState rather than in fields. openFolderPicker builds a folder dialog
 * from SearchState and targets it at this fragment. The dialog then calls onDialogCreated to bind
 * the radio list, and onButtonClick to store the chosen folder and resubmit the search. runSearch
 * sends the stored word to MailRequestManager and records it in search history once the request is
 * accepted. Methods that read SearchState return early, or return null or false, when the host is
 * not a YMailSearchActivity.
 */
package app.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import account.AccountModel;
import app.account6.FolderModel;
import app.appeal.InboxTabType;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import app.dialogs.FolderRadioAdapter;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.util.FolderListUtils;
import app.mail.util.GuideHelper;
import app.request.RequestParams;
import app.request.TaskExecutor;
import telrebex.TelreBexUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListBaseActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSearchActivity;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import sync.listener.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFolderFragment extends BaseMessageListFragment implements DialogArguments.DialogListener {
    /**
     * A non-null folder means OK was pressed and logs a "select" event with the folder's mailbox
     * type; null is logged as "cancel".
     */
    private void logFolderSelection(FolderModel folderModel) {
        if (folderModel != null) {
            // clicked ok
            final String mailboxType = FolderListUtils.getFolderType(getDefaultAccount(), folderModel.getFid());
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "search_folder", "select", mailboxType, null, true);
        } else {
            // clicked cancel
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "search_folder", "cancel", null, null, true);
        }

    }

    /**
     * Picking the folder already stored in SearchState changes nothing. Otherwise the folder id
     * and name are stored, the activity's current folder is set, and the hint and search are
     * refreshed. Nothing happens without a search activity or when the account name is empty.
     */
    private void applySearchFolder(FolderModel selectedFid) {
        YMailSearchActivity activity = getSearchActivity();
        AccountModel account = getDefaultAccount();
        String accountName = account.getAccountName();
        if (activity != null && !TextUtils.isEmpty(accountName)) {
            YMailSearchActivity.SearchState searchState = activity.getSearchState();
            if (TextUtils.equals(searchState.getFolderId(), selectedFid.getFid())) {
                return;
            }
            searchState.setFolderId(selectedFid.getFid());
            searchState.setFolderName(selectedFid.getName());
            setSelectedMessage(selectedFid);
            activity.updateSearchHint();
            activity.submitSearchText();
        }
    }

    /**
     * Returns the host activity only when it is a YMailSearchActivity, otherwise null.
     */
    protected YMailSearchActivity getSearchActivity() {
        FragmentActivity activity = getActivity();
        return (activity instanceof YMailSearchActivity) ? ((YMailSearchActivity) activity) : null;
    }

    /**
     * Fills the dialog's list with a FolderRadioAdapter built from the dialog items, its payload
     * list, the account and the current folder id text. It then scrolls to the stored selected
     * index, which defaults to 0.
     */
    private void bindFolderList(DialogArguments<?> arguments, View v) {
        FragmentActivity activity = getActivity();
        AccountModel account = getDefaultAccount();
        if (v != null && activity != null && account != null) {
            ListView listView = (ListView) v.findViewById(android.R.id.list);
            if (listView == null) {
                return;
            }
            listView.setAdapter(new FolderRadioAdapter(activity, R.layout.simple_list_item_single_choice_folder, android.R.id.text1,
                    arguments.getItems(),
                    (List) arguments.getPayload(),
                    account,
                    arguments.getStringArgument("ymail:args:folder_id_text", "")));
            listView.setSelection(arguments.getIntArgument("ymail:args:selected_index", 0));
        }
    }

    /**
     * Request code 1073 (the folder picker) is handled here; a null item skips the state change
     * but is still logged, which records it as a cancel. Other dialogs go to onDialogAction.
     */
    @Override
    public boolean onButtonClick(DialogInterface dialog, DialogArguments<?> arguments, int which) {
        if (arguments.getRequestCode() == 1073) {
            FolderModel selectedFid = arguments.getItemValue(which, FolderModel.class);
            if (selectedFid != null) {
                applySearchFolder(selectedFid);
            }
            logFolderSelection(selectedFid);
            return false;
        }
        return onDialogAction(dialog, arguments, which);
    }

    @Override
    public void onDialogCreated(DialogInterface dialog, DialogArguments<?> arguments, View v) {

        // Dialogs that carry an account are given the default account's name before the list is
        // bound.
        if (arguments instanceof IAccountProvider) {
            ((IAccountProvider) arguments).setAccountName(getDefaultAccount().getAccountName());
        }
        if (arguments.getRequestCode() == 1073) {
            bindFolderList(arguments, v);
        }
    }

    @Override
    protected int getItemCount() {
        return 0;
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {

    }

    @Override
    public void onFilterChanged(ApiMapper.FlagFilter searchScope) {

    }

    @Override
    protected void onRefreshChanged(boolean refresh) {

    }

    @Override
    protected void onFolderChangedStarted(boolean folderChanged) {
    }

    @Override
    protected void onLoadingChanged(boolean loading) {
    }

    /**
     * Request type passed to searchMessages; isSearchType compares incoming actions against it.
     */
    protected ActionListener.SyncAction getSearchType() {
        return ActionListener.SyncAction.SearchMessages;
    }

    protected ApiMapper.FlagFilter getSearchScope() {
        return ApiMapper.FlagFilter.All;
    }

    protected boolean isViewMissing() {
        return getView() == null;
    }

    protected boolean isSearchType(ActionListener.SyncAction action) {
        final ActionListener.SyncAction searchType = getSearchType();
        return searchType != null && searchType.equals(action);
    }

    @Override
    public void onReady() {
    }

    public String getFolderId() {
        final YMailSearchActivity activity = getSearchActivity();
        return (activity != null) ? activity.getSearchState().getFolderId() : null;
    }

    public String getSearchText() {
        final YMailSearchActivity activity = getSearchActivity();
        return (activity != null) ? activity.getSearchState().getSearchWord() : null;
    }

    public boolean isAllFoldersSearch() {
        // Any scope other than All counts as an all-folder search; with All, only the folder id
        // "@search_all_folder" does. Here getSearchScope returns All, so the folder id decides
        // unless a subclass overrides the scope.
        if (!ApiMapper.FlagFilter.All.equals(getSearchScope())) {
            return true;
        }
        final YMailSearchActivity activity = getSearchActivity();
        return activity != null && "@search_all_folder".equals(activity.getSearchState().getFolderId());
    }

    @Override
    public void onFolderSelectionChanged(FolderModel folder, InboxTabType tabType, boolean updateUi) {

    }

    /**
     * The selected folder is the search activity's current folder; setSelectedMessage writes that
     * same value.
     */
    @Override
    public FolderModel getSelectedMessage() {
        YMailMessageListBaseActivity activity = getSearchActivity();
        if (activity != null) {
            return activity.getCurrentFolder();
        }
        return null;
    }

    public boolean applySearchText(String searchKeyword) {
        // The keyword is stored only when FolderListUtils.hasUnsupportedChars returns true.
        // Otherwise false is returned and SearchState is unchanged, with a warning dialog for a
        // non-empty keyword and none for an empty one.
        if (!FolderListUtils.hasUnsupportedChars(searchKeyword)) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                Dialogs.showDialogWithNote(getActivity(), R.string.ank_warning_dialog_title, R.string.ank_warning_dialog_message_unsearchable_character, -90);
            }
            return false;
        }
        YMailSearchActivity activity = getSearchActivity();
        if (activity == null) {
            return false;
        }
        // User inputs are transferred to search activity here.
        activity.getSearchState().setSearchWord(searchKeyword);
        return true;
    }


    /**
     * Stores the word held in SearchState in the account's search history, queued through
     * TaskExecutor like the insert in runSearch. An empty word or a missing search activity stores
     * nothing.
     */
    public void saveSearchHistory() {
        final YMailSearchActivity activity = getSearchActivity();
        if (activity == null) {
            return;
        }
        final AccountModel currentAccount = activity.getCurrentAccountOrDummy();
        final String searchKeyword = activity.getSearchState().getSearchWord();
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        // The insert runs as a TaskExecutor task with the account and word captured when the
        // method was called.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                YMailDataManager.insertSearchHistory(activity, currentAccount, searchKeyword);
            }
        });
    }

    /**
     * Does nothing when the account settings suppress the search-folder guide; otherwise it
     * dismisses the guide anchored at view_folder_root through GuideHelper.
     */
    public void showFolderGuide() {
        if (getAccountSettings().isSearchFolderGuideSuppressed()) {
            return;
        }

        GuideHelper.dismissGuide(getActivity(), R.id.view_folder_root, GuideHelper.GuideType.SEARCH_FOLDER_GUIDE, true);
    }

    public void runSearch(final String keyword) {
        final YMailSearchActivity activity = getSearchActivity();
        if (activity == null) {
            return;
        }
        final AccountModel currentAccount = activity.getCurrentAccountOrDummy();
        final YMailSearchActivity.SearchState searchState = activity.getSearchState();
        // The search word is read from SearchState; an empty word sends no request.
        final String searchKeyword = searchState.getSearchWord();
        if (TextUtils.isEmpty(searchKeyword)) {
            // An empty string cannot be searched.
            return;
        }
        String fid = searchState.getFolderId();
        // The folder id from SearchState selects the folder to search and, through TelreBexUtils,
        // its inbox tab type.
        InboxTabType type = TelreBexUtils.resolveFolderTypeById(fid);
        boolean result = MailRequestManager.getInstance().searchMessages(activity, currentAccount, fid, 100, searchKeyword, null, type, getSearchType());

        // History is written only when MailRequestManager accepts the request; a rejected search
        // adds no entry and skips onSearchStarted.
        if (!result) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                YMailDataManager.insertSearchHistory(activity, currentAccount, searchKeyword);
            }
        });

        onSearchStarted();
    }

    protected void onSearchStarted() {
    }

    public void onDialogDismissed(DialogInterface dialogInterface, DialogArguments<?> dialogArguments) {
    }

    public void onCheckedChanged(DialogInterface dialog, DialogArguments<?> arguments, boolean isChecked) {

    }

    public void onDialogCreated(DialogInterface dialogInterface, DialogArguments<?> dialogArguments) {
    }

    public void onFolderStateChanged(FolderModel folderModel, boolean checked) {

    }

    protected void showFolderGuideOnce() {
        // Shown only for accounts not based on a mail address and only when not suppressed;
        // showing and closing are each logged as search_folder_guide events.
        if (!getDefaultAccount().isMailAddressBased() && !getAccountSettings().isSearchFolderGuideSuppressed()) {
            GuideHelper.showGuide(getActivity(), R.id.view_folder_root, GuideHelper.GuideType.SEARCH_FOLDER_GUIDE, new GuideHelper.GuideActionListener() {
                @Override
                public void onGuideShown() {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(SearchFolderFragment.this.getScreen(), "search_folder_guide", "show", null, null, true);
                }

                @Override
                public void onGuideDismissed() {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(SearchFolderFragment.this.getScreen(), "search_folder_guide", "close", null, null, true);
                }
            });
        }
    }

    @Override
    public void onSyncAction(ActionListener.SyncAction action, RequestParams data) {
    }

    public void openFolderPicker() {
        YMailSearchActivity activity = getSearchActivity();
        if (activity == null) {
            return;
        }
        final YMailSearchActivity.SearchState searchState = activity.getSearchState();
        final ArrayList<FolderModel> folders = searchState.getFolders(getAppContext());
        // A null folder list, or a dialog that could not be built, opens nothing.
        if (folders == null) {
            return;
        }

        final String activeFolderId = searchState.getFolderId();
        // Position of the current folder in the list, passed so the dialog can preselect it.
        final int activIndex = FolderListUtils.indexOfFolder(folders, activeFolderId);
        final DialogArguments<?> arguments = Dialogs.createFolderDialog(folders, activeFolderId, activIndex);
        if (arguments == null) {
            return;
        }

        showFolderGuide();

        // Routes the dialog callbacks (onDialogCreated, onButtonClick) back to this
        // fragment.
        arguments.setTargetFragment(this, arguments.getRequestCode());
        Dialogs.showDialogIfNotShown(activity, arguments, arguments.getRequestCode());
        // Logs a "show" event each time the picker is opened.
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "search_folder", "show", null, null, true);
    }

    @Override
    public void setSelectedMessage(FolderModel folderModel) {
        YMailMessageListBaseActivity activity = getSearchActivity();
        if (activity != null) {
            activity.setCurrentFolder(folderModel);
        }
    }
}
