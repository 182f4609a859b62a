/*
 * Process-wide singleton that holds message-list fetches deferred per account name, so they can be
 * run later when a matching sync action arrives. Callers queue PendingMessageListRequest objects
 * with addRequest and may rewrite their folder ids, offsets and sync tokens with
 * refreshRequestParams. They then either probe with hasMatchingRequest or take and run one with
 * executeMatchingRequest. Running a request hands its stored parameters to MailRequestManager,
 * which does the plain or the load-more fetch depending on the request's sync action.
 * clearRequests empties one account's queue but keeps its map entry.
 */
package app.mail;

import android.content.Context;

import account.AccountModel;
import app.appeal.InboxTabType;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import sync.listener.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;

public final class MessageListRequestCache {
    private static MessageListRequestCache instance;
    /**
     * Keyed by account name. Each list keeps requests in the order they were added, and
     * findRequest takes the first match.
     */
    private final Map<String, List<PendingMessageListRequest>> requestsByAccount;

    private MessageListRequestCache() {
        this.requestsByAccount = new HashMap<>();
    }

    /**
     * Unpacks the request's parameter object and account data, then dispatches on the sync action.
     * GetMessageList fetches from the folder, and GetMoreMessages also passes the offset message
     * id, the offset position and the responder. Any other action runs nothing and reports true.
     */
    private boolean executeRequest(Context context, PendingMessageListRequest pendingMessageListRequest) {
        MailRequestManager mailRequestManager = MailRequestManager.getInstance();
        YMailGetMessageListRequest.YMailGetMessageListParam yMailGetMessageListParam = pendingMessageListRequest.getParams();
        String folderId = yMailGetMessageListParam.getFid();
        AccountModel account = pendingMessageListRequest.getAccount();
        String syncToken = pendingMessageListRequest.getSyncToken();
        ApiMapper.FlagFilter dataSource = pendingMessageListRequest.getDataSource();
        int numInfo = yMailGetMessageListParam.getNumInfo();
        InboxTabType attribute = yMailGetMessageListParam.getAttribute();
        switch (pendingMessageListRequest.getActionType()) {
            case GetMessageList:
                return mailRequestManager.fetchMessagesWithFilter(context, account, folderId, numInfo, dataSource, syncToken, attribute);
            case GetMoreMessages:
                return mailRequestManager.fetchMoreMessagesWithFilter(context, account, folderId, numInfo, yMailGetMessageListParam.getOffsetMid(), yMailGetMessageListParam.getOffsetPosition(), dataSource, syncToken, attribute, pendingMessageListRequest.getResponder());
            default:
                return true;
        }
    }

    /**
     * Creates the single instance on the first call; after that the same object is returned for
     * the rest of the process.
     */
    public static MessageListRequestCache getInstance() {
        if (instance == null) {
            instance = new MessageListRequestCache();
        }
        return instance;
    }

    /**
     * Scans the account's requests in insertion order and returns the first one whose action
     * equals action and whose folder id differs from folderId; a null folderId matches any folder.
     * Looping over a copy lets the loop remove entries from the live list without a
     * ConcurrentModificationException.
     */
    private PendingMessageListRequest findRequest(ActionListener.SyncAction action, String folderId, String accountName, boolean remove) {
        if (this.requestsByAccount.isEmpty()) {
            return null;
        }
        List<PendingMessageListRequest> list = this.requestsByAccount.get(accountName);
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (PendingMessageListRequest pendingMessageListRequest : new ArrayList<>(list)) {
            if (action.equals(PendingMessageListRequest.getAction(pendingMessageListRequest))) {
                // With remove set, each request with the same action is dropped as soon as it is
                // reached, even one that is then skipped for its folder id. Example: queue [A(fid
                // 1), A(fid 2)] with folderId 1 removes both and returns the second.
                if (remove) {
                    list.remove(pendingMessageListRequest);
                }
                // Requests for the given folder id are skipped
                if (folderId != null && folderId.equals(PendingMessageListRequest.getParam(pendingMessageListRequest).getFid())) {
                    continue;
                }
                return pendingMessageListRequest;
            }
        }
        return null;
    }

