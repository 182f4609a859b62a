/*
 * Writes one page of a server message list into the local message-list tables and returns the
 * YMUMIDs that were written. fetchMessageList collects the server messages keyed by YMUMID, the
 * stored rows of the folder, the YMUMIDs already in the message table and the queued actions, and
 * stores them in a MessageListState. It then runs processMessageList inside one transaction. That
 * pass skips messages whose queued actions decide their flags, saves the others with increasing
 * positions, consumes matched stored rows, and can mark the leftovers as deleted. The skipped
 * YMUMIDs recorded in the state are then removed from the returned id array.
 */
package app.sync;

import android.content.Context;
import android.text.TextUtils;

import app.account6.AccountCounter;
import app.account6.AccountFull;
import app.account6.MailAccount;
import app.appeal.SystemFolder;
import app.database.ActionQueueDao;
import app.database.MessageInfoDao;
import app.database.MessageListBaseDao;
import app.database.MessageListDao;
import app.database.SearchListDao;
import app.mail.MessageActionBatcher;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.mail.settings.MoveMode;
import app.mail.util.DatabaseManager;
import app.util.ArrayUtils;
import telrebex.TelreBexUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageListModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageListResult;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;
import jp.co.weltalin.android.ymail.nativeapp.model.Account;

import protocol.ProtocolType;

/**
 * メール一覧更新クラス
 */
@Deprecated
public final class MessageListUpdater {

    /**
     * Returns false when no queued action exists for the YMUMID; otherwise it returns
     * applyFlagChanges on the server flags and those actions, and a true result makes the caller
     * skip the message. For CASCADE, queued actions whose MID differs from the server MID are
     * first rewritten to it, with their getTimestamp values passed to updateByIds as the ids to
     * update.
     */
    private static <T extends IApiMessageListModel> boolean applyMessageFlags(YMailContentProvider provider, Map<String, List<MailAccount>> cachedActions, String ymumid, T message, ProtocolType protocolType) {
        final List<MailAccount> actions = cachedActions.get(ymumid);
        if (actions == null || actions.isEmpty()) {
            return false;
        }
        if (protocolType == ProtocolType.CASCADE) {
            final String mid = message.getMid();
            // 同一YMUMIDのアクションのうちMIDが異なるものを集める
            final Set<Long> differentMids = new HashSet<>(actions.size());
            for (MailAccount action : actions) {
                if (!TextUtils.equals(mid, action.getMid())) {
                    differentMids.add(action.getTimestamp());
                }
            }
            if (!differentMids.isEmpty()) {
                // サーバから取得したMIDで更新
                MailAccount updatedAction = new MailAccount();
                updatedAction.setMid(mid);
                ActionQueueDao.getInstance().updateByIds(provider, updatedAction, ArrayUtils.toLongArray(differentMids));
            }
        }
        return SyncModelMapper.applyFlagChanges(message.getFlags(), actions);
    }

