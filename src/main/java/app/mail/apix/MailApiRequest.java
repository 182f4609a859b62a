/*
 * Base for the mail JSON-RPC requests, layered on BaseApiRequest. requestMode picks the wire form:
 * in CASCADE the fixed endpoint is used and the API name goes into the body, in JWS_V3 a subclass
 * builds the URL and a missing mailbox id is filled from the primary mailbox. executeWithRetry
 * sends the request in a loop, and checkResponseModel, handleErrorCode and checkErrorType turn
 * error codes into exceptions, short sleeps before another send, or a session renewal. Renewal, on
 * the "AccountJediUser" code, refreshes the token, syncs mailboxes and folders, rewrites stored
 * folder and message ids in one provider transaction, and switches the instance to JWS_V3. An
 * expired or host-corrected token earns one retry with a fresh token.
 */
package app.mail.apix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import api.request.ApiResponse;
import api.request.TokenProvider;
import app.apix.json.ApiFieldExclusionStrategy;
import app.apix.request.ApiRequest;
import app.apix.request.SearchQuery;
import app.appeal.SystemFolder;
import app.account6.MailAccount;
import app.database.ActionQueueDao;
import app.database.AddressDao;
import app.database.InboxServiceDao;
import app.database.MailboxDao;
import app.database.MessageListDao;
import app.database.MessagePartDao;
import app.database.SearchListDao;
import app.database.TableAccessor;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.AccountConfigHolder;
import app.mail.util.AccountPrefsHelper;
import app.mail.util.DatabaseManager;
import app.prefs.AppPrefs;
import app.sync.ContentProviderHelper;
import app.sync.FolderCountUpdater;
import app.sync.MailUtil;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.HttpUtils;
import protocol.ProtocolType;

import account.AccountModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiDataType;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiMaintenanceException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailDeactivatedException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailApiRequestModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSFolderResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;

