/*
 * Shows the device's contacts in the shared address list and deals with the READ_CONTACTS runtime
 * permission. On systems with runtime permissions, when the permission is missing,
 * displayAddresses and onStartRefresh drop the adapter and show a permission view in place of the
 * list. That view's button is not clickable itself; touches reach it through dispatchPullTouch,
 * which presses it and runs onPermissionDenied on release. onPermissionDenied then asks the
 * activity either to explain the permission or to request it. hasSearchHeader reloads only when
 * the contacts have been flagged as changed, and clears that flag.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import app.account5.CachedTextModel;
import app.dialogs.Dialogs;
import app.mail.MailRequestManager;
import app.mail.util.ContactsLoader;
import app.mail.util.ContactsLoader.ContactSource;
import app.mail.util.ContactsPermissions;
import app.mail.migration.GlobalConfig;
import app.util.ViewUtils;

import account.AccountModel;

import java.util.List;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;
import sync.listener.NoOpActionListener;

/**
 * 端末の連絡先一覧を表示する。
 */
public class DeviceContactsFragment extends AddressListFragment {
    /**
     * Lets the hosting activity run the permission request or show a rationale; every call site
     * checks for a null listener.
     */
    public interface DeviceContactsListener extends Listener {
        void onPermissionRequired();
        void onPermissionRationale(String permission);
    }

    // 連絡先一覧の取得結果を受け取る。
    private final ActionListener listener = new NoOpActionListener() {
        @Override
        public void onStart2(final SyncAction action, final RequestParams params) {
        }

        @Override
        public void onCancel(final SyncAction action, final RequestParams params) {
            if (getRequestType().equals(action) && isAdded()) {
                loadAddresses();
            }
        }
    };
    private Button permissionButton;
    private View permissionView;

    @Override
    public boolean dispatchPullTouch(final MotionEvent ev) {
        if (mPullToRefreshView != null && ev != null) {
            if (isTouchOnPermissionButton(ev, false)) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        setPermissionPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        onPermissionDenied();
                        setPermissionPressed(false);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    default:
                        setPermissionPressed(false);
                }

                return mPullToRefreshView.onTouch(mListView, ev);
            }

            return mPullToRefreshView.onTouch(mListView, ev);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Screen getScreen() {
        return Screen.ContactList.INSTANCE;
    }

    @Override
    protected void startLoading() {
        final AccountModel model = getCurrentAccount();
        // Loading is skipped when it is disabled or there is no account, and finishLoading is
        // called so the loading state still ends.
        if (!isLoadingDisabled() && model != null) {
            MailRequestManager.getInstance().getAndroidContacts(getActivity(), model, getSearchRequest());
        } else {
            finishLoading();
        }
    }

