/*
 * Loads user data and local feature flags from the server and stores them in the content provider
 * and the per-account AppPrefs. Under JWS_V3 perform first makes sure a mailbox id exists, then
 * handleJwsUser batches GetAccounts, GetDefaultFrom and, if requested, GetUserLocalFeatureData.
 * Otherwise it fetches GetUserData, alone or batched with the feature data, and saveUserData
 * writes it out. A YMailApiException on that path goes to handleApiError and then falls back to
 * handleJwsUser. The SetBlockedAddress operation returns early on both paths without saving
 * anything.
 */
package app.mail.tasks;

import android.content.Context;

import account.AccountModel;
import app.apix.request.BatchRequestBuilder;
import app.mail.AccountConfigHolder;
import app.mail.YMailDataManager;
import app.mail.apix.MailApis;
import app.mail.apix.MessageActions;
import app.mail.util.AccountPrefsHelper;
import app.mail.util.DatabaseManager;
import app.prefs.AppPrefs;
import app.request.RequestParams;
import app.sync.ContentProviderHelper;
import app.sync.SaveResponseUtils;
import app.sync.SyncModelMapper;
import protocol.ProtocolType;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailLFUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserFeaturePrefModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.CascadeGetUserLFDataResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSAccountsResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBlockedSendersResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSGetDefaultFromResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSGetUserLFDataResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetUserDataResponse;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;

public class UserDataTask extends BaseApiTask {
    private YMailGetUserDataRequest.YMailGetUserDataParam userParam;
    /**
     * Optional: when null the JWS batch omits the feature-data entry and the other path uses a
     * single getUserData call.
     */
    private YMailGetUserLFDataRequest.YMailGetUserLFDataParam userLfParam;

    public UserDataTask(Context context, AccountModel account, Map<String, ActionListener> callbacks, YMailGetUserDataRequest.YMailGetUserDataParam userParam, YMailGetUserLFDataRequest.YMailGetUserLFDataParam userLfParam, String requestId) {
        super(context, account, callbacks, requestId);
        this.userParam = userParam;
        this.userLfParam = userLfParam;
    }

    private void handleJwsUser() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // For SetBlockedAddress only the blocked-sender list is fetched and put in the result;
        // nothing is batched or stored.
        if (operation != null) {
            switch(operation) {
                case SetBlockedAddress: {
                    JWSBlockedSendersResponse addressResponse = MailApis.getBlockedSenders(context, account, mailboxId).getModel();
                    List<String> blockedSenderEditResult = addressResponse.getResult().getParam().getBlockedAddressList();
                    result = buildParams(userParam, blockedSenderEditResult);
                    return;
                }
            }
        }

        // batch user request
        BatchRequestBuilder builder = new BatchRequestBuilder()
                .getAccounts(mailboxId)
                .getDefaultFrom(mailboxId);
        if (userLfParam != null) {
            builder.getUserLocalFeatureData(userLfParam, mailboxId);
        }

        // Entries are read back by the same names the builder adds them under, so a renamed entry
        // would come back null.
        YMailBatchResponse batchResponse = MailApis.executeBatch(context, builder, account, mailboxId).getModel();
        YMailApiResponseModel<JWSAccountsResponse.JWSGetAccountsResult> accountsResultModel = batchResponse.getTypedResult("GetAccounts", JWSAccountsResponse.class);