public abstract class MailApiRequest<REQ extends YMailApiRequestModel<?>, MODEL extends YMailApiResponseModel<?>>
                extends BaseApiRequest<REQ, MODEL> {

    /**
     * Changed at run time by renewJwsSession, so later URL, body and Gson choices for this
     * instance follow the new mode.
     */
    protected ProtocolType requestMode;

    public MailApiRequest(Context context, HttpRequest<HttpResponse> httpClient, TokenProvider tokenProvider, ProtocolType mode) {
        super(context, httpClient, tokenProvider);
        this.requestMode = mode;
    }

    /**
     * Zeroes the recreate status and user-data date in the account's prefs before a token retry;
     * an empty account name leaves prefs alone.
     */
    private void resetSyncState(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        AppPrefs prefs = AccountConfigHolder.instance.resolveAccountStoreForApp(account);
        prefs.setRecreateStatus(0);
        prefs.setGetUserDataDate(0L);
    }

    /**
     * Runs inside the transaction set up by migrateAccountFolders. Folder ids are refreshed only
     * when a folder list came back, but message ids are still collected, and the message parts of
     * every collected id are deleted.
     */
    private void syncFoldersToProvider(IYMailGetFolderResult folderResult, YMailApiRequestModel<?> request, String account, YMailContentProvider provider) {
        if (folderResult != null) {
            FolderCountUpdater.fetchFolderIds(context, request.getAccount().getAccountId().getValue(), account, folderResult, true);
        }
        final String[] ymumids = collectMessageIds(provider, folderResult, account);
        if (ymumids != null) {
            MessagePartDao.getInstance().deleteByYmumid(provider, ymumids);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends IApiFolderModel> void updateFolderIds(ContentProvider cp, Map<String, T> folderMap, Map<String, List<Long>> target, String columnName) {
        // One ContentValues is reused and cleared after each save, so no column leaks into the
        // next fid's update.
        final ContentValues cv = new ContentValues(2);
        final TableAccessor accessor = ActionQueueDao.getInstance();
        // Each key is an old fid and its list holds the row keys to move; those rows, matched on
        // _id, get the new fid written under columnName.
        for (Map.Entry<String, List<Long>> entry : target.entrySet()) {
            final String actionFid = entry.getKey();
            if (actionFid == null) {
                continue;
            }

            // look up by the encoded folder name, falling back to a system folder fid
            IApiFolderModel folderModel = folderMap.get(JwsModelConverter.encodeFolderName(actionFid));
            // Fallback: when the encoded name is unknown but the fid equals a system folder's
            // encoded fid, the raw fid itself is looked up.
            if (folderModel == null) {
                for (SystemFolder sf : SystemFolder.values()) {
                    final String displayFid = sf.getEncodedFid();
                    if (displayFid.equals(actionFid)) {
                        folderModel = folderMap.get(displayFid);
                        break;
                    }
                }
            }
            // Fids with no folder in the new list are skipped, leaving those rows unchanged.
            if (folderModel == null) {
                continue;
            }
            cv.put(columnName, folderModel.getFid());
            accessor.saveValues(cp, cv, "_id", ArrayUtils.longsToStrings(ArrayUtils.toLongArray(entry.getValue())));
            cv.clear();
        }
    }

    /**
     * Turns the folder names stored as not-notified into the fids of the fetched folder list. Any
     * null along the way returns without touching prefs.
     */
    private <T extends IApiFolderModel> void saveNotificationFolders(IYMailGetFolderResult<T> folderModel, String account) {
        if (folderModel == null) {
            return;
        }

        final List<T> folderModels = folderModel.getFolders();
        if (folderModels == null) {
            return;
        }
        final AppPrefs prefs = AccountConfigHolder.instance.resolveAccountStoreForApp(account);
        final List<String> notNotifyFolders = prefs.getNotNotificationFolderIds();
        if (notNotifyFolders == null) {
            return;
        }

        final List<String> notNotifyFolderFids = new ArrayList<>(notNotifyFolders.size());
        final String inboxFid = SystemFolder.INBOX.getFolderId();
        for (T model : folderModels) {
            final String fid = model.getFid();
            String folderName = model.getName();
            // The inbox is matched by its system folder name, not the server's name. Example:
            // stored ["Work"] and a folder with name "Work" and fid "7" save ["7"].
            if (inboxFid.equals(fid)) {
                folderName = SystemFolder.INBOX.getFolderName();
            }
            if (notNotifyFolders.contains(folderName)) {
                notNotifyFolderFids.add(fid);
            }
        }

        AccountPrefsHelper.saveFolderList(prefs, notNotifyFolderFids);
    }

    /**
     * Follows response, batch model and the "ListFolders" result down; any missing level yields
     * null rather than an exception.
     */
    private IYMailGetFolderResult fetchFolderList(Context context, AccountModel accountModel, String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        final ApiResponse<YMailBatchResponse> folderResponse = MailApis.getFolders(context, accountModel, mailboxId);

        if (folderResponse != null) {
            final YMailBatchResponse BatchModel = folderResponse.getModel();
            if (BatchModel != null) {
                final JWSFolderResponse jwsFolders = BatchModel.getTypedResult("ListFolders", JWSFolderResponse.class);
                if (jwsFolders != null) {
                    return (IYMailGetFolderResult) jwsFolders.getResult();
                }
            }
        }
        return null;
    }

    private <T extends IApiFolderModel> void updateMessageFolders(ContentProvider cp, IYMailGetFolderResult<T> folderResult, List<MailAccount> targetList) {
        if (folderResult == null || targetList == null) {
            return;
        }
        // Folders keyed by fid; a null map stops the update.
        final Map<String, T> folderModelsMap = MailUtil.indexByFid(folderResult.getFolders());
        if (folderModelsMap == null) {
            return;
        }
        final Map<String, List<Long>> fidMessages = new HashMap<>();
        final Map<String, List<Long>> destinationFidMessages = new HashMap<>();

        // Each queued action is grouped twice, by its source fid and by its label, so both FID and
        // DESTINATION_FID are rewritten; getTimestamp supplies the row key used as _id.
        for (MailAccount a : targetList) {
            final long timestamp = a.getTimestamp();
            CollectionUtils.addToMultiMap(fidMessages, a.getFid(), timestamp);
            CollectionUtils.addToMultiMap(destinationFidMessages, a.getLabel(), timestamp);
        }
        updateFolderIds(cp, folderModelsMap, fidMessages, "FID");
        updateFolderIds(cp, folderModelsMap, destinationFidMessages, "DESTINATION_FID");
    }

    /**
     * Updates id columns across the message list, search list, address, inbox service and action
     * queue tables, then the action queue folders. A Set drops ids found in both lists; the result
     * is the ids whose message parts the caller deletes.
     */
    private <T extends IApiFolderModel> String[] collectMessageIds(ContentProvider cp, IYMailGetFolderResult<T> folderResult, String account) {
        final Set<String> messageIds = new HashSet<>();
        messageIds.addAll(JwsModelConverter.updateAndCollectIds(context, cp, MessageListDao.getInstance(), folderResult, account));
        messageIds.addAll(JwsModelConverter.updateAndCollectIds(context, cp, SearchListDao.getInstance(), folderResult, account));
        JwsModelConverter.updateFolderAndMessageIds(context, cp, folderResult, messageIds);
        JwsModelConverter.updateIdColumns(cp, AddressDao.getInstance(), null, "YMUMID", messageIds);
        JwsModelConverter.updateIdColumns(cp, InboxServiceDao.getInstance(), null, "YMUMID", messageIds);
        final ActionQueueDao actionQueueDao = ActionQueueDao.getInstance();
        // Reads the account's queued actions with the four columns the id and folder rewrites
        // below need.
        final List<MailAccount> messageAccounts = actionQueueDao.queryByStatuses(context, new String[] { "YMUMID",
                        "DESTINATION_FID", "FID", "_id"}, null, account);
        JwsModelConverter.updateIdColumns(cp, actionQueueDao, "MID", "YMUMID", MailUtil.getYmumids(messageAccounts));
        updateMessageFolders(cp, folderResult, messageAccounts);
        return ArrayUtils.toStringArray(messageIds);
    }

    /**
     * URL for CASCADE mode; JWS_V3 takes its URL from buildRequestBody instead.
     */
    protected String getEndpointUrl(REQ request) {
        return "https://api.mail.example/ws/mail/v2.0/gw/jsonrpc?ymappid=YOUR_APP_ID";
    }

    @Override
    protected String getMethod(REQ request) {
        return "POST";
    }

    /**
     * Id of the account's primary mailbox, or null when none is stored.
     */
    protected String findMailboxId(String account) {
        MailboxDao dao = MailboxDao.getInstance();
        YMailMailBoxModel mailboxModel = dao.queryPrimaryMailbox(context, new String[]{"MAILBOX_ID"}, account);
        return mailboxModel == null ? null : mailboxModel.getId();
    }

    @Override
    protected Object getBody(REQ request) {
        // Sets the API name first so it is on the request when the superclass builds the body.
        attachCascadeToken(request);
        return super.getBody(request);
    }

    @Override
    protected Gson getGsonForRequest(REQ request) {
        // A new Gson per call, so the exclusion strategy always matches the current requestMode.
        GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(new ApiFieldExclusionStrategy(requestMode, ApiDataType.REQUEST));
        return builder.create();
    }


    @Override
    protected String getUrl(REQ request) {
        // JWS_V3 fills a missing mailbox id before buildRequestBody builds the URL; any mode other
        // than these two yields a null URL.
        switch (requestMode) {
            case JWS_V3:
                if (request != null && request.getMailBoxId() == null) {
                    request.setMailBoxId(findMailboxId(request.getAccount().getAccountName()));
                }
                return buildRequestBody(request);
            case CASCADE:
                return getEndpointUrl(request);
            default:
                return null;
        }
    }

    /**
     * Called with counter starting at 1 for each response checked. checkErrorType runs first and
     * may throw or renew the session. A 500 or 502 then sleeps counter seconds and returns so the
     * caller sends again: 1 s after the first, 2 s after the second, and the third throws. Any
     * other status returns only for "AccountJediUser" with counter below 3; everything else, even
     * with no error code, throws.
     */
    protected void handleErrorCode(REQ request, String errorCode, String message, String type, String displayUrl, int statusCode, int counter)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {

        checkErrorType(request, errorCode, message, type, displayUrl);
        switch (statusCode) {
            case 500:
            case 502:
                if (counter < 3) {
                    SystemClock.sleep(1000 * counter);
                } else {
                    throw new YMailApiException(errorCode, message);
                }
                break;
            default:
                if ("AccountJediUser".equals(errorCode) && counter < 3) {
                    // 必要に応じてリトライ
                } else {
                    throw new YMailApiException(errorCode, message);
                }
        }
    }

    /**
     * Only CASCADE requests get the name from getRequestName; in other modes the request is left
     * as is.
     */
    protected void attachCascadeToken(REQ request) {
        if (request == null) {
            return;
        }

        if (requestMode == ProtocolType.CASCADE) {
            request.setApiName(getRequestName());
        }
    }

    protected void renewJwsSession(REQ request) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // The class lock lets one renewal run at a time across all instances, so an account is
        // migrated once.
        synchronized (MailApiRequest.class) {
            final String account = request.getAccount().getAccountName();
            final AppPrefs prefs = AccountConfigHolder.instance.resolveAccountStoreForApp(account);

            // A stored jedi flag means the migration is done, so only the mailbox id is refreshed.
            // The flag is set after migrateAccountFolders returns, so a migration that throws is
            // tried again next time.
            if (!prefs.isJediUser()) {
                migrateAccountFolders(request);
                // account has been migrated to jedi
                requestMode = ProtocolType.JWS_V3;
                MailApis.cacheApiMode(account, requestMode);
                prefs.setJediUser(true);
            } else {
                request.setMailBoxId(findMailboxId(account));
                requestMode = ProtocolType.JWS_V3;
            }
            // Runs inside the lock, after the mode switch.
            onSessionRefreshed(request);
        }
    }

    @Override
    protected MODEL parseResponse(REQ request, HttpResponse response) throws YMailExpireAccessTokenException {
        try {
            MODEL model = super.parseResponse(request, response);
            if (model != null && model.getResult() == null) {
                final String text = response.getText();
                if (!TextUtils.isEmpty(text) && text.contains("expired token")) {
                    throw new YMailExpireAccessTokenException("", "");
                }
            }
            return model;
        } catch (JsonSyntaxException e) {
            if (response != null) {
                final String text = response.getText();
                if (!TextUtils.isEmpty(text) && text.contains("expired token")) {
                    throw new YMailExpireAccessTokenException("", "");
                }
            }
            throw e;
        }
    }



    /**
     * Rethrows by default, so a parse error ends executeWithRetry; an override that returns lets
     * the loop send again, with count as the attempt number.
     */
    protected void handleParseError(JsonSyntaxException e, int count) {
        throw e;
    }

    /**
     * Order: fresh token, mailbox sync, mailbox id on the request, then folders. Without a content
     * provider the method stops after the mailbox id, skipping the folder sync.
     */
    protected void migrateAccountFolders(REQ request) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        final String account = request.getAccount().getAccountName();
        if (account != null) {
            AccountTokenHelper.from(context).getFreshToken(request.getAccount(), false);
        }

        MessageActions.syncMailboxes(context, request.getAccount());
        final String mailboxId = findMailboxId(account);
        request.setMailBoxId(mailboxId);

        final YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (provider == null) {
            return;
        }

        final IYMailGetFolderResult folderResult = fetchFolderList(context, request.getAccount(), mailboxId);
        // Notification prefs are saved outside the transaction, before the provider rows are
        // rewritten.
        saveNotificationFolders(folderResult, account);

        ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), () -> syncFoldersToProvider(folderResult, request, account, provider));
    }

    @SuppressWarnings("unchecked")
    public ApiResponse<MODEL> executeWithRetry(REQ request)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // The params are prepared once, so a retry sends what the first try sent.
        prepareParams(request);
        int counter = 0; // counts response checks and parse errors
        boolean isHostCorrectionRetried = false; // allows a single retry after renewing the token
        int statusCode;
        // Each pass sends the request; a true shouldRetry hands back the response, a -100 status
        // means offline, and anything else goes through checkResponseModel, which either throws or
        // returns to send again.
        while (true) {
            try {
                final ApiResponse<MODEL> apiResponse = super.execute(request);
                statusCode = HttpUtils.getStatusCode(apiResponse.getResponse());

                if (shouldRetry(request, apiResponse, statusCode)) {
                    return apiResponse;
                }

                if (statusCode == -100) {
                    throw new YMailOfflineException("");
                }

                final YMailApiResponseModel<?> responseModel = apiResponse.getModel();
                checkResponseModel(request, (MODEL) responseModel, statusCode, ++counter);
            } catch (JsonSyntaxException e) {
                handleParseError(e, ++counter);
            } catch (YMailExpireAccessTokenException e) {
                // Host-correction codes from checkErrorType arrive here, as does any other
                // YMailExpireAccessTokenException raised in the try.
                boolean isHostCorrection = "Client.ClientRedirect.HostCorrection".equals(e.getError())
                        || "ET-5005".equals(e.getError());

                if (isHostCorrection) {
                    final Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                    // is_retry logs 0 on the first host correction and 1 when it happens again
                    // after the retry.
                    tracker.sendEventLog(Screen.HostCorrection.INSTANCE, "host_correction", "host_correction", "is_retry", isHostCorrectionRetried ? 1 : 0, false);
                }

                // A non-empty fresh token resets the sync state and sends again; a second expiry,
                // a null account or an empty token ends in YMailApiException wrapping the cause.
                if (!isHostCorrectionRetried) {
                    final String account = request.getAccount().getAccountName();
                    if (account != null
                            && !TextUtils.isEmpty(AccountTokenHelper.from(context).getFreshToken(request.getAccount(), isHostCorrection))) {
                        resetSyncState(account);
                        isHostCorrectionRetried = true;
                        continue;
                    }
                }
                throw new YMailApiException(e);
            }
        }
    }

    /**
     * A null request is ignored. Converts the message id to JWS form, resolves the folder id
     * passing filter as the first argument, sets the account id, then converts the search query
     * the same way.
     */
    protected void fillRequestParams(ApiRequest apiRequest, String filter, String account) {
        if (apiRequest == null) {
            return;
        }
        apiRequest.setMessageId(normalizeFolderId(apiRequest.getMessageId()));
        apiRequest.setFolderId(resolveFolderId(filter, apiRequest.getFolderId()));
        apiRequest.setAccountId(account);
        fillRequestHeaders(apiRequest.getQuery(), filter);
    }

    /**
     * The query's folder id and id list get the same conversions; a null query is skipped.
     */
    protected void fillRequestHeaders(SearchQuery query, String filter) {
        if (query == null) {
            return;
        }
        query.setFolderId(resolveFolderId(filter, query.getFolderId()));
        query.setIds(JwsModelConverter.toJwsIds(query.getIds()));
    }

    @Override
    protected String getEndpoint() {
        return "api.mail.example";
    }

    protected abstract String buildRequestBody(REQ request);

    /**
     * The method name a CASCADE call carries; the calls that name one override this, the others
     * send none.
     */
    protected String getRequestName() {
        return null;
    }

    /**
     * An empty code and unknown codes return normally. "AccountJediUser" renews the session and
     * returns, and the temporary-unavailable code throws the maintenance exception only for
     * planned or urgent maintenance types; the other listed codes always throw.
     */
    protected void checkErrorType(REQ request, String errorCode, String message, String type, String displayUrl)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {

        if (TextUtils.isEmpty(errorCode)) {
            return;
        }

        switch (errorCode) {
            case "EC-4008":
            case "Client.ExpiredCredentials":
                // -14 is the same code the token provider uses for an invalid refresh token.
                throw new YMailRefreshTokenException(errorCode, message, null, -14);
            case "AccountJediUser":
                renewJwsSession(request);
                break;
            case "Server.ServiceTemporarilyUnavailable":
                if ("PlannedMaintenance".equals(type) || "UrgentMaintenance".equals(type)) {
                    throw new YMailApiMaintenanceException("", displayUrl);
                }
                break;
            case "MN-1000":
            case "MN-2000":
            case "MN-3000":
            case "MN-4000":
                throw new YMailApiMaintenanceException("", "https://status.mail.example/maintenance/urgent.html");
            case "ET-5005":
            case "Client.ClientRedirect.HostCorrection":
                throw new YMailExpireAccessTokenException(errorCode, message);
            case "EP-5017":
            case "Client.AccountDeactivated":
                throw new YMailDeactivatedException(message);
        }
    }

    /**
     * A null model throws at once. Without an error model all four values stay null, so only the
     * status code decides in handleErrorCode; the error code is passed through
     * MailApis.stripYmwsPrefix first.
     */
    protected void checkResponseModel(REQ request, MODEL model, int statusCode, int count)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {

        if (model == null) {
            throw new YMailApiException("response_model_is_null");
        }

        String errorCode = null;
        String errorMessage = null;
        String errorType = null;
        String errorDisplayUrl = null;
        final YMailErrorModel errorModel = model.getError();
        if (errorModel != null) {
            errorMessage = errorModel.getMessage();
            errorType = errorModel.getType();
            errorDisplayUrl = errorModel.getDisplayUrl();
            errorCode = MailApis.stripYmwsPrefix(errorModel.getCode());
        }
        handleErrorCode(request, errorCode, errorMessage, errorType, errorDisplayUrl, statusCode, count);
    }

    protected String resolveFolderId(String account, String folderId) {
        return JwsModelConverter.getFolderId(context, account, folderId);
    }

    protected String normalizeFolderId(String id) {
        return JwsModelConverter.toJwsId(id);
    }

    /**
     * Null or empty input gives null, not an empty list; ids that convert to null are dropped.
     */
    protected List<String> normalizeFolderIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        final List<String> jwsFolderIds = new ArrayList<>(ids.size());
        for (String fid : ids) {
            String jwsFid = normalizeFolderId(fid);
            if (jwsFid != null) {
                jwsFolderIds.add(jwsFid);
            }
        }
        return jwsFolderIds;
    }

    /**
     * Called once before the request is first sent. Subclasses fill or convert the request's params
     * here; a YMailApiException stops the request before anything is sent.
     */
    protected void prepareParams(REQ request) throws YMailApiException {
        // nop
    }

    /**
     * Hook run at the end of renewJwsSession, inside the class lock, once the mode is JWS_V3.
     */
    protected void onSessionRefreshed(REQ request) throws YMailApiException {
        // nop
    }
}
