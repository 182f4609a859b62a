/*
 * Static helpers that build post-message requests to flag, move or delete mail, send them through
 * MailApis, and apply the server's answer to the local content provider. Flag actions become a
 * flag model in buildFlagParam, and moves carry a target id and type as assortments. flagAndMove
 * sends one combined request under JWS_V3, or a flag-plus-move batch under CASCADE that is resent
 * as a JWS request when the server reports a user error. After a move, applyMoveResult collects
 * the ids the server rejected and, in one transaction, rewrites the stored MID and any reminder of
 * each moved message. syncMailboxes fetches the server mailbox list and updates or inserts each
 * mailbox locally inside a transaction.
 */
package app.mail.apix;

import android.content.ContentValues;
import android.content.Context;

import app.appeal.FolderType;

import app.sync.ContentProviderHelper;

import app.mail.util.DatabaseManager;

import app.mail.settings.ActionType;

import account.AccountModel;

import app.appeal.InboxTabType;

import telrebex.TelreBexUtils;

import ymail.folder.FolderFinder2;

import protocol.ProtocolType;

import api.request.ApiResponse;

import app.mail.YMailDataManager;

import app.database.MailboxDao;

import app.database.MessageInfoDao;

import app.sync.SyncModelMapper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMidErrorInfo;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMidInfo;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailFlagMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetMailBoxesResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailMoveMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.PostAssortmentsModel;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity;

/**
 * Has no fields; every method is static and works only on its arguments and the services it calls.
 */
public final class MessageActions {

    /**
     * Maps one ActionType to a flag model for the account's protocol and wraps it with the account
     * parameter and message ids; returns null for an action it does not map, so callers must
     * handle a null param.
     */
    private static IYMailPostMessageParam buildFlagParam(Context context, ActionType flag, List<String> messageIds, final String accountParam, AccountModel currentAccount) {
        ProtocolType apiType = MailApis.getApiModeForAccount(context, currentAccount);
        IApiMessageFlagModel model = ApiMapper.newPostFlagModel(apiType);
        // Each case sets at most one attribute, so one request carries exactly one flag change.
        switch (flag) {
        case READ:
            model.setSeen(Boolean.TRUE);
            break;
        case UNREAD:
            model.setSeen(Boolean.FALSE);
            break;
        case STAR:
            model.setFlagged(Boolean.TRUE);
            break;
        case UNSTAR:
            model.setFlagged(Boolean.FALSE);
            break;
        case SPAM:
            model.setSpam(Boolean.TRUE);
            break;
        case UNSPAM:
            // UNSPAM sets the separate not-spam attribute to true instead of setting spam to
            // false.
            model.setNotSpam(Boolean.TRUE);
            break;
        // PROMOTION and UNPROMOTION still yield a request, but its flag model has no attribute
        // set.
        case PROMOTION:
        case UNPROMOTION:
            break;
        default:
            return null;
        }
        // Reached for every mapped case, including the two that set nothing.
        return YMailPostMessageRequest.createMessageParamWithFlags(accountParam, model, messageIds);
    }

    /**
     * メールを削除する.
     *
     * @param context
     * @param messageIds
     * @param accountParam
     * @param currentAccount
     * @param mailboxId
     */
    public static void deleteMessages(Context context, List<String> messageIds, final String accountParam, AccountModel currentAccount, String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        // The protocol mode picks the request format; the request carries only the account
        // parameter and message ids, with no flags or target.
        ProtocolType apiMode = MailApis.getApiModeForAccount(context, currentAccount);
        MailApis.postMessage(context, YMailPostMessageRequest.createMessageParam(accountParam, messageIds, apiMode), currentAccount, mailboxId);
    }

    /**
     *
     * 指定したメーッセージを指定したフォルダ、カテゴリに移動する.
     *
     * @param context
     * @param messages
     * @param accountParam
     * @param targetID
     * @param targetType
     * @param currentAccount
     * @param mailboxId
     */
    public static List<String> moveMessages( //
            Context context, //
            List<String> messages, //
            final String accountParam, //
            String targetID, //
            String targetType, //
            AccountModel currentAccount, //
            String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        // Stays null unless a move result is parsed, so null means either no errors or no readable
        // response.
        List<String> errors = null;

        // The target id and type go into the request as assortments, built in the format of the
        // account's protocol.
        IYMailPostMessageParam param = YMailPostMessageRequest.createMessageParamWithAssortments(currentAccount, accountParam, targetID, targetType, messages, MailApis.getApiModeForAccount(context, currentAccount));
        ApiResponse<YMailMoveMessageResponse> response = MailApis.moveMessageWithFeedback(context, param, currentAccount, mailboxId);
        // A null response or model ends the method before any local update, so the database is
        // untouched.
        if (response == null) {
            return errors;
        }
        YMailApiResponseModel cascadeResponse = (YMailApiResponseModel) response.getModel();
        if (cascadeResponse == null) {
            return errors;
        }
        // The cast assumes the response model holds a move result; applyMoveResult then handles a
        // null result.
        YMailMoveMessageResponse.YMailMoveMessageResult result = (YMailMoveMessageResponse.YMailMoveMessageResult) cascadeResponse.getResult();
        return applyMoveResult(context, currentAccount, messages, result);
    }

