/*
 * Builds and sends one outgoing mail from a compose form. onCreate fills the To, Cc, subject and
 * body fields in a fixed order: first from the mail being answered, then from the opening intent's
 * extras, then with the signature. send() and saveDraft() read the fields back through
 * parseAddresses and pick a request path by account kind. Results come back asynchronously to
 * onCancel, which either chains a save into a send when sendAfterSave is set, or refreshes the
 * caller and closes the screen. The attachments list is shared: forwarded parts and picked, shared
 * or uploaded files all add to it, and every send or save passes it along.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.AccountImage;
import app.account6.AccountRecord;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.mail.MailRequestManager;
import app.mail.apix.MailApis;
import app.mail.util.AddressUtils;
import app.mail.util.BodyFormatter;
import app.mail.util.SaveMessageParamFactory;
import app.account6.AccountLink;
import app.mail.YMailDataManager;
import app.request.RequestParams;
import app.strings.MailStrings;
import app.util.BundleUtils;
import app.util.CollectionUtils;
import app.util.FileUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailUploadFileRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailSaveMessageResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailUploadFileResponse;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailPartAttachFileModel;
import mail.model.MessageId;
import mailsend.SendMessageType;
import protocol.ProtocolType;
import sync.listener.ActionListener;
import sync.listener.NoOpActionListener;
import ymail.folder.FolderFinder2;

/**
 * メール作成画面。一覧、アドレス帳、外部アプリの共有から開き、宛先・CC・件名・本文を入力して送信する。
 * 開いた側のエクストラ（"send_message_scheme" の mailto、"send_message_uri"、共有の EXTRA_EMAIL・EXTRA_CC・
 * EXTRA_SUBJECT・EXTRA_TEXT・EXTRA_STREAM）を初期値にする。返信・全員に返信・転送・下書きの編集では
 * "send_message_type" と元のメール（"extra_message_bean"）から宛先・件名・引用を埋める。
 * ID のアカウントは Web の送信（保存してから送る一括要求）、IMAP のアカウントは SMTP で送る。
 * 送信や下書き保存ができたら一覧の更新を求めて閉じる（一覧の要求コード 10）。
 */
public class YMailSendMessageActivity extends YMailBaseActionBarActivity {

    /**
     * Set as the action of the RESULT_OK intent in onCancel once a send or a draft save finishes.
     */
    private static final String ACTION_REFRESH_MESSAGE_LIST = "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST";
    /**
     * Matches the file picker's result in onActivityResult; other request codes are left to the
     * superclass call alone.
     */
    private static final int REQUEST_CODE_ATTACH = 1;

    private EditText toView;
    private EditText ccView;
    private EditText subjectView;
    private EditText bodyView;
    private TextView attachmentsView;

