/*
 * Replays queued mail actions against the server. loadActionsGrouped reads queue rows for one
 * account, groups them per message and drops redundant ones. buildBatches then regroups the valid
 * actions by action type, folder and label, and syncPendingActions runs each list through
 * executeAction and deletes the rows that went through. Failures go through handleFailedSubset and
 * retryByAttemptCount, which raise a per-row retry count and delete rows past the limit, and
 * retryRunningActions handles rows left RUNNING. Queue rows are MailAccount objects: getCount
 * holds the action type value, getTimestamp the id used for deletion, and getOffset the retry
 * count.
 */
package app.mail;

import android.content.ContentProvider;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.account.AccountUseCase;
import app.account6.AccountFull;
import app.account6.MailAccount;
import app.database.ActionQueueDao;
import app.mail.apix.MailApis;
import app.mail.apix.MessageActions;
import app.mail.settings.ActionStatus;
import app.mail.settings.ActionType;
import app.mail.util.CrashReporter;
import app.mail.util.DatabaseManager;
import app.mail4.ReturnFlowValueController;
import app.request.CallbackRegistry;
import app.sync.ContentProviderHelper;
import app.sync.MailUtil;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import account.AccountModel;
import protocol.ProtocolType;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiMaintenanceException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailTokenException;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;

public final class MessageActionBatcher {

    /**
     * syncPendingActions picks up UNDEFINED and FAILURE rows; RUNNING rows are excluded here and
     * handled by retryRunningActions.
     */
    private static final ActionStatus[] DEFAULT_STATUSES = {
            ActionStatus.UNDEFINED, ActionStatus.FAILURE
    };

    /**
     * Decides by enum ordinal, not getValue: ordinal 0 is always invalid and ordinals 5 to 8 also
     * need a label, and every type also needs a non-empty mid and folder id. Reordering the
     * ActionType constants changes which types get the label check.
     */
    private static boolean isActionValid(final MailAccount msg, final ActionType type) {
        switch (type.ordinal()) {
            case 0:
                return false;
            case 5:
            case 6:
            case 7:
            case 8:
                // these action types also need a label
                if (TextUtils.isEmpty(msg.getLabel())) {
                    return false;
                }
                break;
            default:
                break;
        }
        return !TextUtils.isEmpty(msg.getMid()) && !TextUtils.isEmpty(msg.getFid());
    }

    /**
     * Marks the message for dropping when a later action of the same type or of its opposite was
     * already seen, then records this type. The caller walks newest first, so the latest action in
     * each read or star pair is the one kept.
     */
    private static void collectConflicting(final List<MailAccount> messages,
                                           final BitSet bitmap,
                                           final MailAccount message,
                                           final int key,
                                           final ActionType rev) {
        if (bitmap.get(key) || bitmap.get(rev.getValue())) {
            messages.add(message);
        }
        bitmap.set(key);
    }

    /**
     * Returns the actions to drop from one message's queue, not the ones to keep, and treats
     * higher indexes as later. Example: READ, UNREAD, READ walked from the end keeps index 2,
     * drops index 1 as the opposite and drops index 0 as a repeat.
     */
    private static List<MailAccount> pruneRedundantActions(final List<MailAccount> messages) {
        final BitSet bitmap = new BitSet();
        MailAccount moveActionMessage = null;
        final int last = messages.size() - 1;
        final List<MailAccount> filtered = new ArrayList<>(last + 1);
        outer:
        for (int i = last; i >= 0; i--) {
            final MailAccount message = messages.get(i);
            final int key = message.getCount();

            final ActionType type = ActionType.fromValue(key);
            switch (type) {
                case READ:
                    collectConflicting(filtered, bitmap, message, key, ActionType.UNREAD);
                    break;
                case UNREAD:
                    collectConflicting(filtered, bitmap, message, key, ActionType.READ);
                    break;
                case STAR:
                    collectConflicting(filtered, bitmap, message, key, ActionType.UNSTAR);
                    break;
                case UNSTAR:
                    collectConflicting(filtered, bitmap, message, key, ActionType.STAR);
                    break;
                case TRUNCATE:
                    // everything queued before a truncate is redundant
                    if (i > 0) {
                        filtered.addAll(messages.subList(0, i));
                        break outer;
                    }
                    // At index 0 there is nothing earlier to drop, so the walk just continues.
                    break;
                // The latest move or trash is kept and each earlier one is dropped, with the kept
                // one taking the dropped one's folder id, so after the walk it holds the earliest
                // one's folder id.
                case MOVE:
                case TRASH:
                    if (moveActionMessage == null) {
                        moveActionMessage = message;
                    } else {
                        filtered.add(message);
                        moveActionMessage.setFid(message.getFid());
                    }
                    break;
                default:
                    break;
            }
        }

        // If that folder id equals the kept move's label, the kept move is dropped too. This also
        // applies when only one move was queued, since its folder id is then its own.
        if (moveActionMessage != null && TextUtils.equals(moveActionMessage.getFid(), moveActionMessage.getLabel())) {
            filtered.add(moveActionMessage);
        }

        return filtered;
    }

