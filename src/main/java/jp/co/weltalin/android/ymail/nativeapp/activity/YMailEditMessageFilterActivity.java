/*
 * Runs the screen that creates a new mail filter or edits one passed in the launching intent, and
 * keeps a per-folder notification preference in step with the filter's destination folder.
 * initViews binds four criterion rows, the folder picker, the name field and the notification row;
 * bindModel then fills them from the model. On save, buildModelFromForm reads the form back into a
 * protocol-specific model, which is validated and sent through MailRequestManager. Replies arrive
 * through the ActionListener callbacks: the filter list is checked for name and criteria
 * conflicts, the filter is posted, and the saved result goes back with setResult before finish.
 * Several methods compare the checkbox against the notificationEnabled baseline to decide whether
 * anything changed.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import app.appeal.FolderType;
import app.appeal.SystemFolder;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.mail.util.AccountPrefsHelper;
import app.mail.util.CrashReporter;
import app.mail.util.FilterUtils;
import app.mail.util.FolderNameValidator;
import app.mail.util.KanaUtils;
import app.mail.util.SessionCache;
import app.prefs.AppPrefs;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.strings.MailStrings;
import app.account6.FolderModel;
import app.util.DoubleTapUtils;
import app.util.KeyboardUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;
import account.AccountModel;
import telrebex.TelreBexUtils;
import protocol.ProtocolType;
import sync.listener.ActionListener;
import ymail.folder.FolderFinder2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailCreateFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterCriterionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailPostFolderResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBatchErrorResponse;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

/**
 * Registers itself with MailRequestManager under getListenerKey() from onCreate until onDestroy,
 * so every request it starts reports back through the ActionListener overrides at the end of the
 * class. Its own click handling covers the save button, the notification row, the folder row and
 * each operator picker.
 */
public class YMailEditMessageFilterActivity extends YMailBaseActionBarActivity implements View.OnClickListener {

    /**
     * Bundle key for the notification checkbox. It is written and restored only while the
     * notification row is enabled, so a disabled row keeps whatever state the folder lookup gives
     * it.
     */
    private static final String SAVED_NOTIFICATION_KEY = "saved_notification_info";

    /**
     * Holds the views and metadata of one criterion row (sender, recipient, subject or body).
     * initViews registers each row under two keys, a lower-case field name and an upper-case one,
     * so lookups work whichever casing a model uses.
     */
    private static class FilterRow {
        /**
         * The first key the row was registered under, such as "sender". It goes into the operator
         * dialog's arguments so that onOperatorSelected can find the same row again.
         */
        private String operatorTarget;
        private TextView titleView;
        private String titleText;
        /**
         * The localized string for the row's field. getCriterionKeys maps it to the API field name
         * for the current protocol.
         */
        private String criterionKey;
        private TextView operatorView;
        private EditText valueEditor;
        /**
         * Set only by fillCriteria from a loaded criterion. buildCriterion passes it through
         * unchanged, because the form has no control for it.
         */
        private boolean caseSensitive;
    }

    /**
     * Whatever the args or button text, the returned listener opens the create-folder dialog
     * (1016) and dismisses the dialog it was attached to.
     */
    @Override
    protected View.OnClickListener createDialogClickListener(final DialogInterface dialogInterface,
                                                           final DialogArguments<?> args,
                                                           final String buttonText) {
        return view -> onCreateFolderClicked(dialogInterface, view);
    }

    /**
     * Hides the soft keyboard from the folder-name input captured in onDialogViewCreated. That
     * field is null until the dialog view is created, and KeyboardUtils receives it as it is.
     */
    @Override
    public void onDialogShow(DialogInterface dialog, DialogArguments<?> args) {
        // 1016: 新規フォルダ作成ダイアログ
        if (args.getRequestCode() == 1016) {
            KeyboardUtils.hideKeyboard(this, folderNameInput);
        }
    }

    /**
     * Keeps a reference to the create-folder dialog's android.R.id.edit field, so the keyboard can
     * be hidden from it. Any other view type leaves the field null.
     */
    @Override
    public void onDialogViewCreated(DialogInterface dialog, DialogArguments<?> args, View view) {
        super.onDialogViewCreated(dialog, args, view);
        if (args.getRequestCode() == 1016 && view != null) {
            View input = view.findViewById(android.R.id.edit);
            folderNameInput = input instanceof EditText ? (EditText) input : null;
        }
    }

    /**
     * Drops the create-folder input reference once that dialog closes, so no stale view outlives
     * it.
     */
    @Override
    public void onDialogDismissed(DialogInterface dialog, DialogArguments<?> args) {
        final int requestCode = args.getRequestCode();
        if (requestCode == 1016) {
            folderNameInput = null;
        }
    }

    /**
     * Reads whether notifications are active for the current account's settings. When they are
     * not, the notification row is hidden and never updated from a folder.
     */
    private boolean hasNotificationSupport() {
        return getAccountSettings(getCurrentAccountOrDummy().getAccountName()).getNotificationState().isActive();
    }

    /**
     * Clickable row that wraps the checkbox. Its enabled state also gates saving and restoring the
     * checkbox in the instance-state methods.
     */
    private View notificationRow;
    private CheckBox notificationCheckBox;

    private boolean isNotificationChecked() {
        return notificationCheckBox != null && notificationCheckBox.isChecked();
    }

    /**
     * Cache built on the first call to getOperatorLabels and reused for the life of the activity.
     */
    private Map<String, String> operatorLabels;

    /**
     * Eight entries pointing to four FilterRow objects. values() therefore visits each row twice,
     * which is harmless for the idempotent tint and visibility updates made over it.
     */
    private Map<String, YMailEditMessageFilterActivity.FilterRow> filterRows;

    private TextView nameView;
    private TextView folderNameView;
    /** The name input of the open create-folder dialog (1016), or null while none is open. */
    private EditText folderNameInput;
    /**
     * Folder chosen in the form. buildModelFromForm looks it up again by fid, so the model carries
     * fresh folder data rather than this instance.
     */
    private FolderModel selectedFolder;
    /**
     * Null when creating a new filter. Otherwise it is the filter from the intent, whose index and
     * alert action carry into the edited model.
     */
    private YMailMessageFilterBaseModel editingFilter;
    /**
     * Notification state derived from preferences for the selected folder. The checkbox is
     * compared with it to detect a notification change, and toggleFolderSelection writes that
     * change to preferences.
     */
    private boolean notificationEnabled;

    /**
     * Maps API operator codes in both casings (for example "contains" and "CONTAINS") to the
     * localized label shown in a row. fillCriteria can then show a loaded criterion whichever
     * protocol produced it.
     */
    private Map<String, String> getOperatorLabels() {
        if (operatorLabels != null) {
            return operatorLabels;
        }
        final Map<String, String> map = new HashMap<>(8);
        final String contains = getString(R.string.ymail_filter_operator_contains);
        final String notContains = getString(R.string.ymail_filter_operator_not_contains);
        final String begin = getString(R.string.ymail_filter_operator_begin_with);
        final String ends = getString(R.string.ymail_filter_operator_end_with);
        map.put("contains", contains);
        map.put("CONTAINS", contains);
        map.put("doesNotContain", notContains);
        map.put("NOTCONTAINS", notContains);
        map.put("beginsWith", begin);
        map.put("BEGINSWITH", begin);
        map.put("endsWith", ends);
        map.put("ENDSWITH", ends);
        operatorLabels = map;
        return map;
    }

    /**
     * Reverse of getOperatorLabels, from localized label to operator code. CASCADE gets lower-case
     * camel codes such as "doesNotContain" and every other protocol gets upper-case codes such as
     * "NOTCONTAINS". buildCriterion reads the row's label text through it.
     */
    private Map<String, String> buildOperatorLabelMap(ProtocolType protocol) {
        final String contains = getString(R.string.ymail_filter_operator_contains);
        final String notContains = getString(R.string.ymail_filter_operator_not_contains);
        final String begin = getString(R.string.ymail_filter_operator_begin_with);
        final String ends = getString(R.string.ymail_filter_operator_end_with);
        final Map<String, String> map = new HashMap<>(4);
        if (protocol == ProtocolType.CASCADE) {
            map.put(contains, "contains");
            map.put(notContains, "doesNotContain");
            map.put(begin, "beginsWith");
            map.put(ends, "endsWith");
        } else {
            map.put(contains, "CONTAINS");
            map.put(notContains, "NOTCONTAINS");
            map.put(begin, "BEGINSWITH");
            map.put(ends, "ENDSWITH");
        }
        return map;
    }