    /**
     * Returns the mids whose return code equals "Error", ignoring case; other codes are skipped,
     * so the list can be empty but not null once any codes exist.
     */
    private static List<String> extractErrorMids(ApiResponse<YMailFlagMessageResponse> response) {
        List<String> errors = null;
        // Reads the model without a null check; flagMessages catches whatever this throws.
        YMailFlagMessageResponse.YMailFlagMessageResult result = response.getModel().getResult();
        if (result == null) {
            return errors;
        }
        List<YMailMidErrorInfo> errorCodes = result.getReturnCodes();
        // Example: codes [Error for m1, OK for m2, error for m3] give [m1, m3].
        if (errorCodes != null && !errorCodes.isEmpty()) {
            errors = new ArrayList<String>(errorCodes.size());
            for (YMailMidErrorInfo error : errorCodes) {
                if ("Error".equalsIgnoreCase(error.getCode())) {
                    errors.add(error.getMid());
                }
            }
        }
        return errors;
    }

    /**
     * Sends a flag request that may also carry a move target; the response is not read, so
     * failures surface only as thrown exceptions.
     */
    private static void sendPostMessage(Context context, IYMailPostMessageParam param, String targetFolderId, AccountModel currentAccount, String mailboxId)
            throws FileNotFoundException, YMailApiException,YMailBatchException, YMailRefreshTokenException {

        // buildFlagParam returns null for unmapped actions, so such calls send nothing.
        if (param == null) {
            return;
        }

        // Assortments are rewritten only for accounts that pass the organization check and only
        // when the target is not a BULK folder.
        if (TelreBexUtils.isOrganizationAllowed(currentAccount.getAccountName()) //
                && !FolderFinder2.isFolderOfType(currentAccount, targetFolderId, FolderType.BULK)) {
            // AO利用のユーザかつ一括振り分けフォルダではない
            InboxTabType presetTab = TelreBexUtils.resolveFolderTypeById(targetFolderId);
            List<PostAssortmentsModel> assortments = new ArrayList<PostAssortmentsModel>();
            // An UNDEFINED tab leaves the list empty, which still replaces any assortments already
            // on the param.
            if (!InboxTabType.UNDEFINED.equals(presetTab)) {
                PostAssortmentsModel assort = new PostAssortmentsModel();
                assort.setCategory(presetTab.getAttribute());
                assortments.add(assort);
            }
            param.setAssortments(assortments);
        }
        // A null target leaves the mid as built; a dummy organization folder id is replaced by the
        // account name extracted from it.
        if (targetFolderId != null) {
            param.setMid(TelreBexUtils.isDummyOrganizationFolder(targetFolderId) //
                    ? TelreBexUtils.extractAccountName(targetFolderId) : targetFolderId);
        }
        MailApis.flagMessage(context, param, currentAccount, mailboxId);
    }

