/*
 * Saves user settings to the server, choosing the request path from the account's protocol. Under
 * JWS_V3, perform goes straight to executeFallback, which posts a request for one operation:
 * blocked senders, signature, collaboration status or TelreBex status. Other protocols use
 * executeSetting, which calls MailApis.setUserData and switches to executeFallback after a
 * YMailApiException. Before blocked addresses are saved, the server's current list may be fetched
 * and merged into userDataParam as a set union, so server-side entries are kept. The inherited
 * operation and option fields pick the branch and carry extra data. For SetSignature the signature
 * is also written to the local content provider, both after setUserData succeeds and again in
 * reportSuccess.
 */
package app.mail.tasks;

import android.content.Context;
import android.text.TextUtils;

import app.mail.YMailDataManager;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.mail.util.DatabaseManager;
import app.mail.util.HtmlText2;
import app.sync.ContentProviderHelper;
import app.sync.MailUtil;
import app.sync.SyncModelMapper;
import app.calendar.CollaborationHelper;
import app.account6.AccountLink;
import account.AccountModel;
import api.request.ApiResponse;
import app.request.RequestParams;
import telrebex.TelreBexUtils;
import protocol.ProtocolType;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBlockedAddressSettingActivity;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiBlockedSendersModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSignatureModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSBlockedAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSignatureModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailAddressAliasModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserSendPrefModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.TelreBexSettingRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.CollaborationsSettingRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBlockedSendersResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetUserDataResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;

public class SetUserDataTask extends BaseApiTask {

    /**
     * Mutable shared state: mergeBlockedSenders rewrites its blocked-address list in place, and
     * perform and createParams pass it to buildParams.
     */
    private YMailSetUserDataRequest.YMailSetUserDataParam userDataParam;

    public SetUserDataTask(Context context, AccountModel account, Map<String, ActionListener> listeners,
                           YMailSetUserDataRequest.YMailSetUserDataParam value, String boxKey){
        super(context, account, listeners, boxKey);
        userDataParam = value;
    }

    /**
     * Returns a model holding userDataParam's list, so with includeLatest true it already contains
     * the server entries merged in by fetchBlockedSenders.
     */
    private JWSBlockedAddressModel buildBlockedAddressModel(boolean includeLatest) throws FileNotFoundException,
        YMailApiException, YMailBatchException, YMailRefreshTokenException {
        if (includeLatest) {
            fetchBlockedSenders();
        }

        // Requires the param to carry a user model with a blocked-address model; a missing one
        // ends in a NullPointerException.
        List<String> addresses = userDataParam.getUserModel().getBlockedAddress().getBlockedAddressList();
        JWSBlockedAddressModel model = new JWSBlockedAddressModel();
        model.setBlockedAddressList(addresses);
        return model;
    }

    private ApiResponse<?> executeSetting() throws FileNotFoundException, YMailApiException,
        YMailBatchException, YMailRefreshTokenException {

        // With no operation no request is made, and perform builds its result with a null
        // response.
        if (operation == null) return null;

        try {

            // in silent mode: fetch latest data before saving it back to server
            switch (operation) {

                // A PendingOption fetches the server state only when it is silent; any other
                // option, null included, always triggers a fetch first.
                case SetBlockedAddress:
                    if (option instanceof YMailBlockedAddressSettingActivity.PendingOption) {
                        if (((YMailBlockedAddressSettingActivity.PendingOption) option).isSilent()) {
                            fetchUserSendPrefs();
                        }
                    } else {
                        fetchUserSendPrefs();
                    }

                    break;
            }

            ApiResponse<YMailVoidResponse> resp = MailApis.setUserData(context, userDataParam, account,
                    mailboxId);

            // The local signature copy is written only after setUserData returned without
            // throwing.
            if (ActionListener.SyncAction.SetSignature.equals(operation)) {
                saveSignature();
            }

            return resp;
        } catch (YMailApiException e1) {
            handleApiError(e1);

            // Any YMailApiException from the fetch or the save leads to the per-operation
            // endpoints, which may throw in turn.
            return executeFallback();
        }
    }

