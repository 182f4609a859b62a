/*
 * Collects named mail API calls into one YMailBatchRequest. Each public add method fixes the
 * call's name, HTTP method, service and body, and gets an ApiRequest from the matching API class.
 * It then hands everything to addBatchParam, which wraps the call in a JWS param and a cascade
 * param and stores both in one request param created lazily. setFilter and setNested only affect
 * calls added after them, because both are read at add time; extraParams is read only in build().
 * The expected order is: configure, add calls, then build.
 */
package app.apix.request;

import app.mail.apix.ApiMapper;

import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.impl.SendMessageApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetAccountsApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetDefaultFromApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.ListFoldersApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetDisplayMessageApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetFiltersApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.ListMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.GetUserLocalFeatureDataApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.MoveMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.PostMessageFiltersApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.ResetUnseenMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.SaveMessageApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.DeleteMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.FetchExternalMailApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.impl.FlagMessagesApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailBatchRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSaveMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;

import account.AccountModel;
import protocol.ProtocolType;

public class BatchRequestBuilder {
    /**
     * When true, each new JWS param becomes a child of the one added just before it, forming a
     * chain. Cascade params stay flat either way.
     */
    private boolean nested;
    private Map<String, String> extraParams;
    /**
     * Copied into every JWS param when it is added, so changing it later leaves already-added
     * calls untouched.
     */
    private YMailBatchRequest.JWSBatchFilter filter;
    private YMailBatchRequest.YMailBatchRequestParam requestParam;
    /**
     * Updated after every add in both modes. Turning nested on midway therefore attaches the next
     * call under the last top-level one.
     */
    private YMailBatchRequest.JWSBatchParam lastParam;

    /**
     * The name is used three times: as the JWS param name, as the cascade param name, and as the
     * key the body is stored under in the cascade param.
     */
    private BatchRequestBuilder addBatchParam(String name, String method, ApiRequest urlBuilder, String service, Object requestBody) {
        YMailBatchRequest.JWSBatchParam param = new YMailBatchRequest.JWSBatchParam();
        YMailBatchRequest.CascadeBatchParam cascadeParam = new YMailBatchRequest.CascadeBatchParam();
        param.setName(name);
        param.setMethod(method);
        // Only getUserData passes null here, which gives a JWS param with no URL. Any builder that
        // is present is switched to secure before it is stored, whatever the API class set.
        if (urlBuilder != null) {
            urlBuilder.setSecure(true);
            param.setUrlBuilder(urlBuilder);
        }
        param.setRequestBody(requestBody);
        param.setFilter(this.filter);
        cascadeParam.setService(service);
        cascadeParam.setName(name);
        cascadeParam.put(name, requestBody);
        YMailBatchRequest.YMailBatchRequestParam request = getRequestParam();
        // in nested mode each param is attached to the previously added one
        if (!this.nested || this.lastParam == null) {
            request.addJwsParam(param);
        } else {
            this.lastParam.addJwsParam(param);
        }
        // Cascade params always go on the top-level request, whatever the nesting.
        request.addCascadeParam(cascadeParam);
        this.lastParam = param;
        return this;
    }

    /**
     * Created on first add, so build() before any add passes a null param.
     */
    private YMailBatchRequest.YMailBatchRequestParam getRequestParam() {
        if (this.requestParam == null) {
            this.requestParam = new YMailBatchRequest.YMailBatchRequestParam();
        }
        return this.requestParam;
    }

    public BatchRequestBuilder addFilter(IYMailPostMessageFilterParam param, String accountId) {
        return addBatchParam("AddFilters", "POST", PostMessageFiltersApi.newMessageFiltersCall(accountId), "mail", ApiMapper.wrapFilterRequest(param, accountId));
    }

    public BatchRequestBuilder deleteFilter(IYMailPostMessageFilterParam param, String accountId) {
        // A JWSFilterResult is wrapped the same way as in addFilter and editFilters. Any other
        // filter param sends only its getFilter() value as the body.
        Object body = param instanceof JWSMessageFilterResponse.JWSFilterResult ? ApiMapper.wrapFilterRequest(param, accountId) : param.getFilter();
        return addBatchParam("DeleteFilter", "POST", PostMessageFiltersApi.newMessageFiltersCall(accountId), "mail", body);
    }

    public BatchRequestBuilder deleteMessages(IYMailPostMessageParam param, String accountId) {
        // The only call here sent with DELETE.
        return addBatchParam("DeleteMessages", "DELETE", DeleteMessagesApi.buildDeleteMessagesRequest(accountId, param), "mail", param);
    }

    public BatchRequestBuilder editFilters(IYMailPostMessageFilterParam param, String accountId) {
        return addBatchParam("EditFilters", "POST", PostMessageFiltersApi.newMessageFiltersCall(accountId), "mail", ApiMapper.wrapFilterRequest(param, accountId));
    }

