/*
 * Fetches a message list and the folder list in one batch, refreshes local folder data, then works
 * out which listed messages are not yet stored and packs all of it into the task result. perform
 * runs in a fixed order: the subclass batch from createBatchCall, decoding by auth mode, folder
 * ids and the stored folder list, sync-folder prefs, the fid index, the subclass hook
 * applyMessageData, the message-id selection through MessageListUpdater, and finally
 * fillResponseData. listParam is shared by these steps: resolveMailbox rewrites its folder id, its
 * filter drives the flag filter, and it is attached to the result as the request.
 */
package app.mail.tasks;

import android.content.Context;

import account.AccountModel;
import api.request.ApiResponse;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.database.FolderDao;
import app.database.MessageListDao;
import app.database.MessagePartDao;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.util.AccountPrefsHelper;
import app.request.RequestParams;
import app.sync.FolderCountUpdater;
import app.sync.MailUtil;
import app.sync.MessageListUpdater;
import app.util.ArrayUtils;
import protocol.ProtocolType;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageListModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageListResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.CascadeFolderResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.CascadeMessageListResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSFolderResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageListResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;

public abstract class AbstractMessageListTask extends BaseApiTask {
    protected YMailGetMessageListRequest.YMailGetMessageListParam listParam;

    public AbstractMessageListTask(Context context, AccountModel account, Map<String, ActionListener> callbacks, YMailGetMessageListRequest.YMailGetMessageListParam param, String requestId) {
        super(context, account, callbacks, requestId);
        this.listParam = param;
    }