    /**
     * Returns true when saving must stop. Models with an index of zero or less skip every check.
     * Otherwise it flags criterion values over the byte limit, other filters with identical
     * criteria, and name clashes where the user typed a name, showing one validation dialog for
     * all of them. If nothing clashed but the name is empty, it instead asks for confirmation with
     * a name taken from the first filled criterion, and that dialog's positive button saves again.
     */
    private boolean checkNameConflicts(IApiMessageFilterModel model, List<IApiMessageFilterModel> filters) {
        if (model != null && filters != null) {
            final int index = model.getIndex();
            if (index <= 0) {
                // 新規の場合
                return false;
            }

            String allFilterName = model.getName();
            if (TextUtils.isEmpty(allFilterName)) {
                allFilterName = getDefaultFilterName();
            }
            // Starting from the byte-length check means an oversized value is reported together
            // with any duplicate found in the loop below.
            boolean hasError = highlightErrorRows();
            for (IApiMessageFilterModel filter : filters) {
                // 登録済みのフィルター
                if (filter == null || index == filter.getIndex()) {
                    // 自分自身の場合
                    continue;
                }
                // Tints every row that has text, since identical criteria involve all filled rows
                // rather than one.
                if (FilterUtils.sameCriteria(model, filter)) {
                    highlightNonEmptyRows();
                    hasError = true;
                }

                // A clash only counts as an error when the name was typed. A derived default that
                // matches an existing filter is left to the confirmation dialog below.
                if (TextUtils.equals(allFilterName, filter.getName())) {
                    if (!TextUtils.isEmpty(model.getName())) {
                        nameView.setText(allFilterName);
                        setNameErrorVisible(true);
                        hasError = true;
                    }
                }
            }
            if (hasError) {
                showValidationError();
                return true;
            }

            // Reached only when no conflict was found. Dialog 1049 carries the derived name, and
            // its positive button puts that name into a rebuilt model and submits it.
            if (TextUtils.isEmpty(model.getName())) {
                showDuplicateNameDialog(allFilterName);
                return true;
            }
        }
        return false;
    }

    /**
     * Measures the value's encoded byte length, not its character count. With a limit of 100, 34
     * Japanese characters at 3 UTF-8 bytes each come to 102 bytes and are too long, while 100
     * ASCII letters pass. Missing rows, editors or empty text count as not too long.
     */
    private boolean isValueTooLong(FilterRow filterRow, int allowedSize) {
        boolean result = false;
        if (filterRow != null && filterRow.valueEditor != null) {
            Editable editable = filterRow.valueEditor.getText();
            if (editable != null) {
                String value = editable.toString();
                // 文字数をバイト数を基準に成約チェック
                if (!TextUtils.isEmpty(value)) {
                    result = value.getBytes().length > allowedSize;
                }
            }
        }
        return result;
    }