    /**
     * Under JWS_V3 the param is wrapped together with the account and with accountId as the
     * mailbox id. Other protocols send the param as it is. accountId also selects the URL.
     */
    public BatchRequestBuilder flagMessages(IYMailPostMessageParam param, String accountId, AccountModel account, ProtocolType protocolType) {
        Object body = param;
        if (protocolType == ProtocolType.JWS_V3) {
            YMailPostMessageRequest request = new YMailPostMessageRequest();
            request.setMessageParam(param);
            request.setAccount(account);
            request.setMailBoxId(accountId);
            body = request;
        }
        return addBatchParam("FlagMessages", "POST", FlagMessagesApi.buildFlagMessagesRequest(accountId, param), "mail", body);
    }

    public BatchRequestBuilder getAccounts(String accountId) {
        // GetAccounts and GetDefaultFrom use a null service and an empty Object body, so their
        // cascade entries carry no service name.
        return addBatchParam("GetAccounts", "GET", GetAccountsApi.buildGetAccountsRequest(accountId), null, new Object());
    }

    public BatchRequestBuilder getDefaultFrom(String accountId) {
        return addBatchParam("GetDefaultFrom", "GET", GetDefaultFromApi.buildGetDefaultFromRequest(accountId), null, new Object());
    }

    public BatchRequestBuilder fetchExternalMail(YMailFetchExternalRequest param, String accountId) {
        return addBatchParam("FetchExternalMail", "POST", FetchExternalMailApi.buildFetchExternalMailRequest(accountId), "mail", param);
    }

    public BatchRequestBuilder listFolders(YMailGetFolderRequest.YMailGetFolderRequestParam param, String accountId) {
        return addBatchParam("ListFolders", "GET", ListFoldersApi.buildListFoldersRequest(accountId), "mail", param);
    }

    public BatchRequestBuilder getDisplayMessage(YMailGetMessageDetailRequest.YMailGetMessageDetailParam param, String accountId) {
        // Only the first id in the mid list goes into the URL, and an empty list makes get(0)
        // throw IndexOutOfBoundsException. The whole param is still sent as the body.
        return addBatchParam("GetDisplayMessage", "POST", GetDisplayMessageApi.newDisplayMessageCall(accountId, (String) param.getMidList().get(0)), "mail", param);
    }

    public BatchRequestBuilder getFilters(String accountId) {
        return addBatchParam("GetFilters", "GET", GetFiltersApi.newFiltersCall(accountId), "mail", new Object());
    }

    public BatchRequestBuilder listMessages(YMailGetMessageListRequest.YMailGetMessageListParam param, String accountId) {
        return addBatchParam("ListMessages", "GET", ListMessagesApi.newListMessagesCall(accountId, param), "mail", param);
    }

    public BatchRequestBuilder getUserData(YMailGetUserDataRequest.YMailGetUserDataParam param) {
        // Added with no URL builder, so this JWS param has no URL set.
        return addBatchParam("GetUserData", "GET", null, "mail", param);
    }

    public BatchRequestBuilder getUserLocalFeatureData(YMailGetUserLFDataRequest.YMailGetUserLFDataParam param, String accountId) {
        // The only call that uses a service other than "mail" or null.
        return addBatchParam("GetUserLocalFeatureData", "GET", GetUserLocalFeatureDataApi.newLocalFeatureCall(accountId), "ymjuserlocalfeatures", param);
    }

    public BatchRequestBuilder moveMessages(IYMailPostMessageParam param, String accountId) {
        return addBatchParam("MoveMessages", "POST", MoveMessagesApi.newMoveMessagesCall(accountId, param), "mail", param);
    }

    public BatchRequestBuilder resetUnseenMessages(String accountId) {
        // Sent with PUT and an empty Object body.
        return addBatchParam("ResetUnseenMessages", "PUT", ResetUnseenMessagesApi.newResetCall(accountId), "mail", new Object());
    }

    /**
     * Under JWS_V3 the save param is wrapped in a YMailSaveMessageRequest. Other protocols send it
     * unwrapped.
     */
    public BatchRequestBuilder saveMessage(IYMailSaveMessageParam param, String accountId, ProtocolType protocolType) {
        Object body = param;
        if (protocolType == ProtocolType.JWS_V3) {
            YMailSaveMessageRequest request = new YMailSaveMessageRequest();
            request.setSaveMessageParam(param);
            body = request;
        }
        return addBatchParam("SaveMessage", "POST", SaveMessageApi.newSaveMessageCall(accountId), "mail", body);
    }

    public BatchRequestBuilder sendMessage(IYMailSendMessageParam param, String accountId) {
        // The message id for the send URL comes from param.getMid().
        return addBatchParam("SendMessage", "POST", SendMessageApi.buildSendMessageRequest(accountId, param.getMid()), "mail", param);
    }

    /**
     * Puts the collected calls and the header map into a new YMailBatchRequest. The header is null
     * if setExtraParams was never called.
     */
    public YMailBatchRequest build() {
        YMailBatchRequest request = new YMailBatchRequest();
        request.setParam(this.requestParam);
        request.setRequestHeader(this.extraParams);
        return request;
    }

    public BatchRequestBuilder setFilter(YMailBatchRequest.JWSBatchFilter filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Read only in build(), where it becomes the request header, so it can be set at any point
     * before build().
     */
    public BatchRequestBuilder setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public BatchRequestBuilder setNested(boolean nested) {
        this.nested = nested;
        return this;
    }
}
