/*
 * Search results list that queries by flag filter, taken from getSearchScope, rather than by
 * folder and keyword. Both runSearch and onFilterChanged send a request with a null folder and a
 * null word, and onCreateView starts one as soon as the view exists. Sync actions are passed to
 * onSearchMore, and updateLastPosition tracks paging for one protocol only.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.AccountFull;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import protocol.ProtocolType;
import sync.listener.ActionListener;

import java.util.List;

public abstract class SearchMessageListFragment extends SearchResultFragment {

    @Override
    protected void loadData() {

        super.loadData();

        showEmptyView();
    }

    @Override
    public void onFilterChanged(ApiMapper.FlagFilter searchScope) {
        // Existing rows are cleared before the new filter's request so old results are not mixed
        // with new ones.
        if (!getItems().isEmpty()) {
            clearItems();
        }
        MailRequestManager.getInstance().searchMessages(getActivity(), getDefaultAccount(), null, 100, null, getSearchScope(), null, getSearchType());
    }

    @Override
    public void runSearch(String keyword) {

        MailRequestManager.getInstance().searchMessages(getActivity(), getDefaultAccount(), null, 100, null, getSearchScope(), null, getSearchType());

        onSearchStarted();
    }

    @Override
    protected void updateSearchHeader(boolean loading) {
        // The header is always updated as not loading, whatever value the caller passes.
        super.updateSearchHeader(false);
    }

    @Override
    public void onSyncAction(ActionListener.SyncAction action, RequestParams data) {
        // Each sync action is treated as more results for the current search.
        onSearchMore(action, false);
    }

    /**
     * The mail of an account changed as a whole (all read): when it is the account shown, its
     * results are searched again.
     */
    public void applyOrganizationStatus(String accountName) {
        AccountModel account = getDefaultAccount();
        if (account != null && TextUtils.equals(account.getAccountName(), accountName)) {
            runSearch(accountName);
        }
    }

    @Override
    public String getFolderId() {
        return null;
    }

    @Override
    public void showResultCount(int size) {
    }

    @Override
    protected Object buildSearchParams() {
        return getSearchScope();
    }

    /**
     * Updates the paging position; only used for JWS v3 accounts.
     */
    @Override
    protected void updateLastPosition(Context context, AccountModel target, List<AccountInfo> list, ApiMapper.FlagFilter filter) {
        final ProtocolType apiMode = MailApis.getApiModeForAccount(context, target);
        if (apiMode != ProtocolType.JWS_V3) {
            return;
        }
        if (list.isEmpty()) {
            // Example with visibleCount 20: an empty list gives lastIndex 19. A list whose last
            // matching index is 5 gives 25, and lastMid takes that last message's id, or null.
            lastIndex = visibleCount - 1;
        } else {
            lastIndex = YMailDataManager.findLastIndex(list, filter);
            AccountFull lastMessage = YMailDataManager.findLastMessage(list, filter);
            lastMid = (lastMessage == null) ? null : lastMessage.getMid();
            lastIndex += visibleCount;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        AccountModel account = getDefaultAccount();
        if (account != null) {
            // The search starts as soon as the view is built, provided a default account exists.
            runSearch(account.getAccountName());
        }

        return view;
    }
}
