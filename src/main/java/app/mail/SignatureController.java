/*
 * Drives a signature-editing screen: it loads the account's address links and extended account
 * list, tracks the selected sender address, caches converted signature text per address, and sends
 * signature updates through MailRequestManager. It is itself the ActionListener for those
 * requests, so each outcome flows back through its callbacks into the MailActionListener given to
 * setView. When onCancel reports SetUserData, it marks the data saved and fetches user data again;
 * handling the following GetUserData reloads the lists. Loading, submitting and result handling
 * return early while view is null, so setView must come first.
 */
package app.mail;

import android.content.Context;
import android.text.TextUtils;

import account.AccountModel;
import app.account.AccountUseCase;
import app.account6.AccountExtended;
import app.account6.AccountInformationEntity;
import app.account6.AccountLink;
import app.announce2.AccountFilter;
import app.callback.MailActionListener;
import app.mail.util.AddressUtils;
import app.mail.util.HtmlText2;
import app.mail4.ReturnFlowValueController;
import app.request.RequestParams;
import app.sync.MailUtil;
import permission.SwitchChange;
import sync.listener.ActionListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSignatureModel;

public final class SignatureController
implements ActionListener {
    private Context context;
    private AccountUseCase accountStore;
    private String selectedAddress;
    /**
     * Position in accountNames; it starts at 0 and becomes -1 when a default address is not among
     * the names.
     */
    private int selectedIndex = 0;
    private List<AccountLink> accounts;
    private List<String> accountNames;
    /**
     * Maps a link's display name to its converted signature text; loadAccountData empties it on
     * every load.
     */
    private Map<String, String> signatureCache;
    /**
     * Set when onCancel reports SetUserData, and cleared by refreshAccount after notifyResult
     * handles the follow-up GetUserData.
     */
    private boolean userDataSaved = false;
    private boolean pendingReload = false;
    private MailActionListener view;
    private boolean hasDea;

    public SignatureController(Context context, AccountUseCase iAccountStore) {
        this.context = context;
        this.accountStore = iAccountStore;
    }

    /**
     * Sends nothing when no signature model can be built for the address.
     */
    private static void sendSignatureRequest(
            Context context,
            ActionListener actionListener,
            AccountModel account,
            String mailAddress,
            String signature,
            boolean signatureActive,
            MailRequestManager mailRequestManager
    ) {
        JWSSignatureModel jWSSignatureModel = SignatureController.buildSignatureModel(context, account, mailAddress, signature, signatureActive);
        if (jWSSignatureModel == null) return;
        mailRequestManager.setSignature(context, account, actionListener, jWSSignatureModel);
    }

    /**
     * Clears the saved flag first, even for an empty name, then sets the account's stored
     * user-data date to 0.
     */
    private void refreshAccount(String accountName) {
        this.userDataSaved = false;
        if (TextUtils.isEmpty(accountName)) return;
        AccountConfigHolder.instance.resolveAccountStoreForApp(accountName).setGetUserDataDate(0L);
    }

    /**
     * Walks the extended account list in order, and for each entry finds the first information
     * entity whose mail address equals the entry's display name and whose type is not DEFAULT. The
     * first entry with such a partner, a display name equal to mailAddress and an extra other than
     * DEFAULT yields the model, with the entity's original id. Example: extra FROM gives type
     * FREE, while extra DEA stays DEA. The result is null for an empty address, a null list or no
     * match.
     */
    public static JWSSignatureModel buildSignatureModel(Context context, AccountModel account, String mailAddress, String signature, boolean signatureActive) {
        if (TextUtils.isEmpty(mailAddress)) {
            return null;
        }
        List<AccountExtended> accountExtendedList = YMailDataManager.getAccountList(context, account);
        if (accountExtendedList == null) {
            return null;
        }
        List<AccountInformationEntity> accountInformationEntityList = YMailDataManager.getAccountInformation(context, account);
        for (int i = 0; i < accountExtendedList.size(); ++i) {
            AccountExtended accountExtended = accountExtendedList.get(i);
            AccountInformationEntity accountInformationEntity = null;
            Iterator<AccountInformationEntity> iterator = accountInformationEntityList.iterator();
            while (iterator.hasNext()) {
                AccountInformationEntity candidate = iterator.next();
                if (!candidate.getMailAddress().equals(accountExtended.getDisplayName())) continue;
                if (candidate.getType().equals("DEFAULT")) continue;
                accountInformationEntity = candidate;
                break;
            }
            if (accountExtended == null || accountInformationEntity == null) continue;
            String extra = accountExtended.getExtra();
            if (!mailAddress.equals(accountExtended.getDisplayName()) || "DEFAULT".equals(extra)) continue;
            JWSSignatureModel jWSSignatureModel = new JWSSignatureModel();
            jWSSignatureModel.setId(accountInformationEntity.getOriginalId());
            jWSSignatureModel.setSignature(signature);
            jWSSignatureModel.setSignatureActive(signatureActive);
            jWSSignatureModel.setType("FROM".equals(extra) ? "FREE" : extra);
            jWSSignatureModel.setMailAddress(mailAddress);
            return jWSSignatureModel;
        }
        return null;
    }

    /**
     * Shared by onFailure, onSuccess, onError, onProgress and onComplete, which differ only in the
     * code and message they pass. The view always gets onMailAction and onCancel. A GetUserData
     * that follows a saved SetUserData reloads the data, refreshes the view and returns; every
     * other case ends in onActionFailed with the given code.
     */
    private void notifyResult(ActionListener.SyncAction syncAction, Throwable throwable, RequestParams requestParams, int errorCode, String message) {
        if (syncAction == null) return;
        if (this.view == null) return;
        if (requestParams == null) return;
        this.view.onMailAction(syncAction, requestParams);
        this.view.onCancel();
        switch (syncAction) {
            case GetUserData:
                if (this.userDataSaved) {
                    AccountModel accountModel = ReturnFlowValueController.getAccountModel(this.accountStore, RequestParams.getAccountName(requestParams));
                    this.loadAccountData(accountModel);
                    this.view.onRefresh();
                    this.refreshAccount(accountModel.getAccountName());
                    return;
                }
                break;
            default:
                break;
        }
        this.view.onActionFailed(errorCode, syncAction, throwable, message);
    }

    /**
     * True when AddressUtils finds a name for DEA in the extended list.
     */
    private void updateDeaFlag(List<AccountExtended> list) {
        this.hasDea = null != AddressUtils.getNameForAddress(list, "DEA");
    }

    /**
     * Rebuilds accountNames from the links. If selectedIndex is out of range, the selection is
     * left as it was. For a Japan address the account filter's default address is selected and its
     * position looked up; otherwise the name at selectedIndex becomes the selected address.
     */
    private void loadSelectedAccount(List<AccountLink> list, AccountModel accountModel) {
        this.accountNames = MailUtil.getAddresses(list);
        List<String> addresses = this.accountNames;
        if (addresses == null) return;
        if (this.selectedIndex >= addresses.size()) return;
        AccountFilter accountFilter = new AccountFilter(this.context, accountModel);
        if (accountFilter.isJapanAddress()) {
            String defaultAddress = accountFilter.getDefaultAddress();
            this.selectedAddress = defaultAddress;
            this.selectedIndex = this.accountNames.indexOf(defaultAddress);
            return;
        }
        this.selectedAddress = this.accountNames.get(this.selectedIndex);
    }

    @Override
    public void onFailure(ActionListener.SyncAction syncAction, Throwable throwable, RequestParams requestParams) {
        this.notifyResult(syncAction, throwable, requestParams, -90, null);
    }

    @Override
    public void onSuccess(ActionListener.SyncAction syncAction, RequestParams requestParams) {
        this.notifyResult(syncAction, null, requestParams, -105, null);
    }

    @Override
    public void onError(ActionListener.SyncAction syncAction, Throwable throwable, RequestParams requestParams) {
        this.notifyResult(syncAction, throwable, requestParams, -104, null);
    }

    @Override
    public void onProgress(ActionListener.SyncAction syncAction, String message, RequestParams requestParams) {
        this.notifyResult(syncAction, null, requestParams, -106, message);
    }

    @Override
    public void onStart2(ActionListener.SyncAction syncAction, RequestParams requestParams) {
    }

    /**
     * Sends the signature for the currently selected address rather than one taken from account,
     * and at once passes a string resource id to view.onResult. The request's outcome arrives
     * later through this object's callbacks.
     */
    public void submitSignature(AccountModel account, String signature, boolean signatureActive) {
        if (this.context == null || this.view == null || account == null) {
            return;
        }
        MailRequestManager mailRequestManager = MailRequestManager.getInstance();
        SignatureController.sendSignatureRequest(this.context, this, account, this.selectedAddress, signature, signatureActive, mailRequestManager);
        this.view.onResult(2131821572);
    }

    /**
     * The first call for a display name converts the link's label with HtmlText2 in the link's
     * editor mode. Later calls return the stored text until loadAccountData clears the cache.
     */
    public String getSignature() {
        AccountLink accountLink = this.getSelectedAccount();
        if (accountLink == null) {
            return null;
        }
        String displayName = accountLink.getDisplayName();
        if (this.signatureCache == null) {
            this.signatureCache = new HashMap<String, String>();
        }
        String signature = this.signatureCache.get(displayName);
        if (signature != null) return signature;
        signature = HtmlText2.convertBodyForMode(accountLink.getLabel(), HtmlText2.getEditorMode(accountLink));
        this.signatureCache.put(displayName, signature);
        return signature;
    }

    public AccountLink getSelectedAccount() {
        return MailUtil.findByAddress(this.accounts, this.selectedAddress);
    }

    public String getAccountDisplayName() {
        return HtmlText2.getEditorMode(this.getSelectedAccount());
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Only accounts that are not mail-address based get the special handling; others, and names
     * that resolve to no account, just get view.onCancel. SetUserData marks the data saved and
     * fetches it again. GetUserData reloads the lists, refreshes the view when pendingReload is
     * set, and applies any SwitchChange stored in the request params.
     */
    @Override
    public void onCancel(ActionListener.SyncAction syncAction, RequestParams requestParams) {
        if (this.view == null) return;
        if (syncAction == null) return;
        if (requestParams == null) return;
        this.view.onMailAction(syncAction, requestParams);
        AccountModel accountModel = ReturnFlowValueController.getAccountModel(this.accountStore, RequestParams.getAccountName(requestParams));
        if (accountModel != null && !accountModel.isMailAddressBased()) {
            switch (syncAction) {
                case SetUserData:
                    this.userDataSaved = true;
                    this.fetchUserData(accountModel);
                    break;
                case GetUserData:
                    this.view.onCancel();
                    this.loadAccountData(accountModel);
                    if (this.pendingReload) {
                        this.view.onRefresh();
                    }
                    SwitchChange switchChange = (SwitchChange) requestParams.get("automatic_organization_status_difference_type");
                    if (switchChange == null) return;
                    SwitchChange.applyChange(this.context, accountModel, switchChange);
                    break;
                default:
                    break;
            }
            return;
        }
        this.view.onCancel();
    }

    public List<String> getAccountNames() {
        return this.accountNames;
    }

    public void fetchUserData(AccountModel accountModel) {
        if (this.context == null) {
            return;
        }
        // Passes this controller as the listener, so the fetch result comes back through this
        // controller's callbacks.
        app.mail.MailRequestManager.getInstance().fetchUserLfDataWithParam(this.context, accountModel, null, this, null, null);
    }

    /**
     * When both the link list and the extended list are available locally, it sets the selection
     * and the DEA flag, then calls view.onClose and onCancel. Otherwise it passes a resource id to
     * view.onResult and fetches user data; a GetUserData result later reaches this method again
     * through onCancel.
     */
    public void loadAccountData(AccountModel accountModel) {
        if (this.context == null) return;
        if (this.view == null) return;
        Map<String, String> cache = this.signatureCache;
        if (cache == null) {
            this.signatureCache = new HashMap<String, String>();
        } else {
            cache.clear();
        }
        this.accounts = YMailDataManager.getAccountFolders(this.context, accountModel);
        List<AccountExtended> accountExtendedList = YMailDataManager.getAccountList(this.context, accountModel);
        List<AccountLink> accounts = this.accounts;
        if (accounts != null && accountExtendedList != null) {
            this.loadSelectedAccount(accounts, accountModel);
            this.updateDeaFlag(accountExtendedList);
            this.view.onClose();
            this.view.onCancel();
            return;
        }
        this.view.onResult(2131821572);
        this.fetchUserData(accountModel);
    }

    public boolean hasDeaAccount() {
        return this.hasDea;
    }

    public boolean isPendingReload() {
        return this.pendingReload;
    }

    public void setView(MailActionListener mailActionListener) {
        this.view = mailActionListener;
    }

    /**
     * Handled like a failure: it goes to onFailure with no throwable, so notifyResult receives
     * code -90.
     */
    @Override
    public void onComplete(ActionListener.SyncAction syncAction, RequestParams requestParams) {
        this.onFailure(syncAction, null, requestParams);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    /**
     * Ignores indices outside accountNames. Unlike setSelectedIndex, it also updates the selected
     * address that getSelectedAccount and submitSignature use.
     */
    public void selectAccount(int index) {
        List<String> list = this.accountNames;
        if (list == null) return;
        if (index >= list.size()) return;
        if (index < 0) return;
        this.selectedAddress = this.accountNames.get(index);
        this.selectedIndex = index;
    }
}
