/*
 * Static helpers that translate between the app's mail request state and two API wire formats. For
 * most model types a factory returns the JWS_V3 class when asked for that protocol and the Cascade
 * class otherwise. Other helpers read results back out of a RequestParams holder (folder id,
 * filter, blocked addresses, attachments, loaded folders), build SearchQuery objects from
 * message-list and post-message params, and normalize message ids per protocol. For uploads,
 * buildAttachmentParts chains getAttachmentModelsFromRequest, createJsonPart and fillUploadPart to
 * turn a save request into multipart parts whose streams stay open for the caller. The compiled
 * message-id pattern is the only shared state.
 */
package app.mail.apix;

import app.mail.settings.BulkMode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.appeal.FolderType;
import app.appeal.InboxTabType;

import com.google.gson.annotations.SerializedName;

import app.mail.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.weltalin.android.ymail.nativeapp.apix.impl.PostMessageFiltersApi;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageListModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeBlockedAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadePostMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeSaveMessageModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailSearchModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageFilterRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSaveMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSendMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageListResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailPostFolderResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetUserDataResponse;
import jp.co.weltalin.android.ymail.nativeapp.model.AddressModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

import app.http3.MapRequestContext;
import app.http3.RequestContext;

import app.account6.AccountProfile;
import app.account6.AccountRecord;
import app.account6.FolderModel;

import app.attachment.AttachmentFileName;

import app.web.ScrollableView;

import protocol.ProtocolType;

import app.request.RequestParams;

import app.apix.request.ApiQuery;
import app.apix.request.ApiRequest;
import app.apix.request.SearchQuery;

import app.mail.AccountConfigHolder;

import account.AccountModel;

import ymail.folder.FolderFinder2;

import sync.listener.ActionListener;

import telrebex.TelreBexUtils;

/**
 * Holds only static methods, and none of them keeps state between calls.
 */
public final class ApiMapper {

    /**
     * Message-list flag filter choices that buildFlagModel turns into a flag model; All means no
     * flag filtering.
     */
    public enum FlagFilter {
       All,
       Read,
       Unread,
       Flag
    }