    private ApiResponse<?> executeFallback() throws FileNotFoundException, YMailApiException,
            YMailBatchException, YMailRefreshTokenException {

        if (operation == null) return null;

        switch (operation) {

            // Uses the same silent rule as executeSetting, but the fresh list comes from the
            // blocked-senders endpoint rather than from user data.
            case SetBlockedAddress:
                JWSBlockedAddressModel model;
                if (option instanceof YMailBlockedAddressSettingActivity.PendingOption) {
                    model = buildBlockedAddressModel(((YMailBlockedAddressSettingActivity.PendingOption) option).isSilent());
                } else {
                    model = buildBlockedAddressModel(true);
                }

                return MailApis.postBlockedSenders(context, model, account, mailboxId);
            case SetSignature:
                return MailApis.postAccount(context, getSignatureModel(), account, mailboxId);
            // Option must be a String here; otherwise null is returned and nothing is posted.
            case ChangeCollaborationsStatus:
                if (option instanceof String) {
                    CollaborationsSettingRequest collaboration =
                            CollaborationHelper.createSettingRequest(context, account, (String)option);
                    return MailApis.postAccount(context, collaboration, account, mailboxId);
                }
                return null;
            // Same String requirement as the collaboration case; any other option skips the
            // request.
            case ChangeTelreBexStatus:
                if (option instanceof String) {
                    TelreBexSettingRequest request =
                            TelreBexUtils.createOrganizationRequest(context, account, (String)option);
                    return MailApis.postAccount(context, request, account, mailboxId);
                }
                return null;
            // Every other operation posts the blocked-sender list exactly as held in
            // userDataParam, without fetching the server copy.
            default:
                model = buildBlockedAddressModel(false);
                return MailApis.postBlockedSenders(context, model, account, mailboxId);

        }

    }

    /**
     * The option is either a ready signature model or a user-data param to convert; anything else
     * yields null.
     */
    private JWSSignatureModel getSignatureModel() {
        if (option instanceof JWSSignatureModel) {
            return (JWSSignatureModel) option;
        } else if (option instanceof YMailSetUserDataRequest.YMailSetUserDataParam) {
            return createSignatureModel(context, account,
                    ((YMailSetUserDataRequest.YMailSetUserDataParam) option).getUserModel());
        }

        return null;
    }

    /**
     * The send preference wins over the alias: a user model with both produces a signature from
     * the send preference, one without it from the alias model.
     */
    private static JWSSignatureModel createSignatureModel(Context context, AccountModel account, YMailUserModel userModel) {
        if (context == null || account == null || userModel == null) {
            return null;
        }

        YMailUserSendPrefModel userSendPrefModel = userModel.getUserSendPref();
        if (userSendPrefModel != null) {
            // use the send preference model if present
            return JwsModelConverter.createSignature(context, account, userSendPrefModel);
        } else {
            // otherwise use the signature model
            YMailAddressAliasModel apiSignature = userModel.getAliasModel();
            return JwsModelConverter.createSignature(context, account, apiSignature);
        }
    }

    /**
     * Under JWS_V3 the model comes from the option; otherwise from userDataParam, with the same
     * send-preference-over-alias order as createSignatureModel.
     */
    private AccountLink buildSignature() {
        IApiSignatureModel requestSignatureModel = null;

        ProtocolType protocolType = createAuthMode();
        if (protocolType == ProtocolType.JWS_V3) {
            requestSignatureModel = getSignatureModel();
        } else {
            if (userDataParam != null) {
                YMailUserModel userModel = userDataParam.getUserModel();
                YMailUserSendPrefModel signatureModel = userModel.getUserSendPref();
                if (signatureModel == null) {
                    requestSignatureModel = userModel.getAliasModel();
                } else {
                    requestSignatureModel = signatureModel;
                }
            }
        }

        if (requestSignatureModel != null) {
            return SyncModelMapper.toSignatureRecord(requestSignatureModel, account.getAccountName());
        }

        return null;
    }

