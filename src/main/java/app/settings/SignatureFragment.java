/*
 * Edits the signature of each sending address of the default account and saves it through a
 * SignatureController. onViewCreated creates the controller, binds the toggle, editor, address row
 * and save button, gives the controller this view and loads the account, then restores saved
 * state. The controller's pending-reload flag is the unsaved-changes marker; setSaveEnabled always
 * sets it together with the save button's enabled state. Address choice (1070), discard
 * confirmation (1071) and error alerts (ids equal to the error codes) all return to onButtonClick.
 * There the "dialog_args_is_exit" flag decides whether the activity finishes.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import account.AccountModel;

import app.account6.AccountBase;
import app.account6.AccountLink;

import app.callback.MailActionListener;

import app.dialog.DialogArguments;

import app.dialogs.AccountDialogFragment;
import app.dialogs.Dialogs;

import app.mail.SignatureController;

import app.mail.util.AddressUtils;
import app.mail.util.HtmlText2;

import app.request.RequestParams;

import app.text.SimpleTextWatcher;

import app.util.FragmentUtils;
import app.util.ViewUtils;

import java.util.List;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;

import sync.listener.ActionListener.SyncAction;

public class SignatureFragment extends BaseContactFragment implements MailActionListener, DialogArguments.DialogListener {

    /**
     * Created lazily by getSignatureController; always go through that method because this field
     * may still be null.
     */
    private SignatureController signatureController;

    private LinearLayout addressRow;
    private CompoundButton signatureToggle;
    private EditText signatureEditor;
    private Button saveButton;
    /**
     * Created once and then reused, so bindSignature can remove it before adding it and never
     * attaches it twice.
     */
    private TextWatcher signatureWatcher;

    /**
     * Index last picked in the address dialog, kept so it can be applied after the discard dialog
     * is confirmed; it starts at 0.
     */
    private int previousSelectedButtonId = 0;

    private boolean hasAddresses() {
        String accountName = getDefaultAccount().getAccountName();
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        // True only when the account name is non-empty and AddressUtils returns at least one
        // allowed from-address.
        List<AccountBase> list = AddressUtils.getAllowedFromIfEnabled(getAppContext(), accountName);
        return list != null && !list.isEmpty();
    }

    private boolean isSignatureEnabled() {
        return getSignatureController().hasDeaAccount() || hasAddresses();
    }

    private boolean hasMultipleAddresses() {
        List<String> list = getSignatureController().getAccountNames();
        // Example: with one account name but hasDeaAccount() true, this still returns true, so the
        // address row stays tappable.
        return (list != null && !list.isEmpty() && list.size() >= 2) || isSignatureEnabled();
    }

    /**
     * Restores values in the same order as the live flow: selection first, then the toggle and
     * editor, then the dirty flag. The keys match those written by onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        SignatureController controller = getSignatureController();
        int index = savedInstanceState.getInt("saved_current_index");
        controller.setSelectedIndex(index);
        controller.selectAccount(index);
        previousSelectedButtonId = savedInstanceState.getInt("saved_previous_selected_button_id");
        // The key is absent when the toggle was null at save time, and getBoolean then gives
        // false.
        boolean enabled = savedInstanceState.getBoolean("saved_is_signature_available");
        setToggleChecked(enabled);
        updateSignatureEditor(enabled);
        boolean pendingReload = savedInstanceState.getBoolean("saved_is_signature_changed");
        // Passing through setSaveEnabled restores the controller's pending-reload flag as well as
        // the button state.
        setSaveEnabled(pendingReload);
    }

    /**
     * root may be the fragment view (from onClose) or addressRow (from updateSignatureEditor);
     * both contain R.id.select.
     */
    private void setSignatureText(View root, String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        TextView textView = root.findViewById(R.id.select);
        if (textView != null) {
            textView.setText(label);
        }
        if (addressRow == null) {
            return;
        }
        // With a single choice, the row loses its arrow, selector background and click listener,
        // so it can no longer open the address dialog.
        if (!hasMultipleAddresses()) {
            ViewUtils.setVisible(root.findViewById(R.id.img_more), false);
            ViewUtils.setBackgroundDrawable(addressRow, null);
            addressRow.setOnClickListener(null);
        }
    }

    private void setToggleChecked(boolean enabled) {
        CompoundButton toggle = signatureToggle;
        if (toggle != null) {
            toggle.setChecked(enabled);
        }
    }

    /**
     * Wires the save click but starts the button disabled; only setSaveEnabled(true) turns it on.
     */
    private void disableSaveButton() {
        Button button = saveButton;
        if (button == null) {
            return;
        }
        ViewUtils.setClickListener(button, createClickListener());
        saveButton.setEnabled(false);
    }

    private void applySelector(View root) {
        if (root == null) {
            return;
        }
        ViewUtils.setBackgroundDrawable(root, getTheme().getListSelector(getActivity()));
        ViewUtils.setClickListener(root, createClickListener());
    }

    /**
     * If the button is missing, the controller's flag is left unchanged too, so the two never
     * drift apart.
     */
    private void setSaveEnabled(boolean enabled) {
        View button = saveButton;
        if (button == null) {
            return;
        }
        button.setEnabled(enabled);
        getSignatureController().setPendingReload(enabled);
    }

    /**
     * Submits only when the views exist, there are unsaved edits and an account is selected.
     * Otherwise the call is a silent no-op.
     */
    private void saveSignature() {
        SignatureController controller = getSignatureController();
        final CompoundButton toggle = this.signatureToggle;
        EditText editor = this.signatureEditor;
        if (toggle == null || editor == null) {
            return;
        }
        if (!controller.isPendingReload()) {
            return;
        }
        if (controller.getSelectedAccount() == null) {
            return;
        }
        AccountModel account = getDefaultAccount();
        String signature = editor.getText().toString();
        // Text that fails isShortText is routed to onActionFailed with 1072 and a null action, so
        // the too-large alert is shown with the exit flag false.
        if (!HtmlText2.isShortText(signature)) {
            onActionFailed(1072, null, null, null);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "signature_too_large_error_dialog", "show", null, null, false);
            return;
        }
        signature = prepareSignatureText(signature);
        controller.submitSignature(account, signature, toggle.isChecked());
    }

    private String prepareSignatureText(String signature) {
        String nApp = getSignatureController().getAccountDisplayName();
        // Wraps the text in HTML divs when HtmlText2.isPlainHtml accepts the selected account's
        // display name; otherwise the text is sent unchanged.
        return HtmlText2.isPlainHtml(nApp) ? HtmlText2.toHtmlDivs(signature) : signature;
    }

    /**
     * Refreshes the address label and sets whether the editor accepts input. It is a no-op until
     * the controller has a selected account.
     */
    private void updateSignatureEditor(boolean enabled) {
        EditText editor = this.signatureEditor;
        if (editor == null) {
            return;
        }
        AccountLink link = getSignatureController().getSelectedAccount();
        if (link == null) {
            return;
        }
        String label = link.getDisplayName();
        setSignatureText(addressRow, label);
        editor.setEnabled(enabled);
    }

    /**
     * The label only gates the call; the hint shows the fixed toggle-on string, not the label.
     */
    private void showHint(View root, String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        TextView hint = root.findViewById(R.id.smartphone_form_type);
        ViewUtils.setTextIfPresent(hint, getString(R.string.signature_toggle_on));
    }

    /**
     * Loads the stored signature into the editor, then reattaches the watcher and enables the
     * editor from link.isActive().
     */
    private void bindSignature(View root, AccountLink link) {
        String label = link.getLabel();
        EditText editor = this.signatureEditor;
        if (editor == null || label == null) {
            return;
        }
        // On later calls the previous watcher is still attached here, but the new text equals the
        // controller's signature, so Save is not enabled.
        editor.setText(getSignatureController().getSignature());
        if (signatureWatcher == null) {
            signatureWatcher = createTextWatcher();
        }
        // Removing before adding keeps a single watcher registered across repeated onClose calls.
        editor.removeTextChangedListener(signatureWatcher);
        editor.addTextChangedListener(signatureWatcher);
        updateSignatureEditor(link.isActive());
    }

    private void showDiscardDialog(boolean isExit) {
        // isExit is carried in the dialog arguments and read back in onButtonClick: true finishes
        // the activity, false applies the pending address choice.
        AccountDialogFragment dialog = Dialogs.createDialogWithFlag(R.string.dialog_change_alert_title, R.string.signature_change_alert_message
                , R.string.ok, R.string.cancel,
                1071, "dialog_args_is_exit", isExit);
        showDialog(dialog, 1071);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "destruction_edited_signature_dialog", "show", null, null, true);
    }

    private void showDialog(AccountDialogFragment fragment, int target) {
        // The request id also becomes the fragment tag, shown from this fragment so the result
        // reaches onButtonClick.
        fragment.show(this, String.valueOf(target));
    }

    private void showAlertDialog(int msgTitle, int message, int requestId, boolean isExit) {
        AccountDialogFragment dialog = Dialogs.createDialogWithFlag(msgTitle, message, R.string.ok, null,
                requestId, "dialog_args_is_exit", isExit);
        showDialog(dialog, requestId);
    }

    /**
     * Both dialog kinds use id 1070 and preselect the controller's current index;
     * isSignatureEnabled decides between the styled single-choice list and the multi-choice list.
     */
    private void showAddressDialog() {
        SignatureController controller = getSignatureController();
        List<String> names = controller.getAccountNames();
        int selectedIndex = controller.getSelectedIndex();
        AccountDialogFragment dialog;
        if (isSignatureEnabled()) {
            dialog = Dialogs.createStyledChoiceDialog(R.string.signature_address_list_title, 1070, names, selectedIndex);
        } else {
            dialog = Dialogs.createMultiChoiceDialog(Integer.valueOf(R.string.signature_address_list_title), 1070, names, selectedIndex);
        }
        showDialog(dialog, 1070);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "signature_select_address_dialog", "show", null, null, true);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                // One listener serves the address row, the toggle row and the save button, and
                // each case is chosen by the clicked view's id.
                switch (v.getId()) {
                    case R.id.signature_address:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "signature_setting", "select", null, null, true);
                        showAddressDialogFromClick(SignatureFragment.this);
                        break;
                    case R.id.signature_toggle_button:
                        // The click lands on the toggle row, so the checkbox inside it
                        // (R.id.check) is flipped. Its new state enables or disables the editor
                        // and marks the signature as changed.
                        boolean isChecked = ViewUtils.toggleCheckbox(v, R.id.check);
                        updateEditorFromClick(SignatureFragment.this, isChecked);
                        updateSaveEnabled(SignatureFragment.this, true);
                        // The event label is "on" when the toggle ends up checked and null
                        // otherwise.
                        final String state = getSignatureToggle(SignatureFragment.this) != null && getSignatureToggle(SignatureFragment.this).isChecked() ? "on" : null;
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "signature_toggle_button", "apply_signature", state, null, true);
                        break;
                    case R.id.btn_mail_save:
                        saveFromClick(SignatureFragment.this);
                        // The save event is logged whenever the toggle exists, even if
                        // saveSignature returned early without submitting.
                        if (getSignatureToggle(SignatureFragment.this) != null) {
                            Tracker.getInstance(YMailApplication.requireApplication())
                                    .sendEventLog(getScreen(), "signature_setting", "save", null, null, true);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Enables Save when the text differs from the controller's signature. It never disables Save,
     * so editing back to the original text leaves Save enabled.
     */
    private TextWatcher createTextWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String edited = s.toString();
                String saved = presenterOf(SignatureFragment.this).getSignature();
                if (!TextUtils.equals(edited, saved)) {
                    updateSaveEnabled(SignatureFragment.this, true);
                }
            }
        };
    }

    /**
     * Falls back to the application context when getAppContext() is null, so a controller can
     * always be built with the inherited accountStore.
     */
    private SignatureController getSignatureController() {
        if (signatureController == null) {
            Context context = getAppContext();
            if (context == null) {
                context = YMailApplication.requireApplication();
            }
            signatureController = new SignatureController(context, accountStore);
        }
        return signatureController;
    }


    /**
     * Forces the controller into existence before bindViews and restoreState use it.
     */
    private void initPresenter() {
        signatureController = getSignatureController();
    }

    /**
     * Returns before wiring anything if the account name is empty or any of the four views is
     * missing, so the fields may stay null. Callers guard for that.
     */
    private void bindViews(View root) {
        AccountModel account = getDefaultAccount();
        if (TextUtils.isEmpty(account.getAccountName())) {
            return;
        }

        signatureToggle = root.findViewById(R.id.check);
        saveButton = root.findViewById(R.id.btn_mail_save);
        signatureEditor = root.findViewById(R.id.signature);
        addressRow = root.findViewById(R.id.signature_address);
        if (signatureToggle == null || saveButton == null || signatureEditor == null || addressRow == null) {
            return;
        }
        View button = root.findViewById(R.id.signature_toggle_button);
        applySelector(button);
        applySelector(addressRow);
        // Save starts disabled here; it is enabled later only by an edit, the toggle, or a
        // restored dirty flag.
        disableSaveButton();
        SignatureController controller = getSignatureController();
        // The view is attached before loadAccountData, so the controller has this fragment to
        // report to as soon as loading begins.
        controller.setView(this);
        controller.loadAccountData(account);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.ymail_signature_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            return;
        }
        initPresenter();
        bindViews(view);
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that restoreState reads. The toggle state is skipped when the toggle was
        // never bound.
        final SignatureController controller = getSignatureController();
        outState.putInt("saved_current_index", controller.getSelectedIndex());
        CompoundButton toggle = this.signatureToggle;
        if (toggle != null) {
            outState.putBoolean("saved_is_signature_available", toggle.isChecked());
        }
        outState.putInt("saved_previous_selected_button_id", previousSelectedButtonId);
        outState.putBoolean("saved_is_signature_changed", controller.isPendingReload());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDialogCreated(DialogInterface dialog, DialogArguments<?> args, View view) {
        // Gives every dialog whose arguments implement IAccountProvider the default account name.
        String accountName = getDefaultAccount().getAccountName();
        if (args instanceof IAccountProvider) {
            ((IAccountProvider) args).setAccountName(accountName);
        }
    }

    @Override
    public boolean onButtonClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Error alerts use the error code as their dialog id, which is why negative codes appear
        // as cases below.
        int requestCode = args.getDialogId();
        SignatureController controller = getSignatureController();
        final boolean exit = args.getBooleanArgument("dialog_args_is_exit", false);

        switch (requestCode) {
            case 1071: {
                // Confirming discard clears the dirty flag first, so the following exit or address
                // switch does not ask again.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    setSaveEnabled(false);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "destruction_edited_signature_dialog", "ok", null, null, true);
                    if (exit) {
                        activity.finish();
                    } else {
                        // Applies the index stored when the address was picked, then onClose
                        // redraws the view for that address.
                        controller.selectAccount(previousSelectedButtonId);
                        onClose();
                    }
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "destruction_edited_signature_dialog", "cancel", null, null, true);
                }
                return false;
            }
            case -105:
            case -90: {
                if (exit) {
                    activity.finish();
                }
                return false;
            }
            // openUrlIfConfirmed handles the button the user pressed; the activity then finishes
            // only if the error came from loading user data.
            case -106:
                Dialogs.openUrlIfConfirmed(activity, args, which);
                if (exit) {
                    activity.finish();
                }
                return false;
            case 1070:
                // Example: current index 0 and choice 2 switch the address, while choosing 0 again
                // or a negative "which" counts as cancel.
                boolean selected = which >= 0 && which != controller.getSelectedIndex();
                if (selected) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "signature_select_address_dialog", "select_address", null, null, true);
                    previousSelectedButtonId = which;
                    final boolean pendingReload = controller.isPendingReload();
                    // With unsaved edits the switch waits for the discard dialog with isExit
                    // false; otherwise it happens at once.
                    if (pendingReload) {
                        showDiscardDialog(false);
                    } else {
                        controller.selectAccount(previousSelectedButtonId);
                        onClose();
                    }
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "signature_select_address_dialog", "cancel", null, null, true);
                }
                return false;
        }
        // Every branch returns false; the dialog's own dismissal behaviour is left to the caller.
        return false;
    }

    /**
     * Cancel, check-change and dismiss need no handling; only button clicks change state here.
     */
    public void onDialogCancel(DialogInterface dialog, DialogArguments<?> args) {
    }

    public void onDialogCheckChanged(DialogInterface dialog, DialogArguments<?> args, boolean checked) {
    }

    public void onDialogDismiss(DialogInterface dialog, DialogArguments<?> args) {
    }

    /**
     * Returns true to consume the back press when there are unsaved edits, showing the discard
     * dialog with isExit true so that confirming it finishes the activity.
     */
    public boolean handleBackPressed() {
        final SignatureController controller = getSignatureController();
        if (controller.isPendingReload()) {
            showDiscardDialog(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActionFailed(int errorCode, SyncAction action, Throwable error, String messageId) {
        // Only failures of GetUserData close the screen once the alert is answered; this value
        // becomes the dialog's exit flag.
        final boolean finish = SyncAction.GetUserData.equals(action);
        getDefaultAccount();
        String accountName = getDefaultAccount().getAccountName();
        switch (errorCode) {
            // Failures of SetUserData get the signature-specific message; any other action gets
            // the general error message.
            case -90: {
                final int message;
                if (SyncAction.SetUserData.equals(action)) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "signature_unexpected_error_dialog", "show", null, null, false);
                    message = R.string.signature_unexpected_error_message;
                } else {
                    message = R.string.general_error_alert_message;
                }
                showAlertDialog(R.string.general_error_alert_title, message, errorCode, finish);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "general_error", "show", null, null, true);
                break;
            }

            case 1072: {
                showAlertDialog(R.string.signature_body_too_large_title, R.string.signature_body_too_large_message, errorCode, finish);
                break;
            }

            case -106: {
                // The URL dialog gets the exit flag directly, because createUrlDialog does not
                // take it as a parameter.
                AccountDialogFragment dialog = Dialogs.createUrlDialog(getAppContext(), accountName, messageId, R.string.need_web_signup_message, errorCode);
                dialog.putBoolean("dialog_args_is_exit", finish);
                showDialog(dialog, errorCode);
                break;
            }

            case -105: {
                showAlertDialog(R.string.comm_error_alert_title, R.string.comm_error_alert_bodytext, errorCode, finish);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
                break;
            }

            case -104: {
                // This code is handed to Dialogs.showErrorFromThrowable along with the error;
                // codes not listed are ignored.
                Dialogs.showErrorFromThrowable(getActivity(), error, getDefaultAccount(), getScreen());
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onMailAction(SyncAction action, RequestParams params) {
        onAction(action, params);
    }

    @Override
    public Screen getScreen() {
        return Screen.Signature.INSTANCE;
    }

    @Override
    public void onRefresh() {
        // Shows a toast and clears the dirty flag, so leaving the screen afterwards does not
        // prompt for discard.
        showShortToast(R.string.execute_refresh);
        setSaveEnabled(false);
    }

    /**
     * Redraws everything for the controller's selected account: address label, toggle, editor text
     * and watcher, and hint. It does nothing before the view or a selection exists.
     */
    @Override
    public void onClose() {
        AccountLink link = getSignatureController().getSelectedAccount();
        final View root = getView();
        if (root == null) {
            return;
        }
        if (link == null) {
            return;
        }
        String label = link.getDisplayName();
        setSignatureText(root, label);
        // The toggle is set before bindSignature, which enables the editor from the same
        // link.isActive() value.
        setToggleChecked(link.isActive());
        bindSignature(root, link);
        showHint(root, label);
    }

    @Override
    public void onCancel() {
        // The activity's back stack is cleared before the inherited cancel handling runs.
        FragmentUtils.clearActivityBackStack(getActivity());
        super.onCancel();
    }

    /**
     * These static helpers let the anonymous listeners above reach private state and methods
     * through an explicit fragment argument.
     */
    static CompoundButton getSignatureToggle(SignatureFragment fragment) {
        return fragment.signatureToggle;
    }

    static SignatureController presenterOf(SignatureFragment fragment) {
        return fragment.getSignatureController();
    }

    static void updateSaveEnabled(SignatureFragment fragment, boolean enabled) {
        fragment.setSaveEnabled(enabled);
    }

    static void saveFromClick(SignatureFragment fragment) {
        fragment.saveSignature();
    }

    static void updateEditorFromClick(SignatureFragment fragment, boolean enabled) {
        fragment.updateSignatureEditor(enabled);
    }

    static void showAddressDialogFromClick(SignatureFragment fragment) {
        fragment.showAddressDialog();
    }

}