    /**
     * As in the other new* factories here, only an exact JWS_V3 match selects the JWS class; IMAP,
     * any other protocol and null all get the Cascade class.
     */
    public static IApiMessageFlagModel newPostFlagModel(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSMessageFlagModel();
        }
        return new CascadePostMessageFlagModel();
    }

    /**
     * For JWS_V3 the filter param is a JWS filter result object, which wrapFilterRequest later
     * wraps into a full request.
     */
    public static IYMailPostMessageFilterParam newPostFilterParam(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSMessageFilterResponse.JWSFilterResult<>();
        }
        return new YMailPostMessageFilterRequest.CascadePostMessageFilterParam();
    }

    /**
     * A JWS filter result is wrapped in a YMailPostMessageFilterRequest that carries the mailbox
     * id and a filter link added by PostMessageFiltersApi; any other param, Cascade or null, is
     * returned unchanged.
     */
    public static Object wrapFilterRequest(IYMailPostMessageFilterParam param, String mailBoxId) {
        if (param instanceof JWSMessageFilterResponse.JWSFilterResult) {
            YMailPostMessageFilterRequest request = new YMailPostMessageFilterRequest();
            request.setFilterParam(param);
            request.setMailBoxId(mailBoxId);
            PostMessageFiltersApi.addFilterLink(request);
            return request;
        }
        return param;
    }

    /**
     * Returns null when there is no holder or its request object is not a filter param, so callers
     * must handle null.
     */
    public static IApiMessageFilterModel getFilterModel(RequestParams requestParams) {
        if (requestParams == null) {
            return null;
        }
        Object params = requestParams.getRequest();
        if (!(params instanceof IYMailPostMessageFilterParam)) {
            return null;
        }
        return ((IYMailPostMessageFilterParam) params).getFilter();
    }

    public static IApiMessageFilterModel newFilterModel(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSMessageFilterModel();
        }
        return new CascadeMessageFilterModel();
    }

    public static IApiMessageFilterActionModel newFilterActionModel(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSMessageFilterActionModel();
        }
        return new CascadeMessageFilterActionModel();
    }

    public static IApiMessageFlagModel newFlagModel(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSMessageFlagModel();
        }
        return new CascadeMessageFlagModel();
    }

    /**
     * All and null both yield null, meaning no flag restriction. Each other choice creates a fresh
     * protocol-specific model with exactly one flag set, so callers get a new instance each time.
     */
    public static IApiMessageFlagModel buildFlagModel(FlagFilter flag, ProtocolType jws) {
        if (flag == null) {
            return null;
        }
        IApiMessageFlagModel flagModel = null;
        switch (flag) {
            case All:
                break;
            case Read:
                flagModel = newFlagModel(jws);
                flagModel.setDraft(Boolean.TRUE);
                break;
            case Unread:
                flagModel = newFlagModel(jws);
                flagModel.setDraft(Boolean.FALSE);
                break;
            case Flag:
                flagModel = newFlagModel(jws);
                flagModel.setSpam(Boolean.TRUE);
                break;
        }
        return flagModel;
    }

    public static IApiMessageHeaderBaseModel newMessageHeaderModel(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSMessageHeaderBaseModel();
        }
        return new CascadeMessageHeaderBaseModel();
    }

    public static IApiFolderBaseModel newPostFolderParam(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new YMailPostFolderRequest.JWSPostFolderParam();
        }
        return new YMailPostFolderRequest.CascadePostFolderParam();
    }

    /**
     * A JWS post-folder param carries the folder id on the request side. Otherwise the id is read
     * from a post-folder result in the response, and null is returned if neither holds one.
     */
    public static String getFolderId(RequestParams requestParams) {
        if (requestParams == null) {
            return null;
        }
        Object params = requestParams.getRequest();
        if (params instanceof YMailPostFolderRequest.JWSPostFolderParam) {
            return ((YMailPostFolderRequest.JWSPostFolderParam) params).getFid();
        }
        Object response = requestParams.getResponse();
        if (response instanceof IYMailPostFolderResult) {
            return ((IYMailPostFolderResult) response).getFid();
        }
        return null;
    }

    /**
     * Yields null when the user model or its blocked-address section is missing, so an absent
     * section is reported as null rather than as an empty list.
     */
    public static List<String> getBlockedAddresses(YMailUserModel response) {
        if (response == null) {
            return null;
        }
        CascadeBlockedAddressModel address = response.getBlockedAddress();
        if (address == null) {
            return null;
        }
        return address.getBlockedAddressList();
    }

    /**
     * GetUserData reads the user model from the response, and SetUserData reads it from the
     * request being sent. Any other action, or a holder object of the wrong type, leaves the model
     * null and so yields null.
     */
    public static List<String> getBlockedAddressesForAction(ActionListener.SyncAction action,
            RequestParams requestParams) {
        if (action == null || requestParams == null) {
            return null;
        }
        YMailUserModel model = null;
        switch (action) {
            case GetUserData:
                Object response = requestParams.getResponse();
                if (response instanceof YMailGetUserDataResponse.YMailGetUserDataResult) {
                    model = ((YMailGetUserDataResponse.YMailGetUserDataResult) response).getData();
                }
                break;
            case SetUserData:
                Object request = requestParams.getRequest();
                if (request instanceof YMailSetUserDataRequest.YMailSetUserDataParam) {
                    model = ((YMailSetUserDataRequest.YMailSetUserDataParam) request).getUserModel();
                }
                break;
        }
        return getBlockedAddresses(model);
    }

    /**
     * Returns null for a null param. Otherwise the query always gets a folder id and a count, plus
     * either a cursor or a numeric offset.
     */
    public static SearchQuery buildMessageListQuery(YMailGetMessageListRequest.YMailGetMessageListParam param) {
        if (param == null) {
            return null;
        }
        SearchQuery query = new SearchQuery();
        String fid = param.getFid();
        // A dummy organization folder id is not used directly; the account name extracted from it
        // goes into the query instead.
        if (!TextUtils.isEmpty(fid) && TelreBexUtils.isDummyOrganizationFolder(fid)) {
            fid = TelreBexUtils.extractAccountName(fid);
        }
        query.setFolderId(fid).
                setCount(param.getNumInfo());
        // A non-empty offset mid takes precedence: the query pages from that message as a cursor
        // and the numeric position is ignored. An empty or null mid falls back to the numeric
        // position.
        String mid = param.getOffsetMid();
        if (TextUtils.isEmpty(mid)) {
            query.setOffset(param.getOffsetPosition());
        } else {
            query.setCursorOffsetId(mid);
        }
        // A search model overrides the folder id set above and supplies the user query and the
        // flags; its mid list, when not null, limits the query to those ids. Without a search
        // model, the param's filter alone becomes the flag.
        YMailSearchModel search = param.getSearchModel();
        if (search != null) {
            String sid = search.getFid();
            if (!TextUtils.isEmpty(sid) && TelreBexUtils.isDummyOrganizationFolder(sid)) {
                sid = TelreBexUtils.extractAccountName(sid);
            }
            query.setFolderId(sid).
                    setUserQuery(search.getQuery()).
                    setFlag(search.getFlags());
            List<String> mids = search.getMidList();
            if (mids != null) {
                query.setIds(mids);
            }
        } else {
            IApiMessageFlagModel filter = param.getFilter();
            query.setFlag(filter);
        }
        // Every attribute other than UNDEFINED, null included, is copied to the assortment.
        InboxTabType attribute = param.getAttribute();
        if (!InboxTabType.UNDEFINED.equals(attribute)) {
            query.setAssortment(param.getAttribute());
        }
        return query;
    }

    /**
     * Returns "all" or "none" from the account's stored image block setting and the folder's type.
     * Because && binds tighter than ||, the test is (ALL and folder neither sent nor draft) or
     * (BULK_ONLY and folder is bulk). For example, ALL on an inbox gives "all", ALL on drafts
     * gives "none", and BULK_ONLY on an inbox gives "none". A null context or folder id returns
     * "none" before the account is read.
     */
    public static String getReplyAllMode(Context context, AccountModel account, String folderId) {
        if (context == null || folderId == null) {
            return "none";
        }
        BulkMode bulkMode = BulkMode.fromValue(
                AccountConfigHolder.instance.resolveAccountStoreForApp(account.getAccountName()).getImageBlockSetting());
        if (bulkMode == BulkMode.ALL &&
                !FolderFinder2.isFolderOneOf(account, folderId, FolderType.SENT, FolderType.DRAFT) ||
                bulkMode == BulkMode.BULK_ONLY &&
                        FolderFinder2.isFolderOfType(account, folderId, FolderType.BULK)) {
            return "all";
        }
        return "none";
    }

    public static IApiSimpleBodyModel newSaveBodyModel(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSSimpleBodyModel();
        }
        return new CascadeSaveMessageModel();
    }

    public static IYMailSaveMessageParam newSaveMessageParam(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new YMailSaveMessageRequest.JWSSaveMessageParam();
        }
        return new YMailSaveMessageRequest.CascadeSaveMessageParam();
    }

    public static IYMailPostMessageParam newPostMessageParam(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new YMailPostMessageRequest.JWSPostMessageParam();
        }
        return new YMailPostMessageRequest.CascadePostMessageParam();
    }

    /**
     * The query's folder id is the param's flag string (called with false), and its ids are the
     * param's mid list as given.
     */
    public static SearchQuery buildPostMessageBody(IYMailPostMessageParam param) {
        if (param == null) {
            return null;
        }
        SearchQuery query = new SearchQuery().
                setFolderId(param.getFlagString(false));
        List<String> mids = param.getMidList();
        return query.setIds(mids);
    }

    /**
     * A request for one mail API operation of the given mailbox (account) id; the id may be null
     * for operations that take none.
     */
    public static ApiRequest createRequestPair(String operation, String accountId) {
        return new ApiRequest().setOperation(operation).setAccountId(accountId);
    }

    public static ApiQuery newApiQuery(String key, String value) {
        ApiQuery query = new ApiQuery();
        query.setKey(key).setValue(value);
        return query;
    }

    /**
     * Normalizes a message id for the given protocol. Empty or null input gives null, and IMAP ids
     * are returned unchanged.
     */
    public static String extractMessageId(String mid, ProtocolType jws) {
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        if (jws == ProtocolType.IMAP) {
            return mid;
        }
        // A JWS_V3 id made of five numeric fields and a remainder, such as 1_2_3_4_5_ab/c+d,
        // yields the remainder in URL-safe form, ab_c-d. An id not in that shape is returned
        // whole.
        if (jws == ProtocolType.JWS_V3) {
            Matcher m = messageIdPattern.matcher(mid);
            if (!m.matches()) {
                return mid;
            }
            return toUrlSafe(m.group(1));
        }
        // otherwise the id is the part after the last underscore
        int pos = mid.lastIndexOf('_');
        // For example, x_y_42 gives 42, while abc has no underscore and gives null.
        if (pos < 0) {
            return null;
        }
        return mid.substring(pos + 1);
    }

    /**
     * mids must not be null, because its size is read first. The output keeps input order and may
     * be shorter than the input; for example, under Cascade an id without an underscore is
     * dropped.
     */
    public static List<String> extractMessageIds(List<String> mids, ProtocolType jws) {
        List<String> list = new ArrayList<String>(mids.size());
        for (String mid : mids) {
            // 空文字もnullも除去
            String safe = extractMessageId(mid, jws);
            if (!TextUtils.isEmpty(safe)) {
                list.add(safe);
            }
        }
        return list;
    }

    /**
     * Pairs the display name with the first mail address; a null address gives null.
     */
    public static YMailMailAddressModel toMailAddressModel(AddressModel address) {
        if (address != null) {
            return new YMailMailAddressModel(address.getDisplayName(), address.getFirstMailAddress());
        }
        return null;
    }

    public static YMailMailAddressModel toMailAddressModel(AccountRecord record) {
        if (record != null) {
            return new YMailMailAddressModel(record.getNickname(), record.getDisplayName());
        }
        return null;
    }

    public static IApiMessageAttachmentModel newAttachmentModel(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new JWSMessageAttachmentModel();
        }
        return new CascadeMessageAttachmentModel();
    }

    public static IYMailSendMessageParam newSendMessageParam(ProtocolType jws) {
        if (jws == ProtocolType.JWS_V3) {
            return new YMailSendMessageRequest.JWSSendMessageParam();
        }
        return new YMailSendMessageRequest.CascadeSendMessageParam();
    }

    /**
     * Reads the JWS save param from the holder; a Cascade request or one without a body gives
     * null. Entries without an attachment model are skipped. When unsent is true, entries that
     * already have an attachment id are skipped too, so three attachments with one already holding
     * an id yield two.
     */
    public static ArrayList<YMailAttachFileModelBase> getAttachments(RequestParams requestParams,
            boolean unsent) {
        List<JWSMessageAttachmentModel> models = getAttachmentModels(RequestParams
                .getRequestAs(requestParams, YMailSaveMessageRequest.JWSSaveMessageParam.class));
        if (models == null) {
            return null;
        }
        ArrayList<YMailAttachFileModelBase> attachFileModels =
                new ArrayList<YMailAttachFileModelBase>(models.size());
        for (JWSMessageAttachmentModel model : models) {
            YMailAttachFileModelBase attachFileModel = model.getAttachmentModel();
            if (attachFileModel == null || unsent && attachFileModel.hasAttachmentId()) {
                continue;
            }
            attachFileModels.add(attachFileModel);
        }
        return attachFileModels;
    }

    /**
     * A null request or a null body model yields null; otherwise the attachment list comes from
     * the body model.
     */
    public static List<JWSMessageAttachmentModel> getAttachmentModels(
            YMailSaveMessageRequest.JWSSaveMessageParam request) {
        if (request == null) {
            return null;
        }
        JWSSimpleBodyModel bodyModel = request.getBodyModel();
        if (bodyModel == null) {
            return null;
        }
        return bodyModel.getAttachments();
    }

    /**
     * Copies four profile fields into a fresh fetch-external param; a null profile yields null.
     */
    public static YMailFetchExternalRequest.YMailFetchExternalParam buildFetchExternalParam(AccountProfile profile) {
        if (profile == null) {
            return null;
        }
        YMailFetchExternalRequest.YMailFetchExternalParam param = new YMailFetchExternalRequest.YMailFetchExternalParam();
        param.setUserName(profile.getTitle());
        param.setServer(profile.getCompany());
        param.setProtocol(profile.getDepartment());
        param.setIndex(profile.getRank());
        return param;
    }

    // マルチパートアップロード

    public static List<RequestContext> buildAttachmentParts(Context context, YMailSaveMessageRequest
            request, Object junk) throws FileNotFoundException {
        // Builds multipart parts for a save request: an optional JSON part built from junk's
        // toString, then one part per attachment that has a URI. A null context, or a request
        // without JWS attachments, yields null even when junk is set.
        if (context == null) {
            return null;
        }
        List<JWSMessageAttachmentModel> models = getAttachmentModelsFromRequest(request);
        if (models == null || models.isEmpty()) {
            return null;
        }
        List<RequestContext> parts = new ArrayList<RequestContext>();
        List<InputStream> opened = new ArrayList<InputStream>();
        // The JSON part, when present, is added before any file part.
        RequestContext json = createJsonPart(junk);
        if (json != null) {
            parts.add(json);
        }
        for (JWSMessageAttachmentModel model : models) {
            String uri = model.getUri();
            if (TextUtils.isEmpty(uri)) {
                // 添付ファイルがない
                continue;
            }
            RequestContext part = new MapRequestContext();
            String partId = Uri.parse(uri).getAuthority();
            YMailAttachFileModelBase fileModel = model.getAttachmentModel();
            InputStream content;
            // If a file cannot be opened, the streams already opened for earlier parts are closed
            // before the exception is rethrown. On success every stream stays open inside its
            // part, and the caller must close them after the upload.
            try {
                content = context.getContentResolver().openInputStream(fileModel.getContentUri());
            } catch (FileNotFoundException e) {
                closeStreams(opened);
                throw e;
            }
            opened.add(content);
            // The file name is encoded through AttachmentFileName, and no progress view is
            // attached.
            fillUploadPart(part, content,
                    new AttachmentFileName(fileModel.getFileName()).encode(),
                    partId,
                    fileModel.getMimeType(), null);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Closes each stream, skipping nulls and ignoring close failures so that one failing stream
     * does not stop the rest from being closed.
     */
    private static void closeStreams(List<InputStream> streams) {
        for (InputStream stream : streams) {
            if (stream == null) {
                continue;
            }
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Maps each message by its normalized id, in response order. When two ids normalize to the
     * same value, the entry keeps the first position but holds the later message. An id that
     * normalizes to null is stored under the null key.
     */
    public static <T extends IApiMessageListModel> Map<String, T> indexMessagesById(
            IYMailGetMessageListResult<T> response, ProtocolType jws) {
        if (response == null) {
            return null;
        }
        List<T> messages = response.getMessages();
        if (messages == null) {
            return null;    // コーナーケース
        }
        Map<String, T> map = new LinkedHashMap<String, T>(messages.size());
        for (T m : messages) {
            map.put(extractMessageId(m.getMid(), jws), m);
        }
        return map;
    }

    /**
     * Five digit runs, each followed by an underscore, then a captured remainder that
     * extractMessageId keeps.
     */
    private static final Pattern messageIdPattern =
            Pattern.compile("\\d+_\\d+_\\d+_\\d+_\\d+_(.+)");

    /**
     * Only a save request whose first param is a JWS save param has attachment models; a Cascade
     * param gives null.
     */
    public static List<JWSMessageAttachmentModel> getAttachmentModelsFromRequest(YMailSaveMessageRequest request) {
        if (request == null) {
            return null;
        }
        IYMailSaveMessageParam saveParam = (IYMailSaveMessageParam) request
                .getFirstParam();
        if (!(saveParam instanceof YMailSaveMessageRequest.JWSSaveMessageParam)) {
            return null;
        }
        return getAttachmentModels((YMailSaveMessageRequest.JWSSaveMessageParam) saveParam);
    }

    /**
     * Wraps the object's toString text as an in-memory part named jsonString, with a JSON content
     * type and no file name. The bytes use the platform default charset, which is UTF-8 on Android
     * and matches the declared charset.
     */
    public static RequestContext createJsonPart(Object jsonBody) {
        if (jsonBody == null) {
            return null;
        }
        RequestContext part = new MapRequestContext();
        String body = jsonBody.toString();
        fillUploadPart(part, new ByteArrayInputStream(body.getBytes()), null, "jsonString",
                "application/json;charset=UTF-8", null);
        return part;
    }

    /**
     * Stores the stream, file name, data name, content type and progress view under fixed keys; a
     * null part is ignored.
     */
    public static void fillUploadPart(RequestContext part, InputStream content, String fileName,
            String dataName, String contentType, ScrollableView scrollableView) {
        if (part == null) {
            return;
        }
        part.put("upload_content", content);
        part.put("upload_file_name", fileName);
        part.put("upload_data_name", dataName);
        part.put("upload_file_content_type", contentType);
        part.put("progress_monitor", scrollableView);
    }

    /**
     * For example, folder becomes $(folder).
     */
    public static String toPlaceholder(String name) {
        return "$(" + name + ")";
    }

    /**
     * Both values are required, or null is returned. Only the answer is URL-encoded; the image URL
     * is sent as given.
     */
    public static Map<String, String> humanVerificationHeaders(String url, String answer) {
        if (url == null || answer == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>(2);
        headers.put("X-HumanVerification-ImageUrl", url);
        headers.put("X-HumanVerification-Answer", AppUtils.urlEncode(answer));
        return headers;
    }

    /**
     * Returns the JSON name Gson uses for the field: the SerializedName value when the field is
     * annotated, and the Java field name otherwise.
     */
    public static String getSerializedName(Field field) {
        if (field == null) {
            return null;
        }
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation != null) {
            return annotation.value();
        }
        return field.getName();
    }

    /**
     * Replaces / with _ and + with -, so a/b+c becomes a_b-c; empty or null input is returned
     * unchanged.
     */
    public static String toUrlSafe(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return name.replaceAll("/", "_").replaceAll("\\+", "-");
    }

    /**
     * The cast is unchecked, so only the List type is verified here. The elements are assumed to
     * be FolderModel, and a wrong element fails later, where it is read.
     */
    public static List<FolderModel> getLoadedFolders(RequestParams request) {
        if (request == null) {
            return null;
        }
        Object value = request.get("loaded_folders");
        if (!(value instanceof List<?>)) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            List<FolderModel> folders = (List<FolderModel>) value;
            return folders;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether an operation on this many messages is too large to run at once (see
     * MailApis.isBatchTooLarge).
     */
    public static boolean isLargeOperation(Context context, AccountModel account, int count) {
        return MailApis.isBatchTooLarge(context, account, count);
    }
}