    /**
     * Runs inside the transaction opened by fetchMessageList and takes all its input from state.
     */
    private static <T extends IApiMessageListModel> void processMessageList(YMailContentProvider provider, MessageListBaseDao dao, MessageListState<T> state, ProtocolType protocolType) {
        int startIndex = MessageListState.getPosition(state);
        // A negative start is clamped to 0. The index is raised before each save, so the first
        // saved message gets start + 1; for example, -1 gives 1.
        if (startIndex < 0) {
            startIndex = 0;
        }
        final Map<String, AccountCounter> statuses = MessageListState.getStatuses(state);
        // Reset on each run, so that fetchMessageList sees only the skips of this run.
        MessageListState.setSkippedKeys(state, new ArrayList<String>());

        final boolean isSearch = isSearchFolder(MessageListState.getFolderType(state));
        Set<Map.Entry<String, T>> records = MessageListState.getRecords(state).entrySet();
        for (Map.Entry<String, T> entry : records) {
            final String ymumid = entry.getKey();
            final T message = entry.getValue();
            Map<String, List<MailAccount>> cachedActions = MessageListState.getRecords2(state);
            // A skipped message is not saved and is not removed from statuses.
            if (cachedActions != null && applyMessageFlags(provider, cachedActions, ymumid, message, protocolType)) {
                // スキップしたYMUMIDを記録する
                MessageListState.getSkippedKeys(state).add(ymumid);
                continue;
            }

            boolean found = false;
            // Removing matched rows leaves statuses holding only the stored YMUMIDs missing from
            // this server page; found tells saveFolderRecords that a row already exists.
            if (statuses != null && statuses.containsKey(ymumid)) {
                statuses.remove(ymumid);
                found = true;
            }

            final String folderId;

            // 検索の場合、中のフォルダ情報からフォルダを作成する
            if (isSearch) {
                // In a search list, each message supplies its own folder through getSnippet
                // instead of the list's folder id.
                folderId = message.getSnippet();
            } else {
                folderId = MessageListState.getFolderType(state);
            }

            startIndex++;

            // メッセージとフォルダを保存する
            SyncModelMapper.saveFolderRecords(provider, dao, ymumid, MessageListState.getAccountId(state), folderId, startIndex, found);
            // The last argument is true when the YMUMID already exists in the message table.
            SyncModelMapper.saveMessageRecords(provider, message, ymumid, null, folderId, MessageListState.getExistingYmumids(state) != null && MessageListState.getExistingYmumids(state).contains(ymumid));

            Context context = provider.getContext();
            Account account = new Account(MessageListState.getAccountId(state));

            if (context != null && TelreBexUtils.isOrganizationAllowed(MessageListState.getAccountId(state))) {
                List<String> messageLabels = message.getLabels();
                if (messageLabels != null && messageLabels.size() > 0){
                    List<String> thisLabelArray = new ArrayList<>();
                }
            }
        }

        // 同期対象が残っていた場合は、それが取得漏れかどうかを確認する
        if (MessageListState.isRemoveDeleted(state) && statuses != null) {
            // The candidates are the stored rows not seen on the server plus the skipped YMUMIDs.
            // Those whose stored row already carries the DELETED value are dropped, so a skipped
            // YMUMID is also marked deleted unless its stored row already has that value.
            final Set<String> notFoundYmumids = new HashSet<>(statuses.keySet());
            notFoundYmumids.addAll(MessageListState.getSkippedKeys(state));
            for (Map.Entry<String, AccountCounter> entry : statuses.entrySet()) {
                if (entry.getValue().getCount() == MoveMode.DELETED.getValue()) {
                    notFoundYmumids.remove(entry.getKey());
                }
            }
            if (!notFoundYmumids.isEmpty()) {
                // サーバ上には存在しないので削除扱いにする
                dao.markDeleted(provider, ArrayUtils.toStringArray(notFoundYmumids));
            }
        }
    }

    /**
     * A null folder id is treated as a search list.
     */
    private static boolean isSearchFolder(String folderId) {
        // 検索の場合、中のフォルダ情報からフォルダ・アカウントを作成する
        return folderId == null || SystemFolder.SEARCH.getEncodedFid().equals(folderId);
    }

    /**
     * Raw-typed bridge so the lambda in fetchMessageList can pass the untyped state.
     */
    private static void runProcessMessageList(YMailContentProvider provider, MessageListBaseDao dao, MessageListState state, ProtocolType protocolType) {
        processMessageList(provider, dao, state, protocolType);
    }