    /**
     * Applies a flag and moves the messages to targetID in one step; returns the ids that failed
     * to move, or null when there are none or no result could be read.
     */
    public static List<String> flagAndMove( //
            Context context, //
            ActionType flag, //
            List<String> messageIds, //
            String accountParam, //
            String targetID, //
            String targetType, //
            AccountModel currentAccount, //
            String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        // May be null for an unmapped action; the JWS branch then sends nothing.
        IYMailPostMessageParam flagParam = buildFlagParam(context, flag, messageIds, accountParam, currentAccount);

        // JWS では PostMessage が１つで可能
        if (MailApis.getApiModeForAccount(context, currentAccount) == ProtocolType.JWS_V3) {
            // The result of the combined post is not read, so this branch never reports
            // per-message errors.
            sendPostMessage(context, flagParam, targetID, currentAccount, mailboxId);
            return null;
        }

        // Cascade
        IYMailPostMessageParam moveParam = YMailPostMessageRequest.createMessageParamWithAssortments(currentAccount, accountParam, targetID, targetType, messageIds, ProtocolType.CASCADE);
        // Under CASCADE the flag and the move go as two parts of one batch.
        ApiResponse<YMailBatchResponse> response = null;
        try {
            response = MailApis.postMessageBatch(context, flagParam, moveParam, currentAccount, mailboxId);
        } catch (YMailBatchException e) {
            // The batch error maps part names to results; only the "MoveMessages" part is examined
            // here.
            Object errorResponse = e.getResponse().get("MoveMessages");
            // When the move part failed for some ids, those ids are returned and the exception is
            // swallowed; if it reported none, the exception is rethrown.
            if (errorResponse instanceof YMailMoveMessageResponse.YMailMoveMessageResult) {
                List<String> moveErrors = applyMoveResult(context, currentAccount, messageIds, (YMailMoveMessageResponse.YMailMoveMessageResult) errorResponse);
                if (moveErrors != null) {
                    return moveErrors;
                }
            }
            throw e;
        } catch (YMailApiException e) {
            // リクエストチェックエラーは JWS で再リクエスト
            if (!JwsModelConverter.isJediUserError(e)) {
                throw e;
            }
            // The JWS resend uses a mailbox id fetched again for the account, not the one passed
            // in.
            String jwsMailboxId = MailApis.getMailboxId(context, currentAccount);
            // The target is written into the flag param before conversion, so the converted
            // request carries both the flag and the destination.
            if (flagParam != null) {
                flagParam.setMid(targetID);
            }
            // The conversion assumes the flag param was built in the CASCADE format.
            IYMailPostMessageParam jwsParam = JwsModelConverter.toJwsPostMessageParam(context, currentAccount.getAccountName(), (YMailPostMessageRequest.CascadePostMessageParam) flagParam);
            // A null target folder skips the mid rewrite in sendPostMessage, since the destination
            // is already set.
            sendPostMessage(context, jwsParam, null, currentAccount, jwsMailboxId);
            return null;
        }

        // A null response or model returns null without local updates.
        if (response == null) {
            return null;
        }
        YMailBatchResponse moveResponse = (YMailBatchResponse) response.getModel();
        if (moveResponse == null) {
            return null;
        }
        // Takes the move part of the batch by its name; a missing part makes applyMoveResult
        // return null.
        YMailMoveMessageResponse.YMailMoveMessageResult result = moveResponse.getTypedResult("MoveMessages", YMailMoveMessageResponse.YMailMoveMessageResult.class);
        return applyMoveResult(context, currentAccount, messageIds, result);
    }

    /**
     * 移動とその後処理のみ.
     *
     * @param context
     * @param messageIds
     * @param accountParam
     * @param targetID
     * @param targetType
     * @param currentAccount
     * @param mailboxId
     */
    public static List<String> moveMessagesInBackground( //
            Context context, //
            List<String> messageIds, //
            String accountParam, //
            String targetID, //
            String targetType, //
            AccountModel currentAccount, //
            String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        // Same request as moveMessages but sent through moveMessage instead of
        // moveMessageWithFeedback.
        IYMailPostMessageParam param = YMailPostMessageRequest.createMessageParamWithAssortments(currentAccount, accountParam, targetID, targetType, messageIds, MailApis.getApiModeForAccount(context, currentAccount));
        ApiResponse<YMailMoveMessageResponse> response = MailApis.moveMessage(context, param, currentAccount, mailboxId);
        if (response == null) {
            return null;
        }
        YMailApiResponseModel cascadeResponse = (YMailApiResponseModel) response.getModel();
        if (cascadeResponse == null) {
            return null;
        }
        YMailMoveMessageResponse.YMailMoveMessageResult result = (YMailMoveMessageResponse.YMailMoveMessageResult) cascadeResponse.getResult();
        return applyMoveResult(context, currentAccount, messageIds, result);
    }

    /**
     * 指定した操作フラグをメールのフラグに設定する.
     *
     * @param context
     * @param flag
     * @param messageIds
     * @param accountParam
     * @param currentAccount
     * @param mailboxId
     * @return エラーの発生したメッセージのIDのリスト
     */
    public static List<String> flagMessages( //
            Context context, //
            ActionType flag, //
            List<String> messageIds, //
            final String accountParam, //
            AccountModel currentAccount, //
            String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // Null or empty input returns null before any request is built or sent.
        if (messageIds == null || messageIds.isEmpty()) {
            return null;
        }

        // Null here means the action is not mapped by buildFlagParam.
        IYMailPostMessageParam param = buildFlagParam(context, flag, messageIds, accountParam, currentAccount);
        if (param == null) {
            // ignore
            return null;
        }

        // An exception thrown by the request is not caught here and reaches the caller.
        ApiResponse<YMailFlagMessageResponse> response = MailApis.flagMessage(context, param, currentAccount, mailboxId);

        List<String> errors = null;

        // Any exception while reading the error codes is swallowed, so the caller gets null as if
        // nothing failed.
        try {
            errors = extractErrorMids(response);
        } catch (Exception e) {
            // ignore
        }
        return errors;
    }