    /**
     * Appends to the account's list, creating the list on first use; duplicates are kept.
     */
    public void addRequest(PendingMessageListRequest pendingMessageListRequest, String accountName) {
        List<PendingMessageListRequest> list = this.requestsByAccount.get(accountName);
        if (list == null) {
            list = new ArrayList<>();
            this.requestsByAccount.put(accountName, list);
        }
        list.add(pendingMessageListRequest);
    }

    public void clearRequests(String accountName) {
        List<PendingMessageListRequest> list = this.requestsByAccount.get(accountName);
        if (list != null && !list.isEmpty()) {
            list.clear();
        }
    }

    /**
     * Rewrites each queued request of the account in place. The folder id is mapped through
     * JwsModelConverter, the offset message id is converted with toJwsId, and the sync token is
     * replaced by the mailbox id from MailApis. A null context or an empty queue changes nothing.
     */
    public void refreshRequestParams(Context context, String accountName) {
        if (context == null) {
            return;
        }
        List<PendingMessageListRequest> list = this.requestsByAccount.get(accountName);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (PendingMessageListRequest pendingMessageListRequest : list) {
            YMailGetMessageListRequest.YMailGetMessageListParam yMailGetMessageListParam = pendingMessageListRequest.getParams();
            yMailGetMessageListParam.setFid(JwsModelConverter.getFolderId(context, accountName, yMailGetMessageListParam.getFid()));
            yMailGetMessageListParam.setOffsetMid(JwsModelConverter.toJwsId(yMailGetMessageListParam.getOffsetMid()));
            PendingMessageListRequest.setSyncToken(pendingMessageListRequest, MailApis.getMailboxId(context, pendingMessageListRequest.getAccount()));
        }
    }

    /**
     * The match is removed before it runs, so one queued request executes at most once. The result
     * is false when nothing matches, otherwise the fetch's own result.
     */
    public boolean executeMatchingRequest(Context context, ActionListener.SyncAction action, String folderId, String accountName) {
        PendingMessageListRequest findRequest = findRequest(action, folderId, accountName, true);
        return findRequest != null && executeRequest(context, findRequest);
    }

    /**
     * Same search as executeMatchingRequest, but the queue is left unchanged.
     */
    public boolean hasMatchingRequest(ActionListener.SyncAction action, String folderId, String accountName) {
        return findRequest(action, folderId, accountName, false) != null;
    }

    /**
     * One deferred fetch. The sync action selects which fetch runs, params carries the folder id,
     * count, offsets and tab attribute, and syncToken is the value refreshRequestParams
     * overwrites.
     */
    public static class PendingMessageListRequest implements IAccountProvider {
        private ActionListener.SyncAction action;
        private YMailGetMessageListRequest.YMailGetMessageListParam params;
        private ApiMapper.FlagFilter dataSource;
        private AccountModel account;
        private String syncToken;
        private String accountName;
        private ActionListener responder;

        public PendingMessageListRequest(ActionListener.SyncAction action, String accountName, ApiMapper.FlagFilter flagFilter, YMailGetMessageListRequest.YMailGetMessageListParam yMailGetMessageListParam, String syncToken, AccountModel accountModel) {
            this.action = action;
            this.accountName = accountName;
            this.dataSource = flagFilter;
            this.params = yMailGetMessageListParam;
            this.syncToken = syncToken;
            this.account = accountModel;
        }

        /**
         * Static accessors that the outer cache uses for matching and for the token refresh.
         */
        static ActionListener.SyncAction getAction(PendingMessageListRequest pendingMessageListRequest) {
            return pendingMessageListRequest.action;
        }

        static YMailGetMessageListRequest.YMailGetMessageListParam getParam(PendingMessageListRequest pendingMessageListRequest) {
            return pendingMessageListRequest.params;
        }

        static void setSyncToken(PendingMessageListRequest pendingMessageListRequest, String syncToken) {
            pendingMessageListRequest.syncToken = syncToken;
        }

        public AccountModel getAccount() {
            return this.account;
        }

        public ActionListener.SyncAction getActionType() {
            return this.action;
        }

        public ApiMapper.FlagFilter getDataSource() {
            return this.dataSource;
        }

        @Override
        public String getAccountName() {
            return this.accountName;
        }

        public ActionListener getResponder() {
            return this.responder;
        }

        public String getSyncToken() {
            return this.syncToken;
        }

        public YMailGetMessageListRequest.YMailGetMessageListParam getParams() {
            return this.params;
        }

        @Override
        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }
    }
}