    /**
     * Returns null when the server result cannot be indexed or no provider exists; otherwise it
     * returns the server YMUMIDs minus those skipped.
     */
    public static <T extends IApiMessageListModel> String[] fetchMessageList(Context context, IYMailGetMessageListResult<T> result,
        String accountName, String folderId, boolean deleteUnknown, int startIndex, ApiMapper.FlagFilter flagFilter) {
        final ProtocolType apiMode = MailApis.getApiModeForMailbox(context, accountName);
        Map<String, T> messages = ApiMapper.indexMessagesById(result, apiMode);
        if (messages == null) {
            return null;
        }

        final YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (provider == null) {
            // 取得できませんでした
            return null;
        }

        final String[] projection = new String[]{"YMUMID", "DELETED"};
        // Search lists use SearchListDao and other folders use MessageListDao, chosen by the same
        // isSearchFolder test that processMessageList applies.
        final MessageListBaseDao dao = isSearchFolder(folderId) ? SearchListDao.getInstance() : MessageListDao.getInstance();
        final List<AccountCounter> statuses = dao.queryByAccountAndFolder(context, projection, accountName, folderId, flagFilter);
        Map<String, AccountCounter> statusMap = MailUtil.indexByYmumid(statuses);

        final String[] idArray = ArrayUtils.toStringArray(messages.keySet());
        // DBに存在するメッセージを取得する
        List<AccountFull> existingMessages = MessageInfoDao.getInstance().queryMessagesByYmumid(context, new String[]{"YMUMID"}, idArray);
        List<String> existingYMUMIDs = MailUtil.getYmumids(existingMessages);

        final String[] PROJ = {"MID", "YMUMID", "ACTION_TYPE", "_id"};
        // The queued actions, keyed by YMUMID, are what applyMessageFlags looks up for each server
        // message.
        Map<String, List<MailAccount>> cachedActions = MessageActionBatcher.loadActionsGrouped(context, PROJ, accountName, null, false);

        final MessageListState<T> state = new MessageListState<T>();
        MessageListState.setRecords(state, messages);
        MessageListState.setStatuses(state, statusMap);
        MessageListState.setExistingYmumids(state, existingYMUMIDs);
        MessageListState.setRecords2(state, cachedActions);
        MessageListState.setAccountId(state, accountName);
        MessageListState.setFolderType(state, folderId);
        MessageListState.setRemoveDeleted(state, deleteUnknown);
        MessageListState.setPosition(state, startIndex);

        // The whole pass commits or fails as one transaction, and skippedKeys is read only after
        // it returns.
        ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), () -> runProcessMessageList(provider, dao, state, apiMode));
        // Example: ids [a, b, c] with b skipped give [a, c]; with no skips the original array is
        // returned.
        if (idArray != null && MessageListState.getSkippedKeys(state) != null && !MessageListState.getSkippedKeys(state).isEmpty()) {
            final List<String> filteredArray = new ArrayList<>(idArray.length);
            for (String id : idArray) {
                if (!MessageListState.getSkippedKeys(state).contains(id)) {
                    filteredArray.add(id);
                }
            }
            return ArrayUtils.toStringArray(filteredArray);
        }
        return idArray;
    }

    /**
     * Carries the inputs and outputs of one processMessageList run. statuses is consumed as rows
     * are matched, records2 holds the queued actions by YMUMID, and skippedKeys is filled during
     * the run.
     */
    private static class MessageListState<T extends IApiMessageListModel> {

        private Map<String, T> records;

        private Map<String, AccountCounter> statuses;

        private List<String> existingYmumids;

        private Map<String, List<MailAccount>> records2;

        private boolean removeDeleted;

        private String accountId;

        private String folderType;

        private int position;

        private List<String> skippedKeys;


        static Map getRecords2(MessageListState state) {
            return state.records2;
        }

        static boolean isRemoveDeleted(MessageListState state) {
            return state.removeDeleted;
        }

        static List getSkippedKeys(MessageListState state) {
            return state.skippedKeys;
        }

        static List getExistingYmumids(MessageListState state) {
            return state.existingYmumids;
        }

        static Map getStatuses(MessageListState state) {
            return state.statuses;
        }

        static String getFolderType(MessageListState state) {
            return state.folderType;
        }

        static Map getRecords(MessageListState state) {
            return state.records;
        }

        static int getPosition(MessageListState state) {
            return state.position;
        }

        static String getAccountId(MessageListState state) {
            return state.accountId;
        }

        static void setRecords2(MessageListState state, Map records2) {
            state.records2 = records2;
        }

        static void setRemoveDeleted(MessageListState state, boolean removeDeleted) {
            state.removeDeleted = removeDeleted;
        }

        static void setSkippedKeys(MessageListState state, List skippedKeys) {
            state.skippedKeys = skippedKeys;
        }

        static void setExistingYmumids(MessageListState state, List existingYmumids) {
            state.existingYmumids = existingYmumids;
        }

        static void setStatuses(MessageListState state, Map statuses) {
            state.statuses = statuses;
        }

        static void setFolderType(MessageListState state, String folderType) {
            state.folderType = folderType;
        }

        static void setRecords(MessageListState state, Map records) {
            state.records = records;
        }

        static void setPosition(MessageListState state, int position) {
            state.position = position;
        }

        static void setAccountId(MessageListState state, String accountId) {
            state.accountId = accountId;
        }
    }
}
