/*
 * Lets the user edit one recipient address of a given type and returns it to the caller. onCreate
 * reads the recipient type, the address being edited and the recipient list from intent extras,
 * then fills the name and input views. A text watcher sets the edited flag and copies typed text
 * into the name view. Submitting validates the trimmed input and, only when edited, returns the
 * new address with its type as RESULT_OK. Leaving by back or up compares the name view with the
 * original name and asks for confirmation through dialog 1054.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import app.mail.header.RecipientType;
import app.mail.util.AddressUtils;
import app.strings.MailStrings;
import app.util.BundleUtils;
import app.util.DomainUtils;
import app.util.KeyboardUtils;
import app.util.ViewUtils;

import app.text.SimpleTextWatcher;

import java.util.ArrayList;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.model.AddressModel;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

public class YMailEditSendAddressActivity extends YMailBaseActionBarActivity
        implements View.OnClickListener {

    private TextView nameView;
    private EditText addressField;

    /**
     * The address being edited; keeping it unchanged is exempt from the duplicate check in
     * submitAddress.
     */
    private YMailMailAddressModel targetAddress;
    /**
     * Recipient list from the intent, searched for the typed address when submitting.
     */
    private ArrayList<YMailMailAddressModel> addressList;
    private RecipientType addressType;

    /**
     * Becomes true on the first real text change and is never reset; it survives recreation
     * through the saved-instance Bundle and decides whether a result is set.
     */
    private boolean edited;

    private void submitAddress() {
        // If onCreate could not read every extra or find every view, submitting does nothing and
        // the screen stays open.
        if (addressField == null || nameView == null || addressType == null || targetAddress == null || addressList == null) return;

        String rcpt = getAddressText();
        // Checks run in order: empty, invalid format, then duplicate; the first that fails shows
        // its message and keeps the screen open. A null from getAddressText counts as empty.
        if (TextUtils.isEmpty(rcpt)) {
            showError(true, R.string.mailmw_menu_millcare_iswrong);
        }
        else if (!DomainUtils.isValidEmail(rcpt)) {
            showError(true, R.string.mailmw_menu_longer_name);
        }
        else if (!rcpt.equals(targetAddress.getAddress()) && AddressUtils.containsAddress(addressList, rcpt)) {
            showError(true, R.string.mailmw_menu_edit_to_existing_rcpts);
        }
        else {
            // Without an edit no result is set, so the caller gets the default RESULT_CANCELED.
            // The AddressModel gets the trimmed text for both constructor arguments.
            if (edited) {
                AddressModel model = new AddressModel(rcpt, rcpt);
                Intent intent = new Intent();
                intent.putExtra("extra_key_address_model", model);
                intent.putExtra("extra_key_address_type", addressType);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    private String getAddressText() {
        if (addressField == null) return null;

        Editable rcpts = addressField.getText();
        if (rcpts == null) return null;

        return rcpts.toString().trim();
    }

    private TextWatcher createTextWatcher() {
        return new SimpleTextWatcher() {
            // Full text before each change, so afterTextChanged can tell a real change from an
            // event that leaves the text as it was.
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String currentText = s.toString();
                if (!TextUtils.equals(currentText, previousText)) {
                    edited = true;
                }

                // Once edited, the name view shows whatever is typed; onBackPressed compares that
                // text with the original name, so any address edit leads to the discard
                // confirmation.
                if (nameView != null && edited) {
                    nameView.setText(currentText);
                }
            }
        };
    }

    private String getAddressTypeTitle(RecipientType type) {
        final int resId;

        // Only To, Cc and Bcc get a caption, made by inserting the type label into the edit
        // caption format; any other type yields an empty title. The caller checks for null, since
        // switching on null would throw.
        switch (type) {
            case TO:
                resId = R.string.mailmw_menu_to_recipient;
                break;
            case CC:
                resId = R.string.mailmw_menu_cc;
                break;
            case BCC:
                resId = R.string.mailmw_menu_bcc;
                break;
            default:
                return "";
        }
        return String.format(getString(R.string.mailmw_menu_edit_caption), getString(resId));
    }

    private void setupViews(YMailMailAddressModel target) {
        this.nameView = findViewById(R.id.name);
        // Missing views or an empty original address end setup early, leaving the input without
        // its watcher, keyboard and submit listener.
        if (nameView == null) return;

        ViewUtils.setTextIfPresent(nameView, target.getName());

        this.addressField = findViewById(R.id.input);
        if (addressField == null) return;

        String currentAddress = target.getAddress();
        if (TextUtils.isEmpty(currentAddress)) return;

        addressField.setText(currentAddress);
        addressField.setSelection(currentAddress.length());
        // The watcher is added after setText, so filling in the original address is not counted as
        // an edit; reversing these lines would mark every opened screen as edited.
        addressField.addTextChangedListener(createTextWatcher());

        Context context = getApplicationContext();
        KeyboardUtils.showKeyboard(context, addressField);

        View submitButton = findViewById(R.id.submit);
        ViewUtils.setClickListener(submitButton, this);
    }

    private void showError(boolean show, Object error) {
        if (addressField == null) return;

        // show selects the error or the normal edit-box background; every call in this class
        // passes true.
        addressField.setBackgroundResource(show ? R.drawable.common_edit_box_error : R.drawable.common_edit_box);

        TextView errorTextView = findViewById(R.id.edit_error);
        // error is either text shown as is or an Integer string resource id; any other type leaves
        // the previous message in place.
        if (error instanceof CharSequence) {
            errorTextView.setText(error.toString());
        }
        else if (error instanceof Integer) {
            errorTextView.setText(getString((int)error));
        }
        ViewUtils.setVisible(errorTextView, show);
    }

    //
    // ダイアログの結果を返します。
    //

    @Override
    public boolean onButtonClick(DialogInterface dialog, DialogArguments<?> arguments, int which) {
        // Only the discard confirmation raised by onBackPressed is handled; its positive button
        // closes the screen without setting a result, and false is returned in every case.
        if (arguments.getRequestCode() != 1054) return false;

        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
        return false;
    }

    //
    // アクションバーの戻るボタンが押された時に呼び出されます。
    //

    @Override
    public void navigateBack() {
        // Routed through onBackPressed so the up button gets the same unsaved-change confirmation
        // as the device back key.
        resetActionMode();
        onBackPressed();
    }

    //
    // スクリーン情報を返します。
    //

    @Override
    public Screen getScreen() {
        return Screen.AddressEdit.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getEditAddressName(getApplicationContext());
    }

    //
    // このアクティビティが表示されているときにデバイスの戻るボタンが押された時に呼び出されます。
    //

    @Override
    public void onBackPressed() {
        if (targetAddress == null || addressField == null || nameView == null) {
            super.onBackPressed();
            return;
        }

        // 変更を破棄しますか アラートの表示
        String previousTitle = targetAddress.getName() == null ? "" : targetAddress.getName();
        CharSequence inputTitle = nameView.getText();
        // A null original name counts as empty; e.g. original name Taro against a name view now
        // showing the typed address differs, so the dialog opens and closing is left to its
        // positive button.
        if (!TextUtils.equals(previousTitle, inputTitle)) {
            Dialogs.showDialog(this, R.string.mailmw_alert_title_warning, R.string.mailmw_alert_confirmedit, 1054);
            return;
        }

        super.onBackPressed();
    }

    //
    // ビューがクリックされた時に呼び出されます。
    //

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            // The decide event is logged after every tap, whether or not validation passed.
            submitAddress();

            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "address_edit", "decide", null, null, true);
        }
    }

    //
    // アクティビティが初めて生成された時に呼び出されます。
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored before the views are set up so a recreated screen keeps treating earlier
            // typing as an edit.
            edited = savedInstanceState.getBoolean("saved_is_edited");
        }

        setContentView(R.layout.mailmw_edit_recipient);

        this.enableHomeUp();

        Intent i = getIntent();
        RecipientType addressType = BundleUtils.getSerializableExtra(i, "extra_key_address_type", RecipientType.class);
        if (addressType != null) {
            // The type sets the title and is kept for the result Intent; without it submitAddress
            // does nothing.
            actionBar.setTitle(getAddressTypeTitle(addressType));
            this.addressType = addressType;
        }

        YMailMailAddressModel target = BundleUtils.getSerializableExtra(i, "key_args_target_address", YMailMailAddressModel.class);
        if (target != null) {
            setupViews(target);
            this.targetAddress = target;
        }
        this.addressList = BundleUtils.getSerializableListExtra(i, "key_args_address_list");

        // ページビューログを出力
        logPageView(getSearchQuery(), getScreen());
    }

    //
    // アクティビティがバックグラウンドに送られる前に呼び出されます。
    //

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard that setupViews showed once the screen leaves the foreground.
        KeyboardUtils.hideKeyboard(this, addressField);
    }

    //
    // 状態を Bundle に保存します。
    //

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("saved_is_edited", edited);
    }

    //
    // アクションモードが開始された時に呼び出されます。
    // アクションモードの追加メニュー項目等を設定します。
    //

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);

        // The callback is built for the current account only to apply its menu theme to the
        // text-selection menu.
        TextSelectionActionModeCallback callback = new TextSelectionActionModeCallback(this, null, getCurrentAccountOrDummy().getAccountName());
        callback.applyMenuTheme(mode.getMenu());
    }

}
