/*
 * Runs mail web API operations as static calls and builds the REST URLs, JSON-RPC paths and
 * headers that go with them. Each operation fills a request model with the account and mailbox id,
 * then hands it to a per-operation API object along with three things resolved here: an HTTP
 * client from getApiClient, a token provider from getClientForAccount, and usually a protocol mode
 * from getApiModeForAccount; the object then runs it with executeWithRetry. Multi-step operations
 * queue their steps in a BatchRequestBuilder and end in executeBatch or executeBatchRequest.
 * Protocol modes, token providers and primary mailbox ids are cached in static maps keyed by
 * account name, each read and written only inside a synchronized block. While clientProviders is
 * null, every call gets a new FallbackApiClient.
 */
package app.mail.apix;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.api.ApiCommonsKt;
import app.apix.request.BatchRequestBuilder;
import app.apix.request.SearchQuery;
import app.appeal.FolderType;
import app.appeal.SystemFolder;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.database.MailboxDao;
import app.http3.GzipRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.http3.MapRequestContext;
import app.http3.MultipartUploadWriter;
import app.http3.RequestContext;
import app.http3.SimpleResponse;
import app.http3.UploadWriter;
import app.mail.AccountConfigHolder;
import app.mail.util.AddressUtils;
import app.mail.util.AppUtils;
import app.mail.util.CrashReporter;
import app.util.DigestUtils;
import app.util.PackageUtils;
import account.AccountModel;
import account.AccountType;
import api.request.ApiResponse;
import api.request.TokenProvider;
import protocol.ProtocolType;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.DeleteMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.FetchExternalMailApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.FlagMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetBlockedSendersApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetCollaborationsStatusApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetDisplayMessageApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetDownloadUrlApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetFiltersApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetImageBlockingApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetMailBoxesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetUserDataApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.MoveMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.PostAccountsApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.PostBlockedSendersApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.PostDefaultFromApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.PostImageBlockingApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.RegisterCollaborationsApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.ResetUnseenMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.ReviveTelsaTro;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.SaveMessageApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.SetUserDataApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.YMailBatchExecuteApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.YMailUploadFileApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSBlockedAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSImageBlockingModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserSendPrefModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSBlockedSendersModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSImageBlockingRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSPostDefaultFromModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSPostDefaultFromRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailApiRequestModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailBatchRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostAccountRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostRegisterCollaborationsRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSaveMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSendMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailUploadFileRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailVoidRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageDetailResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageFilterResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailSaveMessageResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.GetCollaborationsStatusResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBlockedSendersResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSImageBlockingResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSPostDefaultFromResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSResetUnseenMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailFlagMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetDownloadUrlResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetMailBoxesResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetUserDataResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailMoveMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailUploadFileResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.AssortmentsFeedbackModel;
import jp.co.weltalin.android.ymail.nativeapp.model.IYMailFetchExternalMailResult;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public final class MailApis {

    /**
     * APPID_QUERY is appended by the builders without the Ymapp suffix and by getJsonRpcAppPath;
     * the Ymapp builders append YMAPPID_QUERY instead, and otherwise build the same paths.
     */
    private static final String APPID_QUERY = "appid=YOUR_APP_ID";
    private static final String YMAPPID_QUERY = "ymappid=YOUR_APP_ID";
    /**
     * appendBaseUrl puts this prefix at the front of every REST URL built here, whether the URL is
     * relative or absolute.
     */
    private static final String BASE_PATH = "/ws/v3";
    private static final String JSON_RPC_PATH = "/ws/mail/v2.0/jsonrpc";
    /**
     * Maps account names, or mailbox ids passed through getApiModeForMailbox, to a resolved mode.
     * resolveApiMode stores a null mode for providers it does not match, and a null read is
     * treated as a miss, so those entries are recomputed on every lookup.
     */
    private static final Map<String, ProtocolType> apiModeCache = new HashMap<>();
    /**
     * Filled only by getMailboxId, and only when the database returns a primary mailbox, so a miss
     * is queried again on the next call.
     */
    private static final Map<String, String> mailboxIdCache = new HashMap<>();
    /**
     * Account name to ClientFactory. It is consulted only while AppUtils.isFeatureDisabled() is
     * true, and while it is null findProviderClient always returns null.
     */
    private static Map<String, ClientFactory> clientProviders;
    /**
     * Created lazily inside getClientForAccount under the class lock and holds one token provider
     * per account name.
     */
    private static Map<String, TokenProvider> clientCache;

    /**
     * Delegates to executeMessageFilterBatch. The batch also re-reads the filter list, so the
     * response carries the filters as they stand after the addition.
     */
    public static ApiResponse<YMailBatchResponse> addMessageFilter(Context context, IYMailPostMessageFilterParam param,
                                                                          AccountModel account, String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        return executeMessageFilterBatch(context, param, account, mailboxId, ActionListener.SyncAction.AddMessageFilter);
    }

    /**
     * Builds the queued steps into one request, stamps the account and mailbox id on it, and runs
     * it with the account's resolved mode. getFolders skips this method because it needs a fixed
     * mode.
     */
    public static ApiResponse<YMailBatchResponse> executeBatch(Context context, BatchRequestBuilder builder,
                                                                      AccountModel account, String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailBatchRequest request = builder.build();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        ProtocolType apiMode = getApiModeForAccount(context, account);
        return executeBatchRequest(context, request, apiMode);
    }

    /**
     * The request must already carry its account, because getClientForAccount calls getAccountName
     * on it and would throw on a null account. The mode comes from the caller instead of being
     * resolved here, which lets getFolders force JWS_V3.
     */
    public static ApiResponse<YMailBatchResponse> executeBatchRequest(Context context, YMailBatchRequest request, ProtocolType protocolType) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailBatchExecuteApi api = new YMailBatchExecuteApi(context, getApiClient(context, request, YMailBatchExecuteApi.class), getClientForAccount(context, request.getAccount()), protocolType);
        return api.executeWithRetry(request);
    }

    /**
     * The 200-step limit applies only to modes other than CASCADE. With JWS_V3, 201 steps gives
     * true and exactly 200 gives false; with CASCADE, even 500 steps gives false.
     */
    public static boolean isBatchTooLarge(Context context, AccountModel account, int batchRequestSize) {
        ProtocolType accessorType = MailApis.getApiModeForAccount(context, account);
        if (accessorType != ProtocolType.CASCADE && batchRequestSize > 200) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the id as the default inside a send-preference model inside a user model. Unlike
     * setUserData, it runs in CASCADE mode whatever mode the account resolves to.
     */
    public static ApiResponse<YMailVoidResponse> setUserSendPref(Context context, AccountModel account, String mailboxId, String id) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailSetUserDataRequest.YMailSetUserDataParam param = new YMailSetUserDataRequest.YMailSetUserDataParam();
        YMailUserModel userModel = new YMailUserModel();
        YMailUserSendPrefModel userSendPrefModel = new YMailUserSendPrefModel();
        userSendPrefModel.setDefaultId(id);
        userModel.setUserSendPref(userSendPrefModel);
        param.setUserModel(userModel);

        YMailSetUserDataRequest request = new YMailSetUserDataRequest();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        request.setFirstParam(param);
        SetUserDataApi api = new SetUserDataApi(context, getApiClient(context, request, SetUserDataApi.class), getClientForAccount(context, account), ProtocolType.CASCADE);
        return api.executeWithRetry(request);
    }

    /**
     * Same batch shape as addMessageFilter, with a delete step ahead of the filter re-read.
     */
    public static ApiResponse<YMailBatchResponse> deleteMessageFilter(Context context, IYMailPostMessageFilterParam param, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        return executeMessageFilterBatch(context, param, account, mailboxId, ActionListener.SyncAction.DeleteMessageFilter);
    }

    /**
     * Shared by add, edit and delete: one change step selected by syncAction, then a filter read,
     * all in a single batch. Any other action adds no change step, so the batch only reads the
     * filters.
     */
    private static ApiResponse<YMailBatchResponse> executeMessageFilterBatch(Context context, IYMailPostMessageFilterParam param, AccountModel account, String mailboxId, ActionListener.SyncAction syncAction) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        BatchRequestBuilder builder = new BatchRequestBuilder();

        // Nested mode is switched on before any step is queued; applySendFlow does the same before
        // its save step.
        builder.setNested(true);

        switch (syncAction) {
            case AddMessageFilter:
                builder.addFilter(param, mailboxId);
                break;
            case EditMessageFilter:
                builder.editFilters(param, mailboxId);
                break;
            case DeleteMessageFilter:
                builder.deleteFilter(param, mailboxId);
                break;
            default:
                break;
        }
        // The read is queued after the change step, so the returned list reflects the change made
        // in the same batch.
        builder.getFilters(mailboxId);
        return executeBatch(context, builder, account, mailboxId);
    }

    /**
     * Builds the common post-message request and runs it through DeleteMessagesApi with the
     * account's resolved mode.
     */
    public static ApiResponse<YMailVoidResponse> postMessage(Context context, IYMailPostMessageParam param, AccountModel account,
                                                             String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailPostMessageRequest request = buildPostMessageRequest(param, account, mailboxId);
        ProtocolType protocolType = getApiModeForAccount(context, account);
        DeleteMessagesApi api = new DeleteMessagesApi(context, getApiClient(context, request, DeleteMessagesApi.class), getClientForAccount(context, account), protocolType);

        return api.executeWithRetry(request);
    }

    /**
     * Same batch shape as addMessageFilter, with an edit step ahead of the filter re-read.
     */
    public static ApiResponse<YMailBatchResponse> editMessageFilter(Context context, IYMailPostMessageFilterParam param, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        return executeMessageFilterBatch(context, param, account, mailboxId, ActionListener.SyncAction.EditMessageFilter);
    }

    /**
     * Identical to moveMessage except that an empty AssortmentsFeedbackModel is attached to the
     * request before it runs.
     */
    public static ApiResponse<YMailMoveMessageResponse> moveMessageWithFeedback(Context context, IYMailPostMessageParam param, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailPostMessageRequest request = buildPostMessageRequest(param, account, mailboxId);
        request.setAssortmentsFeedback(new AssortmentsFeedbackModel());
        MoveMessagesApi api = new MoveMessagesApi(context, getApiClient(context, request, MoveMessagesApi.class), getClientForAccount(context, account),
                getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Runs the caller's request as given, without stamping the account or mailbox id on it; the
     * account argument only selects the token provider and the mode.
     */
    public static ApiResponse<YMailApiResponseModel<? extends IYMailFetchExternalMailResult>> fetchExternalMail(Context context, YMailFetchExternalRequest request, AccountModel account) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        return new FetchExternalMailApi(context, getApiClient(context, request, FetchExternalMailApi.class), getClientForAccount(context, account), getApiModeForAccount(context, account)).executeWithRetry(request);
    }

    /**
     * Sets the account and mailbox id on the caller's own request object before running it, so
     * that object is changed by the call.
     */
    public static ApiResponse<YMailUploadFileResponse> uploadFile(Context context, YMailUploadFileRequest request, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        YMailUploadFileApi api = new YMailUploadFileApi(context, getApiClient(context, request, YMailUploadFileApi.class), getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Uses the common post-message request, with FlagMessagesApi and the account's resolved mode.
     */
    public static ApiResponse<YMailFlagMessageResponse> flagMessage(Context context, IYMailPostMessageParam param, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailPostMessageRequest request = buildPostMessageRequest(param, account, mailboxId);
        FlagMessagesApi api = new FlagMessagesApi(context, getApiClient(context, request, FlagMessagesApi.class), getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * A void request identified only by its API name, "deliveryBlockedSenders", plus the mailbox
     * and account.
     */
    public static ApiResponse<JWSBlockedSendersResponse> getBlockedSenders(Context context, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailVoidRequest request = new YMailVoidRequest();
        request.setApiName("deliveryBlockedSenders");
        request.setMailBoxId(mailboxId);
        request.setAccount(account);
        GetBlockedSendersApi api = new GetBlockedSendersApi(context, getApiClient(context, request, GetBlockedSendersApi.class), getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * The yid goes both into the request's first parameter and into the API object's constructor.
     */
    public static ApiResponse<GetCollaborationsStatusResponse> getCollaborationsStatus(Context context, AccountModel account, String yid, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailVoidRequest request = new YMailVoidRequest();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        request.setFirstParam(yid);
        GetCollaborationsStatusApi api = new GetCollaborationsStatusApi(context, getApiClient(context, request, GetCollaborationsStatusApi.class), getClientForAccount(context, account), yid, getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Like uploadFile, this writes the account and mailbox id onto the request the caller passed
     * in.
     */
    public static ApiResponse<YMailGetDownloadUrlResponse> getDownloadUrl(Context context, YMailGetDownloadUrlRequest request, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        GetDownloadUrlApi api = new GetDownloadUrlApi(context, getApiClient(context, request, GetDownloadUrlApi.class), MailApis.getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Queues up to four steps in a fixed order: an optional external-mail fetch, the folder list,
     * the message list, and an optional display of one message. The message list and the optional
     * message display therefore follow the folder step in the same response.
     */
    public static ApiResponse<YMailBatchResponse> getMessageListBatch(Context context,
                                                           YMailGetMessageListRequest.YMailGetMessageListParam getMessageListParam,
                                                           YMailFetchExternalRequest fetchExternalRequest,
                                                           YMailGetMessageDetailRequest.YMailGetMessageDetailParam getMessageDetailParam,
                                                           AccountModel account, String mailboxId)
            throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        BatchRequestBuilder builder = new BatchRequestBuilder();
        // external mail is fetched within the batch only for cascade accounts
        if (fetchExternalRequest != null && getApiModeForAccount(context, account) == ProtocolType.CASCADE) {
            // Only CASCADE accounts get the fetch step. For other modes fetchExternalRequest is
            // ignored even when it is not null.
            builder.fetchExternalMail(fetchExternalRequest, mailboxId);
        }
        // listFolders returns the builder, which lets the message-list step be chained onto it
        // directly.
        builder.listFolders(new YMailGetFolderRequest.YMailGetFolderRequestParam(true), mailboxId).listMessages(getMessageListParam, mailboxId);
        if (getMessageDetailParam != null) {
            builder.getDisplayMessage(getMessageDetailParam, mailboxId);
        }

        return executeBatch(context, builder, account, mailboxId);
    }

    /**
     * The read counterpart of postImageBlocking, using the same API name, "imageBlocking".
     */
    public static ApiResponse<JWSImageBlockingResponse> getImageBlocking(Context context, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailVoidRequest request = new YMailVoidRequest();
        request.setApiName("imageBlocking");
        request.setMailBoxId(mailboxId);
        request.setAccount(account);
        GetImageBlockingApi api = new GetImageBlockingApi(context, getApiClient(context, request, GetImageBlockingApi.class), getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Sets no mailbox id and passes no protocol mode, since the API object here is built from the
     * context, client and token provider alone.
     */
    public static ApiResponse<YMailGetMailBoxesResponse> getMailBoxes(Context context, AccountModel account) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailVoidRequest request = new YMailVoidRequest();
        request.setAccount(account);
        GetMailBoxesApi api = new GetMailBoxesApi(context, getApiClient(context, request, GetMailBoxesApi.class), getClientForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Wraps the detail parameter as the first parameter of a detail request scoped to the mailbox,
     * and runs it with GetDisplayMessageApi.
     */
    public static ApiResponse<YMailApiResponseModel<? extends IYMailGetMessageDetailResult>> getMessageDetail(Context context, YMailGetMessageDetailRequest.YMailGetMessageDetailParam messageDetailParam, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailGetMessageDetailRequest request = new YMailGetMessageDetailRequest();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        request.setFirstParam(messageDetailParam);
        GetDisplayMessageApi api = new GetDisplayMessageApi(context, getApiClient(context, request, GetDisplayMessageApi.class), getClientForAccount(context,
                account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * A void request scoped to the mailbox; the filter list is read through GetFiltersApi.
     */
    public static ApiResponse<YMailApiResponseModel<? extends IYMailGetMessageFilterResult<? extends IApiMessageFilterModel<? extends IApiMessageFilterActionModel>>>> getMessageFilters(Context context, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailVoidRequest request = new YMailVoidRequest();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        GetFiltersApi api = new GetFiltersApi(context, getApiClient(context, request, GetFiltersApi.class), getClientForAccount(context, account),
                getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Sets the account and parameter but no mailbox id before running GetUserDataApi.
     */
    public static ApiResponse<YMailGetUserDataResponse> getUserData(Context context, YMailGetUserDataRequest.YMailGetUserDataParam userDataParam, AccountModel account) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailGetUserDataRequest request = new YMailGetUserDataRequest();
        request.setFirstParam(userDataParam);
        request.setAccount(account);
        GetUserDataApi api = new GetUserDataApi(context, getApiClient(context, request, GetUserDataApi.class), getClientForAccount(context, account),
                getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Lists folders and then resets the unseen-message state in one batch. It is always sent as
     * JWS_V3, whatever mode the account resolves to.
     */
    public static ApiResponse<YMailBatchResponse> getFolders(Context context, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        BatchRequestBuilder builder = new BatchRequestBuilder();
        builder.listFolders(new YMailGetFolderRequest.YMailGetFolderRequestParam(true), mailboxId);
        builder.resetUnseenMessages(mailboxId);

        YMailBatchRequest request = builder.build();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);

        return executeBatchRequest(context, request, ProtocolType.JWS_V3);
    }

    /**
     * Wraps the address in a default-from model before posting it with the account's resolved
     * mode.
     */
    public static ApiResponse<JWSPostDefaultFromResponse> setDefaultFrom(Context context, AccountModel account, String mailboxId, String defaultFrom) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        JWSPostDefaultFromModel model = new JWSPostDefaultFromModel();
        model.setDefaultFrom(defaultFrom);
        JWSPostDefaultFromRequest request = new JWSPostDefaultFromRequest();
        request.setMailBoxId(mailboxId);
        request.setAccount(account);
        request.setModel(model);

        // post default from
        PostDefaultFromApi api = new PostDefaultFromApi(context, getApiClient(context, request, PostDefaultFromApi.class),
                getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * The flag step is queued before the move step. flagMessages needs the account and its mode,
     * while moveMessages needs only the mailbox id.
     */
    public static ApiResponse<YMailBatchResponse> postMessageBatch(Context context, IYMailPostMessageParam flagParam, IYMailPostMessageParam moveParam, AccountModel account,
                                                                          String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {

        BatchRequestBuilder builder = new BatchRequestBuilder();

        builder.flagMessages(flagParam, mailboxId, account, getApiModeForAccount(context, account));

        builder.moveMessages(moveParam, mailboxId);
        return executeBatch(context, builder, account, mailboxId);

    }

    /**
     * A relative URL starts with BASE_PATH alone; an absolute one puts the https scheme and a
     * fixed host in front of the same prefix.
     */
    private static void appendBaseUrl(StringBuilder sb, boolean isRelativeUrl) {
        if (isRelativeUrl) {
            sb.append(BASE_PATH);
        } else {
            sb.append("https://service.example").append(BASE_PATH);
        }
    }

    /**
     * Uses the common post-message request with MoveMessagesApi and no feedback model, unlike
     * moveMessageWithFeedback.
     */
    public static ApiResponse<YMailMoveMessageResponse> moveMessage(Context context, IYMailPostMessageParam param, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailPostMessageRequest request = buildPostMessageRequest(param, account, mailboxId);
        MoveMessagesApi api = new MoveMessagesApi(context, getApiClient(context, request, MoveMessagesApi.class), getClientForAccount(context, account), getApiModeForAccount(context,
                account));
        return api.executeWithRetry(request);
    }

    /**
     * Builds a GET request context with the cached provider's token in the headers. The Host
     * header takes the host parsed from urlString, or the fixed default when urlString is null or
     * Uri.getHost returns null, as it does for a relative path. A null urlString is still stored
     * under "url".
     */
    public static RequestContext buildGetRequest(Context context, String urlString, AccountModel account) {
        RequestContext rc = new MapRequestContext();
        String token = getClientForAccount(context, account).getToken();
        String host = "service.example";
        if (urlString != null) {
            String parseHost = Uri.parse(urlString).getHost();
            if (parseHost != null) {
                host = parseHost;
            }
        }
        Map<String, String> headers = buildHeaders(context, host, token);
        rc.put("header", headers);
        rc.put("method", "GET");
        rc.put("url", urlString);
        return rc;
    }

    /**
     * Runs PostAccountsApi without a protocol mode, like getMailBoxes and postBlockedSenders.
     */
    public static ApiResponse<YMailVoidResponse> postAccount(Context context, JWSAccountBaseModel model, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailPostAccountRequest request = new YMailPostAccountRequest();
        request.setMailBoxId(mailboxId);
        request.setAccount(account);
        request.setAccountModel(model);
        PostAccountsApi api = new PostAccountsApi(context, getApiClient(context, request, PostAccountsApi.class), getClientForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Shared by postMessage, moveMessage, moveMessageWithFeedback and flagMessage, which differ
     * only in the API object they use and, for the feedback variant, one extra field.
     */
    private static YMailPostMessageRequest buildPostMessageRequest(IYMailPostMessageParam param, AccountModel account, String mailboxId) {
        YMailPostMessageRequest request = new YMailPostMessageRequest();
        request.setMessageParam(param);
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        return request;
    }

    /**
     * JWSBlockedSendersModel serves as the request object here, carrying the mailbox, account and
     * the blocked address.
     */
    public static ApiResponse<JWSBlockedSendersResponse> postBlockedSenders(Context context, JWSBlockedAddressModel param, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        JWSBlockedSendersModel request = new JWSBlockedSendersModel();
        request.setMailBoxId(mailboxId);
        request.setAccount(account);
        request.setParam(param);
        PostBlockedSendersApi api = new PostBlockedSendersApi(context, getApiClient(context, request, PostBlockedSendersApi.class), getClientForAccount(context, account));
        return api.executeWithRetry(request);
    }

    public static String getJsonRpcPath() {
        return JSON_RPC_PATH;
    }

    /**
     * Produces JSON_RPC_PATH, a "?" and then APPID_QUERY.
     */
    public static String getJsonRpcAppPath() {
        return JSON_RPC_PATH + "?" + APPID_QUERY;
    }

    /**
     * The cache key is the account name, and the provider from the account type only matters on a
     * cache miss.
     */
    public static ProtocolType getApiModeForAccount(Context context, AccountModel account) {
        return resolveApiMode(context, account.getAccountName(), account.getAccountType().getProvider());
    }

    /**
     * Uses the mailbox id as the cache key and the fixed provider case. It shares apiModeCache
     * with account-name keys, so a mailbox id equal to an account name reads that account's entry.
     */
    public static ProtocolType getApiModeForMailbox(final Context context, String mailboxId) {
        return resolveApiMode(context, mailboxId, AccountType.Provider.Yahoo);
    }

    /**
     * The first resolution for a key is kept until cacheApiMode overwrites it. For the first
     * provider case, the account name is used to look up the account store whenever it is
     * non-empty or no current yid exists; only an empty name with a non-null yid uses the yid. The
     * store's isJediUser result picks JWS_V3 or CASCADE. The four providers listed below map to
     * IMAP, and any other provider yields null.
     */
    public static ProtocolType resolveApiMode(final Context context, String accountName, AccountType.Provider provider) {
        synchronized (apiModeCache) {
            ProtocolType accessorType = apiModeCache.get(accountName);
            if (accessorType == null) {
                switch (provider) {
                    case Yahoo:
                        CybeVioHelper cybeVioHelper = CybeVioHelper.from(context);
                        String id = cybeVioHelper.getCurrentYid();
                        if (!TextUtils.isEmpty(accountName) || id == null) {
                            id = accountName;
                        }
                        if (AccountConfigHolder.INSTANCE.resolveAccountStore(context, id).isJediUser()) {
                            accessorType = ProtocolType.JWS_V3;
                        } else {
                            accessorType = ProtocolType.CASCADE;
                        }
                        break;
                    case Au:
                    case Docomo:
                    case Google:
                    case SoftBank:
                        accessorType = ProtocolType.IMAP;
                        break;
                    default:
                        break;
                }
                // Stored under the original accountName even when the yid was used for the lookup,
                // so the empty-name key keeps whatever mode the yid had at the first call.
                apiModeCache.put(accountName, accessorType);
            }
            return accessorType;
        }
    }

    /**
     * Overwrites any cached mode. Later resolveApiMode calls for that name return this value
     * without consulting the account store.
     */
    public static void cacheApiMode(final String accountName, final ProtocolType protocolType) {
        synchronized (apiModeCache) {
            apiModeCache.put(accountName, protocolType);
        }
    }

    /**
     * Wraps the value in an image-blocking model and posts it under the API name "imageBlocking".
     */
    public static ApiResponse<JWSImageBlockingResponse> postImageBlocking(Context context, AccountModel account, String mailboxId, String value) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        JWSImageBlockingRequest request = new JWSImageBlockingRequest();
        request.setApiName("imageBlocking");
        request.setMailBoxId(mailboxId);
        request.setAccount(account);
        JWSImageBlockingModel imageBlockingModel = new JWSImageBlockingModel();
        imageBlockingModel.setImageBlockingValue(value);
        request.setValue(imageBlockingModel);
        PostImageBlockingApi api = new PostImageBlockingApi(context, getApiClient(context, request, PostImageBlockingApi.class), getClientForAccount(context, account),
                getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Copies the ymumid, the XApparentlyTo value and the primary address from accountInfo onto the
     * request.
     */
    public static ApiResponse<YMailVoidResponse> registerCollaborations(Context context, AccountModel account, String mailboxId, AccountInfo accountInfo) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailPostRegisterCollaborationsRequest request = new YMailPostRegisterCollaborationsRequest();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        request.setYmumid(accountInfo.getYmumid());
        request.setXApparentlyTo(accountInfo.getXApparentlyTo());
        request.setFromAddress(AddressUtils.getPrimaryAddress(accountInfo));
        RegisterCollaborationsApi api = new RegisterCollaborationsApi(context, getApiClient(context, request, RegisterCollaborationsApi.class), getClientForAccount(context, account),
                getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * With mailbox id m1, account id a1 and a relative URL, the result is
     * "/ws/v3/mailboxes/@.id==m1/accounts/@.id==a1", then "?" and APPID_QUERY. A null or empty
     * accountId drops the "/@.id==" segment and leaves the collection path.
     */
    public static String buildAccountsUrl(String mailboxId, String accountId, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("accounts");
        if (!TextUtils.isEmpty(accountId)) {
            sb.append("/@.id==").append(accountId);
        }
        sb.append('?').append(APPID_QUERY);
        return sb.toString();
    }

    /**
     * Same shape as buildAccountsUrl with the "collaborations" segment, and yid as the optional
     * selector.
     */
    public static String buildCollaborationsUrl(String mailboxId, String yid, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("collaborations");
        if (!TextUtils.isEmpty(yid)) {
            sb.append("/@.id==").append(yid);
        }
        sb.append('?').append(APPID_QUERY);
        return sb.toString();
    }

    /**
     * Differs from buildCollaborationsUrl only in ending with YMAPPID_QUERY.
     */
    public static String buildCollaborationsUrlYmapp(String mailboxId, String yid, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("collaborations");
        if (!TextUtils.isEmpty(yid)) {
            sb.append("/@.id==").append(yid);
        }
        sb.append('?').append(YMAPPID_QUERY);
        return sb.toString();
    }

    /**
     * A void request scoped to the mailbox, run through ResetUnseenMessagesApi. getFolders queues
     * the same reset inside its batch instead.
     */
    public static ApiResponse<JWSResetUnseenMessageResponse> getResetUnseenMessages(Context context, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailVoidRequest request = new YMailVoidRequest();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        ResetUnseenMessagesApi api = new ResetUnseenMessagesApi(context, getApiClient(context, request, ResetUnseenMessagesApi.class), getClientForAccount(context, account),
                getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Unlike the other builders, this puts a "popin" segment before "mailboxes", so it appends to
     * the base itself instead of calling buildMailboxUrlYmapp. For m1 and a relative URL:
     * "/ws/v3/popin/mailboxes/@.id==m1/accounts/fetch", then "?" and APPID_QUERY. A null mailboxId
     * is written as the text "null", because StringBuilder.append(String) does that.
     */
    public static String buildFetchUrl(String mailboxId, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        appendBaseUrl(sb, isRelativeUrl);
        sb.append('/').append("popin");
        sb.append('/').append("mailboxes");
        sb.append("/@.id==").append(mailboxId);
        sb.append('/').append("accounts");
        sb.append('/').append("fetch");
        sb.append('?').append(APPID_QUERY);

        return sb.toString();
    }

    /**
     * The same path as buildFetchUrl, ending with YMAPPID_QUERY.
     */
    public static String buildFetchUrlYmapp(String mailboxId, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        appendBaseUrl(sb, isRelativeUrl);
        sb.append('/').append("popin");
        sb.append('/').append("mailboxes");
        sb.append("/@.id==").append(mailboxId);
        sb.append('/').append("accounts");
        sb.append('/').append("fetch");
        sb.append('?').append(YMAPPID_QUERY);

        return sb.toString();
    }

    /**
     * Sends a request that carries only the account, with no mailbox id or parameters, through
     * ReviveTelsaTro with the account's resolved mode.
     */
    public static ApiResponse<YMailVoidResponse> sendVoidRequest(Context context, AccountModel account) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailVoidRequest request = new YMailVoidRequest();
        request.setAccount(account);
        ReviveTelsaTro api = new ReviveTelsaTro(context, getApiClient(context, request, ReviveTelsaTro.class), getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * The accountId argument, when non-empty, becomes the id selector under "folders". The URL
     * always ends with "?" and APPID_QUERY.
     */
    public static String buildFoldersUrl(String mailboxId, String accountId, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("folders");
        if (!TextUtils.isEmpty(accountId)) {
            sb.append("/@.id==").append(accountId);
        }
        sb.append('?').append(APPID_QUERY);
        return sb.toString();
    }

    /**
     * Differs from buildFoldersUrl only in ending with YMAPPID_QUERY.
     */
    public static String buildFoldersUrlYmapp(String mailboxId, String accountId, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("folders");
        if (!TextUtils.isEmpty(accountId)) {
            sb.append("/@.id==").append(accountId);
        }
        sb.append('?').append(YMAPPID_QUERY);
        return sb.toString();
    }

    /**
     * Wraps the save parameter in a request scoped to the mailbox, and runs it with SaveMessageApi
     * and the account's resolved mode.
     */
    public static ApiResponse<YMailApiResponseModel<? extends IYMailSaveMessageResult>> saveMessage(Context context, IYMailSaveMessageParam param, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailSaveMessageRequest request = new YMailSaveMessageRequest();
        request.setSaveMessageParam(param);
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        SaveMessageApi api = new SaveMessageApi(context, getApiClient(context, request, SaveMessageApi.class), getClientForAccount(context, account), getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * Most builders call this with includeAppId false and then add their own path and query.
     * Called directly with m1, a relative URL and includeAppId true, it returns
     * "/ws/v3/mailboxes/@.id==m1", then "?" and YMAPPID_QUERY.
     */
    public static String buildMailboxUrlYmapp(String mailboxId, boolean isRelativeUrl, boolean includeAppId) {
        StringBuilder sb = new StringBuilder();
        appendBaseUrl(sb, isRelativeUrl);
        sb.append('/').append("mailboxes");
        sb.append("/@.id==").append(mailboxId);

        if (includeAppId) {
            sb.append('?').append(YMAPPID_QUERY);
        }
        return sb.toString();
    }

    /**
     * The same path as buildMailboxUrlYmapp, but the optional query is APPID_QUERY.
     */
    public static String buildMailboxUrl(String mailboxId, boolean isRelativeUrl, boolean includeAppId) {
        StringBuilder sb = new StringBuilder();
        appendBaseUrl(sb, isRelativeUrl);
        sb.append('/').append("mailboxes");
        sb.append("/@.id==").append(mailboxId);

        if (includeAppId) {
            sb.append('?').append(APPID_QUERY);
        }
        return sb.toString();
    }

    /**
     * A null SearchQuery becomes a null string, which buildMessagesUrl treats as "no query".
     */
    public static String buildMessagesUrlForQuery(String mailboxId, SearchQuery query, boolean isRelativeUrl, boolean includeAppId) {
        String qs = query != null ? query.toQueryString() : null;
        return buildMessagesUrl(mailboxId, qs, isRelativeUrl, includeAppId);
    }

    /**
     * A non-empty query goes into a select segment that already contains "?q=", so the app id has
     * to be joined with "&". Without a query, the app id opens the query string with "?". For
     * query x with includeAppId true, the result ends "/messages/@.select==q?q=x&" followed by
     * APPID_QUERY. The query is appended with no encoding in this method.
     */
    public static String buildMessagesUrl(String mailboxId, String query, boolean isRelativeUrl, boolean includeAppId) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("messages");
        if (!TextUtils.isEmpty(query)) {
            sb.append("/@.select==").append("q?q=").append(query);

            if (includeAppId) {
                sb.append('&').append(APPID_QUERY);
            }
        } else {
            if (includeAppId) {
                sb.append('?').append(APPID_QUERY);
            }
        }
        return sb.toString();
    }

    /**
     * Differs from buildAccountsUrl only in ending with YMAPPID_QUERY.
     */
    public static String buildAccountsUrlYmapp(String mailboxId, String accountId, boolean isRelativeUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("accounts");
        if (!TextUtils.isEmpty(accountId)) {
            sb.append("/@.id==").append(accountId);
        }
        sb.append('?').append(YMAPPID_QUERY);
        return sb.toString();
    }

    /**
     * The Ymapp counterpart of buildMessagesUrlForQuery; a null query again means no select
     * segment.
     */
    public static String buildMessagesUrlForQueryYmapp(String mailboxId, SearchQuery query, boolean isRelativeUrl, boolean includeAppId) {
        String qs = query != null ? query.toQueryString() : null;
        return buildMessagesUrlYmapp(mailboxId, qs, isRelativeUrl, includeAppId);
    }

    /**
     * The same rules as buildMessagesUrl, using YMAPPID_QUERY after "&" or "?".
     */
    public static String buildMessagesUrlYmapp(String mailboxId, String query, boolean isRelativeUrl, boolean includeAppId) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildMailboxUrlYmapp(mailboxId, isRelativeUrl, false));
        sb.append('/').append("messages");
        if (!TextUtils.isEmpty(query)) {
            sb.append("/@.select==").append("q?q=").append(query);

            if (includeAppId) {
                sb.append('&').append(YMAPPID_QUERY);
            }
        } else {
            if (includeAppId) {
                sb.append('?').append(YMAPPID_QUERY);
            }
        }
        return sb.toString();
    }

    /**
     * Builds one batch. CASCADE accounts get a single send step; other modes get the
     * save-send-delete sequence from applySendFlow. Then an optional step re-flags the original
     * message. The mode is resolved once and reused for the flag step.
     */
    public static ApiResponse<YMailBatchResponse> sendMessage(Context context, IYMailSendMessageParam param, AccountModel account,
                                                              String mailboxId, FolderModel sentFolder, String smtpsv, String primMid) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        BatchRequestBuilder builder = new BatchRequestBuilder();

        ProtocolType apiMode = getApiModeForAccount(context, account);
        // The flags, mid and folder id are read before applySendFlow runs, because that method
        // overwrites the mid, compose session id and folder id on param. The flag step therefore
        // targets the caller's original message and folder.
        IApiMessageFlagModel postMessageFlags = param.getFlags();
        String mid = param.getMid();
        String compMid = param.getFolderId();

        if (apiMode == ProtocolType.CASCADE) {
            // In CASCADE mode param must be a CascadeSendMessageParam, otherwise the cast throws
            // ClassCastException. Its headers become the send step's extra parameters.
            builder.sendMessage(param, mailboxId).setExtraParams(((YMailSendMessageRequest.CascadeSendMessageParam) param).getHeaders());
        } else {
            applySendFlow(param, builder, mailboxId, apiMode, sentFolder, smtpsv, primMid);
        }

        // All three values must be present. A message with no mid, which goes down the save-first
        // path for non-CASCADE modes, never gets this flag step.
        if (postMessageFlags != null && mid != null && compMid != null) {
            List<String> list = new ArrayList<>(1);
            list.add(mid);
            IYMailPostMessageParam flagParam = YMailPostMessageRequest.createMessageParamWithFlags(compMid, postMessageFlags, list);
            // JWS_V3 turns nesting off just before the flag step. Other modes keep whatever
            // nesting the earlier steps left in place.
            if (ProtocolType.JWS_V3 == apiMode) {
                builder.setNested(false);
            }
            builder.flagMessages(flagParam, mailboxId, account, apiMode);
        }

        return executeBatch(context, builder, account, mailboxId);
    }

    /**
     * For a message with no mid, this queues a save to the draft folder, then a send that uses
     * placeholders the server fills from the save result, then an optional delete of an older
     * copy. A message that already has a mid is only sent. Both paths point param at the sent
     * folder before the send step.
     */
    private static void applySendFlow(IYMailSendMessageParam<JWSSimpleBodyModel> param, BatchRequestBuilder builder,
                                      String mailboxId, ProtocolType apiMode, FolderModel sentFolder, String smtpsv, String primMid) {
        if (param.getMid() == null) {
            // no draft key yet: save the message as a draft first
            YMailSaveMessageRequest.JWSSaveMessageParam jwsSaveMessageParam = new YMailSaveMessageRequest.JWSSaveMessageParam(param);
            // The draft is always saved into the system draft folder, whatever folder param named.
            jwsSaveMessageParam.setFolderId(SystemFolder.DRAFT.getFolderId());
            // Carries the action model over only when param supplies one through
            // IJWSActionModelProvider.
            if (param instanceof YMailSaveMessageRequest.IJWSActionModelProvider) {
                jwsSaveMessageParam.setActionModel(((YMailSaveMessageRequest.IJWSActionModelProvider) param).getActionModel());
            }

            IApiMessageFlagModel postMessageFlags = jwsSaveMessageParam.getFlags();
            // A new flag model is created when the save param has none, so that setSeen below
            // always has an object to mark.
            if (postMessageFlags == null) {
                postMessageFlags = new JWSMessageFlagModel();
                jwsSaveMessageParam.setFlags(postMessageFlags);
            }
            // The saved draft is marked seen.
            postMessageFlags.setSeen(true);

            YMailBatchRequest.JWSBatchFilter jwsBatchFilter = new YMailBatchRequest.JWSBatchFilter();
            // The filter pulls "mid" and "csid" from the save step's result using path
            // expressions. These key names match the placeholder names created below.
            Map<String, String> filterMap = new HashMap<>(2);
            filterMap.put("mid", "$..message.id");
            filterMap.put("csid", "$..message.csid");
            jwsBatchFilter.setSelection(filterMap);

            // set csid and mid as placeholders so that send_message can be filtered with actual value later
            String csidPlaceHolder = ApiMapper.toPlaceholder("csid");
            String midPlaceHolder = ApiMapper.toPlaceholder("mid");
            // param now carries placeholders in place of real ids. This is why sendMessage
            // captures the original mid before calling this method.
            param.setComposeSessionId(csidPlaceHolder);
            param.setMid(midPlaceHolder);

            // The filter is attached to the save step only. The save must be queued before the
            // send, because the send's placeholders refer to the save's result.
            builder
                    .setNested(true)
                    .setFilter(jwsBatchFilter)
                    .saveMessage(jwsSaveMessageParam, mailboxId, ProtocolType.JWS_V3);

            // param is switched to the sent folder only after the save step has been queued with
            // its own draft folder id.
            param.setFolderId(SystemFolder.SENT.getFolderId());

            // set filter to null here to disable it since we want to send without filter
            builder
                    .setFilter(null)
                    .sendMessage(param, mailboxId);

            // A delete step is added when primMid is non-empty, or when smtpsv is non-empty and
            // sentFolder is a draft-type folder. Example: primMid "" and smtpsv "s1" with a draft
            // sentFolder deletes s1.
            if ((primMid != null && !primMid.isEmpty()) || (smtpsv != null && ! smtpsv.isEmpty() && sentFolder != null && sentFolder.isFolderType(FolderType.DRAFT))) {
                // The delete parameter is built for the caller's mode, while the save step above
                // is always JWS_V3.
                IYMailPostMessageParam deleteParam = ApiMapper.newPostMessageParam(apiMode);
                List<String> midList = new ArrayList<>();
                // primMid wins when both ids are present, so only one message id is ever deleted.
                if (primMid != null && !primMid.isEmpty()) {
                    midList.add(primMid);
                } else {
                    midList.add(smtpsv);
                }
                deleteParam.setMidList(midList);
                builder
                        // set filter to null here to disable it since we want to send without filter
                        .setFilter(null)
                        .setNested(true)
                        .deleteMessages(deleteParam, mailboxId);
            }
        } else {
            // already saved: send using the message's own csid and mid
            param.setComposeSessionId(param.getComposeSessionId());
            param.setMid(param.getMid());
            // Every send, on either path, targets the system sent folder.
            param.setFolderId(SystemFolder.SENT.getFolderId());

            builder
                    // set filter to null here to disable it since we want to send without filter
                    .setFilter(null)
                    .sendMessage(param, mailboxId);
        }
    }

    /**
     * One provider is created per account name, on first use, and kept for the life of the
     * process. A later AccountModel with the same name gets the first provider, built from the
     * first account and context. The whole check-and-insert runs under the class lock, so
     * concurrent first calls create only one provider.
     */
    public static TokenProvider getClientForAccount(Context context, AccountModel account) {
        String accountName = account.getAccountName();
        synchronized (MailApis.class) {
            TokenProvider api = clientCache != null ? clientCache.get(accountName) : null;
            if (api == null) {
                if (clientCache == null) {
                    clientCache = new HashMap<>();
                }
                api = new CybeVioAccessTokenProvider(context, account);
                clientCache.put(accountName, api);
            }
            return api;
        }
    }

    /**
     * The fallback client is a new FallbackApiClient on every call; it is not cached.
     */
    public static HttpRequest<HttpResponse> getApiClient(Context context, YMailApiRequestModel<?> baseRequest, Class<? extends BaseApiRequest> actionClass) {
        // First client where we can return an implementation of the interface or null if not possible
        HttpRequest<HttpResponse> api = findProviderClient(context, baseRequest, actionClass);
        return api != null ? api : new FallbackApiClient(context);
    }

    /**
     * Only runs when AppUtils.isFeatureDisabled() is true and providers are registered. The
     * account name comes from the request; if that name is empty or null, the current yid is used
     * when one exists. A null baseRequest with no current yid looks up a null key. With no
     * matching factory, the result is null.
     */
    private static HttpRequest<HttpResponse> findProviderClient(Context context, YMailApiRequestModel<?> baseRequest, Class<? extends BaseApiRequest> actionClass) {
        if (AppUtils.isFeatureDisabled() && clientProviders != null) {
            String accountName = baseRequest != null ? baseRequest.getAccount().getAccountName() : null;
            if (TextUtils.isEmpty(accountName)) {
                CybeVioHelper cybeVioHelper = CybeVioHelper.from(context);
                String id = cybeVioHelper.getCurrentYid();
                if (id != null) {
                    accountName = id;
                }
            }
            ClientFactory providerApiFactory = clientProviders.get(accountName);
            return providerApiFactory != null ? providerApiFactory.createClient(context, baseRequest, actionClass) : null;
        } else {
            return null;
        }
    }

    public static ApiResponse<YMailVoidResponse> setUserData(Context context, YMailSetUserDataRequest.YMailSetUserDataParam userDataParam, AccountModel account, String mailboxId) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailSetUserDataRequest request = new YMailSetUserDataRequest();
        request.setAccount(account);
        request.setMailBoxId(mailboxId);
        request.setFirstParam(userDataParam);
        SetUserDataApi api = new SetUserDataApi(context, getApiClient(context, request, SetUserDataApi.class), getClientForAccount(context, account),
                getApiModeForAccount(context, account));
        return api.executeWithRetry(request);
    }

    /**
     * The Authorization header is set only for a non-empty token, so an empty token sends an
     * unauthenticated request. The user agent is built from the package name and the version name.
     */
    public static Map<String, String> buildHeaders(final Context context, String host, String accessToken) {
        Map<String, String> headers = new HashMap<>(4);
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        headers.put("Host", host);
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("Accept-Encoding", "gzip, deflate");
        String buildUserAgent = ApiCommonsKt.buildUserAgent(context.getPackageName(), PackageUtils.getVersionName(context));
        headers.put("User-Agent", buildUserAgent);
        return headers;
    }

    /**
     * Only JWS_V3 accounts have a mailbox id here; every other mode returns null before the cache
     * is touched. On a cache miss, the primary mailbox is read from the database using only the
     * MAILBOX_ID column. A missing row returns null and is not cached.
     */
    public static String getMailboxId(Context context, AccountModel account) {
        ProtocolType protocolType = getApiModeForAccount(context, account);
        if (ProtocolType.JWS_V3 != protocolType) {
            return null;
        }

        String accountName = account.getAccountName();
        synchronized (mailboxIdCache) {
            String mailboxId = mailboxIdCache.get(accountName);
            if (mailboxId == null) {
                MailboxDao mailboxDao = MailboxDao.getInstance();
                YMailMailBoxModel primaryMailbox = mailboxDao.queryPrimaryMailbox(context, new String[]{"MAILBOX_ID"}, accountName);
                if (primaryMailbox != null) {
                    mailboxId = primaryMailbox.getId();
                    mailboxIdCache.put(accountName, mailboxId);
                }
            }
            return mailboxId;
        }
    }

    /**
     * The prefix "ymws:" is five characters long, so "ymws:abc" becomes "abc". A null, empty or
     * unprefixed mid is returned unchanged.
     */
    public static String stripYmwsPrefix(String mid) {
        if (TextUtils.isEmpty(mid) || !mid.startsWith("ymws:")) {
            return mid;
        }
        return mid.substring(5);
    }

    /**
     * Registered per account name in clientProviders. It may return null, in which case
     * getApiClient uses the fallback client.
     */
    public interface ClientFactory {
        HttpRequest<HttpResponse> createClient(Context context, YMailApiRequestModel<?> baseRequest, Class<? extends BaseApiRequest> actionClass);
    }

    /**
     * The client used whenever no registered factory supplies one. It adds handling for offline
     * errors and upload-stream cleanup on top of the server-time capture in DateSyncApiClient.
     */
    public static class FallbackApiClient extends DateSyncApiClient {
        public FallbackApiClient(Context context) {
            super(context);
            setConnectTimeout(0);
            setReadTimeout(0);
        }

        @Override
        protected HttpResponse onError(Exception e) {
            // With a context and no network, the exception is passed to
            // CrashReporter.recordSampledError with 0.1F. The method then returns a SimpleResponse
            // built from null and -100 instead of the base class's error handling.
            if (context != null && !AppUtils.isNetworkAvailable(context)) {
                CrashReporter.recordSampledError(e, 0.1F);
                return new SimpleResponse(null, -100);
            }
            return super.onError(e);
        }

        @Override
        public HttpResponse execute(RequestContext rc) {
            // The upload stream is closed after the base class has run the request, whatever the
            // result. Errors from close are ignored so that the response is still returned.
            HttpResponse result = super.execute(rc);

            // always close the upload stream
            if (rc != null) {
                InputStream in = getUploadStream(rc);
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        // ignore.
                    }
                }
            }
            return result;
        }

        @Override
        protected UploadWriter createMultipartWriter() {
            return new MultipartUploadWriter() {
                @Override
                protected String createBoundary() {
                    // The boundary is the md5 of the current time in milliseconds. If that yields
                    // an empty string, the writer's default boundary is used.
                    String boundary = DigestUtils.md5(String.valueOf(System.currentTimeMillis()));
                    return TextUtils.isEmpty(boundary) ? super.createBoundary() : boundary;
                }
            };
        }

    }

    /**
     * Records the server's clock from each response before the normal parsing.
     */
    public static class DateSyncApiClient extends GzipRequest {
        public DateSyncApiClient(Context context) {
            super(context);
        }

        @Override
        protected HttpResponse parseResponse(HttpURLConnection uc, RequestContext rc, byte[] body) {
            if (context != null && uc != null) {
                // getHeaderFieldDate returns the default 0 when the Date header is missing or
                // cannot be parsed, so only a positive value is stored as the server time.
                final long date = uc.getHeaderFieldDate("Date", 0);
                if (date > 0) {
                    AccountConfigHolder.INSTANCE.getConfig().setServerTime(date);
                }
            }
            return super.parseResponse(uc, rc, body);
        }
    }
}
