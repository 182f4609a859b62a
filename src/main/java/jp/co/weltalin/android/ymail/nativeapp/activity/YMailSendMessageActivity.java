package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import account.AccountModel;
import app.account6.AccountLink;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;
import mailsend.SendMessageType;
import sync.listener.ActionListener;

/**
 * メール作成画面。一覧、アドレス帳、外部アプリの共有から開き、宛先・CC・件名・本文を入力して送信する。
 * 開いた側のエクストラ（"send_message_scheme" の mailto、"send_message_uri"、共有の EXTRA_EMAIL・EXTRA_CC・
 * EXTRA_SUBJECT・EXTRA_TEXT）を初期値にする。送信できたら一覧の更新を求めて閉じる（一覧の要求コード 10）。
 */
public class YMailSendMessageActivity extends YMailBaseActionBarActivity {

    private static final String ACTION_REFRESH_MESSAGE_LIST = "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST";

    private EditText toView;
    private EditText ccView;
    private EditText subjectView;
    private EditText bodyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ymail_activity_send_message);
        setupToolbar();
        enableHomeUp();
        toView = (EditText) findViewById(R.id.send_message_to);
        ccView = (EditText) findViewById(R.id.send_message_cc);
        subjectView = (EditText) findViewById(R.id.send_message_subject);
        bodyView = (EditText) findViewById(R.id.send_message_body);
        findViewById(R.id.send_message_send).setOnClickListener(view -> send());
        // Restored fields keep what was typed, so the extras fill the form only on first creation.
        if (savedInstanceState == null) {
            fillFromIntent(getIntent());
            appendSignature();
        }
        MailRequestManager.getInstance().addListener(getListenerKey(), this);
    }

    @Override
    protected void onDestroy() {
        MailRequestManager.getInstance().removeListenerByKey(getListenerKey());
        super.onDestroy();
    }

    private void fillFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        applyMailTo(intent.getStringExtra("send_message_scheme"));
        applyMailTo(intent.getStringExtra("send_message_uri"));
        appendAddresses(toView, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        appendAddresses(ccView, intent.getStringArrayExtra(Intent.EXTRA_CC));
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(subject)) {
            subjectView.setText(subject);
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            bodyView.setText(text);
        }
    }

    /** The account's signature, when one is on (the signature setting), closes the body. */
    private void appendSignature() {
        AccountModel account = getCurrentAccount();
        List<AccountLink> signatures = account == null ? null : YMailDataManager.getAccountFolders(this, account);
        for (AccountLink signature : signatures == null ? new ArrayList<AccountLink>() : signatures) {
            if (signature.isActive() && !TextUtils.isEmpty(signature.getLabel())) {
                bodyView.append("\n\n" + Html.fromHtml(signature.getLabel(), Html.FROM_HTML_MODE_COMPACT).toString().trim());
                return;
            }
        }
    }

    /**
     * A mailto link fills every part it names; any other non-empty value is taken as a plain
     * address for the To field.
     */
    private void applyMailTo(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (!MailTo.isMailTo(value)) {
            if (!value.contains(":")) {
                appendAddresses(toView, new String[]{value});
            }
            return;
        }
        MailTo mailTo = MailTo.parse(value);
        appendAddresses(toView, new String[]{mailTo.getTo()});
        appendAddresses(ccView, new String[]{mailTo.getCc()});
        if (!TextUtils.isEmpty(mailTo.getSubject())) {
            subjectView.setText(mailTo.getSubject());
        }
        if (!TextUtils.isEmpty(mailTo.getBody())) {
            bodyView.setText(mailTo.getBody());
        }
    }

    private static void appendAddresses(EditText field, String[] addresses) {
        if (addresses == null) {
            return;
        }
        for (String address : addresses) {
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            CharSequence current = field.getText();
            field.setText(TextUtils.isEmpty(current) ? address : current + ", " + address);
        }
    }

    /** Addresses are separated by commas, semicolons or white space; empty pieces are dropped. */
    private static List<YMailMailAddressModel> parseAddresses(CharSequence text) {
        List<YMailMailAddressModel> addresses = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return addresses;
        }
        for (String piece : text.toString().split("[,;\\s]+")) {
            if (!piece.isEmpty()) {
                addresses.add(new YMailMailAddressModel(piece, null));
            }
        }
        return addresses;
    }

    private void send() {
        List<YMailMailAddressModel> to = parseAddresses(toView.getText());
        if (to.isEmpty()) {
            showToast(R.string.send_message_no_recipient);
            return;
        }
        AccountModel account = getCurrentAccount();
        if (account == null) {
            return;
        }
        YMailMailAddressModel sender = new YMailMailAddressModel(account.getMailAddress(), null);
        showProgressDialog(R.string.send_message_sending);
        MailRequestManager.getInstance().sendMessage(this, account, sender, to, parseAddresses(ccView.getText()),
                new ArrayList<YMailMailAddressModel>(), subjectView.getText().toString(), bodyView.getText().toString(),
                new ArrayList<YMailAttachFileModelBase>(), SendMessageType.SEND_MESSAGE_NEW, null);
    }

    /**
     * The send finished (the request manager reports a finished task here): the list that opened
     * this screen refreshes and the screen closes.
     */
    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams params) {
        if (action != ActionListener.SyncAction.SendMessage) {
            super.onCancel(action, params);
            return;
        }
        dismissProgressDialog();
        setResult(RESULT_OK, new Intent(ACTION_REFRESH_MESSAGE_LIST));
        finish();
    }
}