    /**
     * getMailBoxes API を利用して
     * サーバーと端末内の mailbox 情報の同期を行う。
     *
     * @param context
     * @param account
     */
    public static void syncMailboxes(final Context context, final AccountModel account)
                    throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        // Chained casts assume the getMailBoxes model and result have these types.
        final List<YMailMailBoxModel> mailboxes = ((YMailGetMailBoxesResponse.YMailGetMailBoxesResult) ((YMailGetMailBoxesResponse) MailApis.getMailBoxes(context, account).getModel())
                .getResult()).getMailBoxes();

        // Without a provider the fetched list is discarded and nothing is stored.
        final YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (null == provider) {
            return;
        }
        // All updates and inserts run in one transaction through a data source over the provider.
        ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), new ContentProviderHelper.TransactionBody() {
            @Override
            public void execute() {
                for (YMailMailBoxModel mailbox : mailboxes) {
                    // The server address is kept to match the local row and to restore it for an
                    // insert.
                    final String previous = mailbox.getMailAddress();
                    // Saves a sender auth record with the "DEFAULT" value for each address before
                    // the mailbox row is touched.
                    SyncModelMapper.saveSenderAuthRecord(provider, previous, null, "DEFAULT", account.getAccountName());
                    // The address is cleared before the update and restored only if the update
                    // matched no row.
                    mailbox.setMailAddress(null);
                    MailboxDao dao = MailboxDao.getInstance();
                    // Returns the number of rows matched by the previous address; zero sends the
                    // mailbox to insert.
                    int result = dao.updateMailboxByAddress(provider, mailbox, previous);
                    if (0 == result) {
                        // update 対象のレコードがなければ insert する
                        mailbox.setMailAddress(previous); // 戻す
                        // Only inserted rows get the account name set here.
                        mailbox.setAccountName(account.getAccountName());
                        dao.insert(provider, mailbox);
                    }
                }
            }
        });
    }

    /**
     * MoveApi レスポンスに基づく後処理.
     *
     * @param context the context
     * @param currentAccount
     * @param messageIds 操作対象メッセージ ID 群
     * @param result MoveApi レスポンス
     * @return エラーした messageId
     */
    private static List<String> applyMoveResult(Context context, AccountModel currentAccount, List<String> messageIds, YMailMoveMessageResponse.YMailMoveMessageResult result) {
        // Returns the ids in the result's error list, or null when the list is null or empty;
        // successful moves update the database as a side effect.
        List<String> errors = null;
        // A null id list or result returns null before anything is read.
        if (messageIds == null || result == null) {
            return null;
        }

        // Example: error list [m1, m2] with moved list [m3] returns [m1, m2] and updates only m3
        // locally.
        List<YMailMidInfo> errorMids = result.getErrorList();
        if (errorMids != null && !errorMids.isEmpty()) {
            errors = new ArrayList<String>(errorMids.size());
            for (YMailMidInfo errorMid : errorMids) {
                errors.add(errorMid.getMid());
            }
        }

        // An empty moved list returns the errors without opening a transaction.
        final List<String> movedMids = result.getMidList();
        if (movedMids == null || movedMids.isEmpty()) {
            return errors;
        }

        // Without a provider the errors are returned and no local row is rewritten.
        final YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (null == provider) {
            return errors;
        }
        final AccountModel account = currentAccount;
        ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), new ContentProviderHelper.TransactionBody() {
            @Override
            public void execute() {
                for (String movedMid : movedMids) {
                    // Each moved message gets a one-value update that stores its new mid under the
                    // MID column.
                    ContentValues dbValue = new ContentValues(1);
                    dbValue.put("MID", movedMid);
                    // The uid is extracted as CASCADE, whatever the account's protocol, and
                    // selects the row to update.
                    String uid = ApiMapper.extractMessageId(movedMid, ProtocolType.CASCADE);
                    MessageInfoDao.getInstance().updateByYmumids(provider, dbValue, new String[] { uid });
                    // A reminder stored for this uid gets the new mid, so its link to the moved
                    // message is kept.
                    ReminderEntity reminder = YMailDataManager.getReminderNotificationSettingByUid(context, account, uid);
                    if (reminder != null) {
                        reminder.setMid(movedMid);
                        YMailDataManager.saveReminderNotificationSetting(context, account, reminder);
                    }
                }
            }
        });

        // Errors are collected before the transaction, so the return value does not depend on the
        // database updates.
        return errors;
    }
}