    /**
     * Returns without writing when the provider is missing, the signature has an empty display
     * name or null label, or a cached list exists but holds no entry matching that name. Without a
     * cached list, it stores a new list holding just this signature.
     */
    private void saveSignature() {
        YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (provider == null) return;

        AccountLink acl = buildSignature();
        if (acl == null || android.text.TextUtils.isEmpty(acl.getDisplayName()) || acl.getLabel() == null) return;

        List<AccountLink> signatures = YMailDataManager.getAccountFolders(context, account);
        if (signatures == null) {
            signatures = new ArrayList<>(1);
            signatures.add(acl);
        } else {
            // The display name serves as the address key when looking up the existing entry.
            AccountLink old = (AccountLink) MailUtil.findByAddress(signatures, acl.getDisplayName());
            if (old == null) return;

            // Only the active flag, label and URL of the matched entry change; the whole list is
            // then saved.
            old.setActive(acl.isActive());
            old.setLabel(acl.getLabel());
            old.setUrl(HtmlText2.getEditorMode(acl));
        }

        // Final copies let the anonymous transaction body capture them.
        final YMailContentProvider provider1 = provider;
        final List<AccountLink> signatures1 = signatures;
        ContentProviderHelper.runInTransaction(
            DatabaseManager.createDataSource(context, provider1),
            new ContentProviderHelper.TransactionBody() {
                @Override
                public void execute() {
                    SyncModelMapper.saveSignatures(provider1, signatures1, account.getAccountName());
                }
            }
        );

        // Runs after the transaction so the account cache reflects the saved signatures.
        YMailDataManager.setAccountCache(context, account);
    }

    private void fetchUserSendPrefs() throws FileNotFoundException,
            YMailApiException, YMailBatchException, YMailRefreshTokenException {

        YMailGetUserDataRequest.YMailGetUserDataParam getUserDataParam = new YMailGetUserDataRequest.YMailGetUserDataParam();
        // The call chain assumes every level of the response is non-null; a missing level throws
        // NullPointerException.
        YMailGetUserDataResponse getUserDataResponse = (YMailGetUserDataResponse) MailApis.getUserData(context, getUserDataParam, account).getModel();
        List<String> addresses = getUserDataResponse.getResult().getData().getBlockedAddress().getBlockedAddressList();

        mergeBlockedSenders(addresses);
    }

    private void fetchBlockedSenders() throws FileNotFoundException, YMailApiException,
            YMailBatchException, YMailRefreshTokenException {

        // merge blocked addresses fetched from server
        JWSBlockedSendersResponse response =
                (JWSBlockedSendersResponse) MailApis.getBlockedSenders(context, account, mailboxId).getModel();
        List<String> addresses = response.getResult().getParam().getBlockedAddressList();

        mergeBlockedSenders(addresses);
    }

    /**
     * Union of server and pending addresses: server [a, b] and pending [b, c] become {a, b, c}.
     * Order is not kept because of the HashSet. A null or empty server list leaves the pending
     * list untouched.
     */
    private void mergeBlockedSenders(List<String> blockedSenders) {
        if (blockedSenders == null || blockedSenders.isEmpty()) {
            return;
        }

        Set<String> tmp = new HashSet<>(blockedSenders);
        IApiBlockedSendersModel data = userDataParam.getUserModel().getBlockedAddress();

        tmp.addAll(data.getBlockedAddressList());
        data.setBlockedAddressList(new ArrayList<>(tmp));
    }

    @Override
    protected RequestParams createParams() {
        // No response exists yet, so null fills the response slot.
        return buildParams(userDataParam, null);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException,
        YMailBatchException, YMailRefreshTokenException {

        ApiResponse<?> resp;

        // The protocol decides whether setUserData is tried at all; JWS_V3 never calls it.
        ProtocolType protocolType = createAuthMode();
        if (protocolType == ProtocolType.JWS_V3) {
            resp = executeFallback();
        } else {
            resp = executeSetting();
        }

        //build result
        result = buildParams(userDataParam, resp);
        return result;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.SetUserData;
    }

    /**
     * For SetSignature this runs saveSignature again even when executeSetting already did.
     */
    @Override
    protected void reportSuccess() {
        if (ActionListener.SyncAction.SetSignature.equals(operation)) {
            saveSignature();
        }

        super.reportSuccess();
    }
}
