/*
 * Runs the mail search screen: a text field in the action bar with back, clear, mic and folder
 * buttons, over one fragment slot that first holds the search history and, once a word is
 * searched, a result list pushed on the back stack. A search flows from the field, a voice result
 * or the history through performSearch into the fragment that getSearchFragment finds, and
 * SearchState carries the folder, the word and a cached folder list across screens and activity
 * recreation. While a request runs, onResultsCleared disables the field and hides the buttons, and
 * the load, error and ready callbacks re-enable them. Voice search must pass a data-provision
 * agreement dialog and the RECORD_AUDIO permission before it starts, and answers to the numbered
 * dialogs come back through onDialogButtonClick and onDialogCanceled. Flags gathered from child
 * screens, task batches and flag changes become the result intent when back finally leaves the
 * activity.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.callback.FlagChangeListener;
import app.callback.ListLoadListener;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import app.dialogs.MessageSelectionDialog;
import app.dialogs.ReminderDialog;
import app.dialogs.SelectedMessagesDialog;
import app.dialogs.SpoofingWarningDialog;
import app.filter.MiffyFilterItem;
import app.mail.YMailDataManager;
import app.mail.MailTaskFactory;
import app.mail.AccountConfigHolder;
import messageaction.MessageAction;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.mail.migration.GlobalConfig;
import app.mail.util.ContactsPermissions;
import app.mail.util.FolderListUtils;
import app.mail.util.MenuUtils;
import app.mail.util.SessionCache;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.settings.BaseMessageListFragment;
import app.settings.SearchFolderFragment;
import app.settings.SearchHistoryFragment;
import app.settings.SearchResultFragment;
import app.strings.MailStrings;
import app.text.SimpleTextWatcher;
import app.util.ActionBarHelper;
import app.util.BundleUtils;
import app.util.DoubleTapUtils;
import app.util.FragmentUtils;
import app.util.IntentUtils2;
import app.util.KeyboardUtils;
import app.util.ResourceUtils;
import app.util.ThemeUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import account.AccountModel;
import sync.listener.ActionListener;
import voice.screen.ScreenLifecycleListener;
import voice.screen.VoiceScreen2;
import ymail.folder.FolderFinder2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

/**
 * The activity is itself the editor-action listener of the search field and the click listener of
 * its buttons, both registered in setupActionBar, and it receives result, list-load and
 * flag-change callbacks from its fragments and tasks.
 */
public class YMailSearchActivity extends YMailMessageListBaseActivity implements TextView.OnEditorActionListener, View.OnClickListener, SearchResultFragment.ResultsCallback, ListLoadListener, FlagChangeListener {
    /**
     * Built anew by each startVoiceSearch that gets past its checks, and released and set to null
     * in onPause, so no voice screen outlives the resumed state.
     */
    private VoiceScreen2 voiceSearchDialog = null;
    /**
     * Stays null when the action bar has no custom view or its search_input view is not an
     * EditText; enableSearchInput, setKeyboardVisible, updateSearchHint and the text helpers
     * return early in that case.
     */
    protected EditText searchInput;
    /**
     * Shown only while the field has text and input is enabled; enableSearchInput,
     * onResultsCleared and the text watcher switch it.
     */
    private View clearButton;
    /**
     * Shown in place of the clear button while the field is empty; the two are never both shown by
     * enableSearchInput.
     */
    private View micButton;
    /**
     * Its visibility doubles as the "input is enabled" signal: the text watcher only swaps clear
     * and mic buttons while this button is visible.
     */
    private View folderSearchButton;
    /**
     * Set in onActivityResult when a child screen asks for a list refresh; read only by
     * setSearchResult when the activity finishes.
     */
    private boolean refreshRequested;
    /**
     * Set by flag changes, task batches and child results carrying update_status; once true it
     * stays true and goes back to the caller as the update_status extra.
     */
    private boolean updateStatus;
    /**
     * Created lazily by getSearchState or initSearchState for the current account; code that reads
     * the field directly skips its work while it is null.
     */
    private SearchState searchState;

    /** The options menu resource last inflated; 0 while no selection menu is shown. */
    private int mode;
    /**
     * Set when a message is opened from the results, saved across recreation, and reset when back
     * returns to the history screen; it feeds the voice appeal decision in handleBackPress.
     */
    private boolean detailShown = false;
    /**
     * Set only by voice input through setSearchText, saved across recreation, and reset together
     * with detailShown in handleBackPress.
     */
    private boolean searchedByVoice = false;

    /**
     * Looks the fragment up by the message_list tag, so it yields null while the history screen is
     * shown or after handleBackPress removes the results.
     */
    protected SearchResultFragment getMessageListFragment2() {
        return FragmentUtils.findFragmentAs(this, "message_list", SearchResultFragment.class);
    }

    @Override
    protected MiffyFilterItem getFilterItem() {
        // The result fragment's own filter settings take precedence; on the history screen the
        // base class decides.
        SearchResultFragment messageListFragment2 = getMessageListFragment2();
        if (messageListFragment2 != null) {
            return messageListFragment2.getAdSettings();
        }
        return super.getFilterItem();
    }

