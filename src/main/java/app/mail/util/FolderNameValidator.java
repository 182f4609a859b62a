/*
 * Validates folder names typed into a dialog and shows the result in two text views.
 * getNameErrorCode is the core check: it returns 0 for an acceptable name or the string resource
 * id of the first rule that failed. isValidName and the FolderNameWatcher attached by
 * setupNameEditText both rely on it. The watcher reruns the check on each edit, while
 * validateFolderName makes the final existence and message-count checks and shows an error dialog.
 * The account kind selects the character pattern and the length limit.
 */
package app.mail.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import account.AccountModel;
import app.account6.FolderModel;
import app.appeal.SystemFolder;
import app.dialog.FragmentDialogs;
import app.dialogs.Dialogs;
import app.mail.YMailDataManager;
import app.mail.apix.MailApis;
import app.util.KeyboardUtils;
import app.util.ResourceUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.text.SimpleTextWatcher;
import jp.co.weltalin.android.ymail.nativeapp.R;

public final class FolderNameValidator {

    /**
     * Characters rejected for accounts that are not mail-address based; mail-address based
     * accounts are checked against the smaller FORBIDDEN_PATH_CHARS set instead.
     */
    public static final Pattern FORBIDDEN_NAME_CHARS = Pattern.compile("[@#\\$%&\\*\\?\\/;'\":\\[\\]\\{\\}\\<\\>|\\\\~\n\r\f\t¥]");
    private static final Pattern FORBIDDEN_PATH_CHARS = Pattern.compile("[/\\^\n\r\f\t]");

    public static class FolderNameWatcher extends SimpleTextWatcher {

        private AccountModel account;
        /**
         * Holds the application context rather than the context passed in.
         */
        private Context appContext;
        private TextView errorView;
        private TextView hintView;

        /**
         * The name at the start of editing; editing back to it skips the duplicate check.
         */
        private String originalName;

        public FolderNameWatcher(Context context, AccountModel account, TextView errorView, TextView hintView, String originalName) {
            if (context != null) {
                appContext = context.getApplicationContext();
            }
            this.account = account;
            this.errorView = errorView;
            this.hintView = hintView;
            this.originalName = originalName;
        }

        /**
         * A valid name or an empty one shows errorView and hides hintView. Any other code goes to
         * showError, which hides errorView and writes the message into hintView. setupNameEditText
         * passes the message view as errorView and the title view as hintView.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (errorView != null && hintView != null) {
                String name = editable.toString();
                int nameErrorCode = FolderNameValidator.getNameErrorCode(appContext, account, name, originalName);
                if (nameErrorCode <= 0 || nameErrorCode == R.string.dialog_hint_empty_folder_name) {
                    errorView.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.INVISIBLE);
                    return;
                }
                FolderNameValidator.showError(errorView, hintView, nameErrorCode);
            }
        }
    }

    public static boolean isValidName(Context context, AccountModel account, String name, String currentName) {
        return getNameErrorCode(context, account, name, currentName) == 0;
    }

    public static TextView findTitleView(View view) {
        if (view == null) {
            return null;
        }
        return (TextView) view.findViewById(R.id.title);
    }

    public static TextView findMessageView(View view) {
        if (view == null) {
            return null;
        }
        return (TextView) view.findViewById(android.R.id.message);
    }

    /**
     * Rules are checked in order and the first failure wins: blank after trimming, refused by
     * SystemFolder for the account's API mode, equal to the system folder label, a duplicate of a
     * non-special folder, forbidden characters, then length. Example: "a/b" on a mail-address
     * based account, if the earlier rules pass, returns the illegal-characters message because of
     * "/". A non-positive limit from resources turns the length check off.
     */
    public static int getNameErrorCode(Context context, AccountModel accountModel, String name, String currentName) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(StringUtils.trimWhitespace(name))) {
            return R.string.dialog_hint_empty_folder_name;
        }
        if (!SystemFolder.isAllowedName(MailApis.getApiModeForAccount(context, accountModel), name)) {
            return R.string.dialog_hint_reserved_folder_name;
        }
        // Renaming the system folder itself is also rejected, because currentName is compared as
        // well.
        if (Objects.equals(name, context.getString(R.string.system_folder_system)) || Objects.equals(currentName, context.getString(R.string.system_folder_system))) {
            return R.string.dialog_hint_reserved_folder_name;
        }
        // An unchanged name is not checked against the existing folders
        if (TextUtils.isEmpty(currentName) || !name.equals(currentName)) {
            List<FolderModel> folderList = YMailDataManager.getFolderList(context, accountModel, false);
            if (folderList != null) {
                for (FolderModel folderModel : folderList) {
                    if (!folderModel.isSpecialFolder() && name.equals(folderModel.getName())) {
                        return R.string.dialog_hint_duplicated_folder_name;
                    }
                }
            }
        }