    @Override
    protected void dismissKeyboard() {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "device_contact_list", "select_address", null, null, true);
    }

    @Override
    protected void displayAddresses(final List<CachedTextModel> list) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        mPullToRefreshView.stopRefreshing();
        mPullToRefreshView.setEnabledRefresh(true);

        // Needs a runtime-permission system, the Android contact source and a missing
        // READ_CONTACTS grant, all three. The activity then gets both onListLoading and
        // onListLoaded, so it stops waiting even though no list is shown.
        if (ContactsPermissions.isRuntimePermissionSupported()
                && ContactSource.Android.equals(getFilter())
                && !ContactsPermissions.isPermissionGranted(getActivity(), Manifest.permission.READ_CONTACTS)) {
            mListView.setAdapter(null);
            mAdapter = null;

            Listener listener = getCallbackListener();
            if (listener != null) {
                listener.onListLoading(this);
                listener.onListLoaded(this);
            }

            showPermissionView();

            return;
        }

        super.displayAddresses(list);
    }

    @Override
    public boolean onStartRefresh() {
        final FragmentActivity activity = getActivity();
        // A detached fragment cannot check the permission, so the refresh is refused.
        if (activity == null) {
            return false;
        }

        // Without the permission, the refresh ends at once and the activity is asked for a
        // rationale instead of a request. Returning false means the base refresh and the
        // pull_to_refresh log never run.
        if (ContactsPermissions.isRuntimePermissionSupported()
                && ContactSource.Android.equals(getFilter())
                && !ContactsPermissions.isPermissionGranted(activity, Manifest.permission.READ_CONTACTS)) {
            mListView.setAdapter(null);
            mAdapter = null;
            mPullToRefreshView.stopRefreshing();
            mPullToRefreshView.setEnabledRefresh(true);

            DeviceContactsListener listener = getCallbackListener();
            if (listener != null) {
                listener.onListLoading(this);
                listener.onPermissionRationale(Manifest.permission.READ_CONTACTS);
            }

            return false;
        } else {
            // With the permission in place, the permission view is hidden before a normal refresh.
            hidePermissionView();
        }

        final boolean ret = super.onStartRefresh();

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "device_contact_list", "pull_to_refresh", null, null, true);

        return ret;
    }

    @Override
    public void reloadData() {
        startLoading();
    }

    public boolean isTouchOnPermissionButton(final MotionEvent ev, final boolean touchUpCheck) {
        if (ev == null || mPullToRefreshView == null) {
            return false;
        }

        if (isPermissionViewVisible()) {
            // A hit counts only when no refresh is in progress. The y coordinate is shifted by the
            // button's top before the hit test. Any miss releases the pressed state, so the button
            // does not stay highlighted after the finger moves off it.
            if (!mPullToRefreshView.isRefreshing() &&
                    ViewUtils.containsPoint(permissionButton, (int) ev.getX(), (int) ev.getY() - permissionButton.getTop())) {
                // With touchUpCheck set, a release over the button also clears the pressed state.
                if (touchUpCheck && ev.getAction() == MotionEvent.ACTION_UP) {
                    setPermissionPressed(false);
                }

                return true;
            } else {
                setPermissionPressed(false);
            }
        }

        return false;
    }

    /**
     * このフラグメントが表示されているActivityをリスナーとして返す。
     * @return リスナー。Activityが実装していなければnull
     */
    @Override
    protected DeviceContactsListener getCallbackListener() {
        DeviceContactsListener listener = null;

        final FragmentActivity activity = getActivity();
        if (activity instanceof DeviceContactsListener) {
            listener = (DeviceContactsListener)activity;
        }

        return listener;
    }

    protected View createPermissionView(boolean hasHeader) {
        // With a header, the view is searched for under the header root; -1 means there is no root
        // id. Both callers here pass true.
        int resId = hasHeader ? 2131297646 : -1;
        return ViewUtils.findOrInflate(getView(), resId, 2131297068);
    }

    public void hidePermissionView() {
        // The view is looked up again each time, so it may be null when the layout does not
        // contain it.
        permissionView = createPermissionView(true);

        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
            permissionView.clearAnimation();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasSearchHeader() {
        // The changed flag is cleared before reloading, so a later call does not reload again
        // until the contacts change once more.
        if (isAdded() && ContactsLoader.isContactsChanged()) {
            ContactsLoader.setContactsChanged(false);

            // The loading indicator is hidden first, so this reload does not show a spinner.
            hideLoadingIndicator();
            startLoading();

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected SyncAction getRequestType() {
        return SyncAction.GetAndroidContacts;
    }

    /**
     * Goes through onStartRefresh so that the same permission check applies.
     */
    public void reloadDeviceContacts() {
        // The contact cache is refreshed if needed before the permission-checked refresh.
        ContactsLoader.refreshIfNeeded(getAppContext(), getAccountSettings());
        onStartRefresh();
    }

    @Override
    protected long getLastSyncTime() {
        // The sync time comes from the app-wide config, since device contacts are not tied to an
        // account.
        final GlobalConfig prefs = getAccountSettings();
        return prefs.getAndroidContactListSyncTime();
    }

    @Override
    protected ContactSource getFilter() {
        return ContactSource.Android;
    }

    @Override
    protected ActionListener getSearchRequest() {
        return listener;
    }

    public void onPermissionDenied() {
        // If the system says a rationale should be shown, the activity shows it; otherwise the
        // activity is asked to request the permission.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            DeviceContactsListener listener = getCallbackListener();
            if (listener != null) {
                listener.onPermissionRationale(Manifest.permission.READ_CONTACTS);
            }
        } else {
            requestPermissionFromActivity();
        }
    }

    public void showPermissionDialog(boolean isNotShowAgain) {
        // Loading ends whatever happens; a note dialog is shown only when the user chose not to be
        // asked again.
        finishLoading();

        if (isNotShowAgain) {
            Dialogs.showDialogWithNote(getActivity(), 2131820643, 2131820634, -120);
        }
    }

    protected void requestPermissionFromActivity() {
        DeviceContactsListener listener = getCallbackListener();
        if (listener != null) {
            listener.onPermissionRequired();
        }
    }

    public void setPermissionPressed(boolean pressed) {
        if (permissionButton != null) {
            permissionButton.setPressed(pressed);
        }
    }

    protected void showPermissionView() {
        permissionView = createPermissionView(true);

        if (permissionView == null) {
            return;
        }

        permissionView.setVisibility(View.VISIBLE);

        permissionButton = permissionView.findViewById(2131296629);
        // Not clickable, so that touches go through dispatchPullTouch, which presses the button
        // and runs the permission flow itself.
        permissionButton.setClickable(false);
        setPermissionPressed(false);

        // A show event is logged each time the permission view is displayed.
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "denied_contact_permission", "show", null, null, false);
    }

    private boolean isPermissionViewVisible() {
        return permissionView != null && permissionView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected View getEmptyView(boolean hasHeader) {
        final int rootId = hasHeader ? 2131297647 : -1;
        return ViewUtils.findOrInflate(getView(), rootId, 2131297069);
    }
}