        String accountName = account.getAccountName();
        // Prefs are resolved per account name and receive the feature flags and the account info
        // below.
        AppPrefs appPrefs = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);

        YMailApiResponseModel<JWSGetDefaultFromResponse.JWSGetDefaultFromResult> defaultFromResult = batchResponse.getTypedResult("GetDefaultFrom", JWSGetDefaultFromResponse.class);

        YMailApiResponseModel<JWSGetUserLFDataResponse.JWSGetUserLFDataResult> userLfResult = null;
        if (userLfParam != null) {
            userLfResult = batchResponse.getTypedResult("GetUserLocalFeatureData", JWSGetUserLFDataResponse.class);
            // Feature flags go into prefs before the result is built; when userLfParam is null
            // this entry was never requested and is not read.
            applyLfData(userLfResult.getResult().getData(), appPrefs);
        }
        // Built with no response; it is passed into saveJWSAccountInfo below.
        result = buildParams(userParam, null);

        JWSAccountsResponse.JWSGetAccountsResult accountsResult = accountsResultModel.getResult();
        // GetDefaultFrom nests its result twice, hence the double getResult().
        String defaultFrom = defaultFromResult.getResult().getResult().getDefaultFrom();

        YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        // Without a provider or an accounts result nothing is stored and the account cache is not
        // updated, yet the result with only the request is still returned.
        if (provider != null && accountsResult != null) {
            // Accounts are written inside one transaction; the account info save and cache update
            // follow once it returns.
            ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), () -> saveAccounts(provider, accountsResult, accountName));

            SaveResponseUtils.INSTANCE.saveJWSAccountInfo(context, provider, accountsResult, defaultFrom, appPrefs, account, result, operation);
            YMailDataManager.setAccountCache(context, account);
        }
    }

    /**
     * Returns without change when the user model or its external-account info is missing;
     * otherwise replaces the stored external accounts with the server list and total.
     */
    private void updateExternalAccount(YMailContentProvider provider, YMailUserModel userModel, AppPrefs appPrefs) {
        if (userModel == null) {
            return;
        }

        YMailUserModel.YMailExternalAccountInfo extAccountInfo = userModel.getExternalAccountInfo();
        if (extAccountInfo == null) {
            return;
        }

        SyncModelMapper.replaceExtAccounts(context, provider, extAccountInfo.getExternalAccounts(), extAccountInfo.getExtAccountsTotal(), appPrefs, account.getAccountName());
    }

    private static void saveAccounts(YMailContentProvider provider, JWSAccountsResponse.JWSGetAccountsResult result, String accountName) {
        SyncModelMapper.saveJwsAccounts(provider, result, accountName);
    }

    private void saveUserModel(YMailContentProvider provider, YMailUserModel userModel) {
        SyncModelMapper.saveUserSenders(provider, userModel, account.getAccountName());
    }

    /**
     * Requests user data and feature data in one batch without a mailbox id; the feature flags are
     * applied to prefs before the user data is returned.
     */
    private YMailGetUserDataResponse.YMailGetUserDataResult fetchCascadeUser(AppPrefs appPrefs) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // batch user request
        BatchRequestBuilder builder = new BatchRequestBuilder()
                .getUserData(userParam)
                .getUserLocalFeatureData(userLfParam, null);

        YMailBatchResponse batchResponse = MailApis.executeBatch(context, builder, account, null).getModel();
        YMailGetUserDataResponse.YMailGetUserDataResult userDataResult = batchResponse.getTypedResult("GetUserData", YMailGetUserDataResponse.YMailGetUserDataResult.class);
        applyLfData(batchResponse.getTypedResult("GetUserLocalFeatureData", CascadeGetUserLFDataResponse.CascadeGetUserLFDataResult.class).getData(), appPrefs);
        return userDataResult;
    }

    /**
     * Parses the silo string as an int, maps it to an account group and stores that as the farm. A
     * null or non-numeric silo throws NumberFormatException, which is ignored, leaving the stored
     * farm as it was.
     */
    private void applyFeatureIndex(YMailUserModel userModel, AppPrefs appPrefs) {
        if (userModel == null || userModel.getUserFeaturePref() == null) {
            return;
        }

        try {
            int targetGroup = AccountPrefsHelper.toAccountGroup(Integer.parseInt(userModel.getUserFeaturePref().getSilo()));
            applyMailboxType(targetGroup, appPrefs);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Only the ads flag is taken from the feature prefs here; a missing model or pref leaves it
     * unchanged.
     */
    private void applyFeaturePref(YMailUserModel userModel, AppPrefs appPrefs) {
        if (userModel == null) {
            return;
        }

        YMailUserFeaturePrefModel featurePref = userModel.getUserFeaturePref();
        if (featurePref != null) {
            appPrefs.setHasAd(featurePref.isHasAds());
        }
    }

    /**
     * Stores senders in a transaction, then cascade account info, external accounts, farm and ads
     * flag, and updates the account cache last. With no provider it returns before any of these,
     * so prefs are not updated either.
     */
    private void saveUserData(YMailUserModel userModel, AppPrefs appPrefs) {
        YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (provider == null) {
            return;
        }

        ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), () -> saveUserModel(provider, userModel));

        SaveResponseUtils.INSTANCE.saveCascadeAccountInfo(context, userModel, account);

        updateExternalAccount(provider, userModel, appPrefs);

        applyFeatureIndex(userModel, appPrefs);
        applyFeaturePref(userModel, appPrefs);
        YMailDataManager.setAccountCache(context, account);
    }

    /**
     * Under JWS_V3 the ads flag and farm come from this feature data; on the other path they come
     * from the user feature prefs in saveUserData.
     */
    private void applyLfData(YMailLFUserModel lfData, AppPrefs appPrefs) {
        if (lfData == null) {
            return;
        }

        appPrefs.setYmobile(lfData.isJPYmobile());
        appPrefs.setAddedYmailDomain(lfData.isAddedYmailDomain());
        appPrefs.setRecreateStatus(lfData.getRecreateStatus());
        appPrefs.setMailPlus(lfData.isJPMailPlus());
        appPrefs.setAntiVirus(lfData.isJPAntiVirus());
        appPrefs.setMynameAddress(lfData.isJPMynameAddress());
        appPrefs.setJpPremium(lfData.isJPPremium());

        if (createAuthMode() == ProtocolType.JWS_V3) {
            appPrefs.setHasAd(lfData.hasAds());
            applyMailboxType(lfData.getFarm(), appPrefs);
        }
    }

    /**
     * Writes only when the farm differs from the stored one.
     */
    private void applyMailboxType(int farm, AppPrefs appPrefs) {
        if (farm != appPrefs.getFarm()) {
            appPrefs.setFarm(farm);
        }
    }

    @Override
    protected RequestParams createParams() {
        return buildParams(userParam, null);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailGetUserDataResponse.YMailGetUserDataResult userResult;
        YMailUserModel userModel;
        if (createAuthMode() == ProtocolType.JWS_V3) {
            // At the first start the initial sync may not have stored the mailbox yet: look the
            // mailboxes up first, as that sync does, or the batch goes without one and fails.
            if (ensureMailboxId() == null) {
                MessageActions.syncMailboxes(context, account);
                loadMailboxId();
            }
            handleJwsUser();
            return result;
        }

        final String accountName = account.getAccountName();
        final AppPrefs appPrefs = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName);
        try {
            if (userLfParam != null) {
                userResult = fetchCascadeUser(appPrefs);
            } else {
                YMailGetUserDataResponse response = MailApis.getUserData(context, userParam, account).getModel();
                userResult = response.getResult();
            }
        } catch (YMailApiException e) {
            // Errors from the JWS fallback are not caught here and propagate to the caller.
            handleApiError(e);
            handleJwsUser();
            return result;
        }

        userModel = userResult.getData();
        // The result pairs the request with the full user data result, not only the user model.
        result = buildParams(userParam, userResult);

        if (operation != null) {
            switch(operation) {
                // For SetBlockedAddress the fetched user data is returned without storing
                // anything.
                case SetBlockedAddress: {
                    return result;
                }
            }
        }

        saveUserData(userModel, appPrefs);
        return result;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.GetUserData;
    }
}
