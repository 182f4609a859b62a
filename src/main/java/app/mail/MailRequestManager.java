package app.mail;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.FlowLiveDataConversions;

import account2.AccountStateHandler;
import app.account5.AccountInfo;
import app.account6.AccountImage;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.crypto.AesCrypto;
import app.di.MainComponent;
import app.emoji2.ImapException;
import app.emoji2.SmtpReplyException;
import app.entrypoint.EntryPoints;
import app.folder.ErrorItem;
import app.folder.Resource;
import app.flow.AsLiveData;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.mail.settings.BulkMode;
import app.mail.tasks.AddMessageFilterTask;
import app.mail.tasks.BaseApiTask;
import app.mail.tasks.DeleteMessageFilterTask;
import app.mail.tasks.DownloadAttachmentTask;
import app.mail.tasks.EditMessageFilterTask;
import app.mail.tasks.ChangeDefaultAddressTask;
import app.mail.tasks.FetchExternalMailTask;
import app.mail.tasks.GetCollaborationsStatusTask;
import app.mail.tasks.GetMessageFilterTask;
import app.mail.tasks.RegisterCollaborationsTask;
import app.mail.tasks.ResetUnseenMessageTask;
import app.mail.tasks.ReviveMailboxTask;
import app.mail.tasks.SaveMessageTask;
import app.mail.tasks.SendMessageTask;
import app.mail.tasks.SetUserDataTask;
import app.mail.tasks.ImageBlockingGetTask;
import app.mail.tasks.ImageBlockingPostTask;
import app.mail.tasks.UploadFileTask;
import app.mail.tasks.UserDataTask;
import app.mail2.ImapMailSaveMessageHeaderRequestDataModel;
import app.mail2.ImapMailSaveSimpleBodyRequestDataModel;
import app.mail2.MailSaveAction;
import app.mail2.MessageFlagRequestData;
import app.mail4.ModelMappersKt;
import app.progress.ProgressConverter;
import app.request.CallbackRegistry;
import app.request.ErrorHandler;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.util.CollectionUtils;
import app.web.ScrollableView;
import account.AccountModel;
import contacts2.ContactSyncTask;
import mail.browsing.FolderUseCase;
import mail.browsing.MailBrowsingUseCase2;
import mail.detail.ContentTransferEncoding;
import mail.detail.MessageListResultModel;
import mailsend.SendMessageType;
import sync.listener.ActionListener;
import ymail.folder.FolderFinder2;
import protocol.ProtocolType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.net.ssl.SSLException;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeBlockedAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSignatureModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailCreateFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailSearchModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailUploadFileRequest;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

/**
 * Final with a private constructor, so getInstance is the only way to obtain the shared instance
 * and, through it, the one listener registry every request reports to.
 */
public final class MailRequestManager {
    /**
     * Class-wide monitor guarding only the lazy creation of instance; the listener methods lock
     * the listeners map instead, so the two never contend.
     */
    private static final Object lock = new Object();
    /**
     * Set on the first getInstance call and never reset here, so the registry lives as long as the
     * class stays loaded.
     */
    private static MailRequestManager instance = null;
    /**
     * Registry keyed by caller-chosen strings; LinkedHashMap keeps insertion order, so
     * notifications walk listeners in the order they were added. Methods that hand out values()
     * pass a live view, so listeners added or removed later are seen by emissions of requests
     * already in flight. Mutations and the error broadcast synchronize on this map.
     */
    private final Map<String, ActionListener> listeners = new LinkedHashMap<>();

    private MailRequestManager() {
    }

    /**
     * The three runSearchMore forwarders are identical and are used for keyword (A), starred (B)
     * and unread (C) next pages by searchMoreMessages; each builds a search-more handler for one
     * emission, and the returned handler is not kept.
     */
    private void runSearchMoreA(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Object option, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createSearchMoreMessagesTask(account, apiMode, context, params, option, listeners, state);
    }

    private void runSearchMoreB(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Object option, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createSearchMoreMessagesTask(account, apiMode, context, params, option, listeners, state);
    }

    private void runSearchMoreC(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Object option, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createSearchMoreMessagesTask(account, apiMode, context, params, option, listeners, state);
    }

    /**
     * Handles each emission of the send flow started by sendMessage by constructing this package's
     * SendMessageTask, not the app.mail.tasks one used by sendMessageRequest, from the listeners
     * captured at send time; the instance is not kept here.
     */
    private void onSendMessageResult(Collection<ActionListener> listeners, AccountModel account, Resource state) {
        new app.mail.SendMessageTask(this, listeners, state, account, state);
    }

    /**
     * Opens an attachment's content URI for the body mapper. Returns null when the resolver throws
     * FileNotFoundException, and passes a null from openInputStream through unchanged. Inline
     * attachments are wrapped in a CipherInputStream built with AesCrypto's DECRYPT_MODE cipher,
     * so the mapper reads decrypted bytes; other attachments are read as stored.
     */
    private static InputStream openAttachmentStream(Context context, YMailAttachFileModelBase model) {
        InputStream is;
        try {
            is = context.getContentResolver().openInputStream(model.getContentUri());
        } catch (FileNotFoundException e) {
            return null;
        }
        // The null check keeps a missing stream from being wrapped, so callers see null rather
        // than a cipher stream over nothing.
        if (is != null && model.isInlineAttachment()) {
            return new CipherInputStream(is, AesCrypto.createCipher(context, Cipher.DECRYPT_MODE));
        }
        return is;
    }

    /**
     * Shared path for every user-data write: blocked addresses, the two status changes and the
     * signature. With listener null the task reports to the whole registry; otherwise only to that
     * listener, which is also set as the callback. relatedTask becomes the task's operation, and
     * option, callback and operation are all applied before finish(), the last call made on the
     * task.
     */
    private void runSetUserDataRequest(Context context, AccountModel account, YMailSetUserDataRequest.YMailSetUserDataParam params, ActionListener listener, Object option, ActionListener.SyncAction relatedTask) {
        Map<String, ActionListener> listeners = getListenerMap(listener, true);
        String mailboxId = MailApis.getMailboxId(context, account);
        BaseApiTask task = new SetUserDataTask(context, account, listeners, params, mailboxId);
        task.setOption(option);
        task.setCallback(listener);
        task.setOperation(relatedTask);
        task.finish();
    }

    /**
     * The shared listener registry of a manager, for the sync callbacks of this package.
     */
    static Map<String, ActionListener> getListenersOf(MailRequestManager manager) {
        return manager.listeners;
    }

    /**
     * The component a manager reaches its use cases through, for the sync callbacks of this package.
     */
    static MainComponent getMailApiFromHelper(MailRequestManager manager, Context context) {
        return manager.getMailApi(context);
    }

    /**
     * Lets the split task classes of this package log an IMAP error through a manager.
     */
    static void logImapErrorFor(MailRequestManager manager, AccountModel account, ErrorItem error, String operation) {
        manager.logImapError(account, error, operation);
    }