    /**
     * Seen takes precedence over flagged: seen true gives Read, seen false gives Unread, and only
     * when seen is unset does flagged give Flag. A null param, null filter or neither flag set
     * returns null, which is passed on as "no flag filter".
     */
    private ApiMapper.FlagFilter readFlagFilter() {
        if (listParam == null) {
            return null;
        }

        IApiMessageFlagModel flags = listParam.getFilter();
        if (flags == null) {
            return null;
        }

        if (flags.getSeen() != null) {
            return flags.getSeen() ? ApiMapper.FlagFilter.Read : ApiMapper.FlagFilter.Unread;
        } else if (flags.getFlagged()) {
            return ApiMapper.FlagFilter.Flag;
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than an empty list when there are no messages; null entries are skipped,
     * so the list can be shorter than the message list while keeping server order.
     */
    private List<String> extractMessageIds(IYMailGetMessageListResult<? extends IApiMessageListModel> result) {
        List<? extends IApiMessageListModel> messages = result != null ? result.getMessages() : null;
        if (messages == null || messages.isEmpty()) {
            return null;
        }

        List<String> ids = new ArrayList<>(messages.size());
        for (IApiMessageListModel message : messages) {
            if (message != null) {
                ids.add(message.getMid());
            }
        }

        return ids;
    }

    /**
     * Never returns null: a null or empty id array, or null from loadMessages, yields a new empty
     * list, so the result key always holds a list.
     */
    protected List<AccountInfo> loadMessagesOrEmpty(String[] folders) {
        List<AccountInfo> messages = folders != null && folders.length > 0 ? loadMessages(folders) : null;
        return messages != null ? messages : new ArrayList<>();
    }

    protected List<AccountInfo> loadMessages(String[] folders) {
        return MessageListDao.getInstance().queryTopLevelMessages(context, account, folders);
    }

    protected abstract ApiResponse<YMailBatchResponse> createBatchCall() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException;

    /**
     * Batch entry name for the list call, used for both auth modes; a subclass that sends another
     * list method overrides this so perform finds its entry.
     */
    protected String getListMethodName() {
        return "ListMessages";
    }

    /**
     * Returns at most limit ids, in server order, whose converted form is not among the stored
     * YMUMIDs. Example with limit 2: server ids A, B, C, D with B stored gives A, C. Because the
     * limit is checked after adding, a limit of 0 still returns one id. Returns null when the
     * server listed no messages.
     */
    protected List<String> selectNewMessageIds(IYMailGetMessageListResult<? extends IApiMessageListModel> result, ProtocolType authMode, int limit) {
        List<String> messageIds = extractMessageIds(result);
        if (messageIds == null || messageIds.isEmpty()) {
            return null;
        }

        // Stored parts are keyed by the converted id, whose form depends on the auth mode, so the
        // lookup uses converted ids.
        List<String> convertedIds = ApiMapper.extractMessageIds(messageIds, authMode);
        // Find messages already stored in content provider
        List<String> storedYmumids = MailUtil.getYmumids(MessagePartDao.getInstance()
                .queryParts(context, new String[] {"YMUMID"}, ArrayUtils.toStringArray(convertedIds)));

        // filter out stored messages from result list
        List<String> newMessages = new ArrayList<>();
        // Compares converted ids but collects the raw server ids, so callers get the ids as the
        // server sent them.
        for (String messageId : messageIds) {
            String ymumid = ApiMapper.extractMessageId(messageId, authMode);
            if (!storedYmumids.contains(ymumid)) {
                newMessages.add(messageId);
                if (newMessages.size() >= limit) {
                    break;
                }
            }
        }

        return newMessages;
    }

    protected void fillResponseData(IYMailGetMessageListResult<? extends IApiMessageListModel> messageListResult, String[] multiFetchGdmMids, List<FolderModel> folders) {
        // Creates the result only if perform has not already set one, so values set earlier are
        // kept.
        if (result == null) {
            result = buildParams(null, null);
        }
        result.setRequest(listParam);
        result.setResponse(messageListResult);
        result.put("loaded_folders", folders);
        result.put("loaded_messages", loadMessagesOrEmpty(multiFetchGdmMids));

        // Caps the ids handed on under "multi_gdm_mid" at 30.
        List<String> newMessageIds = selectNewMessageIds(messageListResult, createAuthMode(), 30);
        result.put("multi_gdm_mid", newMessageIds);
    }

    protected String[] selectMessageIds(IYMailGetMessageListResult<? extends IApiMessageListModel> result, Map<String, FolderModel> folderMap, String selectedFolderId) {
        // Hands the list to MessageListUpdater with start 0 and the flag filter from listParam;
        // subclasses override this to change which ids are returned for the multi-fetch.
        return MessageListUpdater.fetchMessageList(context, result, account.getAccountName(), selectedFolderId, true, 0, readFlagFilter());
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        isReady();

        IYMailGetMessageListResult<? extends IApiMessageListModel> messageListResult;
        IYMailGetFolderResult folderListResult;
        YMailBatchResponse batchResult = createBatchCall().getModel();

        // A missing JWS entry leaves the result null instead of failing while unwrapping; the
        // cascade types need no unwrapping.
        if (createAuthMode() == ProtocolType.JWS_V3) {
            JWSMessageListResponse messageList = batchResult.getTypedResult(getListMethodName(), JWSMessageListResponse.class);
            messageListResult = messageList != null ? messageList.getResult() : null;

            JWSFolderResponse folderList = batchResult.getTypedResult("ListFolders", JWSFolderResponse.class);
            folderListResult = folderList != null ? folderList.getResult() : null;
        } else {
            messageListResult = batchResult.getTypedResult(getListMethodName(), CascadeMessageListResponse.CascadeMessageListResult.class);
            folderListResult = batchResult.getTypedResult("ListFolders", CascadeFolderResponse.CascadeFolderResult.class);
        }

        List<String> folderIds = FolderCountUpdater.fetchFolderIds(context, account.getAccountId().getValue(), account.getAccountName(), folderListResult, false);
        // Folders are read from FolderDao after fetchFolderIds has run, and this one list feeds
        // the sync-folder prefs, the fid index and "loaded_folders".
        List<FolderModel> folders = FolderDao.getInstance().queryFolders(context, null, account.getAccountId().getValue(), account.getAccountName());
        AccountPrefsHelper.updateSyncFolders(folders, context, account);
        Map<String, FolderModel> folderMap = MailUtil.indexByFidEntity(folders);

        // Runs before selectMessageIds, so any subclass updates are applied before the message
        // list is handed to MessageListUpdater.
        applyMessageData(folderIds, folderMap);

        // Dereferences listParam without a null check, so perform needs a listParam even though
        // other methods allow null.
        String[] multiFetchGdmMids = selectMessageIds(messageListResult, folderMap, listParam.getFid());

        fillResponseData(messageListResult, multiFetchGdmMids, folders);

        return result;
    }

    @Override
    protected void resolveMailbox() {
        super.resolveMailbox();

        // Rewrites the fid in place after the base resolution, so later reads of
        // listParam.getFid() see the converted id.
        if (listParam != null) {
            String folderId = JwsModelConverter.getFolderId(context, account.getAccountName(), listParam.getFid());
            listParam.setFid(folderId);
        }
    }

    protected abstract void applyMessageData(List<String> folderIds, Map<String, FolderModel> folderMap);
}