    /**
     * Returns null for a null or empty source. Lists with two or more actions are pruned in place,
     * so the caller's lists lose the dropped rows. Groups left empty are omitted, and the dropped
     * row ids are deleted from the queue only when saveDb is set.
     */
    private static Map<String, List<MailAccount>> dedupeGroups(final Context context,
                                                              final Map<String, List<MailAccount>> source,
                                                              boolean saveDb) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        final Set<Long> discardedMsgIds = new HashSet<>();
        final Map<String, List<MailAccount>> groups = new HashMap<>(source.size());
        for (Map.Entry<String, List<MailAccount>> group : source.entrySet()) {
            final List<MailAccount> messages = group.getValue();
            if (messages.size() > 1) {
                final List<MailAccount> filtered = pruneRedundantActions(messages);
                if (!filtered.isEmpty()) {
                    for (final MailAccount msg : filtered) {
                        discardedMsgIds.add(msg.getTimestamp());
                    }
                    messages.removeAll(filtered);
                }
            }
            if (!messages.isEmpty()) {
                groups.put(group.getKey(), messages);
            }
        }

        if (saveDb) {
            deleteMessagesByIds(context, discardedMsgIds);
        }

        return groups;
    }

    private static int compareActionPriority(final ActionType lhs, final ActionType rhs) {
        return lhs.getValue() - rhs.getValue();
    }

    /**
     * Invalid actions are skipped and their rows deleted after grouping. Valid ones are nested by
     * action type, folder id and label, so each final list shares the type, folder and label that
     * executeAction and its helpers read from the first element.
     */
    private static List<List<MailAccount>> buildBatches(final Context context, Map<String, List<MailAccount>> messages) {
        final Set<Long> invalidMessageIds = new HashSet<>();
        Map<ActionType, Map<String, Map<String, List<MailAccount>>>> batchMap = new HashMap<>();
        for (List<MailAccount> msgList : messages.values()) {
            for (final MailAccount message : msgList) {
                final int actionType = message.getCount();
                final ActionType type = ActionType.fromValue(actionType);
                if (!isActionValid(message, type)) {
                    invalidMessageIds.add(message.getTimestamp());
                    continue;
                }

                Map<String, Map<String, List<MailAccount>>> folderMessages = batchMap.get(type);
                final String folderId = message.getFid();
                final String labelName = message.getLabel();
                Map<String, List<MailAccount>> labels = null;
                List<MailAccount> labelMessages = null;
                if (folderMessages == null) {
                    folderMessages = new HashMap<>();
                    batchMap.put(type, folderMessages);
                } else {
                    labels = folderMessages.get(folderId);
                }

                if (labels == null) {
                    labels = new HashMap<>();
                    folderMessages.put(folderId, labels);
                } else {
                    labelMessages = labels.get(labelName);
                }

                if (labelMessages == null) {
                    labelMessages = new ArrayList<>();
                    labels.put(labelName, labelMessages);
                }
                labelMessages.add(message);
            }
        }

        final List<List<MailAccount>> batches = new ArrayList<>();
        List<ActionType> actions = new ArrayList<>(batchMap.keySet());
        // Action types run in ascending getValue order, while folder and label lists within a type
        // come out in HashMap order.
        Collections.sort(actions, (o1, o2) -> compareActionPriority(o1, o2));
        AccountUseCase accountUseCase = ((YMailApplication) YMailApplication.requireApplication()).getAccountUseCase().get();
        for (final ActionType action : actions) {
            final Map<String, Map<String, List<MailAccount>>> folderMessages = batchMap.get(action);

            for (Map<String, List<MailAccount>> group : folderMessages.values()) {
                for (List<MailAccount> messageList : group.values()) {
                    // One account is looked up from the first message's account name for the whole
                    // list. When MailApis reports the list too large, it is split with
                    // CollectionUtils.partition at 200.
                    AccountModel account = ReturnFlowValueController.getAccountModel(accountUseCase, messageList.get(0).getAccountName());
                    if (MailApis.isBatchTooLarge(context, account, messageList.size())) {
                        batches.addAll(CollectionUtils.partition(messageList, 200));
                    } else {
                        batches.add(messageList);
                    }
                }
            }
        }
        // Runs after batching no matter how many batches were built.
        deleteMessagesByIds(context, invalidMessageIds);

        return batches;
    }

    private static void deleteByIds(final ContentProvider provider, final long[] messageIds) {
        if (messageIds != null && messageIds.length > 0) {
            ActionQueueDao.getInstance().deleteByIds(provider, messageIds);
        }
    }

    /**
     * Empty sets are skipped, and the set must not be null. The ids are converted to a long array
     * for ActionQueueDao.
     */
    public static void deleteMessagesByIds(final Context context, final Set<Long> messageIds) {
        if (!messageIds.isEmpty()) {
            deleteByIds(ContentProviderHelper.getYMailProvider(context), ArrayUtils.toLongArray(messageIds));
        }
    }

    /**
     * Writes the status and retry count to every listed row through a template MailAccount whose
     * limit holds the status value and whose offset holds the retry count. Nothing is written when
     * the id lookup returns null.
     */
    private static void setMessagesStatus(YMailContentProvider provider,
                                          List<MailAccount> messages,
                                          ActionStatus status,
                                          int offset) {
        long[] messageIds = MailUtil.getMessageIds(messages);
        if (messageIds == null) {
            return;
        }

        MailAccount msg = new MailAccount();
        msg.setLimit(status.getValue());
        msg.setOffset(offset);
        ActionQueueDao.getInstance().updateByIds(provider, msg, messageIds);
    }

    /** Returns whether the overall synchronization was successful or not */
    @Deprecated
    public static boolean syncPendingActions(final Context context,
                                             AccountModel account)
            throws YMailApiMaintenanceException, YMailOfflineException, YMailRefreshTokenException {
        account.getAccountName();
        // Loads UNDEFINED and FAILURE rows for this account, deduplicated, with the dropped rows
        // deleted. True is returned when nothing is queued, nothing valid remains, or the provider
        // is missing.
        Map<String, List<MailAccount>> groups = loadActionsGrouped(context, null, account.getAccountName(), DEFAULT_STATUSES, true);
        if (groups == null || groups.isEmpty()) {
            return true;
        }
        boolean success = true;
        ProtocolType apiMode = null;
        List<List<MailAccount>> messageBatches = buildBatches(context, groups);
        if (messageBatches.isEmpty()) {
            return true;
        }
        YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (provider == null) {
            return true;
        }

        // The mailbox id is read once and refreshed only after a CASCADE account reports JWS_V3.
        String mailboxId = MailApis.getMailboxId(context, account);
        final List<MailAccount> successfullySyncedMessages = new ArrayList<>();
        try {
            for (List<MailAccount> msgListInFolder : messageBatches) {
                // Once the mode is JWS_V3 it is no longer queried; until then it is read before
                // each batch.
                if (apiMode != ProtocolType.JWS_V3) {
                    apiMode = MailApis.getApiModeForAccount(context, account);
                }
                // Marks the batch RUNNING with retry count 0 before the call, so rows left behind
                // if the run never finishes are what retryRunningActions later picks up. Retry
                // counts used on failure come from the loaded objects, not from this 0.
                setMessagesStatus(provider, msgListInFolder, ActionStatus.RUNNING, 0);
                try {
                    executeAction(context, provider, msgListInFolder, account, mailboxId);
                    // executeAction may already have removed failed messages from this list even
                    // on a normal return, so only the rest are recorded as synced.
                    successfullySyncedMessages.addAll(msgListInFolder);
                } catch (final YMailApiMaintenanceException | YMailOfflineException | YMailTokenException e) {
                    CrashReporter.recordError(e);
                    setMessagesStatus(provider, msgListInFolder, ActionStatus.FAILURE, 0);
                    throw e;
                } catch (final Exception e) {
                    CrashReporter.recordError(e);
                    success = false;
                    // fail_part_message is thrown only after the failed subset was removed from
                    // the list and retried or deleted, so the remainder counts as synced.
                    if ("fail_part_message".equals(e.getMessage())) {
                        successfullySyncedMessages.addAll(msgListInFolder);
                    } else {
                        // Any other error counts one failed attempt for the whole batch. Rows
                        // already past the retry limit come back here and are deleted along with
                        // the synced ones.
                        List<MailAccount> maxRetriedMessages = retryByAttemptCount(context, provider, msgListInFolder);
                        if (maxRetriedMessages != null && !maxRetriedMessages.isEmpty()) {
                            successfullySyncedMessages.addAll(maxRetriedMessages);
                        }
                    }
                }

                // apiMode itself is not updated here; the next batch queries it again because it
                // is not yet JWS_V3.
                if (apiMode == ProtocolType.CASCADE) {
                    ProtocolType newMode = MailApis.getApiModeForAccount(context, account);
                    if (newMode == ProtocolType.JWS_V3) {
                        mailboxId = MailApis.getMailboxId(context, account);
                    }
                }
            }
        } finally {
            // Deletes synced rows even when a stopping exception propagates.
            deleteByIds(provider, MailUtil.getMessageIds(successfullySyncedMessages));
        }
        return success;
    }

    private static void executeAction(final Context context,
                                       final YMailContentProvider provider,
                                       final List<MailAccount> messages,
                                       AccountModel account,
                                       final String destMailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // Each batch holds one action type, so the first message decides the request for all of
        // them.
        MailAccount first = messages.get(0);
        final ActionType actionType = ActionType.fromValue(first.getCount());
        final CallbackRegistry callbackManager = CallbackRegistry.getInstance();
        final String accountName = account.getAccountName();
        // While the target is registered, loadRunningActions skips this type's RUNNING rows for
        // the account, so recovery does not requeue a batch in flight. The finally always
        // unregisters it.
        callbackManager.registerTarget(actionType, accountName);
        try {
            switch (actionType) {
                case READ:
                case UNREAD:
                case STAR:
                case UNSTAR:
                    executeReadStateAction(context, provider, actionType, messages, account, destMailboxId);
                    break;
                case TRASH:
                case MOVE:
                case SPAM:
                case UNSPAM:
                case PROMOTION:
                case UNPROMOTION:
                    executeFolderAction(context, provider, actionType, messages, account, destMailboxId);
                    break;
                case TRUNCATE:
                    List<String> midList = MailUtil.getMids(messages);
                    String folderId = first.getFid();
                    MessageActions.deleteMessages(context, midList, folderId, account, destMailboxId);
                    break;
                default:
                    break;
            }
        } finally {
            callbackManager.unregisterTarget(actionType, accountName);
        }
    }

    /**
     * Flags the batch. On partial failure it resolves changed mids, retries once, hands
     * still-failing messages to handleFailedSubset and throws fail_part_message. A
     * MessageIdsNotFound error takes the same path for the whole batch: messages with a changed
     * mid are retried and the rest fail. Other API errors propagate.
     */
    private static void executeReadStateAction(final Context context,
                                               final YMailContentProvider provider,
                                               final ActionType actionType,
                                               final List<MailAccount> messages,
                                               AccountModel account,
                                               final String destMailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        MailAccount first = messages.get(0);
        String folderId = first.getFid();
        List<String> midList = MailUtil.getMids(messages);
        try {
            List<String> failedMids = MessageActions.flagMessages(context, actionType, midList, folderId, account, destMailboxId);
            if (failedMids == null || failedMids.isEmpty()) {
                return;
            }

            // discard the updated messages and then retry the failed actions
            final List<MailAccount> updatedMessages = resolveMessageIds(context, account, provider, messages, failedMids);
            // If no mids resolved, the retry below is skipped but fail_part_message is still
            // thrown.
            midList = MailUtil.getMids(updatedMessages);
        } catch (final YMailApiException e) {
            if (!"Client.MessageIdsNotFound".equals(e.getCode())) {
                throw e;
            }

            // discard the updated messages and then retry actions on the updated mids
            final List<MailAccount> resolvedMessages = resolveUpdatedMids(context, account, messages);
            final List<MailAccount> unresolvedMessages = new ArrayList<>(messages);
            if (resolvedMessages != null) {
                unresolvedMessages.removeAll(resolvedMessages);
            }
            handleFailedSubset(context, provider, messages, MailUtil.getMids(unresolvedMessages));
            midList = MailUtil.getMids(resolvedMessages);
        }

        List<String> failedMessages = null;
        if (midList != null && !midList.isEmpty()) {
            // retry
            failedMessages = MessageActions.flagMessages(context, actionType, midList, folderId, account, destMailboxId);
            if (failedMessages == null || failedMessages.isEmpty()) {
                return;
            }
        }

        // With no retry sent, failedMessages is null and handleFailedSubset does nothing, but the
        // exception still marks the batch as partial.
        handleFailedSubset(context, provider, messages, failedMessages);
        throw new YMailApiException("fail_part_message");
    }

    /**
     * Sends the move-style request for the batch using the first message's folder id, its label as
     * source and its alias as destination. It returns the mids the server could not process; types
     * with no request here return null, which callers treat as success.
     */
    private static List<String> requestActionIds(final Context context,
                                                final ActionType actionType,
                                                final List<MailAccount> messages,
                                                AccountModel account,
                                                final String destMailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        final MailAccount firstMsg = messages.get(0);
        final String folderId = firstMsg.getFid();
        final List<String> midList = MailUtil.getMids(messages);
        final String sourceLabel = firstMsg.getLabel();
        final String destLabel = firstMsg.getAlias();
        switch (actionType) {
            case TRASH:
            case MOVE:
                return MessageActions.moveMessagesInBackground(context, midList, folderId, sourceLabel, destLabel, account, destMailboxId);
            case SPAM:
            case UNSPAM:
                return MessageActions.flagAndMove(context, actionType, midList, folderId, sourceLabel, destLabel, account, destMailboxId);
            case PROMOTION:
            case UNPROMOTION:
                return MessageActions.moveMessages(context, midList, folderId, sourceLabel, destLabel, account, destMailboxId);
            default:
                return null;
        }
    }

    /**
     * Executes updating actions on {@code messages}
     */
    private static void executeFolderAction(final Context context,
                                            final YMailContentProvider provider,
                                            final ActionType actionType,
                                            final List<MailAccount> messages,
                                            AccountModel account,
                                            final String destMailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // Retries once, and only for messages whose mid changed on the server, because
        // resolveMessageIds has already sent the others to handleFailedSubset.
        List<String> failedMids = requestActionIds(context, actionType, messages, account, destMailboxId);
        if (failedMids == null || failedMids.isEmpty()) {
            return;
        }

        // discard the updated messages and then retry the failed actions
        final List<MailAccount> updatedMessages = resolveMessageIds(context, account, provider, messages, failedMids);
        if (updatedMessages != null && !updatedMessages.isEmpty()) {
            failedMids = requestActionIds(context, actionType, updatedMessages, account, destMailboxId);
            if (failedMids == null || failedMids.isEmpty()) {
                return;
            }
            handleFailedSubset(context, provider, messages, failedMids);
        }

        // Reached when nothing was retried or the retry partly failed, and in both cases the
        // failed messages are already out of the list.
        throw new YMailApiException("fail_part_message");
    }

    /**
     * Finds MailAccounts with changed MIDs and then returns the list of {@link MailAccount}s with the
     * up-to-date MIDs.
     */
    private static List<MailAccount> resolveMessageIds(final Context context,
                                                   AccountModel account,
                                                   final YMailContentProvider provider,
                                                   final List<MailAccount> messages,
                                                   final List<String> mids) {
        if (mids == null || mids.isEmpty()) {
            return null;
        }

        // Picks the batch messages the server reported as failed, matching by mid string.
        List<MailAccount> failedMessages = new ArrayList<>(mids.size());
        for (MailAccount msg : messages) {
            if (mids.contains(msg.getMid())) {
                failedMessages.add(msg);
            }
        }

        // Actions whose mid did not change or could not be looked up stay in failedMessages and
        // are handled as failures; only changed ones are returned for retry. A null lookup returns
        // null and handles all of them as failures.
        final List<MailAccount> result = resolveUpdatedMids(context, account, failedMessages);
        if (result == null) {
            handleFailedSubset(context, provider, messages, mids);
            return null;
        }

        failedMessages.removeAll(result);
        handleFailedSubset(context, provider, messages, MailUtil.getMids(failedMessages));
        return result;
    }

    /**
     * Looks messages up by ymumid, fetches their current server info, and updates in place the mid
     * of each message whose mid differs, returning those messages. Returns null when either lookup
     * yields null and an empty list when no mid changed. Because mids change in place, later mid
     * matching in handleFailedSubset uses the new values.
     */
    private static List<MailAccount> resolveUpdatedMids(final Context context,
                                                        final AccountModel account,
                                                        final List<MailAccount> messages) {
        final Map<String, MailAccount> messageMap = MailUtil.indexByYmumid(messages);
        if (messageMap == null) {
            return null;
        }
        final List<AccountFull> messageInfo = YMailDataManager.getMessageInfo(context, account, ArrayUtils.toStringArray(messageMap.keySet()));
        if (messageInfo == null) {
            return null;
        }
        final List<MailAccount> result = new ArrayList<>();
        for (final AccountFull info : messageInfo) {
            final MailAccount msg = messageMap.get(info.getYmumid());
            String mid = info.getMid();
            if (msg != null && !TextUtils.equals(msg.getMid(), mid)) {
                msg.setMid(mid);
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * Returns null for a null account id. Queue rows with the given statuses are grouped per
     * ymumid, so each list holds one message's actions, and are then deduplicated.
     */
    public static Map<String, List<MailAccount>> loadActionsGrouped(final Context context,
                                                                    final String[] projection,
                                                                    final String ymailId,
                                                                    final ActionStatus[] statuses,
                                                                    boolean saveDb) {
        if (ymailId == null) {
            return null;
        }
        return dedupeGroups(
                context,
                MailUtil.groupByYmumid(ActionQueueDao.getInstance().queryByStatuses(context, projection, statuses, ymailId)),
                saveDb);
    }

    /**
     * Removes from the caller's batch list, in place, every message whose mid is in mids. It
     * counts a failed attempt for those messages and deletes the ones past the retry limit. This
     * in-place removal is what lets syncPendingActions treat what is left as synced.
     */
    private static void handleFailedSubset(final Context context,
                                           final YMailContentProvider provider,
                                           final List<MailAccount> messages,
                                           final List<String> mids) {
        if (mids == null || mids.isEmpty()) {
            return;
        }

        Iterator<MailAccount> it = messages.iterator();
        List<MailAccount> failedMessages = new ArrayList<>();
        while (it.hasNext()) {
            final MailAccount message = it.next();
            if (mids.contains(message.getMid())) {
                it.remove();
                failedMessages.add(message);
            }
        }
        deleteByIds(provider, MailUtil.getMessageIds(retryByAttemptCount(context, provider, failedMessages)));
    }

    /**
     * Handles rows left RUNNING: rows not currently executing get one failed attempt counted, and
     * those past the limit are deleted. Does nothing when the provider is missing.
     */
    public static void retryRunningActions(final Context context,
                                           final List<String> ymailIds) {
        List<MailAccount> actions = loadRunningActions(context, ymailIds);
        if (actions == null) {
            return;
        }
        YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (provider != null) {
            deleteByIds(provider, MailUtil.getMessageIds(retryByAttemptCount(context, provider, actions)));
        }
    }

    /**
     * Returns null for no input. Messages with a retry count above 3 are returned untouched for
     * deletion; the rest are grouped by count and marked FAILURE with count plus one in one
     * transaction. Example: counts 0, 3 and 4 give updates to 1 and 4, and only the message at 4
     * is returned.
     */
    private static List<MailAccount> retryByAttemptCount(final Context context,
                                                         final YMailContentProvider provider,
                                                         final List<MailAccount> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }

        final List<MailAccount> result = new ArrayList<>();
        final SparseArray<List<MailAccount>> batchesByRetry = new SparseArray<>();
        for (final MailAccount message : messages) {
            final int nextRetryCount = message.getOffset();
            if (nextRetryCount > 3) {
                result.add(message);
                continue;
            }
            List<MailAccount> msgList = batchesByRetry.get(nextRetryCount);
            if (msgList == null) {
                msgList = new ArrayList<>();
                batchesByRetry.put(nextRetryCount, msgList);
            }
            msgList.add(message);
        }

        // When every message was past the limit, no transaction is opened.
        final int size = batchesByRetry.size();
        if (size <= 0) {
            return result;
        }
        ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), new ContentProviderHelper.TransactionBody() {
            @Override
            public void execute() {
                for (int i = 0; i < size; i++) {
                    setMessagesStatus(provider, batchesByRetry.valueAt(i), ActionStatus.FAILURE, batchesByRetry.keyAt(i) + 1);
                }
            }
        });
        return result;
    }

    /**
     * Returns null for an empty id list; a null list is not allowed. A single id is passed as the
     * query selection; with more ids, all RUNNING rows are loaded and then narrowed to the
     * requested ids.
     */
    private static List<MailAccount> loadRunningActions(final Context context,
                                                        final List<String> ymailIds) {
        if (ymailIds.isEmpty()) {
            return null;
        }

        String selection = null;
        if (ymailIds.size() == 1) {
            selection = ymailIds.get(0);
        }
        final Map<String, List<MailAccount>> messageMap = MailUtil.groupByAccount(
                ActionQueueDao.getInstance().queryByStatuses(context,
                        new String[]{"_id", "ACTION_TYPE", "YID", "RETRY_COUNT"},
                        new ActionStatus[]{ActionStatus.RUNNING},
                        selection));
        if (messageMap == null || messageMap.isEmpty()) {
            return null;
        }
        final CallbackRegistry callbackManager = CallbackRegistry.getInstance();
        final List<MailAccount> filteredActions = new ArrayList<>();
        for (final String ymailId : ymailIds) {
            final List<MailAccount> actions = messageMap.get(ymailId);
            if (actions == null) {
                continue;
            }

            for (final MailAccount message : actions) {
                if (message == null) {
                    continue;
                }
                final ActionType curType = ActionType.fromValue(message.getCount());
                // Skips action types that executeAction is running right now for this account.
                if (callbackManager.isTargetRegistered(curType, ymailId)) {
                    continue;
                }
                filteredActions.add(message);
            }
        }
        return filteredActions;
    }
}