    /**
     * True when another cached filter of the current account sends mail to the same folder fid as
     * the current selection. The filter being edited is skipped by index. With no cache, no folder
     * view, no selection or a null fid the answer is false.
     */
    private boolean isFolderUsedByOtherFilter() {
        AccountModel account = getCurrentAccountOrDummy();
        final String accountId = account.getAccountName();
        List<YMailMessageFilterBaseModel> filterList = SessionCache.getFilters(accountId);
        if (filterList != null && folderNameView != null && selectedFolder != null) {
            final String fid = selectedFolder.getFid();
            if (fid == null) {
                return false;
            }
            for (IApiMessageFilterModel filter : filterList) {
                if (editingFilter != null
                        && editingFilter.getIndex() == filter.getIndex()) {
                    // 自分自身の場合は除外
                    continue;
                }
                FolderModel filterSelectedFolder = resolveFolder(filter);
                if (filterSelectedFolder != null && fid.equals(filterSelectedFolder.getFid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the name, folder fid, folder name, criteria and notification checkbox all
     * match the filter being edited. If either folder cannot be resolved, the filter counts as
     * changed. For a new filter it always returns false.
     */
    private boolean isUnchanged(IApiMessageFilterModel newFilter) {
        if (newFilter != null && editingFilter != null) {
            FolderModel oldFolder = resolveFolder(editingFilter);
            FolderModel newFolder = resolveFolder(newFilter);
            return oldFolder != null && newFolder != null
                    && TextUtils.equals(editingFilter.getName(), newFilter.getName())
                    && Objects.equals(oldFolder.getFid(), newFolder.getFid())
                    && TextUtils.equals(oldFolder.getName(), newFolder.getName())
                    && FilterUtils.sameCriteria(newFilter, editingFilter)
                    && notificationEnabled == isNotificationChecked();
        }
        return false;
    }

    private boolean hasResolvableFolder(IApiMessageFilterModel model) {
        return resolveFolder(model) != null;
    }

    /**
     * Reports whether any criterion carries input. A non-empty value always counts. With unchanged
     * set, a row with match-case on or an operator other than the default "contains" also counts,
     * so a new form whose operator was changed but has no value is still treated as edited.
     */
    private boolean hasCriteria(IApiMessageFilterModel model, boolean unchanged) {
        if (model == null) {
            return false;
        }
        List list = model.getCriterionList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (YMailMessageFilterCriterionModel criterion : (List<YMailMessageFilterCriterionModel>) list) {
            if (criterion == null) {
                continue;
            }
            if (!TextUtils.isEmpty(criterion.getValue())) {
                return true;
            }
            if (unchanged) {
                if (criterion.isMatchCase()) {
                    return true;
                }
                String operator = criterion.getOperator();
                // Both casings of the default operator are accepted, because the model's casing
                // depends on the protocol.
                if (!"contains".equals(operator)
                        && !"CONTAINS".equals(operator)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks for at least one criterion with a value and a destination folder that resolves. Each
     * failure marks its own part of the form, then one validation dialog covers both. Null models
     * are rejected without any UI change.
     */
    private boolean validateModel(IApiMessageFilterModel model) {
        if (model == null) {
            return false;
        }
        boolean isValid = true;
        if (!hasCriteria(model, false)) {
            isValid = false;
            highlightNameError();
        }
        if (!hasResolvableFolder(model)) {
            isValid = false;
            setFolderErrorVisible(true);
        }
        if (!isValid) {
            showValidationError();
        }
        return isValid;
    }

    /**
     * Opens the create-folder dialog with request code 1016, whose buttons onDialogButtonClick
     * forwards to handleCreateFolderDialog, and logs the choice before closing the folder picker.
     */
    private void onCreateFolderClicked(DialogInterface dialog, View view) {
        showCreateFolderDialog(1016);
        Application app = YMailApplication.requireApplication();
        Tracker.getInstance(app).sendEventLog(getScreen(),
                "select_folder_dialog",
                "create_new_folder",
                null,
                null,
                true);
        dialog.dismiss();
    }

    /**
     * Handles the filter list fetched for a pending save. It expects "related_task_name" to hold
     * the add or edit action and "option" the filter model, and returns false when either is
     * missing or the response is not a list, so the caller closes the progress dialog.
     * FilterUtils.resolveCascadeModel chooses the model that addFilter or editFilter then checks
     * against the fetched list.
     */
    private boolean handleFilterResponse(RequestParams params) {
        if (params != null && params.isCallbackTarget(this)) {
            MailRequestManager.getInstance().notifyListenersOfError(ActionListener.SyncAction.GetMessageFilter, params, null, this);
            Object relatedAction = params.get("related_task_name");
            if (!(relatedAction instanceof ActionListener.SyncAction)) {
                return false;
            }
            Object option = params.get("option");
            if (!(option instanceof YMailMessageFilterBaseModel)) {
                return false;
            }
            List<IApiMessageFilterModel> filters;
            try {
                filters = (List<IApiMessageFilterModel>) params.getResponse();
            } catch (ClassCastException e) {
                return false;
            }
            YMailMessageFilterBaseModel messageFilterModel = FilterUtils.resolveCascadeModel(params, (YMailMessageFilterBaseModel) option);
            switch ((ActionListener.SyncAction) relatedAction) {
                case AddMessageFilter:
                    Object tag = params.get("count_info");
                    // Limit on the number of filters used when "count_info" is absent or not an
                    // Integer.
                    int maxCount = 200;
                    if (tag instanceof Integer) {
                        maxCount = (int) tag;
                    }
                    return addFilter(messageFilterModel, filters, maxCount);
                case EditMessageFilter:
                    return editFilter(messageFilterModel, filters);
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Shared by the add and edit completion paths. It closes the progress dialog, shows the
     * success toast and refreshes the account's cached filter list. Any failure while reading the
     * response is ignored so the screen still finishes. When the saved model is Serializable, it
     * also applies a pending notification change for its folder and hands the model back as the
     * activity result.
     */
    private void onFilterSaved(RequestParams requestParams, int successMessageId) {
        dismissProgressDialog();
        makeToast(successMessageId);
        try {
            // フィルターリストの更新
            final List filterList = (List) requestParams.getResponse();
            if (filterList != null) {
                SessionCache.setFilters(filterList, RequestParams.getAccountName(requestParams));
            }
        } catch (Exception e) {
            // スルー
        }
        // Taken from the request rather than the form, so the returned result reflects what was
        // saved.
        IApiMessageFilterModel model = ApiMapper.getFilterModel(requestParams);
        if (model instanceof Serializable) {
            final FolderModel folderModel = resolveFolder(model);
            toggleFolderSelection(folderModel);
            setResultFilter((Serializable) model);
        }
        finish();
    }

    /**
     * Runs after a folder refresh. If no folder with the filter's folder name exists, it shows
     * error dialog 1051 naming the missing folder and the account's default folder, falls back to
     * the inbox and records the error for crash reporting. Otherwise it selects the folder found
     * by name.
     */
    private void resolveTargetFolder(String findFolderName) {
        dismissProgressDialog();

        AccountModel account = getCurrentAccountOrDummy();
        if (account == null) {
            return;
        }
        Context appContext = getApplicationContext();
        String findFolderId = FilterUtils.findFolderByName(appContext, account, findFolderName);
        if (TextUtils.isEmpty(findFolderId)) {
            findFolderName = getString(R.string.ymail_message_filter_folder_error_message, findFolderName);
            ProtocolType protocol = MailApis.getApiModeForAccount(appContext, account);
            findFolderId = FolderFinder2.findFolderId(account,
                    TelreBexUtils.getDefaultFolderType(account).getFolderType(), protocol);
            FolderModel defaultFolder = YMailDataManager.getFolder(appContext, findFolderId, account);
            String defaultMailboxName = KanaUtils.getMailboxLabel(appContext, defaultFolder);
            final String msg = getString(R.string.msg_move_error_dialog, findFolderName, defaultMailboxName);
            showErrorDialogWithCode(R.string.ymail_title_error, msg, 1051);

            FolderModel folder = YMailDataManager.getInboxFolder(this, account);
            selectFolder(folder);

            CrashReporter.recordError(new Throwable("Not Exist Destination Folder."));
        } else {
            FolderModel folder = YMailDataManager.getFolderByName(getApplicationContext(), account, findFolderName, false, true);
            selectFolder(folder);
        }
    }

    /**
     * The label of the chosen item is written into the row named by the dialog's "operator_target"
     * argument. An empty label or an unknown row changes nothing.
     */
    private void onOperatorSelected(DialogArguments<?> args, int resultCode) {
        if (args == null || filterRows == null) {
            return;
        }
        String selected = args.getItemLabel(resultCode);
        if (TextUtils.isEmpty(selected)) {
            return;
        }
        String operatorTarget = args.getStringArgument("operator_target", null);
        FilterRow filterRow = filterRows.get(operatorTarget);
        if (filterRow != null && filterRow.operatorView != null) {
            filterRow.operatorView.setText(selected);
        }
    }

    /**
     * Clearing focus first makes any editor commit its pending text before the form is read back
     * into a model.
     */
    private void saveFilter() {
        clearAllFocus();
        IApiMessageFilterModel model = buildModelFromForm();
        if (!validateModel(model)) {
            return;
        }
        submitFilter(model);
    }

    /**
     * The result uses the same extra key that onCreate reads, so a caller can pass the returned
     * model straight back in for editing.
     */
    private void setResultFilter(Serializable model) {
        Intent intent = new Intent();
        intent.putExtra("extra_key_message_filter", model);
        setResult(RESULT_OK, intent);
    }

    /**
     * Single place where the folder changes. It keeps the stored selection, the displayed name and
     * the notification row in step.
     */
    private void selectFolder(FolderModel folderModel) {
        selectedFolder = folderModel;
        showFolderName(folderModel);
        updateNotificationForFolder(folderModel);
    }

    /**
     * Resets every error marker: name icon and tint, the shared message, each row's title and each
     * row's tint.
     */
    private void hideErrors() {
        setNameErrorVisible(false);
        ViewUtils.setVisible((TextView) findViewById(R.id.msg_error), false);
        for (FilterRow filterRow : filterRows.values()) {
            if (filterRow != null) {
                ViewUtils.setVisible(filterRow.titleView, false);
                setRowErrorVisible(filterRow, false);
            }
        }
    }

    /**
     * Applies folder-based notification state only when the row exists and the account has
     * notifications active.
     */
    private void updateNotificationForFolder(FolderModel folder) {
        if (notificationRow != null && hasNotificationSupport()) {
            updateNotificationFromFolder(folder);
        }
    }

    /**
     * Hides the row for accounts without active notifications. A new filter starts disabled and
     * unchecked until a folder is chosen. An existing filter takes its state from its own folder.
     */
    private void updateNotificationSwitch(boolean hasModel) {
        if (notificationRow == null) {
            return;
        }
        if (!hasNotificationSupport()) {
            ViewUtils.setVisible(notificationRow, false);
            return;
        }
        if (!hasModel) {
            setNotificationState(false, false);
            return;
        }
        updateNotificationFromFolder(resolveFolder(editingFilter));
    }

    /**
     * Assumes notificationRow is non-null, and every shown caller checks that first.
     */
    private void setNotificationState(boolean enabled, boolean checked) {
        notificationRow.setEnabled(enabled);
        setNotificationChecked(checked);
    }

    private void setNotificationChecked(boolean checked) {
        if (notificationCheckBox == null) {
            return;
        }
        notificationCheckBox.setChecked(checked);
    }

    /**
     * Looks inside parent when one is given, otherwise in the activity layout. It then routes the
     * view's clicks to onClick and gives it the theme's background.
     */
    private View bindClickableView(View parent, int id) {
        View view = parent == null ? findViewById(id) : parent.findViewById(id);
        if (view != null) {
            view.setOnClickListener(YMailEditMessageFilterActivity.this);
            ViewUtils.setBackgroundDrawable(view, getDynamicTheme().getBackgroundDrawable(this));
        }
        return view;
    }

    /**
     * Returns null when the row layout is absent. The operator picker is tagged with the row so
     * onClick can recover it, and the first key becomes operatorTarget. Every non-empty key maps
     * to the same row object.
     */
    private FilterRow bindCriterionRow(int rootId, int keyId, int valueId, String... keys) {
        View root = findViewById(rootId);
        if (root == null) {
            return null;
        }
        View pickerView = bindClickableView(root, R.id.condition_select_operator_button);
        FilterRow filterRow = new FilterRow();
        filterRow.operatorView = (TextView) pickerView.findViewById(R.id.condition_select_operator_text);
        filterRow.valueEditor = (EditText) root.findViewById(R.id.condition_value_text);
        filterRow.criterionKey = getString(keyId);
        filterRow.titleView = (TextView) root.findViewById(R.id.condition_item_text);
        filterRow.titleText = getString(valueId);
        ThemeApplier.applyDrawableAccent(this, ((ImageView) root.findViewById(R.id.condition_item_icon)).getDrawable(), getCurrentAccountOrDummy().getAccountName());
        pickerView.setTag(filterRow);
        // Registration is skipped if filterRows is not yet created or no keys are given, which
        // would leave the row unreachable by key.
        if (filterRows != null && keys != null && keys.length > 0) {
            filterRow.operatorTarget = keys[0];
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    filterRows.put(key, filterRow);
                }
            }
        }
        return filterRow;
    }

    /**
     * For accounts where TelreBexUtils allows organization, the inbox is shown under the main
     * folder's name. This matches the folder picker, which turns a chosen main folder back into
     * the inbox. The row background is reset on every call, removing any error tint.
     */
    private void showFolderName(FolderModel folderModel) {
        if (folderNameView != null && folderModel != null) {
            String fullName = folderModel.getName();
            final AccountModel account = getCurrentAccountOrDummy();
            final String accountId = account.getAccountName();
            if (!TextUtils.isEmpty(accountId) && TelreBexUtils.isOrganizationAllowed(accountId) && folderModel.isFolderType(FolderType.INBOX)) {
                // もし指定されたフォルダがInboxの場合、自動振り分け機能がONのアカウントの場合は、自動振り分け機能の処理で表示をメインフォルダに変える
                fullName = SystemFolder.MAIN.getFolderName();
            }
            folderNameView.setText(fullName);
            setFolderErrorVisible(false);
        }
        ViewUtils.setBackgroundDrawable(findViewById(R.id.rawname_mailboxname), getDynamicTheme().getBackgroundDrawable(this));
    }

    /**
     * Must run before any model is bound, because fillCriteria and the error helpers read
     * filterRows. Each row is keyed by both field-name casings so models from either protocol find
     * it.
     */
    private void initViews() {
        filterRows = new HashMap<>(4);
        bindCriterionRow(R.id.edit_message_filter_from_layout,
                R.string.ymail_filter_sender_from,
                R.string.ymail_filter_select_criterion_from,
                "sender",
                "SENDER");
        bindCriterionRow(R.id.edit_message_filter_to_layout,
                R.string.ymail_filter_sender_to,
                R.string.ymail_filter_select_criterion_to,
                "recipient",
                "TOORCC");
        bindCriterionRow(R.id.edit_message_filter_subject_layout,
                R.string.ymail_filter_sender_subject,
                R.string.ymail_filter_select_criterion_subject,
                "subject",
                "SUBJECT");
        bindCriterionRow(R.id.edit_message_filter_body_layout,
                R.string.ymail_filter_sender_body,
                R.string.ymail_filter_select_criterion_body,
                "body",
                "BODY");

        View mailboxView = bindClickableView(null, R.id.rawname_mailboxname);
        if (mailboxView != null) {
            folderNameView = (TextView) mailboxView.findViewById(R.id.rawname_mailboxname_text);
        }

        nameView = (TextView) findViewById(R.id.editmessage_filter_edittext);

        // 決定ボタン
        final View completionButton = findViewById(R.id.editmessage_filter_edit_button_completion);
        if (completionButton != null) {
            completionButton.setOnClickListener(this);
        }

        notificationRow = findViewById(R.id.edit_notification_layout);
        if (notificationRow != null) {
            notificationRow.setOnClickListener(this);
            ViewUtils.setBackgroundDrawable(notificationRow, getDynamicTheme().getBackgroundDrawable(this));
        }
        notificationCheckBox = (CheckBox) findViewById(R.id.edit_notification_check_box);

    }

    /**
     * A resId of 0 leaves the current text and only changes visibility.
     */
    private void showErrorMessage(int resId, boolean hasError) {
        TextView textView = ((TextView) findViewById(R.id.msg_error));
        if (textView == null) {
            return;
        }
        if (resId != 0) {
            textView.setText(resId);
        }
        ViewUtils.setVisible(textView, hasError);
    }

    private void setNameErrorVisible(boolean hasError) {
        View errorIcon = findViewById(R.id.editmessage_filter_customfolder_error_icon);
        if (errorIcon != null) {
            ViewUtils.setVisible(errorIcon, hasError);
        }
        View editText = findViewById(R.id.editmessage_filter_edittext);
        if (editText == null) {
            return;
        }
        Drawable drawable = editText.getBackground();
        if (drawable != null) {
            FilterUtils.tintDrawable(this, drawable, hasError);
        }
    }

    private void setRowErrorVisible(FilterRow filterRow, boolean hasError) {
        if (filterRow != null && filterRow.valueEditor != null) {
            Drawable drawable = filterRow.valueEditor.getBackground();
            if (drawable != null) {
                FilterUtils.tintDrawable(this, drawable, hasError);
            }
        }
    }

    /**
     * Tints the folder row only when showing the error. Hiding it does not restore the background,
     * which showFolderName resets after calling this.
     */
    private void setFolderErrorVisible(boolean hasError) {
        TextView errorIcon = (TextView) findViewById(R.id.editmessage_setting_errmsg);
        if (errorIcon == null) {
            return;
        }
        ViewUtils.setVisible(errorIcon, hasError);
        if (hasError) {
            View view = findViewById(R.id.rawname_mailboxname);
            Drawable drawable = getDynamicTheme().getBackgroundDrawable(this);
            if (drawable != null) {
                FilterUtils.tintDrawable(this, drawable, true);
            }
            ViewUtils.setBackgroundDrawable(view, drawable);
        }
    }

    /**
     * Called with the checkbox's current state. If that still equals the baseline and another
     * filter uses the same folder, confirmation dialog 1056 is shown because the preference is per
     * folder. Otherwise the checkbox simply flips. For example, a baseline of on, a checked box
     * and a shared folder give the dialog, while a box already flipped to off just flips back.
     */
    private void toggleNotification(boolean prefValue) {
        if (notificationEnabled == prefValue && isFolderUsedByOtherFilter()) {
            int buttonResId;
            String labelValue;
            if (prefValue) {
                buttonResId = 2131820867;
                labelValue = null;
            } else {
                buttonResId = 2131820869;
                labelValue = "off_to_on";
            }

            Dialogs.showSaveDialog(this,
                    R.string.ymail_one_touch_dialog_title, 2131820868, buttonResId, 1056,
                    null /* no data */);

            Application app = YMailApplication.requireApplication();
            Tracker.getInstance(app).sendEventLog(getScreen(),
                    "confirm_change_notification_setting_dialog",
                    "show",
                    labelValue,
                    null,
                    false);
        } else {
            setNotificationChecked(!prefValue);
        }
    }

    /**
     * Drops bulk and promotion folders from the list before building the sorted folder dialog, so
     * a filter cannot target them.
     */
    private void showFolderPicker() {
        AccountModel account = getCurrentAccountOrDummy();
        List<FolderModel> folderModels = YMailDataManager.getFolders(this, account, true);
        if (folderModels == null) {
            return;
        }
        Iterator<FolderModel> iterator = folderModels.iterator();
        while (iterator.hasNext()) {
            if (FilterUtils.isBulkOrPromotion(this, account, iterator.next())) {
                iterator.remove();
            }
        }

        // Request code 1100 routes the chosen item to the folder-selection branch of
        // onDialogButtonClick.
        DialogArguments args = Dialogs.createSortedFolderDialog(account, folderModels, null, 1100);
        showMoveDialog(false, args, null, getString(R.string.ymail_filter_folder_title), false);

        Application app = YMailApplication.requireApplication();
        Tracker.getInstance(app).sendEventLog(getScreen(),
                "select_folder_dialog",
                "show",
                null,
                null,
                true);
    }

    /**
     * Wording depends on whether a filter is being edited or created. The positive button of
     * dialog 1048 leaves the screen without saving.
     */
    private void showNameRequiredDialog() {
        final String text = editingFilter != null
                ? getString(R.string.ymail_filter_dialog_body_format, getString(R.string.ymail_filter_dialog_body_edit))
                : getString(R.string.ymail_filter_dialog_body_format, getString(R.string.ymail_filter_dialog_body_new));
        Dialogs.showDialog(this, R.string.ymail_one_touch_dialog_title, text, 1048);
    }

    private void showValidationError() {
        showErrorDialogSimple(R.string.ymail_filter_dialog_body_nocondition, R.string.ymail_filter_dialog_title_nocondition);
    }

    /**
     * The name is stored in the dialog arguments because the 1049 handler rebuilds the model from
     * the form and needs the name to apply.
     */
    private void showDuplicateNameDialog(String filterName) {
        final String message = getString(R.string.ymail_confirmation_body_filter_name_conflict, filterName);
        final DialogArguments args = Dialogs.createDialog(R.string.ymail_one_touch_dialog_title, message, 1049);
        args.putArgument("message_filter_name", filterName);
        args.show(getSupportFragmentManager(), String.valueOf(1049));
    }

    /**
     * Recognizes only the server's filter-name-too-long code. It responds by marking criterion
     * rows over the byte limit and reports the error as handled.
     */
    private boolean handleNameTooLongError(YMailErrorModel errorModel) {
        if (errorModel == null) {
            return false;
        }
        if ("ymws:Client.SetFilterNameTooLong".equals(errorModel.getCode())) {
            highlightErrorRows();
            return true;
        }
        return false;
    }

    /**
     * Marks every row whose value exceeds the resource byte limit by showing its title and tinting
     * its editor. Returns whether any row did, or false when the rows are not built yet.
     */
    private boolean highlightErrorRows() {
        if (filterRows == null) {
            return false;
        }
        int maxCount = ResourceUtils.getInteger(this, R.integer.ymail_message_filter_criterion_max_byte_size);
        boolean hasError = false;
        for (FilterRow row : filterRows.values()) {
            if (isValueTooLong(row, maxCount)) {
                ViewUtils.setVisible(row.titleView, true);
                setRowErrorVisible(row, true);
                hasError = true;
            }
        }
        return hasError;
    }

    /**
     * Looks for an add-filter batch error first and falls back to an edit-filter one. It is
     * handled only when it is a JWSBatchErrorResponse whose validation errors list
     * "filterCriterion", and then oversized rows are marked.
     */
    private boolean handleBatchErrors(Map<String, Object> response) {
        if (response == null) {
            return false;
        }
        Object filterResult = response.get("AddFilters");
        if (filterResult == null) {
            filterResult = response.get("EditFilters");
        }
        if (!(filterResult instanceof JWSBatchErrorResponse)) {
            return false;
        }
        YMailErrorModel filterError = ((JWSBatchErrorResponse) filterResult).getError();
        if (filterError == null) {
            return false;
        }
        String[] fields = filterError.getValidationErrors();
        if (fields == null) {
            return false;
        }
        for (String field : fields) {
            if ("filterCriterion".equals(field)) {
                highlightErrorRows();
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the criterion built from the row under key when there is one. Rows skipped by
     * buildCriterion add nothing.
     */
    private void addCriterion(List<YMailMessageFilterCriterionModel> criteria,
                              String key,
                              Map<String, String> keys,
                              Map<String, String> operators,
                              ProtocolType protocol) {
        if (criteria == null || filterRows == null) {
            return;
        }
        FilterRow row = filterRows.get(key);
        YMailMessageFilterCriterionModel model = buildCriterion(row, keys, operators, protocol);
        if (model != null) {
            criteria.add(model);
        }
    }

    /**
     * Shows the invalid-data message and tints every row, since no single row is at fault when no
     * criterion has a value.
     */
    private void highlightNameError() {
        showErrorMessage(R.string.ymail_filter_invalid_data, true);
        for (FilterRow row : filterRows.values()) {
            setRowErrorVisible(row, true);
        }
    }

    /**
     * FilterUtils.addFilterModel returning false ends the screen without saving, for example when
     * maxCount (200 by default) would be exceeded. Passing the conflict check posts the new filter
     * together with the fetched list.
     */
    private boolean addFilter(IApiMessageFilterModel newFilter, List<IApiMessageFilterModel> filters, int maxCount) {
        if (!FilterUtils.addFilterModel(newFilter, filters, maxCount)) {
            finish();
            return false;
        }
        if (checkNameConflicts(newFilter, filters)) {
            return false;
        }
        FilterUtils.postFilter(this, getCurrentAccountOrDummy(), newFilter, filters, null, false);
        return true;
    }

    /**
     * Shows the duplicate-criteria message and tints only rows that have text, the rows that make
     * two filters identical.
     */
    private void highlightNonEmptyRows() {
        showErrorMessage(R.string.ymail_confirmation_filter_duplication, true);
        if (filterRows == null) {
            return;
        }
        for (FilterRow row : filterRows.values()) {
            if (row != null && row.valueEditor != null) {
                String value = row.valueEditor.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    // 内容に入力があったものはエラー処理
                    setRowErrorVisible(row, true);
                }
            }
        }
    }

    /**
     * A new filter always goes to the server as an add. An edit is sent only when the name, either
     * folder, the folder name or the criteria differ. When only the notification checkbox changed,
     * the preference is updated locally, the filter is returned as the result and the screen
     * closes with no request.
     */
    private void submitFilter(IApiMessageFilterModel newFilter) {
        ActionListener.SyncAction action;
        if (editingFilter == null) {
            action = ActionListener.SyncAction.AddMessageFilter; // new
        } else {
            final FolderModel oldFolder = resolveFolder(editingFilter);
            final FolderModel newFolder = resolveFolder(newFilter);
            if (!TextUtils.equals(editingFilter.getName(), newFilter.getName())
                    || oldFolder == null
                    || newFolder == null
                    || !TextUtils.equals(oldFolder.getName(), newFolder.getName())
                    || !FilterUtils.sameCriteria(newFilter, editingFilter)) {
                action = ActionListener.SyncAction.EditMessageFilter; // modify
            } else {
                // A result is set only when the notification actually changed. Leaving with
                // nothing changed returns no filter to the caller.
                if (notificationEnabled != isNotificationChecked()) {
                    makeToast(R.string.ymail_filter_toast_edit);
                    setResultFilter(editingFilter);
                }
                toggleFolderSelection(resolveFolder(editingFilter));
                finish();
                return;
            }

        }
        showProgressDialog(R.string.ymail_filter_progress_saving);
        MailRequestManager.getInstance().updateUserSettings(
                this, /* context */
                getCurrentAccountOrDummy(), /* account */
                this, /* listener */
                newFilter, /* option */
                action,
                false);
    }

    /**
     * Preselects the row's current label in the operator array, falling back to the first entry
     * when the label is not found. Rows missing any field get no dialog.
     */
    private void showOperatorPicker(View pickerView) {
        Object tag = pickerView.getTag();
        if (!(tag instanceof FilterRow)) {
            return;
        }
        FilterRow currentRow = (FilterRow) tag;
        String[] operators = getResources().getStringArray(R.array.ymail_filter_operators);
        List<String> operatorList = Arrays.asList(operators);
        if (currentRow.operatorView != null
                && currentRow.criterionKey != null
                && currentRow.operatorTarget != null
                && currentRow.titleText != null) {
            int selectedIndex = operatorList.indexOf(currentRow.operatorView.getText().toString());
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            String title = currentRow.titleText;
            Dialogs.createMultiChoiceDialog(title, 1047, operatorList, selectedIndex)
                    .putArgument("operator_target", currentRow.operatorTarget)
                    .showInActivity(this, String.valueOf(1047));
        }
    }

    /**
     * Copies each loaded criterion into the row named by its field, in either casing. Unknown or
     * empty fields are skipped, and rows the loaded model does not mention keep their current
     * content.
     */
    private void fillCriteria(IApiMessageFilterModel filterModel) {
        if (filterModel == null) {
            return;
        }
        List criteria = filterModel.getCriterionList();
        if (criteria == null) {
            return;
        }
        for (YMailMessageFilterCriterionModel criterion : (List<YMailMessageFilterCriterionModel>) criteria) {
            if (criterion == null) {
                continue;
            }
            String type = criterion.getField();
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            FilterRow row = filterRows.get(type);
            if (row == null || row.valueEditor == null || row.operatorView == null) {
                continue;
            }
            row.valueEditor.setText(criterion.getValue());
            // Looks the code up in either casing. An unrecognized operator yields null, which
            // setText shows as empty text.
            row.operatorView.setText(getOperatorLabels().get(criterion.getOperator()));
            row.caseSensitive = criterion.isMatchCase();
        }
    }

    /**
     * Clears focus from every criterion editor and the name field, so pending edits are committed
     * and the keyboard is released before the form is read.
     */
    private void clearAllFocus() {
        if (filterRows == null) {
            return;
        }
        for (FilterRow row : filterRows.values()) {
            if (row != null && row.valueEditor != null) {
                row.valueEditor.clearFocus();
            }
        }
        if (nameView != null) {
            nameView.clearFocus();
        }
    }

    /**
     * Uptime at the start of a folder refresh. onGetFolders uses it to keep the loading dialog up
     * for at least 2000 ms.
     */
    private long folderLoadStartTime;

    /**
     * Selects the model's folder directly when it resolves and a folder with that name still
     * exists. Otherwise, when fetchIfMissing is set, it disables the notification row and
     * refreshes the folder list, passing the folder name as the request option that onGetFolders
     * reads back. A restored state passes false to avoid a second fetch.
     */
    private void loadFolder(IApiMessageFilterModel filterModel, boolean fetchIfMissing) {
        String folderName = FilterUtils.getFolderName(filterModel);
        if (folderName == null) {
            return;
        }
        AccountModel account = getCurrentAccountOrDummy();
        FolderModel folderModel = resolveFolder(filterModel);
        if (folderModel != null && !TextUtils.isEmpty(FilterUtils.findFolderByName(this, account, folderModel.getName()))) {
            selectFolder(folderModel);
            return;
        }
        if (!fetchIfMissing) {
            return;
        }
        if (notificationRow != null) {
            setNotificationState(false, false);
        }
        folderLoadStartTime = SystemClock.uptimeMillis();
        showProgressDialog(R.string.ymail_filter_progress_loading);
        MailRequestManager.getInstance().getFolders(this, account, this, folderName, null);
    }

    /**
     * Leaving is allowed for an unchanged edit, or for a new filter with no folder, no name and no
     * criterion input. Any other state shows dialog 1048 and blocks navigation until that dialog's
     * positive button finishes the screen.
     */
    private boolean canLeaveWithoutSaving() {
        IApiMessageFilterModel newFilter = buildModelFromForm();
        if (editingFilter != null) {
            if (isUnchanged(newFilter)) {
                return true;
            }
        } else if (!hasResolvableFolder(newFilter)
                && TextUtils.isEmpty(newFilter.getName())
                && !hasCriteria(newFilter, true)) {
            // 新規追加の場合、何も入れないで戻ればオッケー
            return true;
        }
        showNameRequiredDialog();
        return false;
    }

    /**
     * Fills criteria first, then the folder, then the name. hasSavedState stops loadFolder from
     * fetching folders again after a restore.
     */
    private void bindModel(IApiMessageFilterModel filterModel, boolean hasSavedState) {
        fillCriteria(filterModel);
        loadFolder(filterModel, !hasSavedState);
        if (filterModel != null && nameView != null) {
            nameView.setText(filterModel.getName());
        }
    }

    /**
     * Turns a row into a criterion using the protocol's field and operator maps, keyed by the
     * row's localized key and current operator label. A label missing from the map gives a null
     * operator. Rows without views or maps produce null.
     */
    private YMailMessageFilterCriterionModel buildCriterion(FilterRow filterRow,
                                                            Map<String, String> keys,
                                                            Map<String, String> operators,
                                                            ProtocolType protocol) {
        if (filterRow == null
                || keys == null
                || operators == null
                || filterRow.valueEditor == null
                || filterRow.operatorView == null) {
            return null;
        }
        String value = filterRow.valueEditor.getText().toString();
        // Only JWS_V3 omits empty rows. Other protocols send all four rows, including empty ones.
        if (TextUtils.isEmpty(value) && protocol == ProtocolType.JWS_V3) {
            // JWS_V3では入力項目が空欄の条件は登録しない
            return null;
        }
        String type = filterRow.criterionKey;
        String operator = filterRow.operatorView.getText().toString();
        return new YMailMessageFilterCriterionModel(
                keys.get(type),
                operators.get(operator),
                value,
                filterRow.caseSensitive);
    }

    /**
     * Runs only when the checkbox differs from the baseline. It finds the folder's identifier in
     * the form the protocol uses (fid for JWS_V3, otherwise the name, with the inbox mapped
     * specially) and toggles that identifier in the account's getNotNotificationFolderIds list.
     * For example, on a non-JWS_V3 account a folder named Work whose box went from on to off is
     * added, and turning it back on removes it.
     */
    private void toggleFolderSelection(FolderModel folder) {
        if (folder != null && notificationEnabled != isNotificationChecked()) {
            AccountModel account = getCurrentAccountOrDummy();
            String accountId = account.getAccountName();
            final ProtocolType prot = MailApis.getApiModeForAccount(getApplicationContext(), account);
            final boolean isInbox = folder.isFolderType(FolderType.INBOX);
            String targetFolderId = null;
            if (prot == ProtocolType.JWS_V3) {
                if (!isInbox) {
                    targetFolderId = folder.getFid();
                } else {
                    final boolean isOrganizationAllowed = TelreBexUtils.isOrganizationAllowed(accountId);
                    if (isOrganizationAllowed) {
                        // もし指定されたフォルダがInboxの場合、自動振り分け機能がONのアカウントの場合は、
                        // 自動振り分け機能の処理でfidを「メインフォルダ」に変える
                        targetFolderId = FolderFinder2.findFolderId(account, FolderType.MAIN, ProtocolType.JWS_V3);
                    } else {
                        targetFolderId = FolderFinder2.findFolderId(account, FolderType.INBOX, ProtocolType.JWS_V3);
                    }
                }
            } else {
                if (!isInbox) {
                    targetFolderId = folder.getName();
                } else {
                    targetFolderId = SystemFolder.INBOX.getFolderName();
                }
            }
            AppPrefs prefs = getAccountSettings(accountId);
            // A missing list is created with the identifier. Present identifiers are removed and
            // absent ones added, so applying the same change twice cancels out.
            List<String> idList = prefs.getNotNotificationFolderIds();
            if (idList == null) {
                idList = new ArrayList<>(1);
                idList.add(targetFolderId);
            } else if (!idList.contains(targetFolderId)) {
                idList.add(targetFolderId);
            } else {
                idList.remove(targetFolderId);
            }
            AccountPrefsHelper.saveFolderList(prefs, idList);
        }
    }

    /**
     * Builds criteria in a fixed order (sender, recipients, subject, body). The upper-case keys
     * work for every protocol because both casings point to the same rows, and the protocol only
     * decides the field and operator codes written into each criterion.
     */
    private List<YMailMessageFilterCriterionModel> collectCriteria(ProtocolType prot) {
        if (filterRows == null) {
            return null;
        }
        Map<String, String> criterionKeys = getCriterionKeys(prot);
        Map<String, String> operatorLabels = buildOperatorLabelMap(prot);
        final List<YMailMessageFilterCriterionModel> list = new ArrayList<>(filterRows.size());
        addCriterion(list, "SENDER", criterionKeys, operatorLabels, prot);
        addCriterion(list, "TOORCC", criterionKeys, operatorLabels, prot);
        addCriterion(list, "SUBJECT", criterionKeys, operatorLabels, prot);
        addCriterion(list, "BODY", criterionKeys, operatorLabels, prot);
        return list;
    }

    /**
     * The checkbox is disabled for the trash folder but still shows the derived state.
     */
    private void updateNotificationFromFolder(FolderModel folder) {
        if (folder == null) {
            return;
        }
        AccountModel account = getCurrentAccountOrDummy();
        String accountId = account.getAccountName();
        AppPrefs prefs = getAccountSettings(accountId);
        notificationEnabled = FilterUtils.isFilterFolderAllowed(getApplicationContext(), prefs, folder, account);
        setNotificationState(!folder.isFolderType(FolderType.TRASH), notificationEnabled);
    }

    /**
     * Reads the current form into a new model for the account's protocol. A blank name stays an
     * empty string, and a folder no longer known to YMailDataManager becomes null, which later
     * fails the folder check.
     */
    private IApiMessageFilterModel buildModelFromForm() {
        Context appContext = getApplicationContext();
        AccountModel account = getCurrentAccountOrDummy();
        account.getAccountId();

        String name = nameView != null ? nameView.getText().toString() : "";
        FolderModel folder = selectedFolder != null ? YMailDataManager.getFolder(appContext, selectedFolder.getFid(), account) : null;

        // Keeps the edited filter's mobile alert action value, because the form has no control for
        // it.
        String action = null;
        if (editingFilter != null) {
            IApiMessageFilterActionModel actionModel = editingFilter.getMobileAlertAction();
            if (actionModel != null) {
                action = actionModel.getValue();
            }
        }
        ProtocolType prot = MailApis.getApiModeForAccount(YMailEditMessageFilterActivity.this, getCurrentAccountOrDummy());

        return FilterUtils.buildFilterModel(prot, name, folder, collectCriteria(prot), action);
    }

    /**
     * Gives the new model the edited filter's index so conflict checks skip the filter itself. It
     * then replaces the matching entry in a copy of the list and copies that entry's id. Example:
     * entries [index 1, null, index 3] and editing index 3 give i = 2, so slot 2 is replaced. If
     * no index matches, the list is posted unchanged alongside the model.
     */
    private boolean editFilter(IApiMessageFilterModel model, List<IApiMessageFilterModel> filters) {
        if (editingFilter == null || model == null || filters == null) {
            return false;
        }

        final int index = editingFilter.getIndex();
        model.setIndex(index);

        if (checkNameConflicts(model, filters)) {
            return false;
        }

        AccountModel targetAccount = getCurrentAccountOrDummy();
        ProtocolType prot = MailApis.getApiModeForAccount(YMailEditMessageFilterActivity.this, targetAccount);
        List<IApiMessageFilterModel> newFilters = new ArrayList<>(filters);
        // i counts null slots too, so it stays equal to the list position used by set.
        int i = 0;
        for (IApiMessageFilterModel filter : newFilters) {
            if (filter == null) {
                i++;
                continue;
            }
            if (filter.getIndex() == index) {
                newFilters.set(i, model);
                model.setId(filter.getId());
                break;
            }
            i++;
        }
        IYMailPostMessageFilterParam param = ApiMapper.newPostFilterParam(prot);
        param.setFilters(newFilters);
        param.setFilter(model);
        MailRequestManager.getInstance().postMessageFilterRule(this, targetAccount, param, null);
        return true;
    }

    /**
     * Maps a system folder's encoded fid to its folder name before looking up by name, so both
     * plain names and encoded system fids resolve. Returns null when the model has no folder name
     * or no folder matches.
     */
    private FolderModel resolveFolder(IApiMessageFilterModel model) {
        String folderName = FilterUtils.getFolderName(model);
        if (folderName == null) {
            return null;
        }
        for (SystemFolder f : SystemFolder.values()) {
            if (!TextUtils.equals(f.getEncodedFid(), folderName)) {
                continue;
            }
            folderName = f.getFolderName();
            break;
        }
        return YMailDataManager.getFolderByName(getApplicationContext(), getCurrentAccountOrDummy(), folderName, false, true);
    }

    /**
     * Maps each row's localized key to its API field name. CASCADE uses lower-case names such as
     * "recipient", the other protocols upper-case ones such as "TOORCC".
     */
    private Map<String, String> getCriterionKeys(ProtocolType prot) {
        String from = getString(R.string.ymail_filter_sender_from);
        String to = getString(R.string.ymail_filter_sender_to);
        String subject = getString(R.string.ymail_filter_sender_subject);
        String body = getString(R.string.ymail_filter_sender_body);
        Map<String, String> keys = new HashMap<>(4);
        if (prot == ProtocolType.CASCADE) {
            keys.put(from, "sender");
            keys.put(to, "recipient");
            keys.put(subject, "subject");
            keys.put(body, "body");
        } else {
            keys.put(from, "SENDER");
            keys.put(to, "TOORCC");
            keys.put(subject, "SUBJECT");
            keys.put(body, "BODY");
        }
        return keys;
    }

    /**
     * Returns the first non-empty criterion value in sender, recipients, subject, body order, cut
     * to the resource character limit. With a limit of 20, an empty sender and a subject of 25
     * characters give the subject's first 20 characters. When all are empty, the result is "".
     */
    private String getDefaultFilterName() {
        if (filterRows == null) {
            return "";
        }

        final String[] orderedKeys = {
                "SENDER",
                "TOORCC",
                "SUBJECT",
                "BODY"
        };
        final int maxCount = ResourceUtils.getInteger(this, R.integer.ymail_message_filter_criterion_max_size);
        String defaultName = "";
        for (String key : orderedKeys) {
            FilterRow row = filterRows.get(key);
            if (row != null && row.valueEditor != null) {
                defaultName = row.valueEditor.getText().toString();
                if (!TextUtils.isEmpty(defaultName)) {
                    if (defaultName.length() > maxCount) {
                        defaultName = defaultName.substring(0, maxCount);

                    }
                    break;
                }
            }
        }
        return defaultName;
    }

    /**
     * Dispatches by request code. It returns false except for 1016, whose result comes from
     * handleCreateFolderDialog, and unknown codes go to the superclass.
     */
    @Override
    public boolean onDialogButtonClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        switch (args.getRequestCode()) {
            // Notification confirmation. The positive button sets the checkbox opposite to the
            // baseline, and the event is logged with "off_to_on" when the baseline was off.
            case 1056: {
                String actionValue = "cancel";
                String labelValue = null;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    actionValue = "ok";
                    if (!notificationEnabled) {
                        labelValue = "off_to_on";
                    }
                    setNotificationChecked(!notificationEnabled);
                }

                Application app = YMailApplication.requireApplication();
                Tracker.getInstance(app).sendEventLog(getScreen(),
                        "confirm_change_notification_setting_dialog",
                        actionValue,
                        labelValue,
                        null,
                        true);
                break;
            }
            // Operator picker. which is the selected item position.
            case 1047: {
                onOperatorSelected(args, which);
                break;
            }
            // Leave-without-saving prompt. Only the positive button closes the screen.
            case 1048: {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
                break;
            }
            // Confirms saving under the derived name. The name is shown in the field too, so the
            // form matches what is submitted.
            case 1049: {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    IApiMessageFilterModel model = buildModelFromForm();
                    String filterName = args.getStringArgument("message_filter_name", "");
                    model.setName(filterName);
                    nameView.setText(model.getName());
                    submitFilter(model);
                }
                break;
            }
            // Folder picker. The logged label records the folder's type, and nothing is selected
            // when no item matches.
            case 1100: {
                String actionValue = "cancel";
                String labelValue = null;

                AccountModel account = getCurrentAccountOrDummy();
                String accountId = account.getAccountName();

                int updatedWhich;
                // On these accounts the item position is shifted down by one before lookup, so a
                // which of 3 reads item 2.
                if (TelreBexUtils.isOrganizationAllowed(accountId)) {
                    updatedWhich = which - 1;
                } else {
                    updatedWhich = which;
                }
                FolderModel folder = args.getItemValue(updatedWhich, FolderModel.class);
                if (folder != null) {
                    actionValue = "select_folder";
                    final boolean isInbox = folder.isFolderType(FolderType.INBOX);
                    if (isInbox) {
                        labelValue = "inbox";
                    } else if (folder.isFolderType(FolderType.BULK)) {
                        labelValue = "spam";
                    } else if (folder.isFolderType(FolderType.TRASH)) {
                        labelValue = "trash";
                    } else if (folder.isFolderType(FolderType.MAIN)) {
                        labelValue = "main";
                    } else if (folder.isFolderType(FolderType.PROMOTION)) {
                        labelValue = "promotion";
                    } else if (folder.isFolderType(FolderType.USER)) {
                        labelValue = "personal";
                    }
                }
                Application app = YMailApplication.requireApplication();
                Tracker.getInstance(app).sendEventLog(getScreen(),
                        "select_folder_dialog",
                        actionValue,
                        labelValue,
                        null,
                        true);

                // The main folder is stored as the inbox. showFolderName then shows the inbox
                // under the main folder's name, so the label matches what was picked.
                if (folder != null && TelreBexUtils.isOrganizationAllowed(accountId) && folder.isFolderType(FolderType.MAIN)) {
                    folder = YMailDataManager.getInboxFolder(getApplicationContext(), account);
                }
                if (folder != null) {
                    selectFolder(folder);
                }
                break;
            }
            case 1016:
                return handleCreateFolderDialog(this, args, which, false, false);
            // If the URL confirmation reports no URL was opened, the screen is closed.
            case -106: {
                boolean result = Dialogs.openUrlIfConfirmed(this, args, which);
                if (!result) {
                    finish();
                }
                break;
            }
            default:
                super.onDialogButtonClick(dialog, args, which);
                break;
        }
        return false;
    }

    /**
     * Handles a folder refresh in two ways. When the option is a create-folder model and the
     * related action is CreateFolder, the folder name is validated and the folder created. When
     * the option is a folder name from loadFolder, the target folder is resolved after the minimum
     * loading time. Any other option is ignored.
     */
    protected void onGetFolders(RequestParams params) {
        Object option = params.get("option");
        String folderName;
        if (option instanceof YMailCreateFolderModel) {
            final YMailCreateFolderModel createFolder = (YMailCreateFolderModel) option;
            folderName = createFolder.getFolderBaseModel().getName();
            Object relatedAction = params.get("related_task_name");
            ActionListener.SyncAction action = ActionListener.SyncAction.CreateFolder;
            if (action.equals(relatedAction)) {
                AccountModel account = getCurrentAccountOrDummy();
                if (FolderNameValidator.validateFolderName(this, account, folderName)) {
                    MailRequestManager.getInstance().createFolder(this, account, createFolder, this);
                }
                return;
            }
        } else if (option instanceof String) {
            folderName = (String) option;
        } else {
            return;
        }

        MailRequestManager.getInstance().notifyListenersOfError(ActionListener.SyncAction.GetFolders, params, null, this);
        // Remaining time before 2000 ms since folderLoadStartTime. A reply after 500 ms waits
        // another 1500 ms, while one after 2600 ms gives -600 and resolves at once.
        long elapsedTime = 2000L - (SystemClock.uptimeMillis() - folderLoadStartTime);
        if (elapsedTime < 0L) {
            resolveTargetFolder(folderName);
        } else {
            final String targetFolderName = folderName;
            TaskExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resolveTargetFolder(targetFolderName);
                }
            }, elapsedTime);
        }
    }

    /**
     * Up navigation uses the same unsaved-changes check as the back key.
     */
    @Override
    public void navigateBack() {
        if (canLeaveWithoutSaving()) {
            super.navigateBack();
        }
    }

    /**
     * For filter actions, progress is closed and a batch error is first inspected for the
     * name-too-long code or criterion validation errors. When one is found, the criteria
     * validation dialog is shown. Otherwise a generic save-failed dialog is shown and logged.
     */
    @Override
    public void onFailure(ActionListener.SyncAction action, Throwable throwable, RequestParams requestParams) {
        checkJwsMigration(action, requestParams);
        switch (action) {
            case GetMessageFilter:
            case AddMessageFilter:
            case EditMessageFilter: {
                dismissProgressDialog();
                if (throwable instanceof YMailBatchException) {
                    // エラーハンドリングを行う
                    YMailBatchException batchError = (YMailBatchException) throwable;
                    boolean isNameErrorHandled = false;
                    Map<String, Object> response = batchError.getResponse();
                    // "Error" may hold a list of error models or a single one. When it holds
                    // neither, the per-request batch results are inspected instead.
                    Object errorInfo = response.get("Error");
                    if (errorInfo instanceof List) {
                        List errors = (List) errorInfo;
                        for (Object error : errors) {
                            if (error instanceof YMailErrorModel) {
                                isNameErrorHandled |= handleNameTooLongError((YMailErrorModel) error);
                            }
                        }
                    } else if (errorInfo instanceof YMailErrorModel) {
                        isNameErrorHandled = handleNameTooLongError((YMailErrorModel) errorInfo);
                    } else {
                        isNameErrorHandled = handleBatchErrors(response);
                    }
                    if (isNameErrorHandled) {
                        showValidationError();
                        return;
                    }
                }
                showErrorDialogSimple(R.string.ymail_title_error, R.string.message_filter_save_failed);

                Application app = YMailApplication.requireApplication();
                Tracker.getInstance(app).sendEventLog(getScreen(),
                        "general_error",
                        "show",
                        null,
                        null,
                        true);
                break;
            }
            // Folder failures close progress and show a folder-load error, leaving the current
            // selection in place.
            case CreateFolder:
            case GetFolders:
                dismissProgressDialog();
                showErrorDialogSimple(R.string.ymail_title_error, R.string.get_folder_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(ActionListener.SyncAction action, RequestParams requestParams) {
        checkJwsMigration(action, requestParams);
        switch (action) {
            case AddMessageFilter:
            case EditMessageFilter:
            case CreateFolder:
            case GetMessageFilter:
            case GetFolders:
                dismissProgressDialog();
                Dialogs.showNetworkErrorDialog(this);

                Application app = YMailApplication.requireApplication();
                Tracker.getInstance(app).sendEventLog(getScreen(),
                        "network_error",
                        "show",
                        null,
                        null,
                        true);
                break;
            default:
                break;
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.FilterEdit.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getMessageFilterEditName(getApplicationContext());
    }

    /**
     * Closes progress for the listed actions and passes the error to handleTaskError with this
     * screen for context.
     */
    @Override
    public void onError(ActionListener.SyncAction action, Throwable throwable, RequestParams requestParams) {
        checkJwsMigration(action, requestParams);
        switch (action) {
            case AddMessageFilter:
            case EditMessageFilter:
            case CreateFolder:
            case GetMessageFilter:
            case GetFolders:
                dismissProgressDialog();
                handleTaskError(throwable, requestParams, getScreen());
                break;
            default:
                break;
        }
    }

    /**
     * A URL from these actions is shown only when it belongs to the current account, but progress
     * is closed either way.
     */
    @Override
    public void onProgress(ActionListener.SyncAction action, String current, RequestParams requestParams) {
        switch (action) {
            case AddMessageFilter:
            case EditMessageFilter:
            case CreateFolder:
            case GetMessageFilter:
            case GetFolders:
                dismissProgressDialog();
                String accountId = RequestParams.getAccountName(requestParams);
                if (isCurrentAccount(accountId)) {
                    Dialogs.showUrlDialog(this, accountId, current);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart2(ActionListener.SyncAction action, RequestParams requestParams) {

    }

    /**
     * Forwards the action to JwsModelConverter only when it reports that the request is active,
     * and every callback except onProgress starts with this.
     */
    public void checkJwsMigration(ActionListener.SyncAction action, RequestParams requestParams) {
        if (JwsModelConverter.isActive(requestParams)) {
            JwsModelConverter.notifyJwsMigration(action, requestParams, this);
        }
    }

    /**
     * Add and edit completions finish the screen through onFilterSaved with their own toast. A
     * fetched filter list continues a pending save, and folder replies are handled only when this
     * activity issued them.
     */
    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams requestParams) {
        checkJwsMigration(action, requestParams);
        switch (action) {
            case AddMessageFilter:
                onFilterSaved(requestParams, R.string.ymail_filter_toast_add);
                break;
            case EditMessageFilter:
                onFilterSaved(requestParams, R.string.ymail_filter_toast_edit);
                break;
            case GetMessageFilter:
                // ロード完了
                if (!handleFilterResponse(requestParams)) {
                    dismissProgressDialog();
                }
                break;
            case GetFolders:
                if (requestParams != null && requestParams.isCallbackTarget(this)) {
                    onGetFolders(requestParams);
                }
                break;
            // A created folder is looked up by its returned fid for the request's account and
            // selected at once, so the new folder becomes the filter's destination.
            case CreateFolder:
                if (requestParams != null && requestParams.isCallbackTarget(this)) {
                    dismissProgressDialog();
                    makeToast(R.string.ymail_settings_folder_create_success);
                    MailRequestManager.getInstance().notifyListenersOfError(action, requestParams, null, this);

                    Object result = requestParams.getResponse();
                    if (result instanceof IYMailPostFolderResult) {
                        final IYMailPostFolderResult folder = (IYMailPostFolderResult) result;
                        final String fid = folder.getFid();

                        final AccountModel account = findAccount(RequestParams.getAccountName(requestParams));
                        final FolderModel folderModel = YMailDataManager.getFolder(getApplicationContext(), fid, account);
                        selectFolder(folderModel);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The back key is blocked while the form holds unsaved input, and dialog 1048 is shown
     * instead.
     */
    @Override
    public void onBackPressed() {
        if (canLeaveWithoutSaving()) {
            super.onBackPressed();
        }
    }

    /**
     * Work continues only when DoubleTapUtils.isDoubleTap() returns true. Focus is cleared before
     * any action so pending edits are committed.
     */
    @Override
    public void onClick(View view) {
        if (view == null || !DoubleTapUtils.isDoubleTap()) {
            return;
        }
        clearAllFocus();
        switch (view.getId()) {
            case R.id.editmessage_filter_edit_button_completion: {
                Application app = YMailApplication.requireApplication();
                Tracker.getInstance(app).sendEventLog(getScreen(),
                        "edit_filter_setting",
                        "decide",
                        null,
                        null,
                        true);

                saveFilter();
                break;
            }
            case R.id.edit_notification_layout: {
                String actionValue = null;
                // Logged as "off" when the box is checked, since the click is about to clear it.
                if (notificationCheckBox != null && notificationCheckBox.isChecked()) {
                    actionValue = "off";
                }
                Application app = YMailApplication.requireApplication();
                Tracker.getInstance(app).sendEventLog(getScreen(),
                        "edit_filter_setting",
                        "notice",
                        actionValue,
                        null,
                        true);

                toggleNotification(isNotificationChecked());
                break;
            }
            case R.id.rawname_mailboxname: {
                final Application app = YMailApplication.requireApplication();
                Tracker.getInstance(app).sendEventLog(getScreen(),
                        "edit_filter_setting",
                        "select_folder",
                        null,
                        null,
                        true);

                showFolderPicker();
                break;
            }
            case R.id.condition_select_operator_button: {
                showOperatorPicker(view);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads an existing filter from the intent, which switches the title to edit mode. The views
     * are built before the notification row and model are touched. On a fresh start the intent
     * model is bound, while after recreation onRestoreInstanceState binds the saved form instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editmessage_filter);

        enableHomeUp();

        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("extra_key_message_filter");
        boolean hasModel = serializable instanceof YMailMessageFilterBaseModel;
        if (hasModel) {
            editingFilter = (YMailMessageFilterBaseModel) serializable;
            setTitleText(getString(R.string.ymail_filter_menu_item_edit_text));
        }

        initViews();
        updateNotificationSwitch(hasModel);

        if (savedInstanceState == null) {
            bindModel(editingFilter, false);
        }

        // Paired with removal in onDestroy under the same key, so callbacks stop once the activity
        // is gone.
        MailRequestManager.getInstance().addListener(getListenerKey(), this);

        final String searchQuery = getSearchQuery();
        logPageView(searchQuery, getScreen());
        updateSubtitle();
        applyContentInsets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MailRequestManager.getInstance().removeListenerByKey(getListenerKey());
    }

    /**
     * Rebinds the form saved by onSaveInstanceState without refetching folders. The checkbox is
     * restored only when the row is enabled, matching the condition under which it was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Serializable serializable = savedInstanceState.getSerializable("extra_key_message_filter_info");
        if (serializable instanceof IApiMessageFilterModel) {
            bindModel((IApiMessageFilterModel) serializable, true);
        }
        if (notificationRow != null && notificationRow.isEnabled()) {
            setNotificationChecked(savedInstanceState.getBoolean(SAVED_NOTIFICATION_KEY));
        }
    }

    /**
     * Saves the whole form as a model under a key separate from the intent extra, so unsaved edits
     * survive recreation. The checkbox is saved only while its row is enabled.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        IApiMessageFilterModel model = buildModelFromForm();
        if (model instanceof Serializable) {
            outState.putSerializable("extra_key_message_filter_info", (Serializable) model);
        }
        if (notificationRow != null && notificationRow.isEnabled()) {
            outState.putBoolean(SAVED_NOTIFICATION_KEY, isNotificationChecked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Applies the account's theme to the text-selection action mode menu.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        new TextSelectionActionModeCallback(this, null, getCurrentAccountOrDummy().getAccountName()).applyMenuTheme(mode.getMenu());
    }

    @Override
    public void onComplete(ActionListener.SyncAction action, RequestParams requestParams) {
        onFailure(action, null, requestParams);
    }
}