        if (accountModel.isMailAddressBased()) {
            if (containsMatch(name, FORBIDDEN_PATH_CHARS)) {
                return R.string.dialog_hint_illegal_folder_name_characters;
            }
            int integer = ResourceUtils.getInteger(context, R.integer.MAX_LEN_FOLDER_NAME_IMAP);
            return (integer > 0 && name.length() > integer) ? R.string.dialog_hint_too_long_imap_folder_name : 0;
        }
        if (containsMatch(name, FORBIDDEN_NAME_CHARS)) {
            return R.string.dialog_hint_illegal_folder_name_characters;
        }
        int integer2 = ResourceUtils.getInteger(context, R.integer.MAX_LEN_FOLDER_NAME);
        return (integer2 > 0 && name.length() > integer2) ? R.string.dialog_hint_too_long_folder_name : 0;
    }

    /**
     * True for a system folder name or when YMailDataManager finds a folder by that name.
     */
    public static boolean isNameUnavailable(Context context, AccountModel accountModel, String name) {
        if (SystemFolder.isSystemName(name)) {
            return true;
        }
        FolderModel folderByName = YMailDataManager.getFolderByName(context, accountModel, name, false, false);
        return folderByName != null;
    }

    /**
     * Empty text counts as a match, and an exception from the matcher counts as no match.
     */
    public static boolean containsMatch(String text, Pattern pattern) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        try {
            return pattern.matcher(text).find();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when the name is free and AppUtils.hasTooManyMessages is false. Otherwise
     * the tagged dialog is dismissed and an error dialog is shown, and the duplicate-name message
     * takes priority.
     */
    public static boolean validateFolderName(FragmentActivity activity, AccountModel accountModel, String name) {
        if (activity == null) {
            return false;
        }
        if (name == null) {
            return false;
        }
        if (isNameUnavailable(activity, accountModel, name)) {
            FragmentDialogs.dismissDialog(activity, String.valueOf(1022));
            Dialogs.showDialogWithNote(activity, R.string.common_error, R.string.dialog_hint_duplicated_folder_name, -90);
            return false;
        } else if (!AppUtils.hasTooManyMessages(activity, accountModel)) {
            return true;
        } else {
            FragmentDialogs.dismissDialog(activity, String.valueOf(1022));
            Dialogs.showDialogWithNote(activity, R.string.common_error, R.string.dialog_hint_cannot_create_folder, -90);
            return false;
        }
    }

    static void showError(TextView errorView, TextView hintView, int messageResId) {
        showMessage(errorView, hintView, messageResId);
    }

    /**
     * Sets up the dialog's content view: applies a length filter only for mail-address based
     * accounts, preselects the initial name up to the limit, attaches the watcher and opens the
     * keyboard. Example: with a limit of 30 and a 40-character initial name, characters 0 to 30
     * are selected. accountModel must be non-null once an edit field is found.
     */
    public static EditText setupNameEditText(Context context, AccountModel accountModel, View contentView, String initialName) {
        if (context == null) {
            return null;
        }
        if (contentView == null) {
            return null;
        }
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        TextView errorView = (TextView) contentView.findViewById(android.R.id.message);
        EditText editText = (EditText) contentView.findViewById(android.R.id.edit);
        if (editText != null) {
            int maxLength;
            if (accountModel.isMailAddressBased()) {
                maxLength = context.getResources().getInteger(R.integer.MAX_LEN_FOLDER_NAME_IMAP);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            } else {
                maxLength = context.getResources().getInteger(R.integer.MAX_LEN_FOLDER_NAME);
            }
            if (initialName != null) {
                editText.setText(initialName);
                editText.setSelection(0, Math.min(maxLength, initialName.length()));
            }
            editText.addTextChangedListener(new FolderNameWatcher(context, accountModel, errorView, titleView, initialName));
            KeyboardUtils.showKeyboard(context, editText);
        }
        return editText;
    }

    /**
     * The argument order is swapped when calling showMessage, so titleView is hidden and
     * messageView receives the text.
     */
    public static void showHint(int messageResId, TextView messageView, TextView titleView) {
        if (messageView == null || titleView == null) {
            return;
        }
        showMessage(titleView, messageView, messageResId);
    }

    /**
     * Hides the first view and shows the second with the text; hintView must be non-null because
     * setText is called on it directly.
     */
    private static void showMessage(TextView errorView, TextView hintView, int messageResId) {
        ViewUtils.setVisibility(errorView, View.INVISIBLE);
        ViewUtils.setVisible(hintView, true);
        hintView.setText(messageResId);
    }
}
