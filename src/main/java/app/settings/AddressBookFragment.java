/*
 * Shows the account's address book contacts in the shared address list and keeps the hosting
 * activity informed about each load. startLoading asks MailRequestManager for the contacts and
 * passes the fragment's own ActionListener, whose callbacks fire for every SyncAction. Each
 * callback first checks that the action is GetAddressBookContacts and that the fragment is still
 * attached, then refreshes the list from loadAddresses and forwards the outcome to the activity
 * when it implements AddressBookListener. hasSearchHeader also starts a load on its own when the
 * last sync time is stale and no such request is registered yet.
 */
package app.settings;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.mail.MailRequestManager;
import app.mail.util.ContactsLoader;
import app.mail.util.ContactsLoader.ContactSource;
import app.util.ViewUtils;

import account.AccountModel;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;

import app.prefs.AppPrefs;

import app.request.CallbackRegistry;
import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;
import sync.listener.NoOpActionListener;

/**
 * アドレス帳一覧を表示する。
 */
public class AddressBookFragment extends AddressListFragment {
    /**
     * Callbacks the hosting activity may implement; getCallbackListener returns null when it does
     * not, so every call below is null-guarded.
     */
    public interface AddressBookListener extends Listener {
        void onAddressLoaded(String filter, RequestParams params);
        void onLoadSuccess();
        void onLoadFailed();
        void onLoadError(Throwable t);
        void onLoadCancelled();
    }


    // アドレス帳一覧を取得するための非同期通信の結果を受け取る。
    private final ActionListener listener = new NoOpActionListener() {
        // A result counts only if it belongs to the address book request and the fragment is still
        // attached, since loadAddresses and getActivity depend on the fragment being added.
        private boolean isCurrentAction(SyncAction action) {
            return getRequestType().equals(action) && isAdded();
        }

        @Override
        public void onFailure(SyncAction action, final Throwable error, final RequestParams params) {
            if (isCurrentAction(action)) {
                // The list is reloaded even on failure, so whatever is stored locally still gets
                // shown.
                loadAddresses();

                final AddressBookListener listener = getCallbackListener();
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        }

        @Override
        public void onSuccess(SyncAction action, final RequestParams params) {
            if (isCurrentAction(action)) {
                loadAddresses();

                final AddressBookListener listener = getCallbackListener();
                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
        }

        @Override
        public void onProgress(SyncAction action, final String value, final RequestParams params) {
            // Progress reports also refresh the list each time, so contacts appear as they arrive;
            // the progress value is handed to the activity as the filter argument of
            // onAddressLoaded.
            if (isCurrentAction(action)) {
                loadAddresses();

                final AddressBookListener listener = getCallbackListener();
                if (listener != null) {
                    listener.onAddressLoaded(value, params);
                }
            }
        }

        @Override
        public void onError(final SyncAction action, final Throwable error, final RequestParams params) {
            if (isCurrentAction(action)) {
                loadAddresses();

                final AddressBookListener listener = getCallbackListener();
                if (listener != null) {
                    listener.onLoadError(error);
                }
            }
        }

        // Nothing happens at start; the list changes only once progress or a final result arrives.
        @Override
        public void onStart2(final SyncAction action, final RequestParams params) {
        }

        @Override
        public void onCancel(final SyncAction action, final RequestParams params) {
            // A cancelled request refreshes the list but does not notify the activity.
            if (isCurrentAction(action)) {
                loadAddresses();
            }
        }

        @Override
        public void onComplete(final SyncAction action,
                final RequestParams params) {
            // After the list reloads, the activity hears of completion through onLoadCancelled.
            if (isCurrentAction(action)) {
                loadAddresses();

                final AddressBookListener listener = getCallbackListener();
                if (listener != null) {
                    listener.onLoadCancelled();
                }
            }
        }
    };

    /** {@inheritDoc} */
    @Override
    public Screen getScreen() {
        return Screen.YahooContactList.INSTANCE;
    }

    @Override
    protected void startLoading() {
        final AccountModel model = getCurrentAccount();
        if (model != null) {
            MailRequestManager.getInstance().getAddressBookContacts(getActivity(), model, getSearchRequest());
        }
    }

    @Override
    protected void dismissKeyboard() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "web_contact_list", "select_address", null, null, true);
    }

    @Override
    public boolean onStartRefresh() {
        // The base refresh runs first, and its result is returned unchanged after the
        // pull_to_refresh event is logged.
        final boolean ret = super.onStartRefresh();

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "web_contact_list", "pull_to_refresh", null, null, true);

        return ret;
    }

    @Override
    public void reloadData() {
        startLoading();
    }

    /**
     * このフラグメントが表示されているActivityをリスナーとして返す。
     * @return リスナー。Activityが実装していなければnull
     */
    @Override
    protected AddressBookListener getCallbackListener() {
        AddressBookListener listener = null;

        final FragmentActivity activity = getActivity();
        if (activity instanceof AddressBookListener) {
            listener = (AddressBookListener)activity;
        }

        return listener;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasSearchHeader() {
        if (!isAdded()) {
            return false;
        }

        final String accountName = getAccountId();
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }

        final AppPrefs prefs = getAccountSettingsFor(accountName);
        // The staleness check uses the address book sync time stored for this account, the same
        // value that getLastSyncTime reports.
        long lastSyncTime = prefs.getReminderAddressBookLastSyncTime();
        if (ContactsLoader.isSyncStale(lastSyncTime)) {
            if (!CallbackRegistry.getInstance().isRequestRegisteredAny(getRequestType())) {
                startLoading();
                return true;
            }
        }

        return false;
    }

    @Override
    protected SyncAction getRequestType() {
        return SyncAction.GetAddressBookContacts;
    }

    @Override
    protected long getLastSyncTime() {
        final AppPrefs prefs = getAccountSettingsFor(getAccountId());
        return prefs.getReminderAddressBookLastSyncTime();
    }

    @Override
    protected ContactSource getFilter() {
        return ContactSource.Addressbook;
    }

    @Override
    protected ActionListener getSearchRequest() {
        return listener;
    }

    @Override
    protected View getEmptyView(boolean hasHeader) {
        // With a header, the empty view is searched for under the header root; -1 means there is
        // no root id to search.
        final int rootId = hasHeader ? 2131297648 : -1;
        return ViewUtils.findOrInflate(getView(), rootId, 2131297070);
    }
}