    /**
     * Defaults to SEND_MESSAGE_NEW when the intent carries no type. It picks the branch in
     * fillFromMessage, decides draft deletion in sendByWeb and gives the name returned by
     * getSearchQuery.
     */
    private SendMessageType sendMessageType;
    /** The mail replied to, forwarded or edited; null for a new mail. */
    private AccountInfo message;
    /**
     * The folder the mail came from. It may be null: then the draft detail fetch is skipped and
     * saveDraft passes a new FolderModel instead.
     */
    private FolderModel originFolder;
    /**
     * Holds forwarded parts from fillFromMessage and files from UploadTask. send and both save
     * paths pass this same list, and the shown code only ever adds to it.
     */
    private final ArrayList<YMailAttachFileModelBase> attachments = new ArrayList<>();
    /** A send waits for the save of the mail with its files (see send()). */
    private boolean sendAfterSave;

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
        attachmentsView = (TextView) findViewById(R.id.send_message_attachments);
        findViewById(R.id.send_message_send).setOnClickListener(view -> send());
        // A plain save clears sendAfterSave, so its finish in onCancel closes the screen instead
        // of going on to send.
        findViewById(R.id.send_message_save).setOnClickListener(view -> {
            sendAfterSave = false;
            saveDraft();
        });
        // The picker's chosen URI comes back in onActivityResult under REQUEST_CODE_ATTACH.
        findViewById(R.id.send_message_attach).setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_CODE_ATTACH));
        Intent intent = getIntent();
        SendMessageType type = BundleUtils.getSerializableExtra(intent, "send_message_type", SendMessageType.class);
        sendMessageType = type == null ? SendMessageType.SEND_MESSAGE_NEW : type;
        message = BundleUtils.getSerializableExtra(intent, "extra_message_bean", AccountInfo.class);
        originFolder = BundleUtils.getSerializableExtra(intent, "send_message_origin_folder_bean", FolderModel.class);
        // Restored fields keep what was typed, so the extras fill the form only on first creation.
        if (savedInstanceState == null) {
            // Order matters here. The intent's subject and body replace the mail's ones when they
            // are non-empty, and the signature comes last so it ends up after the quote or the
            // shared text.
            fillFromMessage();
            fillFromIntent(intent);
            appendSignature();
            // A draft tapped in a list comes without its text: the body is read from the draft's detail.
            if (sendMessageType == SendMessageType.SEND_MESSAGE_EDIT_DRAFT && message != null && message.getBody() == null && originFolder != null) {
                // The detail arrives in onCancel as GetMessageDetail and replaces the whole body,
                // including any signature appended just before.
                MailRequestManager.getInstance().fetchMessageDetail(this, getCurrentAccountOrDummy(), new YMailGetMessageDetailRequest.YMailGetMessageDetailParam(
                        originFolder.getFid(), originFolder.getFolderId(), CollectionUtils.singletonList(message.getMid())), "none", this, this);
            }
        }
        logPageView(getSearchQuery(), getScreen());
        // Registered under getListenerKey so that send, save and detail results reach onCancel;
        // onDestroy removes the same key.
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
        // Both extras go through applyMailTo, so either one may be a mailto link or a bare
        // address.
        applyMailTo(intent.getStringExtra("send_message_scheme"));
        applyMailTo(intent.getStringExtra("send_message_uri"));
        // EXTRA_EMAIL and EXTRA_CC are appended without duplicating addresses that fillFromMessage
        // already put in the fields.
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
        // A shared file (SEND) or files (SEND_MULTIPLE) come along as attachments.
        Object stream = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            new AttachmentAddTracker(this, (Uri) stream).execute();
        } else if (stream instanceof ArrayList) {
            new AttachmentAddTracker(this, ((ArrayList<?>) stream).toArray(new Uri[0])).execute();
        }
    }

    /**
     * A reply goes to the mail's Reply-To (else its sender), a reply to all also to its other To and
     * Cc addresses; the subject takes "Re: " or "Fw: ", and the quoting types and a forward quote the
     * mail's text. An edited draft or sent mail is taken as it stands.
     */
    private void fillFromMessage() {
        // A null mail or a new mail leaves the form empty, for the intent and the signature to
        // fill.
        if (message == null || sendMessageType == SendMessageType.SEND_MESSAGE_NEW) {
            return;
        }
        String subject = message.getSubject() == null ? "" : message.getSubject();
        String body = message.getBody() == null ? "" : message.getBody();
        // True only for the two reply-to-all types; it widens the recipients in the reply branch.
        boolean all = sendMessageType == SendMessageType.SEND_MESSAGE_REPLY_ALL || sendMessageType == SendMessageType.SEND_MESSAGE_REPLY_QUOTE_ALL;
        switch (sendMessageType) {
            case SEND_MESSAGE_REPLY:
            case SEND_MESSAGE_REPLY_QUOTE:
            case SEND_MESSAGE_REPLY_ALL:
            case SEND_MESSAGE_REPLY_QUOTE_ALL:
                appendAddresses(toView, addresses(AddressUtils.getRecipientAddresses(message), null));
                if (all) {
                    String own = getCurrentAccountOrDummy().getMailAddress();
                    // The account's own address is dropped from the mail's To and Cc lists.
                    // Example: sender s@x, To a@x and me@y, Cc c@z gives To "s@x, a@x" and Cc
                    // "c@z".
                    appendAddresses(toView, addresses(message.getItems(), own));
                    appendAddresses(ccView, addresses(message.getExtraItems(), own));
                }
                // Example: "Hi" becomes "Re: Hi", while "Re: Hi" is kept as it is.
                subjectView.setText(subject.startsWith("Re:") ? subject : "Re: " + subject);
                boolean quoting = sendMessageType == SendMessageType.SEND_MESSAGE_REPLY_QUOTE || sendMessageType == SendMessageType.SEND_MESSAGE_REPLY_QUOTE_ALL;
                // A plain reply starts with an empty body; only the two quoting types carry
                // quote(body).
                bodyView.setText(quoting ? quote(body) : "");
                break;
            case SEND_MESSAGE_FORWARD:
                // Example: "Hi" becomes "Fw: Hi". The prefix is added whatever the subject starts
                // with.
                subjectView.setText("Fw: " + subject);
                bodyView.setText(quote(body));
                // The mail's attachments go along: the server takes them from the stored mail.
                for (AccountImage part : message.getLabels() != null ? message.getLabels() : new ArrayList<AccountImage>()) {
                    if (BodyFormatter.isAttachmentDisposition(part.getLabel())) {
                        // Each part is named by the mail's fid and mid and the part's key. The
                        // size goes in both as megabytes and as bytes, alt and title are joined
                        // with a slash, and the list shows the part's owner value as its name.
                        attachments.add(new YMailPartAttachFileModel(message.getFid(), message.getMid(), part.getKey(), part.getOwner(),
                                FileUtils.bytesToMegabytes(part.getSize()), part.getSize(), part.getAlt() + "/" + part.getTitle(), null));
                        attachmentsView.append(part.getOwner() + "\n");
                    }
                }
                break;
            default:
                // The draft edit and every other type land here. A null body gives an empty one
                // until the detail fetched in onCreate arrives.
                appendAddresses(toView, addresses(message.getItems(), null));
                appendAddresses(ccView, addresses(message.getExtraItems(), null));
                subjectView.setText(subject);
                bodyView.setText(body);
                break;
        }
    }

    /** The addresses of a header, less [except] (this account's own). */
    private static String[] addresses(List<AccountRecord> records, String except) {
        List<String> addresses = AddressUtils.toStringList(records);
        // A null list from toStringList is passed on as null, and appendAddresses ignores it.
        if (addresses == null) {
            return null;
        }
        // Arrays.asList(except) is a one-element list, so every entry equal to except is removed.
        // With except null, null entries are removed instead.
        addresses.removeAll(Arrays.asList(except));
        return addresses.toArray(new String[0]);
    }

    private static String quote(String text) {
        // Example: "a\nb" gives "\n\n> a\n> b", so every line of the text is prefixed, after two
        // newlines.
        return "\n\n> " + text.replace("\n", "\n> ");
    }

    /** The account's signature, when one is on (the signature setting), closes the body. */
    private void appendSignature() {
        AccountModel account = getCurrentAccount();
        // With no current account there is no list and so no signature.
        List<AccountLink> signatures = account == null ? null : YMailDataManager.getAccountFolders(this, account);
        // Each AccountLink from getAccountFolders is read as a signature entry. The first active
        // one with a non-empty label wins: its HTML is turned into plain text, trimmed, and added
        // after two newlines.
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
        // A value that is not a mailto link goes to To only when it has no colon. "a@x" is added,
        // while "tel:123" is ignored.
        if (!MailTo.isMailTo(value)) {
            if (!value.contains(":")) {
                appendAddresses(toView, new String[]{value});
            }
            return;
        }
        MailTo mailTo = MailTo.parse(value);
        // To and Cc are appended to what is already there; the subject and body below replace
        // field text only when the link has them.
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
            // The field is read again for each address, so repeats within the same array are also
            // skipped.
            CharSequence current = field.getText();
            // A caller may pass the addresses that the mail already gave the field.
            if (TextUtils.isEmpty(address) || Arrays.asList(current.toString().split("[,;\\s]+")).contains(address)) {
                continue;
            }
            // Example: with a field of "a@x; b@y", the split gives a@x and b@y. Adding "b@y" is
            // skipped, and adding "c@z" yields "a@x; b@y, c@z".
            field.setText(TextUtils.isEmpty(current) ? address : current + ", " + address);
        }
    }

    /** Addresses are separated by commas, semicolons or white space; empty pieces are dropped. */
    private static List<YMailMailAddressModel> parseAddresses(CharSequence text) {
        List<YMailMailAddressModel> addresses = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return addresses;
        }
        // Example: " a@x;b@y ,c@z" splits into "", "a@x", "b@y", "c@z", and the leading empty
        // piece is dropped.
        for (String piece : text.toString().split("[,;\\s]+")) {
            if (!piece.isEmpty()) {
                addresses.add(new YMailMailAddressModel(piece, null));
            }
        }
        return addresses;
    }

    private void send() {
        List<YMailMailAddressModel> to = parseAddresses(toView.getText());
        // With no recipient the user gets a toast and nothing is sent; Cc may be empty.
        if (to.isEmpty()) {
            showToast(R.string.send_message_no_recipient);
            return;
        }
        AccountModel account = getCurrentAccount();
        // Without a current account nothing happens and no progress dialog is shown.
        if (account == null) {
            return;
        }
        YMailMailAddressModel sender = new YMailMailAddressModel(account.getMailAddress(), null);
        // The dialog stays up until onCancel dismisses it, after the send itself or after the send
        // that follows a save.
        showProgressDialog(R.string.send_message_sending);
        // Mail-address-based accounts send in one call that takes the recipients, the text, the
        // attachments, the type and the source mail. The web path below serves the other accounts.
        if (account.isMailAddressBased()) {
            MailRequestManager.getInstance().sendMessage(this, account, sender, to, parseAddresses(ccView.getText()),
                    new ArrayList<YMailMailAddressModel>(), subjectView.getText().toString(), bodyView.getText().toString(),
                    attachments, sendMessageType, message);
            return;
        }
        // Only JWS_V3 with files takes the two-step path. Other modes, and JWS_V3 with no files,
        // send in one request with no saved result.
        if (!attachments.isEmpty() && MailApis.getApiModeForAccount(this, account) == ProtocolType.JWS_V3) {
            // The batch send carries no files: the mail is saved with them first, then sent as saved.
            sendAfterSave = true;
            saveDraft();
            return;
        }
        sendByWeb(account, sender, to, null);
    }

    /** Sends through the web send path: saved and sent in one batch, or sent as [saved] was saved. */
    private void sendByWeb(AccountModel account, YMailMailAddressModel sender, List<YMailMailAddressModel> to, IYMailSaveMessageResult saved) {
        // The mode is read again for the factory, and a third address list, always empty here,
        // follows Cc.
        IYMailSendMessageParam param = SaveMessageParamFactory.createSendMessageParam(MailApis.getApiModeForAccount(this, account),
                sender, to, parseAddresses(ccView.getText()), new ArrayList<YMailMailAddressModel>(), subjectView.getText().toString(),
                bodyView.getText().toString(), attachments, originalMid(), sendMessageType, originFolder);
        if (saved != null) {
            // After a save, the send names the saved mail by its mid, and the save result's
            // getSubject() value becomes the compose session id.
            param.setMid(saved.getMid());
            param.setComposeSessionId(saved.getSubject());
        }
        // An edited draft is deleted from its folder once the mail is sent.
        boolean draft = sendMessageType == SendMessageType.SEND_MESSAGE_EDIT_DRAFT && message != null;
        MailRequestManager.getInstance().sendMessageRequest(this, account, param, originFolder, draft ? message.getMid() : null, null);
    }

    /** Saves what is written into the account's Drafts folder, by the account's own path. */
    private void saveDraft() {
        // Reached from the save button and from send() with sendAfterSave set. With no account
        // there is no request and no dialog.
        AccountModel account = getCurrentAccount();
        if (account == null) {
            return;
        }
        YMailMailAddressModel sender = new YMailMailAddressModel(account.getMailAddress(), null);
        ProtocolType mode = MailApis.getApiModeForAccount(this, account);
        // Shown without text, unlike the send dialog; onCancel dismisses it unless a send follows.
        showProgressDialog();
        if (account.isMailAddressBased()) {
            // Mail-address-based accounts save into the Drafts folder id that FolderFinder2 finds
            // for the account and mode, with this activity as the listener.
            MailRequestManager.getInstance().saveComposedMessage(this, account, sender, parseAddresses(toView.getText()),
                    parseAddresses(ccView.getText()), new ArrayList<YMailMailAddressModel>(), subjectView.getText().toString(),
                    bodyView.getText().toString(), attachments, sendMessageType, message,
                    FolderFinder2.findFolderId(account, FolderType.DRAFT, mode), this);
            return;
        }
        // No draft of this mail is saved yet (an empty id): parts of the original mail are named by its id.
        MailRequestManager.getInstance().saveDraft(this, SaveMessageParamFactory.createSaveMessageParam(mode, account, message,
                sender, parseAddresses(toView.getText()), parseAddresses(ccView.getText()), new ArrayList<YMailMailAddressModel>(),
                subjectView.getText().toString(), bodyView.getText().toString(), attachments, new MessageId(""), originalMid(),
                sendMessageType, null, originFolder != null ? originFolder : new FolderModel(), false), account, this, null);
    }

    private MessageId originalMid() {
        // Null for a new mail; otherwise the mid of the mail replied to, forwarded or edited,
        // wrapped for the request factories.
        return message == null ? null : new MessageId(message.getMid());
    }

    @Override
    public String getSearchQuery() {
        // Named after sendMessageType, so the logPageView call in onCreate records which kind of
        // compose was opened.
        return MailStrings.getComposeActionName(getApplicationContext(), sendMessageType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a data URI adds a file; a cancel leaves the list unchanged.
        if (requestCode == REQUEST_CODE_ATTACH && resultCode == RESULT_OK && data != null && data.getData() != null) {
            new AttachmentAddTracker(this, data.getData()).execute();
        }
    }

    /**
     * The send or the draft save finished (the request manager reports a finished task here): the
     * list that opened this screen refreshes and the screen closes. A draft's detail fills the body.
     */
    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams params) {
        // Any other action goes to the base handler after an optional body fill, and it does not
        // close the screen.
        if (action != ActionListener.SyncAction.SendMessage && action != ActionListener.SyncAction.SaveMessage) {
            Object draft = params == null ? null : params.get("loaded_message_detail");
            if (action == ActionListener.SyncAction.GetMessageDetail && draft instanceof AccountInfo) {
                // The detail's inline text parts are joined and replace what onCreate put in the
                // body.
                bodyView.setText(BodyFormatter.concatenateContent(BodyFormatter.filterInlineTextParts(((AccountInfo) draft).getLabels())));
            }
            super.onCancel(action, params);
            return;
        }
        // This is the first half of the two-step send. The flag is cleared before sendByWeb so the
        // send's own finish takes the closing branch below; the progress dialog stays up across
        // both steps.
        if (action == ActionListener.SyncAction.SaveMessage && sendAfterSave) {
            sendAfterSave = false;
            AccountModel account = getCurrentAccount();
            sendByWeb(account, new YMailMailAddressModel(account.getMailAddress(), null), parseAddresses(toView.getText()),
                    (IYMailSaveMessageResult) params.getResponse());
            return;
        }
        dismissProgressDialog();
        if (action == ActionListener.SyncAction.SaveMessage) {
            showToast(R.string.draft_saved_toast);
        }
        // The result intent carries only the refresh action; no mail data is returned.
        setResult(RESULT_OK, new Intent(ACTION_REFRESH_MESSAGE_LIST));
        finish();
    }

    /**
     * Takes files in as attachments. A CASCADE mailbox gets each file through the upload endpoint
     * first and the mail names the upload's id; the others carry the file itself with the mail.
     */
    class UploadTask extends NoOpActionListener {
        /**
         * Given once at construction; execute walks them in order.
         */
        private final Uri[] fileUris;
        /**
         * Maps each upload request to its file. onCancel finds a file only when
         * params.getRequest() matches the request stored here.
         */
        private final Map<Object, YMailAttachFileModel> uploading = new HashMap<>();

        UploadTask(Uri... fileUris) {
            this.fileUris = fileUris;
        }

        void execute() {
            AccountModel account = getCurrentAccountOrDummy();
            // The mode is read once per execute, so every file in one call takes the same path.
            boolean upload = MailApis.getApiModeForAccount(YMailSendMessageActivity.this, account) == ProtocolType.CASCADE;
            for (Uri uri : fileUris) {
                YMailAttachFileModel file = new YMailAttachFileModel(YMailSendMessageActivity.this, uri);
                file.populateFromUri(YMailSendMessageActivity.this);
                // Without the upload step, the file is attached at once, before execute returns.
                if (!upload) {
                    onAttachmentAdded(file);
                    continue;
                }
                YMailUploadFileRequest request = new YMailUploadFileRequest(file.getFileName(), file.getMimeType(), uri);
                // Stored before uploadFile is called, so an early result can already find its
                // file.
                uploading.put(request, file);
                MailRequestManager.getInstance().uploadFile(YMailSendMessageActivity.this, account, this, request);
            }
        }

        @Override
        public void onStart2(ActionListener.SyncAction action, RequestParams params) {
        }

        /** An upload finished: the file is attached under the id the upload gave it. */
        @Override
        public void onCancel(ActionListener.SyncAction action, RequestParams params) {
            // Each finished upload is removed from the map, so the map holds only uploads still
            // running or failed.
            YMailAttachFileModel file = uploading.remove(params.getRequest());
            file.setAttachmentId(((YMailUploadFileResponse) params.getResponse()).getId());
            onAttachmentAdded(file);
        }

        @Override
        public void onFailure(ActionListener.SyncAction action, Throwable error, RequestParams params) {
            // A failed upload is reported through the activity's failure handling; its file is not
            // attached and stays in the map.
            YMailSendMessageActivity.this.onFailure(action, error, params);
        }

        protected void onAttachmentAdded(YMailAttachFileModelBase add) {
            // This is the same list that send and save pass on, so the file is part of the next
            // request; its name is listed on its own line.
            attachments.add(add);
            attachmentsView.append(add.getFileName() + "\n");
        }
    }
}