    /**
     * Ignored while there is no result fragment or it is busy. The origin code passed on is 6 when
     * the searched folder is the bulk folder and 2 otherwise; createDetailIntent stores it as
     * extra_from.
     */
    @Override
    public void onMessageSelected(AccountInfo accountInfo, int position) {
        int from;
        SearchResultFragment messageListFragment2 = getMessageListFragment2();
        if (messageListFragment2 == null || messageListFragment2.isBusy()) {
            return;
        }
        this.detailShown = true;
        if (isBulkFolderSearched()) {
            from = 6;
        } else {
            from = 2;
        }
        // Messages flagged as spoofing are not opened directly: the warning dialog is shown, and
        // handleSpoofingResult opens the detail only if the user chooses to continue.
        if (accountInfo.isSpoofing()) {
            openSpoofingMessage(accountInfo);
        } else {
            openMessageDetail(accountInfo, from, null, ApiMapper.FlagFilter.All);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // KEYCODE_BACK on ACTION_UP: if action mode is active, the press only ends it and is
        // consumed. Otherwise the key goes on to normal back handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            BaseMessageListFragment messageListFragment = getMessageListFragment2();
            if (messageListFragment != null && isActionModeActive()) {
                messageListFragment.finishActionMode();
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // When isTouchInsideList reports true the event is consumed here and reaches no view.
        if (motionEvent != null && isTouchInsideList(motionEvent)) {
            return true;
        }
        // An exception thrown while views handle the touch is swallowed and reported as unhandled
        // instead of reaching the caller.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onFlagsChanged(boolean isChecked, boolean isMessageRead) {
        // Only the change reported with isMessageRead false marks the caller's list for refresh.
        if (!isMessageRead) {
            this.updateStatus = true;
        }
    }

    @Override
    protected List<FolderModel> getMovableFolders() {
        // The list from the base class is edited in place and returned; a null list passes
        // straight through.
        List<FolderModel> movableFolders = super.getMovableFolders();
        if (movableFolders == null) {
            return null;
        }
        SearchResultFragment messageListFragment2 = getMessageListFragment2();
        // While the bulk folder itself is searched, the bulk folder is taken off the list of move
        // targets.
        if (messageListFragment2 != null && isBulkFolderSearched()) {
            Iterator<FolderModel> it = movableFolders.iterator();
            while (true) {
                if (it.hasNext()) {
                    FolderModel next = it.next();
                    if (next != null && next.isFolderType(FolderType.BULK)) {
                        // Only the first bulk folder found is removed. The break right after
                        // list.remove is what keeps the iterator from calling next on a list
                        // changed behind its back, which would throw
                        // ConcurrentModificationException.
                        movableFolders.remove(next);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return movableFolders;
    }

    @Override
    @androidx.annotation.NonNull
    public Screen getScreen() {
        return Screen.SearchResult.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        // Returns the folder-name string from MailStrings, not the word typed into searchInput.
        return MailStrings.getSearchFolderName(getApplicationContext());
    }

    @Override
    public void onListLoaded() {
        // Every way a request can end (finish, open error, request error, failure) re-enables the
        // input that onResultsCleared disabled.
        enableSearchInput();
        super.onListLoaded();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Theme changes can alter the action bar, so the menu container is laid out again after
        // the base theme is applied.
        layoutMenuContainer();
    }

    /**
     * Undoes onResultsCleared. The cursor moves to the end of any existing text, and the clear and
     * mic buttons are chosen by emptiness: with "abc" in the field the selection goes to 3, clear
     * is visible and mic hidden; with an empty field only mic is shown.
     */
    protected void enableSearchInput() {
        if (this.searchInput == null) {
            return;
        }
        this.searchInput.setEnabled(true);
        Editable text = this.searchInput.getText();
        boolean isEmpty = TextUtils.isEmpty(text);
        if (!isEmpty) {
            this.searchInput.setSelection(text.length());
        }
        ViewUtils.setVisible(this.clearButton, !isEmpty);
        ViewUtils.setVisible(this.micButton, isEmpty);
        ViewUtils.setVisibility(this.folderSearchButton, View.VISIBLE);
    }

    /**
     * 検索の対象が迷惑メールフォルダーか。
     */
    private boolean isBulkFolderSearched() {
        // Goes through getSearchState, so calling it creates the state on first use; the folder id
        // is checked against the current account, or the dummy one when none is set.
        return FolderFinder2.isFolderOfType(getCurrentAccountOrDummy(), getSearchState().getFolderId(), FolderType.BULK);
    }

    public SearchState getSearchState() {
        // Lazy creation binds the state to whatever account is current at first use; later account
        // changes do not rebind it.
        if (this.searchState == null) {
            this.searchState = new SearchState(getCurrentAccountOrDummy());
        }
        return this.searchState;
    }

    @Override
    public void onComplete(ActionListener.SyncAction syncAction, RequestParams requestParams) {
        super.onComplete(syncAction, requestParams);
    }

    /**
     * Only requests marked as JWS-migrated are handled. The cached folder list for that account is
     * dropped first so getFolders reloads it, then the stored folder id is mapped to its
     * post-migration id before the migration is announced.
     */
    @Override
    public void onAction(ActionListener.SyncAction syncAction, RequestParams requestParams) {
        if (requestParams == null || !requestParams.isJwsMigrated()) {
            return;
        }
        if (this.searchState != null) {
            String accountName = RequestParams.getAccountName(requestParams);
            this.searchState.clearFolders(accountName);
            this.searchState.setFolderId(JwsModelConverter.getFolderId(getApplicationContext(), accountName, this.searchState.getFolderId()));
        }
        JwsModelConverter.notifyJwsMigration(syncAction, requestParams, this);
    }

    @Override
    public void onCancel(ActionListener.SyncAction syncAction, RequestParams requestParams) {
        // A cancelled sync still runs the migration handling of onAction before the base cancel
        // logic.
        onAction(syncAction, requestParams);
        super.onCancel(syncAction, requestParams);
    }

    /**
     * The hint is formatted from a string resource with the folder name; with no state or no
     * folder name the current hint is left as it is.
     */
    public void updateSearchHint() {
        SearchState searchState;
        if (this.searchInput != null && (searchState = this.searchState) != null) {
            String folderName = searchState.getFolderName();
            if (folderName != null) {
                // Called at setup and whenever the text becomes empty, so a cleared field shows
                // the folder being searched.
                this.searchInput.setHint(getString(2131821732, folderName));
            }
        }
    }

    @Override
    protected void applyThemeChange() {
        super.applyThemeChange();
        // Whichever search fragment is current, history or results, has its list view reset for
        // the new theme.
        resetListView(getSearchFragment());
        layoutMenuContainer();
    }

    @Override
    public void onScrolled() {
        // Scrolling the result list hides the soft keyboard so more rows are visible.
        setKeyboardVisible(false);
    }

    @Override
    protected void onContactsPermissionGranted(String accountName) {
        super.onContactsPermissionGranted(accountName);
        // Re-enters startVoiceSearch, which checks the agreement and the mic permission again
        // before any recording starts.
        startVoiceSearch();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only KEYCODE_ENTER is handled. An IME action without a key event returns false and
        // is left to the default handling.
        if (textView == null || keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // The search runs on key-up only; key-down is consumed by returning true, so one Enter
        // press triggers one search and the IME does not act on it.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "search_form", "search", null, null, true);
            // The result of performSearch is returned, so a rejected word leaves the key event
            // unhandled.
            return performSearch(getSearchFragment(), textView.getText().toString());
        }
        return true;
    }

    @Override
    public void onLoadFailed(Throwable th) {
        enableSearchInput();
        super.onLoadFailed(th);
    }

    @Override
    public void onSearchError(Throwable th, RequestParams requestParams) {
        enableSearchInput();
        super.onSearchError(th, requestParams);
    }

    @Override
    public void onSearchServerError(String message, RequestParams requestParams) {
        enableSearchInput();
        super.onSearchServerError(message, requestParams);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The three SearchState values are written only when the state exists; restoreSavedState
        // reads them back, and Bundle.getString gives null for keys never written.
        SearchState storedSearchState = this.searchState;
        if (storedSearchState != null) {
            bundle.putString("saved_current_folder_id", storedSearchState.getFolderId());
            bundle.putString("saved_current_folder_name", this.searchState.getFolderName());
            bundle.putString("saved_search_word", this.searchState.getSearchWord());
        }
        // The two flags are written every time, so a restored activity keeps the voice-appeal
        // inputs it had.
        bundle.putBoolean("saved_detail_shown", this.detailShown);
        bundle.putBoolean("saved_searched_by_voice", this.searchedByVoice);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResultsReady() {
        enableSearchInput();
        // The menu is rebuilt so onCreateOptionsMenu can switch between the selection menu and the
        // search menu container for the new results.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onResultsCleared() {
        // Input and buttons stay disabled until onResultsReady or a request-end callback calls
        // enableSearchInput.
        View view = this.searchInput;
        if (view != null) {
            view.setEnabled(false);
        }
        ViewUtils.setVisibility(this.clearButton, View.INVISIBLE);
        ViewUtils.setVisibility(this.micButton, View.INVISIBLE);
        ViewUtils.setVisibility(this.folderSearchButton, View.INVISIBLE);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onSupportActionModeFinished(@androidx.annotation.NonNull ActionMode actionMode) {
        super.onSupportActionModeFinished(actionMode);
        // onCreateOptionsMenu returns false during action mode, so the menu must be rebuilt once
        // the mode ends.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onSupportActionModeStarted(@androidx.annotation.NonNull ActionMode actionMode) {
        super.onSupportActionModeStarted(actionMode);
        // Action modes started here, such as text selection in the search field, get the menu
        // theme of the current account.
        new TextSelectionActionModeCallback(this, null, getCurrentAccountOrDummy().getAccountName()).applyMenuTheme(actionMode.getMenu());
    }

    public void openSpoofingMessage(AccountInfo accountInfo) {
        // showDialogIfNotShown keys on the dialog id carried by the arguments, so repeated taps on
        // the same message do not stack warning dialogs; the button answer arrives through
        // onDialogButtonClick.
        DialogArguments dialogArguments = SpoofingWarningDialog.Companion.create(getApplicationContext(), accountInfo, true);
        Dialogs.showDialogIfNotShown(this, dialogArguments, dialogArguments.getDialogId());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "spoofing_mail_open_alert_dialog", "show", null, null, true);
    }

    public boolean performSearch(SearchFolderFragment searchFragment, String searchWord) {
        // Returns false when there is no fragment or applySearchText rejects the word. The
        // history fragment saves the word and hands over to a new result fragment; the result
        // fragment hides the keyboard and searches the current account.
        if (searchFragment != null && searchFragment.applySearchText(searchWord)) {
            // Any running selection mode is ended before the search switches screens or reloads
            // the list.
            if (isActionModeActive()) {
                searchFragment.finishActionMode();
            }
            // A word accepted on the history screen is saved to history, then
            // showSearchSelectFragment swaps in a fresh result fragment, which reads the word back
            // from SearchState.
            if (searchFragment instanceof SearchHistoryFragment) {
                searchFragment.saveSearchHistory();
                showSearchSelectFragment();
                return true;
            }
            if (searchFragment instanceof SearchResultFragment) {
                setKeyboardVisible(false);
                searchFragment.runSearch(getCurrentAccountOrDummy().getAccountName());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface dialogInterface, DialogArguments<?> dialogArguments, int which) {
        switch (dialogArguments.getDialogId()) {
            case -106:
                Dialogs.openUrlIfConfirmed(this, dialogArguments, which);
                break;

            case 1053:
                onMicPermissionResult(dialogArguments, which);
                break;

            case 1137:
                if (dialogArguments instanceof ReminderDialog) {
                    ReminderDialog reminderDialog = (ReminderDialog) dialogArguments;
                    List<AccountInfo> messages = reminderDialog.getMessages();
                    // Editing means exactly one message is selected and it already has a reminder;
                    // then events go under reminder_edit. With two messages that both have
                    // reminders, editing is false and reminder_confirm is used.
                    boolean editing = messages.size() == 1 && messages.get(0).hasReminder();
                    // Every handled id returns false; unknown ids go to the base class.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String category = "reminder_confirm";
                        if (editing) {
                            category = "reminder_edit";
                        }
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), category, "set", null, null, true);
                        // A time already in the past is not applied; the dialog logs it and shows
                        // its own error.
                        if (reminderDialog.isPast()) {
                            reminderDialog.logAndShowError();
                        } else {
                            setReminders(reminderDialog.getMessages(), reminderDialog.getTimeMillis());
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        String category = "reminder_confirm";
                        if (editing) {
                            category = "reminder_edit";
                        }
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), category, "cancel", null, null, true);
                    }
                }
                break;

            case 1134:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_setting", "cancel", null, null, true);
                }
                break;

            case 1138:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_unset", "ok", null, null, true);
                    // The messages are read only when the arguments are of the selection dialog
                    // type; other arguments log the event and cancel nothing.
                    if (dialogArguments instanceof MessageSelectionDialog) {
                        cancelReminders(((MessageSelectionDialog) dialogArguments).getMessages());
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_unset", "cancel", null, null, true);
                }
                break;

            case 1139:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_first_set", "ok", null, null, true);
                }
                break;

            case 1140:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_error", "ok", null, null, true);
                }
                break;

            case 1152:
                handleSpoofingResult(dialogArguments, which);
                break;

            case 1163:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_setting_permission_dialog", "allow", null, null, true);
                    // The exact-alarm settings screen opens only when the arguments carry selected
                    // messages.
                    if (dialogArguments instanceof SelectedMessagesDialog) {
                        openExactAlarmSettings();
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_setting_permission_dialog", "close", null, null, true);
                    // Only the negative button dismisses the dialog here; the positive path leaves
                    // dismissal to the dialog itself.
                    dialogInterface.dismiss();
                }
                break;

            case 1115:
                // The voice dialogs get a plain yes or no; any button other than BUTTON_POSITIVE
                // counts as a refusal.
                handleVoiceAgreementResult(which == DialogInterface.BUTTON_POSITIVE);
                break;

            case 1116:
                handleVoiceAppealResult(which == DialogInterface.BUTTON_POSITIVE);
                break;

            case 1117:
                handleVoiceShownResult(which == DialogInterface.BUTTON_POSITIVE);
                break;

            default:
                return super.onDialogButtonClick(dialogInterface, dialogArguments, which);
        }
        return false;
    }

    /**
     * All keyboard changes go through this method, so a missing search field turns them into
     * no-ops.
     */
    public void setKeyboardVisible(boolean visible) {
        EditText editText = this.searchInput;
        if (editText == null) {
            return;
        }
        if (visible) {
            KeyboardUtils.showKeyboard(this, editText);
        } else {
            KeyboardUtils.hideKeyboard(this, editText);
        }
    }

    /**
     * Despite the name, this installs a new result fragment in main_view under the message_list
     * tag and pushes the replace onto the back stack, so back can restore the history screen.
     */
    public void showSearchSelectFragment() {
        SearchResultFragment searchFragment = new SearchResultFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // handleBackPress passes this same name to popBackStack, so the two strings must stay equal.
        transaction.addToBackStack("YMailSearchSelectFragment");
        transaction.replace(R.id.main_view, searchFragment, "message_list");
        // commit is asynchronous, so the new fragment is not yet attached when this method
        // returns.
        transaction.commit();
        TextView textView = this.searchInput;
        if (textView != null && this.searchState != null) {
            // Setting the text fires the text watcher, which swaps the clear and mic buttons as
            // usual.
            textView.setText(this.searchState.getSearchWord());
        }
    }

    /**
     * Returns false for a missing field or empty text; otherwise the outcome of performSearch
     * decides.
     */
    public boolean submitSearchText() {
        TextView textView = this.searchInput;
        if (textView == null) {
            return false;
        }
        Editable editableText = textView.getEditableText();
        if (TextUtils.isEmpty(editableText)) {
            return false;
        }
        return performSearch(getSearchFragment(), editableText.toString());
    }

    private void clearSearchText() {
        TextView textView = this.searchInput;
        if (textView != null) {
            // Clearing to null makes the text watcher see empty text, which shows the mic button
            // and refreshes the hint.
            textView.setText((CharSequence) null);
        }
    }

    private void setupSearchSelectFragment(Bundle bundle) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Only a fresh start installs the history screen; after recreation the FragmentManager has
        // already restored the fragments, and a non-empty back stack means results are showing.
        if (bundle == null && supportFragmentManager.getBackStackEntryCount() <= 0) {
            SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.main_view, searchHistoryFragment, "YMailSearchSelectFragment");
            transaction.commit();
            // The keyboard is requested 600 ms later instead of at once, giving the field time to
            // appear before it takes focus.
            TaskExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    YMailSearchActivity.this.setKeyboardVisible(true);
                }
            }, 600L);
        }
    }

    /**
     * The agreement flag decides whether the voice screen treats data provision as agreed; the
     * listener's callbacks all return false.
     */
    private VoiceScreen2 buildVoiceSearchDialog(boolean isVoiceSearchRemindedForDataProvision) {
        VoiceScreen2 voiceSearchDialog = new VoiceScreen2(this, new voice.screen.AppData(getString(2131820703), "5.3.23"));

        voiceSearchDialog.getConfig()
                .setMode(0)
                .setHintEnabled(true)
                .setTutorialEnabled(true)
                .setSoundEnabled(true)
                .setVibrationEnabled(true)
                .setDataProvisionAgreed(isVoiceSearchRemindedForDataProvision)
                .setCaption(2131822002);
        voiceSearchDialog
                .setExamples(Arrays.asList(getResources().getStringArray(2130903075)));

        voiceSearchDialog.setListener(new ScreenLifecycleListener() {
            @Override
            public boolean onScreenOpen(VoiceScreen2 voiceScreen) {
                return false;
            }

            @Override
            public boolean onScreenClose(VoiceScreen2 voiceScreen) {
                return false;
            }

            @Override
            public boolean onScreenSubmit(VoiceScreen2 voiceScreen, String text) {
                // A chosen hint or example searches the text without setting searchedByVoice, so
                // it does not count towards the voice appeal.
                YMailSearchActivity.this.setSearchText(text, false);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_search", "hint_select", null, null, false);
                return false;
            }

            @Override
            public boolean onScreenInput(VoiceScreen2 voiceScreen, String text) {
                // Voice input that arrives while the activity is not resumed is dropped without
                // searching.
                if (YMailSearchActivity.this.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    return false;
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_search", "start_voice", null, null, false);
                // Spoken input searches and also marks the session as a voice search for
                // handleBackPress.
                YMailSearchActivity.this.setSearchText(text, true);
                return false;
            }
        });
        return voiceSearchDialog;
    }

    @Override
    public <T extends MessageAction> void onListLoaded(List<T> actions, boolean z) {
        // The task list is not inspected here; any batch, including those from setReminders and
        // cancelReminders, only marks the caller's list for an update.
        this.updateStatus = true;
    }

    @Override
    public void onDialogCanceled(DialogInterface dialogInterface, DialogArguments<?> dialogArguments) {
        // Cancelling a dialog counts as a refusal: the voice handlers get false, and dialog 1053
        // gets -2, the value of DialogInterface.BUTTON_NEGATIVE.
        switch (dialogArguments.getDialogId()) {
            case 1115:
                handleVoiceAgreementResult(false);
                break;

            case 1116:
                handleVoiceAppealResult(false);
                break;

            case 1117:
                handleVoiceShownResult(false);
                break;

            case 1053:
                onMicPermissionResult(dialogArguments, -2);
                break;

            default:
                super.onDialogCanceled(dialogInterface, dialogArguments);
                break;
        }
    }

    /**
     * Three checks run in order, and each of the first two ends the call: an unanswered agreement
     * shows dialog 1115, a missing mic permission triggers the request with code 100, and only
     * then is a new voice screen built and started.
     */
    private void startVoiceSearch() {
        GlobalConfig config = AccountConfigHolder.instance.getConfig();

        // Once the agreement has been answered, even with a refusal, this check passes and voice
        // search proceeds with data provision not agreed.
        if (!config.isVoiceDataProvisionAgreed() && !config.isVoiceDataProvisionAnswered()) {
            Dialogs.showVoiceDataProvisionAgreement(this, 1115, false);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_data_provision_agreement", "show", null, null, true);
            return;
        }

        if (!ContactsPermissions.isPermissionGranted(this, "android.permission.RECORD_AUDIO")) {
            SearchResultFragment messageListFragment2 = getMessageListFragment2();
            if (messageListFragment2 != null) {
                isBulkFolderSearched();
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 100);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "mic_permission_dialog", "show", null, null, true);
            return;
        }
        // The agreement state is read at build time, so a refusal in handleVoiceAgreementResult
        // still leads to a voice screen with data provision turned off.
        this.voiceSearchDialog = buildVoiceSearchDialog(config.isVoiceDataProvisionAgreed());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_search", "start_screen", null, null, false);
        this.voiceSearchDialog.startRecognition();
    }

    /**
     * Handles dialog 1115. The answer is recorded and the next appeal is postponed whether or not
     * the user agreed; only agreement sets the agreed flag and shows a toast.
     */
    private void handleVoiceAgreementResult(boolean isVoiceSearchAgreed) {
        String action;
        if (isVoiceSearchAgreed) {
            action = "ok";
        } else {
            action = "refuse";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_data_provision_agreement", action, null, null, true);

        GlobalConfig config = AccountConfigHolder.instance.getConfig();

        config.setVoiceDataProvisionAnswered(true);
        // Next appeal no earlier than 30 days from now.
        config.setVoiceAppealNextShowTime(new Date().getTime() + 2592000000L);
        if (isVoiceSearchAgreed) {
            config.setVoiceDataProvisionAgreed(true);
            ToastUtils.showShortToast(this, 2131821968);
        }

        // Calling startVoiceSearch again continues the interrupted flow; because the answer is now
        // recorded, the agreement dialog does not come back and the mic check runs next.
        startVoiceSearch();
    }

    /**
     * Handles dialog 1117, the agreement opened from the appeal. Only a yes changes config, and
     * unlike handleVoiceAgreementResult it neither marks the answer nor starts voice search.
     */
    private void handleVoiceShownResult(boolean isVoiceSearchAgreed) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_data_provision_agreement", isVoiceSearchAgreed ? "ok" : "refuse", null, null, true);
        if (isVoiceSearchAgreed) {
            GlobalConfig config = AccountConfigHolder.instance.getConfig();

            config.setVoiceDataProvisionAgreed(true);
            ToastUtils.showShortToast(this, 2131821968);
        }
    }

    /**
     * Handles the appeal dialog 1116: acceptance leads on to agreement dialog 1117, while a
     * refusal only logs the event.
     */
    private void handleVoiceAppealResult(boolean isAccepted) {
        String voiceSearchResult = "ok";
        if (!isAccepted) {
            voiceSearchResult = "refused";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_data_provision_appeal_dialog", voiceSearchResult, null, null, true);
        if (isAccepted) {
            Dialogs.showVoiceDataProvisionAgreement(this, 1117, true);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_data_provision_agreement", "show", null, null, true);
        }
    }

    private void handleSpoofingResult(DialogArguments<?> dialogArguments, int which) {
        // The negative button is the one that opens the message anyway, using the message stored
        // in the dialog arguments and the same origin codes as onMessageSelected.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            SearchResultFragment messageListFragment2 = getMessageListFragment2();
            openMessageDetail((AccountInfo) dialogArguments.getSerializableArgument("ymail:args:spoofing_message"), isBulkFolderSearched() ? 6 : 2, null, ApiMapper.FlagFilter.All);
            Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "spoofing_mail_open_alert_dialog", "open", null, null, true);
            return;
        }
        // The positive button keeps the message closed; only the event is logged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "spoofing_mail_open_alert_dialog", "not_open", null, null, true);
        }
    }


    private void restoreSavedState(Bundle savedInstanceState) {
        // Missing keys come back as null strings and false booleans, so a bundle saved without a
        // SearchState restores an empty state.
        getSearchState().restoreState(
                savedInstanceState.getString("saved_current_folder_id"),
                savedInstanceState.getString("saved_current_folder_name"),
                savedInstanceState.getString("saved_search_word"));
        this.detailShown = savedInstanceState.getBoolean("saved_detail_shown");
        this.searchedByVoice = savedInstanceState.getBoolean("saved_searched_by_voice");
    }

    /**
     * マイクの権限を求めるダイアログ（1053）の結果。肯定ボタンでこのアプリの設定画面を開き、権限を許可できるようにする。
     */
    private void onMicPermissionResult(DialogArguments<?> args, int which) {
        // Any answer other than BUTTON_POSITIVE, including the -2 sent on cancel, logs close and
        // opens nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivity(IntentUtils2.createAppSettingsIntent(getPackageName()));
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "confirm_app_mic_setting_dialog", "setting", null, null, true);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "confirm_app_mic_setting_dialog", "close", null, null, true);
        }
    }

    private void setSearchResult() {
        Intent intent = new Intent();
        // The refresh action is set if either flag is set. The result is always RESULT_OK,
        // and always carries update_status and extra_to_show_message_list.
        if (this.refreshRequested || this.updateStatus) {
            // Either flag alone is enough: with refreshRequested false and updateStatus true, the
            // intent gets the refresh action and update_status true.
            intent.setAction("jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST");
        }
        intent.putExtra("update_status", this.updateStatus);
        intent.putExtra("extra_to_show_message_list", true);
        setResult(RESULT_OK, intent);
    }

    /**
     * Swaps the clear and mic buttons as the text changes, but only while input is enabled.
     */
    private TextWatcher createSearchTextWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                if (editable.length() > 0) {
                    // While a search runs, onResultsCleared has hidden the action buttons. This check
                    // stops typing from bringing the clear button back early, and
                    // enableSearchInput restores the buttons afterwards. Empty text always shows
                    // the mic and resets the hint.
                    if (ViewUtils.isVisible(YMailSearchActivity.this.folderSearchButton)) {
                        ViewUtils.setVisibility(YMailSearchActivity.this.clearButton, View.VISIBLE);
                        ViewUtils.setVisibility(YMailSearchActivity.this.micButton, View.GONE);
                        return;
                    }
                    return;
                }
                ViewUtils.setVisibility(YMailSearchActivity.this.clearButton, View.GONE);
                ViewUtils.setVisibility(YMailSearchActivity.this.micButton, View.VISIBLE);
                YMailSearchActivity.this.updateSearchHint();
            }
        };
    }

    /**
     * Reruns the current search for the current account; on the history screen there is no result
     * fragment and nothing happens.
     */
    private void refreshDraftList() {
        SearchResultFragment messageListFragment2 = getMessageListFragment2();
        if (messageListFragment2 != null) {
            messageListFragment2.runSearch(getCurrentAccountOrDummy().getAccountName());
        }
    }

    /**
     * The state is created before anything reads it; a fresh start takes the folder from the
     * launching intent, a recreation takes folder and word from the bundle.
     */
    private void initSearchState(Bundle bundle) {
        if (this.searchState == null) {
            this.searchState = new YMailSearchActivity.SearchState(getCurrentAccountOrDummy());
        }
        if (bundle == null) {
            loadFolderFromIntent();
        } else {
            restoreSavedState(bundle);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = this.actionBar;
        if (actionBar == null) {
            return;
        }
        // Only the custom search view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view is inflated from a layout resource; every later lookup depends on its
        // ids and is skipped when a view is absent.
        actionBar.setCustomView(2131492892);
        View customView2 = actionBar.getCustomView();
        if (customView2 == null) {
            return;
        }
        View findViewById = customView2.findViewById(R.id.search_input);
        // The listeners are attached only when search_input really is an EditText; otherwise
        // searchInput stays null.
        if (findViewById instanceof EditText) {
            this.searchInput = (EditText) findViewById;
            this.searchInput.setOnEditorActionListener(this);
            this.searchInput.addTextChangedListener(createSearchTextWatcher());
            updateSearchHint();
            // The listener only unregisters itself after the first layout pass.
            ViewUtils.addGlobalLayoutListener(this.searchInput, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewUtils.removeGlobalLayoutListener(YMailSearchActivity.this.searchInput, this);
                }
            });
        }
        String accountName = getCurrentAccountOrDummy().getAccountName();
        View findViewById2 = customView2.findViewById(R.id.back_button);
        if (findViewById2 != null) {
            ViewUtils.setClickListener(findViewById2, this);
            ThemeApplier.applyImageTint(this, (ImageView) findViewById2, accountName);
            ViewUtils.setBackgroundDrawable(findViewById2, getDynamicTheme().getSelectorDrawable(this));
        }
        this.clearButton = customView2.findViewById(R.id.clear_button);
        if (this.clearButton != null) {
            // Clear starts hidden and mic visible, matching the empty field of a fresh screen.
            ViewUtils.setVisibility(this.clearButton, View.GONE);
            ViewUtils.setClickListener(this.clearButton, this);
            ThemeUtils.tintViewTree(this.clearButton, ResourceUtils.getColor(this, 2131099744));
            ViewUtils.setBackgroundDrawable(this.clearButton, getDynamicTheme().getSelectorDrawable(this));
        }
        this.micButton = customView2.findViewById(R.id.mic_button);
        if (this.micButton != null) {
            ViewUtils.setVisibility(this.micButton, View.VISIBLE);
            ViewUtils.setClickListener(this.micButton, this);
            ThemeUtils.tintViewTree(this.micButton, ResourceUtils.getColor(this, 2131099744));
            ViewUtils.setBackgroundDrawable(this.micButton, getDynamicTheme().getSelectorDrawable(this));
        }
        this.folderSearchButton = customView2.findViewById(R.id.folder_search_button);
        if (this.folderSearchButton != null) {
            ViewUtils.setVisibility(this.folderSearchButton, View.VISIBLE);
            ViewUtils.setClickListener(this.folderSearchButton, this);
            ThemeApplier.applyImageTint(this, (ImageView) this.folderSearchButton, accountName);
            ViewUtils.setBackgroundDrawable(this.folderSearchButton, getDynamicTheme().getSelectorDrawable(this));
        }
        // The navigation button gets a drawable tinted with the theme's icon color.
        View homeView = ActionBarHelper.getNavButtonView(actionBar);
        if (homeView instanceof ImageView) {
            Drawable drawable = ResourceUtils.getDrawable(this, 2131230987);
            ThemeUtils.tintDrawable(drawable, getDynamicTheme().getIconColor(this));
            ((ImageView) homeView).setImageDrawable(drawable);
        }
    }

    private void loadFolderFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // setCurrentFolder is called even with a null folder; only a real folder fills
        // SearchState, and the search word stays null.
        FolderModel folderModel = BundleUtils.getSerializableExtra(intent, "key_intent_folder_info", FolderModel.class);
        setCurrentFolder(folderModel);
        if (folderModel != null) {
            getSearchState().restoreState(folderModel.getFid(), folderModel.getName(), null);
        }
    }

    @Override
    protected void handleBackPress() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // If the check passes, back leaves the results and returns to the history screen, using
        // the same name that showSearchSelectFragment passes to addToBackStack(). Otherwise back finishes the
        // activity with a result.
        if (supportFragmentManager.getBackStackEntryCount() >= 1) {
            // The result fragment is removed by tag before popping; POP_BACK_STACK_INCLUSIVE (1)
            // pops the named entry too, which brings the history fragment back.
            FragmentUtils.removeFragment(this, "message_list");
            supportFragmentManager.popBackStack("YMailSearchSelectFragment", 1);
            // Leaving the results re-enables input and rebuilds the menu, just as a finished
            // search does.
            onResultsReady();
            // The appeal decision takes the voice and detail flags of the session just left; when
            // shown, the appeal count goes up and the next appeal is postponed.
            if (Dialogs.shouldShowVoiceDataProvisionAppeal(searchedByVoice, detailShown)) {
                Dialogs.showVoiceDataProvisionAppeal(this, 1116);
                GlobalConfig config = AccountConfigHolder.instance.getConfig();

                config.setVoiceAppealCount(config.getVoiceAppealCount() + 1);
                // Next appeal no earlier than 30 days from now.
                config.setVoiceAppealNextShowTime(new Date().getTime() + 2592000000L);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "voice_data_provision_appeal_dialog", "show", null, null, true);
            }
            detailShown = false;
            searchedByVoice = false;
            return;
        }
        // Back on the history screen builds the result intent from the gathered flags before
        // finishing.
        setSearchResult();
        finish();
    }

    /**
     * Prefers the result fragment and falls back to the history fragment, so it returns null only
     * when neither tag is present.
     */
    private SearchFolderFragment getSearchFragment() {
        SearchFolderFragment resultsFragment = FragmentUtils.findFragmentAs(this, "message_list", SearchResultFragment.class);
        return resultsFragment == null ? FragmentUtils.findFragmentAs(this, "YMailSearchSelectFragment", SearchHistoryFragment.class) : resultsFragment;
    }


    private void openExactAlarmSettings() {
        // Uses the platform's request-schedule-exact-alarm settings action with the app's package
        // so the settings screen opens for this app.
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        startActivity(intent);
    }

    @Override
    protected Intent createDetailIntent(AccountInfo accountInfo, FolderModel folderModel, int from, ApiMapper.FlagFilter flagFilter) {
        // Everything after the first two extras needs a result fragment: the suppression flag, the
        // folder id, the search text, and the current result list stored in SessionCache under the
        // account name.
        Intent createDetailIntent = createDetailActivityIntent(folderModel);
        createDetailIntent.putExtra("extra_message_bean", accountInfo);
        createDetailIntent.putExtra("extra_from", from);
        SearchResultFragment messageListFragment2 = getMessageListFragment2();
        if (messageListFragment2 != null) {
            List<AccountInfo> messages = messageListFragment2.getItems();
            createDetailIntent.putExtra("extra_message_end", messageListFragment2.isSuppressed());
            createDetailIntent.putExtra("search_folder", folderModel.getFid());
            createDetailIntent.putExtra("extra_key_search_word", messageListFragment2.getSearchText());
            SessionCache.setSearchResults(messages, getCurrentAccountOrDummy().getAccountName());
        }
        return createDetailIntent;
    }

    protected int getContentViewId() {
        return 2131296673;
    }

    @Override
    protected BaseMessageListFragment getMessageListFragment() {
        return getMessageListFragment2();
    }

    /**
     * Messages in the bulk or trash folder are skipped; for the rest, a set-reminder task is
     * created with the current folder, or with the message's own folder when none is set.
     */
    private void setReminders(List<AccountInfo> list, long remindTime) {
        Context applicationContext = getApplicationContext();
        AccountModel currentAccountOrDummy = getCurrentAccountOrDummy();
        ArrayList arrayList = new ArrayList();
        for (AccountInfo accountInfo : list) {
            String fid = accountInfo.getFid();
            if (!FolderFinder2.isFolderOneOf(currentAccountOrDummy, fid, FolderType.BULK, FolderType.TRASH)) {
                FolderModel currentFolder = getCurrentFolder();
                if (currentFolder == null) {
                    currentFolder = YMailDataManager.getFolder(applicationContext, fid, currentAccountOrDummy);
                }
                arrayList.add(MailTaskFactory.createSetReminderTask(this, currentAccountOrDummy, currentFolder, accountInfo, remindTime));
            }
        }
        // Passing the tasks to onListLoaded only sets updateStatus; the selection mode is then
        // ended.
        onListLoaded(arrayList, false);
        BaseMessageListFragment messageListFragment = getMessageListFragment();
        if (messageListFragment != null) {
            messageListFragment.finishActionMode();
        }
        // The toast shows the reminder time with the pattern yyyy/MM/dd HH:mm in the device's
        // default locale.
        ToastUtils.showShortToast(this, getString(2131821664, new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Long.valueOf(remindTime))));
        // The first-set explanation dialog (1139) shows once; the suppress flag is set right
        // after, so later reminders skip it.
        if (!getSettings2().isReminderFirstSetDialogSuppressed()) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "reminder_first_set", "show", null, null, true);
            Dialogs.showImageDialog(this, 2131821654, 2131821653, 2131231074, 1139);
            getSettings2().setSuppressReminderFirstSetDialog(true);
        }
    }

    /**
     * Filters and resolves folders the same way as setReminders, but builds unset-reminder tasks
     * and ends with a fixed toast.
     */
    private void cancelReminders(List<AccountInfo> list) {
        Context applicationContext = getApplicationContext();
        AccountModel currentAccountOrDummy = getCurrentAccountOrDummy();
        ArrayList arrayList = new ArrayList();
        for (AccountInfo accountInfo : list) {
            String fid = accountInfo.getFid();
            if (!FolderFinder2.isFolderOneOf(currentAccountOrDummy, fid, FolderType.BULK, FolderType.TRASH)) {
                FolderModel currentFolder = getCurrentFolder();
                if (currentFolder == null) {
                    currentFolder = YMailDataManager.getFolder(applicationContext, fid, currentAccountOrDummy);
                }
                arrayList.add(MailTaskFactory.createUnsetReminderTask(this, currentAccountOrDummy, currentFolder, accountInfo, true));
            }
        }
        onListLoaded(arrayList, false);
        BaseMessageListFragment messageListFragment = getMessageListFragment();
        if (messageListFragment != null) {
            messageListFragment.finishActionMode();
        }
        makeToast(getString(2131821692));
    }

    private void setSearchText(String text, boolean byVoice) {
        // Setting the text fires the text watcher before the search runs; the voice flag is only
        // ever set here, never cleared.
        this.searchInput.setText(text);
        performSearch(getSearchFragment(), text);
        if (byVoice) {
            this.searchedByVoice = true;
        }
    }

    @Override
    protected void onUnhandledTaskResult(RequestParams requestParams) {
        // An unhandled task result for an account drops the cached folder list, so the next
        // getFolders call reloads it.
        if (requestParams != null && this.searchState != null) {
            this.searchState.clearFolders(RequestParams.getAccountName(requestParams));
        }
        super.onUnhandledTaskResult(requestParams);
    }

    @Override
    protected void onPermissionDenied(boolean neverAsk, String permission) {
        super.onPermissionDenied(neverAsk, permission);
        String neverAskValue = null;
        // The never-ask flag becomes the not_show label of the deny event; otherwise the label is
        // null.
        if (neverAsk) {
            neverAskValue = "not_show";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "mic_permission_dialog", "deny", neverAskValue, null, true);
        // The follow-up dialog uses id 1053, whose answer onMicPermissionResult handles.
        showDialogFull(2131821444, 2131821443, 2131821505, 2131821028, 1053);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "confirm_app_mic_setting_dialog", "show", null, null, true);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int state, Intent intent) {
        // Only RESULT_OK (-1) is handled, whatever the request code; cancelled child screens
        // change nothing.
        if (state != -1) {
            return;
        }

        String action = null;
        if (intent != null) {
            action = intent.getAction();
            // An update_status extra from a child screen is carried over and sent back to the
            // caller later.
            if (intent.getBooleanExtra("update_status", false)) {
                this.updateStatus = true;
            }
        }
        // The draft-folder action reruns the search and stops, without the refresh flag or the
        // list refresh below.
        if ("jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST_IF_DRAFT_FOLDER".equals(action)) {
            refreshDraftList();
            return;
        }
        if ("jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST".equals(action)) {
            // A plain refresh request marks the flag and then falls through to refresh the list
            // below.
            this.refreshRequested = true;
        } else if ("jp.co.weltalin.android.ymail.action.REFRESH_MAIL_LIST_BY_EDIT_DRAFT_SENT".equals(action)) {
            refreshDraftList();
            this.refreshRequested = true;
            return;
        }

        SearchResultFragment searchResultFragment = getMessageListFragment2();
        if (searchResultFragment != null) {
            // The show_message extra makes the fragment apply its pending actions before the list
            // is refreshed.
            if (intent != null && intent.getBooleanExtra("show_message", false)) {
                searchResultFragment.applyPendingActions(false);
            }
            searchResultFragment.refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onClick(View view) {
        SearchFolderFragment currentFragment = getSearchFragment();
        // Clicks act only when DoubleTapUtils.isDoubleTap returns true and the current fragment
        // exists and is not busy; the view id chooses the action.
        if (DoubleTapUtils.isDoubleTap() && currentFragment != null && !currentFragment.isBusy()) {
            int itemId = view.getId();
            if (itemId == R.id.back_button) {
                handleBackPress();
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "back", null, null, true);
            } else if (itemId == R.id.clear_button) {
                clearSearchText();
                // After clearing, the keyboard is shown so the user can type a new word at once.
                setKeyboardVisible(true);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "clear", null, null, true);
            } else if (itemId == R.id.folder_search_button) {
                currentFragment.openFolderPicker();
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "search_folder", null, null, true);
            } else if (itemId == R.id.mic_button) {
                startVoiceSearch();
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "mic", null, null, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493305);
        layoutMenuContainer();
        layoutMenuContainer();
        // The state is set up before the action bar, because setupActionBar calls
        // updateSearchHint, which needs the folder name from the state.
        initSearchState(bundle);
        setupActionBar();
        // The history fragment is installed last, once the field it focuses through
        // setKeyboardVisible exists.
        setupSearchSelectFragment(bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchFolderFragment searchFragment = getSearchFragment();
        // No options menu while an action mode owns the bar.
        if (isActionModeActive()) {
            return false;
        }
        // With messages selected in the results, the selection menu is inflated, and its id kept
        // in mode, and returning true makes Android show it.
        if ((searchFragment instanceof SearchResultFragment) && ((SearchResultFragment) searchFragment).getAdapter().getSelectedCount() > 0) {
            int menuRes = 2131558419;
            getMenuInflater().inflate(menuRes, menu);
            mode = menuRes;
            setupMenu(menu);
            layoutMenuContainer();
            return true;
        }
        // Otherwise the options live in a custom container in the layout; returning false keeps
        // Android from showing a menu of its own.
        mode = 0;
        MenuUtils.setupMenuContainer(this, menu, R.id.search_menu_container, MenuUtils.createOptionsMenuListener(this), null, getCurrentAccountOrDummy().getAccountName());
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        SearchResultFragment messageListFragment2 = getMessageListFragment2();
        // With no result fragment or a busy one, every item press is swallowed.
        if (messageListFragment2 == null || messageListFragment2.isBusy()) {
            return true;
        }
        if (menuItem.getItemId() == R.id.selected_all_check) {
            messageListFragment2.toggleSelectAll();
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_menu", "all_check", null, null, true);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoiceScreen2 voiceScreen2 = this.voiceSearchDialog;
        if (voiceScreen2 != null) {
            // The voice screen is released on every pause; the next voice search builds a new one.
            voiceScreen2.release();
            this.voiceSearchDialog = null;
        }
    }

    /**
     * Folder, folder name and search word of the current search, plus the cached list of folders to search in.
     */
    public static final class SearchState {
        private String folderId;
        private String folderName;
        private String searchWord;
        private ArrayList<FolderModel> folders;
        private AccountModel account;

        /**
         * Does nothing when no list is cached. Otherwise the cached list is emptied in place,
         * which also empties any reference a caller still holds, and the folder list in
         * SessionCache is cleared for that account.
         */
        private void clearFolders(String accountName) {
            ArrayList<FolderModel> cachedFolders = folders;
            if (cachedFolders != null) {
                cachedFolders.clear();
                folders = null;
                SessionCache.setFolders(null, accountName);
            }
        }

        private void restoreState(String folderId, String folderName, String searchWord) {
            setFolderId(folderId);
            setFolderName(folderName);
            setSearchWord(searchWord);
        }

        /**
         * Returns null without a context and the cached list when present, so every call until
         * clearFolders returns the same instance; otherwise the account's folders are loaded,
         * sorted for the account's API mode, and cached.
         */
        public ArrayList<FolderModel> getFolders(Context context) {
            if (context == null) {
                return null;
            }
            ArrayList<FolderModel> cachedFolders = folders;
            if (cachedFolders != null) {
                return cachedFolders;
            }
            List<FolderModel> allFolders = YMailDataManager.getFolders(context, account, true);
            ArrayList<FolderModel> searchFolders = FolderListUtils.sortFolders(MailApis.getApiModeForAccount(context, account), allFolders);
            // For accounts that are not mail-address based, the "@search_all_folder" entry is placed at index 0,
            // ahead of the real folders.
            if (!account.isMailAddressBased()) {
                // Entry for searching across all folders, placed first.
                FolderModel allFolder = new FolderModel();
                allFolder.setFid("@search_all_folder");
                allFolder.setName(context.getString(2131821731));
                searchFolders.add(0, allFolder);
            }
            folders = searchFolders;
            return searchFolders;
        }

        public String getFolderId() {
            return folderId;
        }

        public String getFolderName() {
            return folderName;
        }

        public String getSearchWord() {
            return searchWord;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void setSearchWord(String searchWord) {
            this.searchWord = searchWord;
        }

        /**
         * Only the enclosing activity creates states, always with the current account or the dummy
         * one.
         */
        private SearchState(AccountModel account) {
            this.account = account;
        }
    }
}