    /**
     * Sends an 'imap_error' event to Tracker for mail-address-based accounts only; other accounts
     * return without logging. The error type comes from the throwable's class, and the order of
     * checks matters. SSLException, SocketTimeoutException and UnknownHostException are all
     * IOException subclasses, so they are tested before the generic 'connection' case. A
     * SocketTimeoutException yields 'timeout', a plain IOException yields 'connection', and a null
     * ErrorItem or an unmatched or null throwable yields 'unknown'.
     */
    private void logImapError(AccountModel account, ErrorItem error, String operation) {
        String errorType;
        if (account.isMailAddressBased()) {
            if (error != null) {
                Throwable throwable = error.getThrowable();
                // IMAP command failures and transient SMTP replies share the 'authentication'
                // label, and they are checked before everything else.
                if ((throwable instanceof ImapException.ImapCommandException) || (throwable instanceof SmtpReplyException.TransientSmtpException)) {
                    errorType = "authentication";
                } else if (throwable instanceof ImapException.SessionExpiredException) {
                    errorType = "session";
                } else if (throwable instanceof ImapException.ImapFailureException) {
                    errorType = "sync";
                } else if (throwable instanceof SSLException) {
                    errorType = "ssl";
                } else if ((throwable instanceof SocketTimeoutException) || (throwable instanceof TimeoutException)) {
                    errorType = "timeout";
                } else if (throwable instanceof UnknownHostException) {
                    errorType = "dns";
                } else if (throwable instanceof IOException) {
                    errorType = "connection";
                } else {
                    errorType = "unknown";
                }
            } else {
                errorType = "unknown";
            }
            String action = "imap_error";
            // The operation passed by the caller, such as 'list_messages' or
            // 'search_more_messages', goes into the event next to the derived error type.
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.ImapError.INSTANCE, action, operation, errorType, null, false);
        }
    }

    /**
     * Builds a one-entry map keyed by the listener's simple class name, so a request reports only
     * to that listener instead of the registry. listener must be non-null, since getClass() is
     * called on it.
     */
    private Map<String, ActionListener> wrapListener(ActionListener listener) {
        Map<String, ActionListener> listeners = new HashMap<>(1);
        listeners.put(listener.getClass().getSimpleName(), listener);
        return listeners;
    }

    /**
     * Maps the UI address models into the header model used by the use-case save and send paths;
     * to, cc and bcc all go through the same list mapper, and the sender through the
     * single-address one.
     */
    private ImapMailSaveMessageHeaderRequestDataModel buildAddressParams(YMailMailAddressModel sender, List<YMailMailAddressModel> to, List<YMailMailAddressModel> cc, List<YMailMailAddressModel> bcc, String subject) {
        return new ImapMailSaveMessageHeaderRequestDataModel(ModelMappersKt.toMailAddress(sender), ModelMappersKt.toMailAddresses(to), ModelMappersKt.toMailAddresses(cc), ModelMappersKt.toMailAddresses(bcc), subject);
    }

    /**
     * Body model for the use-case path; the attachment mapper is given a lambda, so each stream is
     * opened through openAttachmentStream when the mapper invokes it, with the context captured.
     */
    private ImapMailSaveSimpleBodyRequestDataModel buildAttachmentParams(Context context, String body, List<YMailAttachFileModelBase> attachments) {
        return new ImapMailSaveSimpleBodyRequestDataModel(body, ModelMappersKt.toAttachmentFiles(attachments, model -> openAttachmentStream(context, model)));
    }

    /**
     * Chooses the save action that ties the new message to the message described by accountInfo. A
     * null accountInfo gives null, as does any message type not listed. All reply variants and
     * forwarding give ReplayOrForward, with the last flag true only for SEND_MESSAGE_FORWARD;
     * SEND_MESSAGE_REPLY_ALL, for example, yields false. Editing a draft carries the draft's
     * folder, mid and flag states, while editing a sent message keeps only the reply reference and
     * author.
     */
    private MailSaveAction buildComposeAction(SendMessageType messageType, AccountInfo accountInfo) {
        if (accountInfo == null) {
            return null;
        }
        switch (messageType) {
            case SEND_MESSAGE_REPLY:
            case SEND_MESSAGE_REPLY_QUOTE:
            case SEND_MESSAGE_REPLY_ALL:
            case SEND_MESSAGE_REPLY_QUOTE_ALL:
            case SEND_MESSAGE_FORWARD:
                return new MailSaveAction.ReplayOrForward(accountInfo.getFid(), accountInfo.getMid(), accountInfo.getMessageId(), accountInfo.getInReplyTo(), accountInfo.getAuthor(), messageType == SendMessageType.SEND_MESSAGE_FORWARD);
            case SEND_MESSAGE_EDIT_DRAFT:
                // The flag data copies flagged, enabled, read and replied from accountInfo and
                // leaves the other three slots null.
                return new MailSaveAction.EditedDraft(accountInfo.getFid(), accountInfo.getMid(), accountInfo.getInReplyTo(), accountInfo.getAuthor(), new MessageFlagRequestData(null, accountInfo.isFlagged(), accountInfo.isEnabled(), null, accountInfo.isRead(), accountInfo.isReplied(), null));
            case SEND_MESSAGE_EDIT_SENT:
                return new MailSaveAction.EditedSent(accountInfo.getInReplyTo(), accountInfo.getAuthor());
            default:
                return null;
        }
    }

    /**
     * Assembles the request info that fetchUserLfDataWithParam passes to its error dispatch. Its
     * only caller passes null for relatedTask and option, and the related action arrives as
     * innerRelatedTask, put last under 'related_task_name'.
     */
    private RequestParams buildRequestParams(ActionListener.SyncAction relatedTask, Object option, String accountName, ActionListener.SyncAction innerRelatedTask) {
        RequestParams params = new RequestParams();
        params.put("related_task_name", relatedTask);
        params.put("option", option);
        params.put("accountName", accountName);
        params.put("related_task_name", innerRelatedTask);
        return params;
    }

    /**
     * Looks the MainComponent entry point up from the context on every call rather than caching
     * it, so each request reaches the use cases of the context it was given.
     */
    private MainComponent getMailApi(Context context) {
        return EntryPoints.get(context, MainComponent.class);
    }

    /**
     * Selects who hears a request's result. A non-null listener is wrapped alone. A null listener
     * gives the shared registry itself when fallbackToAll is true, or null otherwise; the
     * contact-sync calls pass false. Callers that take .values() on the result pass true, so they
     * never receive null.
     */
    private Map<String, ActionListener> getListenerMap(ActionListener listener, boolean fallbackToAll) {
        if (listener == null) {
            if (fallbackToAll) {
                return this.listeners;
            }
            return null;
        }
        return wrapListener(listener);
    }

    /**
     * Handler for one emission of a first-page message-list flow. Every info it builds carries the
     * account name. toInfo adds the response, 'multi_gdm_mid' as null and the related action. For
     * non-null data it also adds the response message count and, where present, the folders and
     * messages converted to entities and list items. getInfo logs any IMAP error under
     * 'list_messages' before delegating.
     */
    private AccountStateHandler<MessageListResultModel> createMessageListTask(final AccountModel account, final YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, final Resource<MessageListResultModel> state, final ActionListener.SyncAction relatedTask) {
        return new AccountStateHandler<MessageListResultModel>(listeners, state) {
            @Override
            public RequestParams getDefaultInfo() {
                return createInfo(params, null);
            }

            @Override
            public RequestParams createInfo(Object request, Object option) {
                RequestParams info = super.createInfo(request, option);
                info.put("accountName", account.getAccountName());
                return info;
            }

            @Override
            public ActionListener.SyncAction getEventType() {
                return ActionListener.SyncAction.GetMessageList;
            }

            @Override
            public RequestParams toInfo(MessageListResultModel data) {
                RequestParams info = createInfo(params, null);
                info.setResponse(data);
                info.put("multi_gdm_mid", null);
                info.put("related_task_name", relatedTask);
                // A null payload stops here, so listeners get the request entries and a null
                // response but no counts or lists.
                if (data == null) {
                    return info;
                }
                info.put("response_message_count", data.getResponseMessageCount());
                if (data.getFolders() != null) {
                    info.put("loaded_folders", ModelMappersKt.toFolderEntities(data.getFolders()));
                }
                if (data.getMessages() != null) {
                    info.put("loaded_messages", ModelMappersKt.toMessageListItems(data.getMessages()));
                }
                return info;
            }

            @Override
            public RequestParams getInfo() {
                // Logging runs on every getInfo call; logImapError itself does nothing for
                // accounts that are not mail-address based.
                MailRequestManager.this.logImapError(account, state.getErrorItem(), "list_messages");
                return super.getInfo();
            }
        };
    }

    /**
     * Same pattern for the next page. The event type is GetMoreMessages, the request is set on the
     * info again after createInfo, and 'count_info' (the added message count) appears only when
     * messages came back. Unlike the first-page handler, no related action is recorded. The
     * response count is stored for any non-null data, even when the count itself is null.
     */
    private AccountStateHandler<MessageListResultModel> createMoreMessagesTask(final AccountModel account, final ProtocolType apiMode, final Context context, final YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        return new AccountStateHandler<MessageListResultModel>(listeners, state) {
            @Override
            public RequestParams getDefaultInfo() {
                return createInfo(params, null);
            }

            @Override
            public RequestParams createInfo(Object request, Object option) {
                RequestParams info = super.createInfo(request, option);
                info.put("accountName", account.getAccountName());
                return info;
            }

            @Override
            public RequestParams getInfo() {
                // IMAP failures of a next-page request are logged as 'more_messages'.
                MailRequestManager.this.logImapError(account, state.getErrorItem(), "more_messages");
                return super.getInfo();
            }

            @Override
            public ActionListener.SyncAction getEventType() {
                return ActionListener.SyncAction.GetMoreMessages;
            }

            @Override
            public RequestParams toInfo(MessageListResultModel data) {
                RequestParams info = getDefaultInfo();
                info.setRequest(params);
                info.setResponse(data);
                if (data != null && data.getFolders() != null) {
                    info.put("loaded_folders", ModelMappersKt.toFolderEntities(data.getFolders()));
                }
                if (data != null && data.getMessages() != null) {
                    info.put("loaded_messages", ModelMappersKt.toMessageListItems(data.getMessages()));
                    info.put("count_info", data.getAddedMessageCount());
                }
                if (data != null) {
                    info.put("response_message_count", data.getResponseMessageCount());
                }
                info.put("multi_gdm_mid", null);
                return info;
            }
        };
    }

    /**
     * Handler shared by first-page searches and the reminder lookup. Its event type is whatever
     * action the caller passes (SearchMessages, SearchStarredMessages, SearchUnreadMessages or
     * GetReminderMessageList), so listeners see the action that started the request.
     */
    private AccountStateHandler<MessageListResultModel> createSearchMessagesTask(final AccountModel account, ProtocolType apiMode, Context context, final YMailGetMessageListRequest.YMailGetMessageListParam params, final ActionListener.SyncAction relatedTask, Collection<ActionListener> listeners, final Resource<MessageListResultModel> state) {
        return new AccountStateHandler<MessageListResultModel>(listeners, state) {
            @Override
            public ActionListener.SyncAction getEventType() {
                return relatedTask;
            }

            @Override
            public RequestParams createInfo(Object request, Object option) {
                RequestParams info = super.createInfo(request, option);
                info.put("accountName", account.getAccountName());
                return info;
            }

            @Override
            public RequestParams getDefaultInfo() {
                return createInfo(params, null);
            }

            @Override
            public RequestParams toInfo(MessageListResultModel data) {
                RequestParams info = createInfo(params, null);
                info.setResponse(data);
                info.put("multi_gdm_mid", null);
                if (data == null) {
                    return info;
                }
                if (data.getFolders() != null) {
                    info.put("loaded_folders", ModelMappersKt.toFolderEntities(data.getFolders()));
                }
                if (data.getTotalMatches() != null) {
                    // The 'option' key holds the server's total match count here; it stays absent
                    // when that count is null.
                    info.put("option", data.getTotalMatches());
                }
                if (data.getMessages() != null) {
                    info.put("loaded_messages", ModelMappersKt.toMessageListItems(data.getMessages()));
                    info.put("count_info", data.getAddedMessageCount());
                }
                // Unlike the next-page handlers, a null response count is left out rather than
                // stored.
                if (data.getResponseMessageCount() != null) {
                    info.put("response_message_count", data.getResponseMessageCount());
                }
                return info;
            }

            @Override
            public RequestParams getInfo() {
                // IMAP failures of any first-page search or reminder lookup are logged under the
                // one operation name 'search_messages'.
                MailRequestManager.this.logImapError(account, state.getErrorItem(), "search_messages");
                return super.getInfo();
            }
        };
    }

    /**
     * Next-page search handler. It always reports SearchMoreMessages, whatever flag filter started
     * the request, and every info carries the caller's option (the search map or the flag filter),
     * so the page reaches listeners together with the query that produced it.
     */
    private AccountStateHandler<MessageListResultModel> createSearchMoreMessagesTask(final AccountModel account, final ProtocolType apiMode, final Context context, final YMailGetMessageListRequest.YMailGetMessageListParam params, final Object option, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        return new AccountStateHandler<MessageListResultModel>(listeners, state) {
            @Override
            public RequestParams getDefaultInfo() {
                return createInfo(params, null);
            }

            @Override
            public RequestParams createInfo(Object request, Object response) {
                RequestParams info = super.createInfo(request, response);
                info.put("accountName", account.getAccountName());
                info.put("option", option);
                return info;
            }

            @Override
            public RequestParams getInfo() {
                // IMAP failures of a search continuation are logged as 'search_more_messages'.
                MailRequestManager.this.logImapError(account, state.getErrorItem(), "search_more_messages");
                return super.getInfo();
            }

            @Override
            public ActionListener.SyncAction getEventType() {
                return ActionListener.SyncAction.SearchMoreMessages;
            }

            @Override
            public RequestParams toInfo(MessageListResultModel data) {
                RequestParams info = getDefaultInfo();
                info.setRequest(params);
                info.setResponse(data);
                if (data != null && data.getFolders() != null) {
                    info.put("loaded_folders", ModelMappersKt.toFolderEntities(data.getFolders()));
                }
                if (data != null && data.getMessages() != null) {
                    info.put("loaded_messages", ModelMappersKt.toMessageListItems(data.getMessages()));
                    info.put("count_info", data.getAddedMessageCount());
                }
                if (data != null) {
                    info.put("response_message_count", data.getResponseMessageCount());
                }
                info.put("multi_gdm_mid", null);
                return info;
            }
        };
    }

    /**
     * The handlers from here on each construct a task class of this package from the captured
     * listeners and the emitted Resource; none keeps the instance it creates.
     */
    private void onCreateFolderResult(Collection<ActionListener> listeners, AccountModel account, ActionListener baseListener, YMailCreateFolderModel model, Resource state) {
        new CreateFolderTask(this, listeners, state, account, baseListener, model, state);
    }

    private void onDeleteFolderResult(Collection<ActionListener> listeners, AccountModel account, IApiFolderBaseModel model, Resource state) {
        new DeleteFolderTask(this, listeners, state, account, model, state);
    }

    /**
     * The split variant also receives the progress view and the id of the folder being deleted.
     */
    private void onDeleteFolderWithProgress(Collection<ActionListener> listeners, AccountModel account, IApiFolderBaseModel model, ScrollableView progress, String folderId, Resource state) {
        new DeleteFolderSplitTask(this, listeners, state, account, model, progress, folderId, state);
    }

    private void onRenameFolderResult(Collection<ActionListener> listeners, AccountModel account, IApiFolderBaseModel model, Resource state) {
        new RenameFolderTask(this, listeners, state, account, model, state);
    }

    private void onSaveMessageResult(Collection<ActionListener> listeners, ActionListener baseListener, AccountModel account, Resource state) {
        new SaveDraftMessageTask(this, listeners, state, baseListener, account, state);
    }

    /**
     * Both mark-all-read handlers report to the registry's values view taken at emission time
     * rather than to a collection captured by the caller.
     */
    private void onAllMessageReadResult(AccountModel account, IApiFolderBaseModel model, Resource state) {
        new AllMessageReadTask(this, this.listeners.values(), state, account, model, state);
    }

    /**
     * newUnseenCount from markAllReadWithProgress is passed through untouched.
     */
    private void onAllMessageReadWithProgress(AccountModel account, IApiFolderBaseModel model, int newUnseenCount, ScrollableView progress, Resource state) {
        new AllMessageReadSplitTask(this, this.listeners.values(), state, account, model, newUnseenCount, progress, state);
    }

    private void onCreateFolderFromModel(Collection<ActionListener> listeners, YMailCreateFolderModel model, AccountModel account, ActionListener.SyncAction relatedTask, ActionListener baseListener, Resource state) {
        new CreateFolderTask2(this, listeners, state, model, account, relatedTask, baseListener, state);
    }

    private void onGetMessageDetailResult(Collection<ActionListener> listeners, YMailGetMessageDetailRequest.YMailGetMessageDetailParam params, AccountModel account, ActionListener baseListener, Resource state) {
        new GetMessageDetailTask(this, listeners, state, params, account, baseListener, state);
    }

    /**
     * Calendar-side counterpart used by getMessageDetail; fetchMessageDetail uses the handler
     * above.
     */
    private void onGetMessageDetailNoFetch(Collection<ActionListener> listeners, YMailGetMessageDetailRequest.YMailGetMessageDetailParam params, AccountModel account, ActionListener baseListener, Resource state) {
        new GetMessageDetailForCalendarTask(this, listeners, state, params, account, baseListener, state);
    }

    /**
     * Runs on every emission of the IMAP attachment download. It constructs this package's
     * DownloadAttachmentTask, not the app.mail.tasks one used for API accounts, and then acts on
     * the status. LOADING moves the progress view. SUCCESS deletes the written document only if
     * the progress view reports cancellation. ERROR always deletes it, and other statuses do
     * nothing.
     */
    private void onDownloadUrlResult(Collection<ActionListener> listeners, YMailGetDownloadUrlRequest params, ScrollableView progress, AccountModel account, ActionListener baseListener, AccountImage part, Context context, Uri documentUri, Resource state) {
        new app.mail.DownloadAttachmentTask(this, listeners, state, params, progress, account, baseListener, state);
        switch (state.getStatus()) {
            case LOADING:
                // The LOADING data is treated as a percentage, and the offset is that fraction of
                // the part size truncated to int; 40 for a 2,000-byte part gives 40 / 100.0 × 2000
                // = 800.
                if (progress != null && state.getData() != null) {
                    progress.setScrollOffset((int) (((Integer) state.getData()).intValue() / 100.0d * part.getSize()));
                    return;
                }
                return;
            case SUCCESS:
                if (progress != null && progress.isCancelled()) {
                    try {
                        DocumentsContract.deleteDocument(context.getContentResolver(), documentUri);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            case ERROR:
                try {
                    DocumentsContract.deleteDocument(context.getContentResolver(), documentUri);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                return;
        }
    }

    private void onEmptyFolderResult(AccountModel account, IApiFolderBaseModel model, Resource state) {
        new EmptyFolderTask(this, this.listeners.values(), state, account, model, state);
    }

    private void onEmptyFolderWithProgress(AccountModel account, IApiFolderBaseModel model, ScrollableView progress, Resource state) {
        new EmptyFolderSplitTask(this, this.listeners.values(), state, account, model, progress, state);
    }

    /**
     * Reminder lookups reuse the search handler with GetReminderMessageList as the event type.
     */
    private void onReminderMessageListResult(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createSearchMessagesTask(account, apiMode, context, params, ActionListener.SyncAction.GetReminderMessageList, listeners, state);
    }

    /**
     * relatedTask and option come from getFolders, or are both null when syncFolder starts the
     * fetch.
     */
    private void onGetFoldersResult(Collection<ActionListener> listeners, ActionListener.SyncAction relatedTask, Object option, AccountModel account, ActionListener baseListener, Resource state) {
        new ListFoldersTask(this, listeners, state, relatedTask, option, account, baseListener, state);
    }

    /**
     * The four first-page forwarders differ only in name and pass no related action;
     * fetchMessageListWithAction is the one that carries the caller's relatedTask through.
     */
    private void fetchAllMessages(AccountModel account, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMessageListTask(account, params, listeners, state, null);
    }

    private void fetchReadMessages(AccountModel account, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMessageListTask(account, params, listeners, state, null);
    }

    private void fetchUnreadMessages(AccountModel account, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMessageListTask(account, params, listeners, state, null);
    }

    private void fetchFlaggedMessages(AccountModel account, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMessageListTask(account, params, listeners, state, null);
    }

    private void fetchMessageListWithAction(AccountModel account, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, ActionListener.SyncAction relatedTask, Resource<MessageListResultModel> state) {
        createMessageListTask(account, params, listeners, state, relatedTask);
    }

    /**
     * Next-page forwarders for the four filter choices of fetchMoreMessagesWithFilter; all build
     * the same handler, and only the use-case call that feeds them differs.
     */
    private void fetchMoreMessages(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMoreMessagesTask(account, apiMode, context, params, listeners, state);
    }

    private void fetchFlaggedMoreMessages(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMoreMessagesTask(account, apiMode, context, params, listeners, state);
    }

    private void fetchReadMoreMessages(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMoreMessagesTask(account, apiMode, context, params, listeners, state);
    }

    private void fetchUnreadMoreMessages(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createMoreMessagesTask(account, apiMode, context, params, listeners, state);
    }

    /**
     * listParams is the list request built in fetchPushedMessage, and detailParams names the
     * single pushed mid; both reach the task with the account name.
     */
    private void onGetPushedMessageResult(Collection<ActionListener> listeners, YMailGetMessageDetailRequest.YMailGetMessageDetailParam detailParams, String accountName, YMailGetMessageListRequest.YMailGetMessageListParam listParams, AccountModel account, Resource state) {
        new GetPushedMessageTask(this, listeners, state, detailParams, accountName, listParams, account, state);
    }

    /**
     * Search forwarders; eventType is the action searchMessages switched on, and it becomes the
     * handler's event type.
     */
    private void onSearchMessagesResult(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, ActionListener.SyncAction eventType, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createSearchMessagesTask(account, apiMode, context, params, eventType, listeners, state);
    }

    private void onSearchStarredResult(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, ActionListener.SyncAction eventType, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createSearchMessagesTask(account, apiMode, context, params, eventType, listeners, state);
    }

    private void onSearchUnreadResult(AccountModel account, ProtocolType apiMode, Context context, YMailGetMessageListRequest.YMailGetMessageListParam params, ActionListener.SyncAction eventType, Collection<ActionListener> listeners, Resource<MessageListResultModel> state) {
        createSearchMessagesTask(account, apiMode, context, params, eventType, listeners, state);
    }

    /**
     * Lazily creates the single instance under the class lock; every later call only reads it
     * inside the same lock, so all threads get the same object.
     */
    public static MailRequestManager getInstance() {
        MailRequestManager ins;
        synchronized (lock) {
            if (instance == null) {
                instance = new MailRequestManager();
            }
            ins = instance;
        }
        return ins;
    }

    public boolean searchMessages(Context context, AccountModel account, String folderId, int count, String keyword, ApiMapper.FlagFilter flagFilter, InboxTabType category, ActionListener.SyncAction eventType) {
        String queryFolderId;
        String mailboxId = MailApis.getMailboxId(context, account);
        YMailSearchModel search = new YMailSearchModel();
        if (!TextUtils.isEmpty(folderId) && !"@search_all_folder".equals(folderId)) {
            search.setFid(folderId);
            queryFolderId = folderId;
        } else {
            queryFolderId = null;
        }
        if (!TextUtils.isEmpty(keyword)) {
            search.setQuery(keyword);
        } else {
            // The pattern writes '+09:00' as literal text after the time fields; sdf.format(0)
            // below formats the Long 0, that is, the epoch instant.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+09:00", Locale.JAPAN);
            YMailSearchModel.YMailDateRange dateRange = new YMailSearchModel.YMailDateRange();
            dateRange.setDateStart(sdf.format(0));
            dateRange.setDateEnd(sdf.format(new Date()));
            search.setDateRange(dateRange);
        }
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        if (flagFilter != null) {
            search.setFlags(ApiMapper.buildFlagModel(flagFilter, apiMode));
        }
        // Live view of the registry, so each emission reports to whoever is registered at that
        // moment.
        Collection<ActionListener> listeners = this.listeners.values();
        // The list params keep the caller's folderId even for all-folder searches and carry the
        // search model built above, for the handler's info.
        YMailGetMessageListRequest.YMailGetMessageListParam params = new YMailGetMessageListRequest.YMailGetMessageListParam(folderId, count, null, 0, ApiMapper.buildFlagModel(flagFilter, apiMode), category);
        params.setSearchModel(search);
        String accountName = account.getAccountName();
        MailBrowsingUseCase2 browsingUseCase = getMailApi(context).mailFetchUseCase();
        switch (eventType) {
            case SearchMessages:
                AsLiveData.asLiveData(browsingUseCase.searchKeyWord(account, mailboxId, queryFolderId, count, null, 0, keyword), eventType, accountName).observe((LifecycleOwner) context, searchData -> onSearchMessagesResult(account, apiMode, context, params, eventType, listeners, searchData));
                break;
            case SearchStarredMessages:
                AsLiveData.asLiveData(browsingUseCase.searchFilteredFlagged(account, mailboxId, count, null, 0), eventType, accountName).observe((LifecycleOwner) context, searchData2 -> onSearchStarredResult(account, apiMode, context, params, eventType, listeners, searchData2));
                break;
            case SearchUnreadMessages:
                AsLiveData.asLiveData(browsingUseCase.searchFilteredUnRead(account, mailboxId, count, null, 0), eventType, accountName).observe((LifecycleOwner) context, searchData3 -> onSearchUnreadResult(account, apiMode, context, params, eventType, listeners, searchData3));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Loads a further page of an earlier search. It returns false at once if a SearchMoreMessages
     * request is registered or related for the account, or if option is neither a HashMap nor a
     * usable FlagFilter. A HashMap option carries the keyword under 'extra_key_search_word' and
     * the folder under 'search_folder'. A FlagFilter option picks the Unread or Flag search, All
     * keeps a keyword search with no keyword and no folder, and any other filter yields false. For
     * example, FlagFilter.Unread switches eventType to SearchUnreadMessages and calls
     * searchFilteredUnRead with the offsets.
     */
    public boolean searchMoreMessages(Context context, AccountModel account, Object option, int searchCount, String offsetMidStr, int offsetPosition, InboxTabType category, ActionListener listener) {
        String accountName = account.getAccountName();
        ActionListener.SyncAction eventType = ActionListener.SyncAction.SearchMoreMessages;
        // The pending check always uses SearchMoreMessages, before a flag filter can change the
        // event type below.
        if (isRequestPending(eventType, accountName)) {
            return false;
        }
        String mailboxId = MailApis.getMailboxId(context, account);
        Collection<ActionListener> listeners = this.listeners.values();
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        String folder;
        IApiMessageFlagModel flagModel;
        String keyword;
        if (option instanceof HashMap) {
            HashMap searchOption = (HashMap) option;
            keyword = (String) searchOption.get("extra_key_search_word");
            folder = (String) searchOption.get("search_folder");
            // '@search_all_folder' becomes a null folder, which the keyword search takes as every
            // folder.
            if ("@search_all_folder".equals(folder)) {
                folder = null;
            }
            // Keyword continuations send no flag model.
            flagModel = null;
        } else if (option instanceof ApiMapper.FlagFilter) {
            ApiMapper.FlagFilter flagFilter = (ApiMapper.FlagFilter) option;
            flagModel = ApiMapper.buildFlagModel(flagFilter, apiMode);
            switch (flagFilter) {
                case Unread:
                    eventType = ActionListener.SyncAction.SearchUnreadMessages;
                    folder = null;
                    break;
                case Flag:
                    eventType = ActionListener.SyncAction.SearchStarredMessages;
                    folder = null;
                    break;
                case All:
                    folder = null;
                    break;
                default:
                    eventType = null;
                    folder = null;
                    break;
            }
            keyword = null;
        } else {
            eventType = null;
            folder = null;
            flagModel = null;
            keyword = null;
        }
        if (eventType == null) {
            return false;
        }
        // The list params point at the account's search folder, whatever folder the query targets,
        // and carry the caller's count and offsets.
        YMailGetMessageListRequest.YMailGetMessageListParam params = new YMailGetMessageListRequest.YMailGetMessageListParam(FolderFinder2.findFolderId(account, FolderType.SEARCH, apiMode), searchCount, offsetMidStr, offsetPosition, flagModel, category);
        MailBrowsingUseCase2 browsingUseCase = getMailApi(context).mailFetchUseCase();
        switch (eventType) {
            case SearchStarredMessages:
                AsLiveData.asLiveData(browsingUseCase.searchFilteredFlagged(account, mailboxId, searchCount, offsetMidStr, offsetPosition), eventType, accountName).observe((LifecycleOwner) context, listData -> runSearchMoreB(account, apiMode, context, params, option, listeners, listData));
                break;
            case SearchUnreadMessages:
                AsLiveData.asLiveData(browsingUseCase.searchFilteredUnRead(account, mailboxId, searchCount, offsetMidStr, offsetPosition), eventType, accountName).observe((LifecycleOwner) context, listData2 -> runSearchMoreC(account, apiMode, context, params, option, listeners, listData2));
                break;
            case SearchMoreMessages:
                AsLiveData.asLiveData(browsingUseCase.searchKeyWord(account, mailboxId, folder, searchCount, offsetMidStr, offsetPosition, keyword), eventType, accountName).observe((LifecycleOwner) context, listData3 -> runSearchMoreA(account, apiMode, context, params, option, listeners, listData3));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * API route for sending. It builds the app.mail.tasks SendMessageTask with the whole registry
     * map, the reply folder and the draft and reply mids, then calls finish(); no callback or
     * option is set on this task.
     */
    public void sendMessageRequest(Context context, AccountModel account, IYMailSendMessageParam message, FolderModel replyToFolder, String draftMid, String replyToMid) {
        String mailboxId = MailApis.getMailboxId(context, account);
        SendMessageTask task = new SendMessageTask(context, account, this.listeners, message, mailboxId, replyToFolder, draftMid, replyToMid);
        task.finish();
    }

    /**
     * Use-case route for sending. It builds the header, body and save action, then observes the
     * send flow tagged SendMessage for the account. Attachment streams are opened only when the
     * body mapper asks for them. A null accountInfo or an unlisted message type sends with no save
     * action.
     */
    public void sendMessage(Context context, AccountModel account, YMailMailAddressModel sender, List<YMailMailAddressModel> to, List<YMailMailAddressModel> cc, List<YMailMailAddressModel> bcc, String subject, String body, List<YMailAttachFileModelBase> attachments, SendMessageType messageType, AccountInfo accountInfo) {
        ImapMailSaveMessageHeaderRequestDataModel headerParams = buildAddressParams(sender, to, cc, bcc, subject);
        ImapMailSaveSimpleBodyRequestDataModel bodyParams = buildAttachmentParams(context, body, attachments);
        MailSaveAction replyOrForward = buildComposeAction(messageType, accountInfo);
        Collection<ActionListener> listeners = this.listeners.values();
        AsLiveData.asLiveData(getMailApi(context).mailSendUseCase().sendMessage(account, headerParams, bodyParams, replyOrForward), ActionListener.SyncAction.SendMessage, account.getAccountName()).observe((LifecycleOwner) context, sendData -> onSendMessageResult(listeners, account, sendData));
    }

    /**
     * Blocking and releasing build the same payload, a user model whose blocked-address list is
     * addressList; only the related action handed to runSetUserDataRequest differs
     * (SetBlockedAddress here, ReleaseBlockedAddress below).
     */
    public void setBlockedAddresses(Context context, AccountModel account, ActionListener listener, List<String> addressList, Object option) {
        YMailSetUserDataRequest.YMailSetUserDataParam params = new YMailSetUserDataRequest.YMailSetUserDataParam();
        YMailUserModel userModel = new YMailUserModel();
        CascadeBlockedAddressModel cascadeBlockedAddressModel = new CascadeBlockedAddressModel();
        cascadeBlockedAddressModel.setBlockedAddressList(addressList);
        userModel.setBlockedAddress(cascadeBlockedAddressModel);
        params.setUserModel(userModel);
        runSetUserDataRequest(context, account, params, listener, option, ActionListener.SyncAction.SetBlockedAddress);
    }

    /**
     * Skips the request entirely when the account has no mailbox id under JWS_V3; under any other
     * protocol mode a null mailbox id is still passed to the task.
     */
    public void fetchAccountSettings(Context context, AccountModel account, ActionListener listener, String cacheKey) {
        String mailboxId = MailApis.getMailboxId(context, account);
        if (mailboxId == null && MailApis.getApiModeForAccount(context, account) == ProtocolType.JWS_V3) {
            return;
        }
        ChangeDefaultAddressTask task = new ChangeDefaultAddressTask(context, account, getListenerMap(listener, true), mailboxId, cacheKey);
        task.setCallback(listener);
        task.finish();
    }

    /**
     * Removes the entry for key if present, and a missing key is a no-op. addListener calls this
     * while already holding the same monitor, which Java's reentrant locks allow.
     */
    public void removeListenerByKey(String key) {
        synchronized (this.listeners) {
            if (this.listeners.containsKey(key)) {
                this.listeners.remove(key);
            }
        }
    }

    public void releaseBlockedAddresses(Context context, AccountModel account, ActionListener listener, List<String> addressList, Object option) {
        YMailSetUserDataRequest.YMailSetUserDataParam params = new YMailSetUserDataRequest.YMailSetUserDataParam();
        YMailUserModel userModel = new YMailUserModel();
        CascadeBlockedAddressModel cascadeBlockedAddressModel = new CascadeBlockedAddressModel();
        cascadeBlockedAddressModel.setBlockedAddressList(addressList);
        userModel.setBlockedAddress(cascadeBlockedAddressModel);
        params.setUserModel(userModel);
        runSetUserDataRequest(context, account, params, listener, option, ActionListener.SyncAction.ReleaseBlockedAddress);
    }

    /**
     * Removes only the first entry whose value equals listener, in insertion order; if the same
     * listener sits under two keys, the later one stays. listener must be non-null, because equals
     * is called on it.
     */
    public void removeListener(ActionListener listener) {
        synchronized (this.listeners) {
            Iterator<Map.Entry<String, ActionListener>> it = this.listeners.entrySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    if (listener.equals(it.next().getValue())) {
                        it.remove();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * With a null listener the upload task reports to the whole registry; otherwise only to the
     * given one, which is also its callback.
     */
    public void uploadFile(Context context, AccountModel account, ActionListener listener, YMailUploadFileRequest params) {
        String mailboxId = MailApis.getMailboxId(context, account);
        UploadFileTask task = new UploadFileTask(context, account, getListenerMap(listener, true), params, mailboxId);
        task.setCallback(listener);
        task.finish();
    }

    /**
     * Registers or replaces the listener for key. Removing first and then putting moves the key to
     * the end of the insertion order even when it already existed, so a re-registered listener is
     * notified after the others.
     */
    public void addListener(String key, ActionListener actListener) {
        synchronized (this.listeners) {
            removeListenerByKey(key);
            this.listeners.put(key, actListener);
        }
    }

    /**
     * Sends the filter param through an AddMessageFilterTask with forceUpdate passed through; a
     * null listener falls back to the registry.
     */
    public void updateMessageFilter(Context context, AccountModel account, IYMailPostMessageFilterParam<IApiMessageFilterModel> messageFilterParam, ActionListener actListener, boolean forceUpdate) {
        String mailboxId = MailApis.getMailboxId(context, account);
        AddMessageFilterTask task = new AddMessageFilterTask(context, account, getListenerMap(actListener, true), messageFilterParam, mailboxId, forceUpdate);
        task.setCallback(actListener);
        task.finish();
    }

    /**
     * Builds a SaveMessageTask with option set before finish(); saveDraft below builds the same
     * task from the same arguments.
     */
    public void saveMessage(Context context, IYMailSaveMessageParam message, AccountModel account, ActionListener actListener, Object option) {
        String mailboxId = MailApis.getMailboxId(context, account);
        SaveMessageTask task = new SaveMessageTask(context, account, getListenerMap(actListener, true), message, mailboxId);
        task.setCallback(actListener);
        task.setOption(option);
        task.finish();
    }

    /**
     * Creates a folder through the folder use case from the model's name and child fids. The
     * result handler also gets the original model and actListener, and with actListener null the
     * results go to the registry.
     */
    public void createFolder(Context context, AccountModel account, YMailCreateFolderModel param, ActionListener actListener) {
        String mailboxId = MailApis.getMailboxId(context, account);
        String name = param.getFolderBaseModel().getName();
        List<String> ids = param.getFolderBaseModel().getChildFids();
        FolderUseCase folderUseCase = getMailApi(context).folderUseCase();
        Collection<ActionListener> listeners = getListenerMap(actListener, true).values();
        MailApis.getApiModeForAccount(context, account);
        AsLiveData.asLiveData(folderUseCase.createFolder(account, name, ids, mailboxId), ActionListener.SyncAction.CreateFolder, account.getAccountName()).observe((LifecycleOwner) context, createData -> onCreateFolderResult(listeners, account, actListener, param, createData));
    }

    /**
     * Broadcasts an error to registered listeners while holding the registry lock, computing the
     * status code once from the throwable. A non-null exceptListener is skipped by equals, and
     * null entries are still passed to dispatchError. With listeners A, B and C and exceptListener
     * B, only A and C are called; with exceptListener null, all three are.
     */
    public void notifyListenersOfError(ActionListener.SyncAction relatedTask, RequestParams request, Throwable error, ActionListener exceptListener) {
        int statusCode = ErrorHandler.getErrorCode(error);
        synchronized (this.listeners) {
            for (ActionListener listener : this.listeners.values()) {
                if (exceptListener == null || listener == null || !listener.equals(exceptListener)) {
                    ErrorHandler.dispatchError(listener, relatedTask, error, statusCode, request);
                }
            }
        }
    }

    /**
     * Sends the filter param through a DeleteMessageFilterTask with the mailbox id; a null
     * listener falls back to the registry.
     */
    public void createMessageFilter(Context context, AccountModel account, IYMailPostMessageFilterParam<IApiMessageFilterModel> messageFilterParam, ActionListener actListener) {
        String mailboxId = MailApis.getMailboxId(context, account);
        DeleteMessageFilterTask task = new DeleteMessageFilterTask(context, account, getListenerMap(actListener, true), messageFilterParam, mailboxId);
        task.setCallback(actListener);
        task.finish();
    }

    /**
     * Delegates entirely to executeActionQueue for the account and mailbox, so calling this method
     * also makes that call.
     */
    public boolean canAccessAccount(Context context, AccountModel account) {
        return getMailApi(context).mailOperationUseCase().executeActionQueue(account, MailApis.getMailboxId(context, account));
    }

    /**
     * Sends the filter param through an EditMessageFilterTask; a null listener falls back to the
     * registry.
     */
    public void postMessageFilterRule(Context context, AccountModel account, IYMailPostMessageFilterParam<IApiMessageFilterModel> messageFilterParam, ActionListener actListener) {
        String mailboxId = MailApis.getMailboxId(context, account);
        EditMessageFilterTask task = new EditMessageFilterTask(context, account, getListenerMap(actListener, true), messageFilterParam, mailboxId);
        task.setCallback(actListener);
        task.finish();
    }

    /**
     * Runs a GetMessageFilterTask with shouldSave passed through, option and relatedTask set on
     * it, and actListener as callback.
     */
    public void updateUserSettings(Context context, AccountModel account, ActionListener actListener, Object option, ActionListener.SyncAction relatedTask, boolean shouldSave) {
        String mailboxId = MailApis.getMailboxId(context, account);
        GetMessageFilterTask task = new GetMessageFilterTask(context, account, getListenerMap(actListener, true), mailboxId, shouldSave);
        task.setCallback(actListener);
        task.setOption(option);
        task.setOperation(relatedTask);
        task.finish();
    }

    /**
     * The folder model built from the fid and protocol mode goes only to the result handler; the
     * use case gets the raw folderId, the false flag and the mailbox id.
     */
    public void deleteFolder(Context context, AccountModel account, String folderId) {
        IApiFolderBaseModel foldersInfo = YMailPostFolderRequest.createFolderModelFromFid(folderId, MailApis.getApiModeForAccount(context, account));
        String mailboxId = MailApis.getMailboxId(context, account);
        FolderUseCase folderUseCase = getMailApi(context).folderUseCase();
        Collection<ActionListener> listeners = this.listeners.values();
        AsLiveData.asLiveData(folderUseCase.delete(account, folderId, false, mailboxId), ActionListener.SyncAction.DeleteFolder, account.getAccountName()).observe((LifecycleOwner) context, deleteData -> onDeleteFolderResult(listeners, account, foldersInfo, deleteData));
    }

    /**
     * Split deletion reports progress through the converted ScrollableView, and its handler also
     * receives the view and the folder id.
     */
    public void deleteFolderWithProgress(Context context, AccountModel account, String folderId, ScrollableView progress) {
        FolderUseCase folderUseCase = getMailApi(context).folderUseCase();
        Collection<ActionListener> listeners = this.listeners.values();
        IApiFolderBaseModel foldersInfo = YMailPostFolderRequest.createFolderModelFromFid(folderId, MailApis.getApiModeForAccount(context, account));
        String mailboxId = MailApis.getMailboxId(context, account);
        AsLiveData.asLiveData(folderUseCase.deleteBySplits(account, folderId, false, mailboxId, ProgressConverter.convert(progress)), ActionListener.SyncAction.DeleteFolder, account.getAccountName()).observe((LifecycleOwner) context, deleteData -> onDeleteFolderWithProgress(listeners, account, foldersInfo, progress, folderId, deleteData));
    }

    /**
     * The use case receives the child fids of a model built from newName, refFid and folderId
     * under the account's protocol mode.
     */
    public void renameFolder(Context context, AccountModel account, String folderId, String newName, String refFid) {
        IApiFolderBaseModel param = YMailPostFolderRequest.createFolderModelWithIds(newName, refFid, folderId, MailApis.getApiModeForAccount(context, account));
        String mailboxId = MailApis.getMailboxId(context, account);
        Collection<ActionListener> listeners = this.listeners.values();
        AsLiveData.asLiveData(getMailApi(context).folderUseCase().rename(account, folderId, newName, param.getChildFids(), mailboxId), ActionListener.SyncAction.RenameFolder, account.getAccountName()).observe((LifecycleOwner) context, renameData -> onRenameFolderResult(listeners, account, param, renameData));
    }

    public void saveDraft(Context context, IYMailSaveMessageParam message, AccountModel account, ActionListener actListener, Object option) {
        String mailboxId = MailApis.getMailboxId(context, account);
        SaveMessageTask task = new SaveMessageTask(context, account, getListenerMap(actListener, true), message, mailboxId);
        task.setCallback(actListener);
        task.setOption(option);
        task.finish();
    }

    /**
     * Use-case save for composed messages: the same inputs as sendMessage plus draftFid, observed
     * under SaveMessage. actListener goes to the handler as its base listener, while the listener
     * collection is the whole registry.
     */
    public void saveComposedMessage(Context context, AccountModel account, YMailMailAddressModel from, List<YMailMailAddressModel> toList, List<YMailMailAddressModel> ccList, List<YMailMailAddressModel> bccList, String title, String message, List<YMailAttachFileModelBase> attachFileList, SendMessageType type, AccountInfo accountInfo, String draftFid, ActionListener actListener) {
        ImapMailSaveMessageHeaderRequestDataModel headerParams = buildAddressParams(from, toList, ccList, bccList, title);
        ImapMailSaveSimpleBodyRequestDataModel bodyParams = buildAttachmentParams(context, message, attachFileList);
        MailSaveAction replyOrForward = buildComposeAction(type, accountInfo);
        Collection<ActionListener> listeners = this.listeners.values();
        AsLiveData.asLiveData(getMailApi(context).mailSendUseCase().saveMessage(account, headerParams, bodyParams, replyOrForward, draftFid), ActionListener.SyncAction.SaveMessage, account.getAccountName()).observe((LifecycleOwner) context, saveData -> onSaveMessageResult(listeners, actListener, account, saveData));
    }

    /**
     * Marks every message in the folder read through the use case; results go to the registry
     * through the folder model built here.
     */
    public void markAllRead(Context context, AccountModel account, String folderId) {
        IApiFolderBaseModel foldersInfo = YMailPostFolderRequest.createFolderModelWithFid(folderId, MailApis.getApiModeForAccount(context, account));
        String mailboxId = MailApis.getMailboxId(context, account);
        AsLiveData.asLiveData(getMailApi(context).folderUseCase().allRead(account, folderId, mailboxId), ActionListener.SyncAction.AllMessageRead, account.getAccountName()).observe((LifecycleOwner) context, readData -> onAllMessageReadResult(account, foldersInfo, readData));
    }

    /**
     * Split variant that drives the progress view during the run and hands newUnseenCount on to
     * its handler.
     */
    public void markAllReadWithProgress(Context context, AccountModel account, String folderId, ScrollableView progress, int newUnseenCount) {
        IApiFolderBaseModel foldersInfo = YMailPostFolderRequest.createFolderModelWithFid(folderId, MailApis.getApiModeForAccount(context, account));
        String mailboxId = MailApis.getMailboxId(context, account);
        AsLiveData.asLiveData(getMailApi(context).folderUseCase().allReadBySplits(account, folderId, mailboxId, ProgressConverter.convert(progress)), ActionListener.SyncAction.AllMessageRead, account.getAccountName()).observe((LifecycleOwner) context, readData -> onAllMessageReadWithProgress(account, foldersInfo, newUnseenCount, progress, readData));
    }

    /**
     * True when CallbackRegistry holds the action for the account, directly or as a related
     * request; the list and search calls use it to refuse or queue duplicates.
     */
    public boolean isRequestPending(ActionListener.SyncAction action, String accountName) {
        CallbackRegistry registry = CallbackRegistry.getInstance();
        return registry.isRequestRegistered(action, accountName) || registry.isRelatedRequestRegistered(action, accountName);
    }

    /**
     * Guards only on InitialSyncOtherAccount being registered for the account, then hands the
     * callback to TaskExecutor and returns true without waiting for it.
     */
    public boolean startOtherAccountSync(Context context, AccountModel account, int fetchAmount) {
        String accountName = account.getAccountName();
        if (CallbackRegistry.getInstance().isRequestRegistered(ActionListener.SyncAction.InitialSyncOtherAccount, accountName)) {
            return false;
        }
        MailApis.getApiModeForAccount(context, account);
        TaskExecutor.executeTask(new InitialSyncOtherAccountCallback(this, fetchAmount, context, account));
        return true;
    }

    /**
     * Like createFolder, but returns quietly if the mailbox-id lookup throws, and its handler also
     * receives relatedTask.
     */
    public void createFolderSafely(Context context, AccountModel account, YMailCreateFolderModel param, ActionListener actListener, ActionListener.SyncAction relatedTask) {
        String name = param.getFolderBaseModel().getName();
        List<String> ids = param.getFolderBaseModel().getChildFids();
        String mailboxId;
        try {
            mailboxId = MailApis.getMailboxId(context, account);
        } catch (Exception e) {
            return;
        }
        Collection<ActionListener> listeners = getListenerMap(actListener, true).values();
        MailApis.getApiModeForAccount(context, account);
        AsLiveData.asLiveData(getMailApi(context).folderUseCase().createFolder(account, name, ids, mailboxId), ActionListener.SyncAction.CreateFolder, account.getAccountName()).observe((LifecycleOwner) context, createData -> onCreateFolderFromModel(listeners, param, account, relatedTask, actListener, createData));
    }

    /**
     * Fetches a message's detail through the use case, observed on the given lifecycleOwner rather
     * than on the context. It returns silently when the protocol mode is unknown, the fid is not
     * in the local folder data, or that folder has no server folder id. Results go only to
     * actListener, which must be non-null.
     */
    public void fetchMessageDetail(Context context, AccountModel account, YMailGetMessageDetailRequest.YMailGetMessageDetailParam params, String option, ActionListener actListener, LifecycleOwner lifecycleOwner) {
        String mailboxId = MailApis.getMailboxId(context, account);
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        if (apiMode == null) {
            return;
        }
        FolderModel folder = YMailDataManager.getFolder(context, params.getFid(), account);
        if (folder == null) {
            return;
        }
        String serverName = folder.getFolderId();
        if (serverName == null) {
            return;
        }
        // A truncation length is passed only when it is exactly 30000: truncateAt 30000 sends
        // 30000, and any other value sends null.
        Integer length = params.getTruncateAt() == 30000 ? Integer.valueOf(params.getTruncateAt()) : null;
        Collection<ActionListener> listeners = wrapListener(actListener).values();
        AsLiveData.asLiveData(getMailApi(context).mailFetchUseCase().getMailDetail(account, mailboxId, folder.getFid(), serverName, folder.getPath(), params.getMidList(), length, option), ActionListener.SyncAction.GetMessageDetail, account.getAccountName()).observe(lifecycleOwner, detailData -> onGetMessageDetailResult(listeners, params, account, actListener, detailData));
    }

    /**
     * Calendar variant keyed by fid and encoded fid, with no local folder lookup; a null listener
     * falls back to the registry.
     */
    public void getMessageDetail(Context context, AccountModel account, YMailGetMessageDetailRequest.YMailGetMessageDetailParam params, ActionListener actListener) {
        String mailboxId = MailApis.getMailboxId(context, account);
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        if (apiMode == null) {
            return;
        }
        Collection<ActionListener> listeners = getListenerMap(actListener, true).values();
        AsLiveData.asLiveData(getMailApi(context).mailFetchUseCase().getMailDetailForCalendar(account, mailboxId, params.getFid(), params.getEncodedFid(), params.getMidList()), ActionListener.SyncAction.GetMessageDetail, account.getAccountName()).observe((LifecycleOwner) context, detailData -> onGetMessageDetailNoFetch(listeners, params, account, actListener, detailData));
    }

    /**
     * Downloads an attachment by one of three routes. Accounts that are not mail-address based use
     * the API DownloadAttachmentTask. Mail-address accounts need the target folder's path; without
     * it, actListener gets onFailure at once with an IllegalArgumentException, so it must be
     * non-null there. Otherwise the bytes stream from the fetch use case into the output URI.
     */
    public void downloadAttachment(Context context, AccountModel account, YMailGetDownloadUrlRequest params, ScrollableView progress, ActionListener actListener, FolderModel targetFolder) {
        if (!account.isMailAddressBased()) {
            String mailboxId = MailApis.getMailboxId(context, account);
            DownloadAttachmentTask task = new DownloadAttachmentTask(context, account, getListenerMap(actListener, true), params, progress, mailboxId);
            task.setCallback(actListener);
            task.finish();
        } else if (targetFolder == null || targetFolder.getPath() == null) {
            actListener.onFailure(ActionListener.SyncAction.DownloadAttachment, new IllegalArgumentException("folderRawName is required."), new RequestParams(params, null));
        } else {
            String rawName = targetFolder.getPath();
            // A cache file is a local path wrapped as a file URI; any other outputFile is already
            // a URI string and is parsed.
            Uri destinationUri = params.isForCacheFile() ? Uri.fromFile(new File(params.getOutputFile())) : Uri.parse(params.getOutputFile());
            OutputStream os;
            try {
                OutputStream rawStream = context.getContentResolver().openOutputStream(destinationUri);
                // Cache files are written through an encrypting CipherOutputStream, and other
                // destinations receive plain bytes.
                os = params.isForCacheFile() ? new CipherOutputStream(rawStream, AesCrypto.createCipher(context, Cipher.ENCRYPT_MODE)) : rawStream;
            } catch (FileNotFoundException e) {
                // An unopenable destination is reported to actListener only, and no download
                // starts.
                actListener.onFailure(ActionListener.SyncAction.DownloadAttachment, e, new RequestParams(params, null));
                return;
            }
            Collection<ActionListener> listeners = getListenerMap(actListener, true).values();
            AccountImage part = params.getPartEntity();
            // Observed through FlowLiveDataConversions directly, without the action and account
            // name that the other flows pass to AsLiveData.
            FlowLiveDataConversions.asLiveData(getMailApi(context).mailFetchUseCase().downloadAttachment(account, rawName, params.getMid(), part.getKey(), ContentTransferEncoding.fromName(part.getMimeType()), os)).observe((LifecycleOwner) context, downloadAttachmentData -> onDownloadUrlResult(listeners, params, progress, account, actListener, part, context, destinationUri, downloadAttachmentData));
        }
    }

    /**
     * Empties the folder through the plain use case; results go to the registry through the folder
     * model built here.
     */
    public void emptyFolder(Context context, AccountModel account, String folderId, ScrollableView progress) {
        IApiFolderBaseModel foldersInfo = YMailPostFolderRequest.createFolderModelWithFid(folderId, MailApis.getApiModeForAccount(context, account));
        String mailboxId = MailApis.getMailboxId(context, account);
        AsLiveData.asLiveData(getMailApi(context).folderUseCase().empty(account, folderId, mailboxId), ActionListener.SyncAction.EmptyFolder, account.getAccountName()).observe((LifecycleOwner) context, emptyData -> onEmptyFolderResult(account, foldersInfo, emptyData));
    }

    /**
     * Split variant that reports progress through the converted view and passes it to the handler.
     */
    public void emptyFolderWithProgress(Context context, AccountModel account, String folderId, ScrollableView progress) {
        IApiFolderBaseModel param = YMailPostFolderRequest.createFolderModelWithFid(folderId, MailApis.getApiModeForAccount(context, account));
        String mailboxId = MailApis.getMailboxId(context, account);
        AsLiveData.asLiveData(getMailApi(context).folderUseCase().emptyBySplits(account, folderId, mailboxId, ProgressConverter.convert(progress)), ActionListener.SyncAction.EmptyFolder, account.getAccountName()).observe((LifecycleOwner) context, emptyData -> onEmptyFolderWithProgress(account, param, progress, emptyData));
    }

    /**
     * Builds the list params for the follow-up list and, only when params is non-null, an external
     * fetch request bound to the account and mailbox. Otherwise the task gets a null request;
     * either way it reports to the registry map.
     */
    public void fetchExternalMessages(Context context, AccountModel account, String folderId, int count, ApiMapper.FlagFilter flagFilter, List<YMailFetchExternalRequest.YMailFetchExternalParam> params) {
        IApiMessageFlagModel flagParam = ApiMapper.buildFlagModel(flagFilter, MailApis.getApiModeForAccount(context, account));
        YMailGetMessageListRequest.YMailGetMessageListParam listParams = new YMailGetMessageListRequest.YMailGetMessageListParam(folderId, count, null, 0, flagParam, null);
        String mailboxId = MailApis.getMailboxId(context, account);
        YMailFetchExternalRequest request = null;
        if (params != null) {
            request = new YMailFetchExternalRequest();
            request.setParamList(params);
            request.setMailBoxId(mailboxId);
            request.setAccount(account);
        }
        FetchExternalMailTask task = new FetchExternalMailTask(context, account, this.listeners, listParams, request, mailboxId);
        task.finish();
    }

    /**
     * Contact reads report only to actListener: fallback is off, so a null listener gives the task
     * a null listener map.
     */
    public void getAndroidContacts(Context context, AccountModel account, ActionListener actListener) {
        ContactSyncTask task = new ContactSyncTask(context, account, getListenerMap(actListener, false), ActionListener.SyncAction.GetAndroidContacts);
        task.setCallback(actListener);
        task.finish();
    }

    /**
     * Always returns true. accountName travels as the task's option and relatedTask as its
     * operation, and actListener must be non-null for wrapListener.
     */
    public boolean requestContactsSync(Context context, AccountModel account, String accountName, ActionListener actListener, ActionListener.SyncAction relatedTask) {
        String mailboxId = MailApis.getMailboxId(context, account);
        GetCollaborationsStatusTask task = new GetCollaborationsStatusTask(context, account, wrapListener(actListener), mailboxId);
        task.setOption(accountName);
        task.setOperation(relatedTask);
        task.finish();
        return true;
    }

    /**
     * Returns without a request when the account has no mailbox id.
     */
    public void syncContacts(Context context, AccountModel account, ActionListener actListener) {
        String mailboxId = MailApis.getMailboxId(context, account);
        if (mailboxId == null) {
            return;
        }
        ImageBlockingGetTask task = new ImageBlockingGetTask(context, account, wrapListener(actListener), mailboxId);
        task.setCallback(actListener);
        task.finish();
    }

    /**
     * Looks messages up by mid list. The request count is the list size, so an empty list asks for
     * zero messages, and the result reaches the registry through the reminder handler. Always
     * returns true.
     */
    public boolean searchReminderMessages(Context context, AccountModel account, List<String> queryStringList) {
        YMailGetMessageListRequest.YMailGetMessageListParam params = new YMailGetMessageListRequest.YMailGetMessageListParam(null, queryStringList.size(), null, 0, null, null);
        YMailSearchModel searchModel = new YMailSearchModel();
        searchModel.setMidList(queryStringList);
        params.setSearchModel(searchModel);
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        String mailboxId = MailApis.getMailboxId(context, account);
        Collection<ActionListener> listeners = this.listeners.values();
        AsLiveData.asLiveData(getMailApi(context).mailFetchUseCase().getReminderMessageList(account, mailboxId, queryStringList, queryStringList.size()), ActionListener.SyncAction.GetReminderMessageList, account.getAccountName()).observe((LifecycleOwner) context, reminderForSearchData -> onReminderMessageListResult(account, apiMode, context, params, listeners, reminderForSearchData));
        return true;
    }

    /**
     * Only accounts that are not mail-address based fetch user data, through UserDataTask with
     * extra as its option. For mail-address accounts no request is made: each listener in the
     * chosen map gets a GetUserData error with a null throwable and status 0, carrying the account
     * name and relatedTask, so each waiting listener still gets a callback.
     */
    public void fetchUserLfDataWithParam(Context context, AccountModel account, YMailGetUserLFDataRequest.YMailGetUserLFDataParam lfDataParams, ActionListener actListener, Object extra, ActionListener.SyncAction relatedTask) {
        YMailGetUserDataRequest.YMailGetUserDataParam userDataParams = new YMailGetUserDataRequest.YMailGetUserDataParam();
        Map<String, ActionListener> listeners = getListenerMap(actListener, true);
        String accountName = account.getAccountName();
        String mailboxId = MailApis.getMailboxId(context, account);
        if (!account.isMailAddressBased()) {
            UserDataTask task = new UserDataTask(context, account, listeners, userDataParams, lfDataParams, mailboxId);
            task.setOption(extra);
            task.setOperation(relatedTask);
            task.setCallback(actListener);
            task.finish();
            return;
        }
        // Locks whichever map was chosen: the registry itself when no listener was given, or the
        // one-entry wrapper otherwise.
        synchronized (listeners) {
            for (ActionListener listener : listeners.values()) {
                ErrorHandler.dispatchError(listener, ActionListener.SyncAction.GetUserData, null, 0, buildRequestParams(null, null, accountName, relatedTask));
            }
        }
    }

    /**
     * Passes no listener and no extra, so results go to the whole registry.
     */
    public void fetchUserLfData(Context context, AccountModel account, ActionListener.SyncAction relatedTask) {
        fetchUserLfDataWithParam(context, account, new YMailGetUserLFDataRequest.YMailGetUserLFDataParam(), null, null, relatedTask);
    }

    /**
     * Same as getAndroidContacts except for the action; a null listener again leaves the task
     * without listeners.
     */
    public void getAddressBookContacts(Context context, AccountModel account, ActionListener actListener) {
        ContactSyncTask task = new ContactSyncTask(context, account, getListenerMap(actListener, false), ActionListener.SyncAction.GetAddressBookContacts);
        task.setCallback(actListener);
        task.finish();
    }

    /**
     * Returns false without starting anything when InitialSync is already registered for the
     * account; otherwise it queues the inbox callback with the resolved protocol mode and returns
     * true.
     */
    public boolean initialSync(Context context, AccountModel account, int fetchAmount) {
        String accountName = account.getAccountName();
        if (CallbackRegistry.getInstance().isRequestRegistered(ActionListener.SyncAction.InitialSync, accountName)) {
            return false;
        }
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        TaskExecutor.executeTask(new InitialSyncInboxCallback(this, fetchAmount, context, account, apiMode));
        return true;
    }

    /**
     * The two status changes and setSignature send no user-data param; the value to set travels as
     * the task's option, a string for the status changes and the signature model for setSignature.
     */
    public void changeTelreBexStatus(Context context, AccountModel account, ActionListener actListener, String option) {
        runSetUserDataRequest(context, account, null, actListener, option, ActionListener.SyncAction.ChangeTelreBexStatus);
    }

    public void changeCollaborationsStatus(Context context, AccountModel account, ActionListener actListener, String option) {
        runSetUserDataRequest(context, account, null, actListener, option, ActionListener.SyncAction.ChangeCollaborationsStatus);
    }

    public void setSignature(Context context, AccountModel account, ActionListener actListener, JWSSignatureModel signatureModel) {
        runSetUserDataRequest(context, account, null, actListener, signatureModel, ActionListener.SyncAction.SetSignature);
    }

    /**
     * Fetches folders with the use case's true flag; relatedTask and option ride along to the
     * handler for the listeners.
     */
    public void getFolders(Context context, AccountModel account, ActionListener actListener, Object option, ActionListener.SyncAction relatedTask) {
        String mailboxId = MailApis.getMailboxId(context, account);
        Collection<ActionListener> listeners = getListenerMap(actListener, true).values();
        MailApis.getApiModeForAccount(context, account);
        Boolean isChaosMode = Boolean.valueOf(ActionListener.SyncAction.RenameFolder.equals(relatedTask) || ActionListener.SyncAction.DeleteFolder.equals(relatedTask));
        AsLiveData.asLiveData(getMailApi(context).folderUseCase().fetchFolders(account, mailboxId, true), ActionListener.SyncAction.GetFolders, account.getAccountName()).observe((LifecycleOwner) context, foldersData -> onGetFoldersResult(listeners, relatedTask, option, account, actListener, foldersData));
    }

    /**
     * First-page list with an optional flag filter. It returns false when context is null, when a
     * GetMessageList request is pending (the request is then queued in MessageListRequestCache
     * with cacheKey), or when the filter is none of null, All, Unread, Flag or Read. A null or All
     * filter loads the plain list. Example: FlagFilter.Read calls getMailListFilteredRead with
     * offset null and 0, then returns true.
     */
    public boolean fetchMessagesWithFilter(Context context, AccountModel account, String folderId, int count, ApiMapper.FlagFilter flagFilter, String cacheKey, InboxTabType category) {
        if (context == null) {
            return false;
        }
        Collection<ActionListener> listeners = this.listeners.values();
        MailBrowsingUseCase2 browsingUseCase = getMailApi(context).mailFetchUseCase();
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        YMailGetMessageListRequest.YMailGetMessageListParam params = new YMailGetMessageListRequest.YMailGetMessageListParam(folderId, count, null, 0, ApiMapper.buildFlagModel(flagFilter, apiMode), category);
        ActionListener.SyncAction eventType = ActionListener.SyncAction.GetMessageList;
        String accountName = account.getAccountName();
        if (isRequestPending(eventType, accountName)) {
            // Unlike fetchMessages, the account's earlier queued requests are kept here.
            MessageListRequestCache.getInstance().addRequest(new MessageListRequestCache.PendingMessageListRequest(eventType, accountName, flagFilter, params, cacheKey, account), accountName);
            return false;
        } else if (flagFilter != null && !ApiMapper.FlagFilter.All.equals(flagFilter)) {
            switch (flagFilter) {
                case Unread:
                    AsLiveData.asLiveData(browsingUseCase.getMailListFilteredUnRead(account, cacheKey, folderId, count, null, 0), eventType, accountName).observe((LifecycleOwner) context, listData -> fetchUnreadMessages(account, params, listeners, listData));
                    break;
                case Flag:
                    AsLiveData.asLiveData(browsingUseCase.getMailListFilteredFlagged(account, cacheKey, folderId, count, null, 0), eventType, accountName).observe((LifecycleOwner) context, listData2 -> fetchFlaggedMessages(account, params, listeners, listData2));
                    break;
                case Read:
                    AsLiveData.asLiveData(browsingUseCase.getMailListFilteredRead(account, cacheKey, folderId, count, null, 0), eventType, accountName).observe((LifecycleOwner) context, listData3 -> fetchReadMessages(account, params, listeners, listData3));
                    break;
                default:
                    return false;
            }
            return true;
        } else {
            AsLiveData.asLiveData(browsingUseCase.getMailList(account, cacheKey, folderId, count, null, 0), eventType, accountName).observe((LifecycleOwner) context, listData4 -> fetchAllMessages(account, params, listeners, listData4));
            return true;
        }
    }

    /**
     * Plain list from midBorder, with relatedTask passed to the handler. When GetMessageList is
     * pending, the account's queued requests are cleared before this one is added. The mailbox id
     * takes the slot where fetchMessagesWithFilter passes cacheKey.
     */
    public void fetchMessages(Context context, AccountModel account, String folderId, String midBorder, InboxTabType category, int count, ActionListener.SyncAction relatedTask) {
        Collection<ActionListener> listeners = this.listeners.values();
        YMailGetMessageListRequest.YMailGetMessageListParam params = new YMailGetMessageListRequest.YMailGetMessageListParam(folderId, count, midBorder, 0, null, category);
        String mailboxId = MailApis.getMailboxId(context, account);
        String accountName = account.getAccountName();
        ActionListener.SyncAction eventType = ActionListener.SyncAction.GetMessageList;
        if (isRequestPending(eventType, accountName)) {
            MessageListRequestCache cache = MessageListRequestCache.getInstance();
            cache.clearRequests(accountName);
            MessageListRequestCache.PendingMessageListRequest loadMoreRequest = new MessageListRequestCache.PendingMessageListRequest(eventType, accountName, null, params, mailboxId, account);
            cache.addRequest(loadMoreRequest, accountName);
            return;
        }
        AsLiveData.asLiveData(getMailApi(context).mailFetchUseCase().getMailList(account, mailboxId, folderId, count, midBorder, 0), eventType, accountName).observe((LifecycleOwner) context, listData -> fetchMessageListWithAction(account, params, listeners, relatedTask, listData));
    }

    /**
     * Next page between midBorderLow and countBorderHigh. A pending GetMoreMessages request queues
     * this one in the cache with boxId and returns false, with no clearing. Null or All loads more
     * of the plain list, Unread, Flag and Read use their filtered calls, and other filters return
     * false.
     */
    public boolean fetchMoreMessagesWithFilter(Context context, AccountModel account, String folderId, int count, String midBorderLow, int countBorderHigh, ApiMapper.FlagFilter flagFilter, String boxId, InboxTabType category, ActionListener listener) {
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        ActionListener.SyncAction eventType = ActionListener.SyncAction.GetMoreMessages;
        YMailGetMessageListRequest.YMailGetMessageListParam listParam = new YMailGetMessageListRequest.YMailGetMessageListParam(folderId, count, midBorderLow, countBorderHigh, ApiMapper.buildFlagModel(flagFilter, apiMode), category);
        String accountName = account.getAccountName();
        if (isRequestPending(eventType, accountName)) {
            MessageListRequestCache cache = MessageListRequestCache.getInstance();
            MessageListRequestCache.PendingMessageListRequest request = new MessageListRequestCache.PendingMessageListRequest(eventType, accountName, flagFilter, listParam, boxId, account);
            cache.addRequest(request, accountName);
            return false;
        }
        Collection<ActionListener> listeners = this.listeners.values();
        MailBrowsingUseCase2 browsingUseCase = getMailApi(context).mailFetchUseCase();
        if (flagFilter != null && !ApiMapper.FlagFilter.All.equals(flagFilter)) {
            switch (flagFilter) {
                case Unread:
                    AsLiveData.asLiveData(browsingUseCase.getMoreUnreadMailList(account, boxId, folderId, count, midBorderLow, countBorderHigh), eventType, accountName).observe((LifecycleOwner) context, listData -> fetchUnreadMoreMessages(account, apiMode, context, listParam, listeners, listData));
                    break;
                case Flag:
                    AsLiveData.asLiveData(browsingUseCase.getFlaggedMailList(account, boxId, folderId, count, midBorderLow, countBorderHigh), eventType, accountName).observe((LifecycleOwner) context, listData2 -> fetchFlaggedMoreMessages(account, apiMode, context, listParam, listeners, listData2));
                    break;
                case Read:
                    AsLiveData.asLiveData(browsingUseCase.getMoreFilteredRead(account, boxId, folderId, count, midBorderLow, countBorderHigh), eventType, accountName).observe((LifecycleOwner) context, listData3 -> fetchReadMoreMessages(account, apiMode, context, listParam, listeners, listData3));
                    break;
                default:
                    return false;
            }
            return true;
        }
        AsLiveData.asLiveData(browsingUseCase.getMoreMailList(account, boxId, folderId, count, midBorderLow, countBorderHigh), eventType, accountName).observe((LifecycleOwner) context, listData4 -> fetchMoreMessages(account, apiMode, context, listParam, listeners, listData4));
        return true;
    }

    /**
     * Runs an ImageBlockingPostTask with bulkMode; results go only to actListener, which must be
     * non-null for wrapListener.
     */
    public void updateAccountSettings(Context context, AccountModel account, ActionListener actListener, BulkMode bulkMode) {
        String mailboxId = MailApis.getMailboxId(context, account);
        ImageBlockingPostTask task = new ImageBlockingPostTask(context, account, wrapListener(actListener), mailboxId, bulkMode);
        task.setCallback(actListener);
        task.finish();
    }

    /**
     * Fetches the detail of one pushed message by mid. saveParams describes the folder's list with
     * countBorderUpper as its count for the handler, and detailParams names the folder and the
     * single mid.
     */
    public void fetchPushedMessage(Context context, AccountModel account, String folderId, String folderName, String folderPath, String mid, int countBorderUpper, InboxTabType category) {
        String accountName = account.getAccountName();
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, account);
        String mailboxId = MailApis.getMailboxId(context, account);
        YMailGetMessageListRequest.YMailGetMessageListParam saveParams = new YMailGetMessageListRequest.YMailGetMessageListParam(folderId, countBorderUpper, null, 0, null, category);
        YMailGetMessageDetailRequest.YMailGetMessageDetailParam detailParams = new YMailGetMessageDetailRequest.YMailGetMessageDetailParam(folderId, folderName, CollectionUtils.singletonList(mid));
        String replyAllMode = null;
        // Only the JWS v3 API takes a reply-all mode
        if (apiMode == ProtocolType.JWS_V3) {
            replyAllMode = ApiMapper.getReplyAllMode(context, account, folderId);
            detailParams.setBlockImages(replyAllMode);
        }
        Collection<ActionListener> listeners = this.listeners.values();
        AsLiveData.asLiveData(getMailApi(context).mailFetchUseCase().getPushedMailDetail(account, mailboxId, folderId, folderName, folderPath, CollectionUtils.singletonList(mid), replyAllMode), ActionListener.SyncAction.GetPushedMessage, accountName).observe((LifecycleOwner) context, detailData -> onGetPushedMessageResult(listeners, detailParams, accountName, saveParams, account, detailData));
    }

    /**
     * RegisterCollaborationsTask with accountInfo and option set; no callback is set, and the
     * listener map holds only actListener.
     */
    public void updateMailSettings(Context context, AccountModel account, ActionListener actListener, AccountInfo accountInfo, Object option) {
        String mailboxId = MailApis.getMailboxId(context, account);
        RegisterCollaborationsTask task = new RegisterCollaborationsTask(context, account, wrapListener(actListener), mailboxId, accountInfo);
        task.setOption(option);
        task.finish();
    }

    /**
     * Returns false while ResetUnseenMessage is registered for the account; otherwise it starts
     * the task with the listener or registry and returns true.
     */
    public boolean resetUnseenMessage(Context context, AccountModel account, ActionListener actListener) {
        if (CallbackRegistry.getInstance().isRequestRegistered(ActionListener.SyncAction.ResetUnseenMessage, account.getAccountName())) {
            return false;
        }
        String mailboxId = MailApis.getMailboxId(context, account);
        ResetUnseenMessageTask task = new ResetUnseenMessageTask(context, account, getListenerMap(actListener, true), mailboxId);
        task.finish();
        return true;
    }

    /**
     * Looks the account's stored reminders up on the server again, as searchReminderMessages does
     * for the reminder list. Returns false, without a request, when no stored reminder has a mid.
     */
    public boolean syncReminders(Context context, AccountModel account) {
        List<String> mids = new ArrayList<>();
        for (ReminderEntity reminder : YMailDataManager.getReminders(context, account)) {
            if (reminder.getMid() != null) {
                mids.add(reminder.getMid());
            }
        }
        // The && short-circuits, so an empty list makes no request; searchReminderMessages itself
        // always returns true.
        return !mids.isEmpty() && searchReminderMessages(context, account, mids);
    }

    /**
     * Fetches and stores the account's folder list again; the result reaches actListener (which may
     * be null) and the registered listeners. The context need not be a LifecycleOwner, nor the
     * caller on the main thread: the fetch, which ends once the folders are stored, is observed
     * there without an owner.
     */
    public void syncFolder(Context context, AccountModel account, ActionListener actListener) {
        Collection<ActionListener> listeners = getListenerMap(actListener, true).values();
        String mailboxId = MailApis.getMailboxId(context, account);
        // Posting to the main looper lets observeForever, which LiveData only allows on the main
        // thread, start from any caller thread; with no owner, nothing here removes the observer.
        new Handler(Looper.getMainLooper()).post(() -> AsLiveData.asLiveData(getMailApi(context).folderUseCase().fetchFolders(account, mailboxId, true), ActionListener.SyncAction.GetFolders, account.getAccountName()).observeForever(foldersData -> onGetFoldersResult(listeners, null, null, account, actListener, foldersData)));
    }

    public void syncAccountStatus(Context context, AccountModel account) {
        // ReviveMailboxTask reports to the whole registry map; no callback is set.
        ReviveMailboxTask task = new ReviveMailboxTask(context, account, this.listeners);
        task.finish();
    }

    /**
     * The message list's name for emptying a folder without a progress view (see emptyFolder).
     */
    public void queueRequest(Context context, AccountModel account, String folderId) {
        emptyFolder(context, account, folderId, null);
    }

    /**
     * The message list's name for fetching the account's user data again for an account action
     * (see fetchUserLfData).
     */
    public void requestAccountAction(Context context, AccountModel account, ActionListener.SyncAction relatedTask) {
        // The initial sync looks the account's mailboxes up and lists its inbox.
        if (ActionListener.SyncAction.InitialSync.equals(relatedTask) && initialSync(context, account, 100)) return;
        // Reached for any other action, and also for InitialSync when initialSync returns false
        // because one is already registered, in which case the user data is fetched instead.
        fetchUserLfData(context, account, relatedTask);
    }

    /**
     * fetchMoreMessagesWithFilter for callers that hand no listener of their own.
     */
    public boolean fetchMoreMessagesWithFilter(Context context, AccountModel account, String folderId, int count, String midBorderLow, int countBorderHigh, ApiMapper.FlagFilter flagFilter, String boxId, InboxTabType category) {
        return fetchMoreMessagesWithFilter(context, account, folderId, count, midBorderLow, countBorderHigh, flagFilter, boxId, category, null);
    }
}
