/*
 * Shows an account's contacts in a pull-to-refresh list and returns the tapped one to the calling
 * activity as an AddressModel result. onCreateView builds the views and calls loadAddresses.
 * loadAddresses loads contacts through ContactsLoader inside a TaskExecutor task and hands them to
 * onAddressesLoaded, which passes them to displayAddresses. After a pull, that hand-off is delayed
 * so the spinner shows for at least one second. A pull runs onStartRefresh, which clears the list,
 * stamps mLastRefreshTime and reloads through reloadData. Subclasses supply the request type,
 * contact filter, empty view, last sync time and keyboard handling.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import account.AccountModel;
import app.account5.CachedTextModel;
import app.account6.AccountSettings;
import app.mail.MailRequestManager;
import app.mail.util.ContactsLoader;
import app.request.CallbackRegistry;
import app.request.TaskExecutor;
import app.ui.ThemedDetailListAdapter;
import app.util.AnimationHelper;
import app.util.DomainUtils;
import app.util.ViewUtils;
import jp.co.weltalin.android.common.widget.AbstractPullToRefreshView;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.model.AddressModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailPullToRefreshView;
import sync.listener.ActionListener;

import java.util.ArrayList;
import java.util.List;

abstract public class AddressListFragment extends BaseContactFragment
        implements AbstractPullToRefreshView.PullToRefreshListener {

    /**
     * Callbacks sent to the host activity, when it implements this interface, as a reload starts
     * in onStartRefresh and as rows are shown in displayAddresses.
     */
    public interface Listener {

        public void onListLoading(AddressListFragment fragment);

        public void onListLoaded(AddressListFragment fragment);
    }

    protected YMailPullToRefreshView mPullToRefreshView;
    protected ListView mListView;
    protected ProgressBar mProgressBar;
    /**
     * Time in milliseconds when the last pull started. Zero means no pull is pending, so
     * onAddressesLoaded shows results at once.
     */
    protected long mLastRefreshTime;
    protected String mKeyword;
    /**
     * Three icons in the pull header; setPullIconVisibility switches them together as the pull
     * advances.
     */
    private ImageView mPullIconFirst;
    private ImageView mPullIconSecond;
    private ImageView mPullIconThird;
    protected ThemedDetailListAdapter mAdapter;

    @Override
    public void onItemTapped(final int position) {
    }

    protected abstract ActionListener.SyncAction getRequestType();

    @Override
    public void onOrientationChanged() {
        super.onOrientationChanged();
        refreshPullView();
    }

    /**
     * Builds an AddressModel from the tapped row's display name and address, sets it as the
     * RESULT_OK extra "extra_key_address_model", and closes the activity; the keyboard is
     * dismissed first.
     */
    private void onAddressClicked(AdapterView<?> adapterView, View view, int position, long id) {
        dismissKeyboard();
        CachedTextModel account = (CachedTextModel) adapterView.getItemAtPosition(position);
        AddressModel addressModel = new AddressModel(account.getDisplayName(), account.getAddress());
        final Intent data = new Intent();
        data.putExtra("extra_key_address_model", addressModel);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    protected abstract void dismissKeyboard();

    /**
     * Called when there are no contacts to show. If no request of this type is in flight and
     * ContactsLoader judges the last sync stale, loading starts again instead of showing the empty
     * view. Otherwise the spinner stops, the adapter is dropped and the empty view appears.
     */
    private void updateEmptyState() {
        if (!isLoadingDisabled() && ContactsLoader.isSyncStale(getLastSyncTime())) {
            hideLoadingIndicator();
            startLoading();
            return;
        }

        finishLoading();
        if (mListView != null) {
            mListView.setAdapter(null);
            mAdapter = null;
        }
        showEmptyView();

    }

    protected abstract void startLoading();

    private void setPullIconVisibility(int v1, int v2, int v3) {
        setIconVisibility(mPullIconFirst, v1);
        setIconVisibility(mPullIconSecond, v2);
        setIconVisibility(mPullIconThird, v3);
    }

    /**
     * A null icon is ignored. Turning a hidden icon visible goes through
     * AnimationHelper.startAnimatedImage instead of setVisibility. An icon that is already
     * visible, or any other visibility value, is set directly.
     */
    private void setIconVisibility(ImageView iconView, int visible) {
        if (iconView == null) {
            return;
        }
        if (visible == View.VISIBLE && iconView.getVisibility() != visible) {
            AnimationHelper.startAnimatedImage(iconView);
            return;
        } else {
            iconView.setVisibility(visible);
        }
    }

    /**
     * Clears the pressed state of each child of the pull view's list; onPullEnd calls this when a
     * pull ends.
     */
    private void clearChildPressedStates() {
        if (mPullToRefreshView == null) {
            return;
        }
        ViewGroup listView = mPullToRefreshView.getListView();
        if (listView == null) {
            return;
        }
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                v.setPressed(false);
            }
        }
    }


    /**
     * Lets the host forward touch events to the pull view, which handles them as touches on
     * mListView; returns false before the view is created.
     */
    public boolean dispatchPullTouch(MotionEvent ev) {
        if (mPullToRefreshView != null) {
            return mPullToRefreshView.onTouch(mListView, ev);
        }
        return false;
    }

    /**
     * Don't trigger reload when loading is already started.
     */
    protected boolean isLoadingDisabled() {
        // True while CallbackRegistry holds any request of getRequestType(); in that case
        // updateEmptyState shows the empty view instead of starting another load.
        return CallbackRegistry.getInstance().isRequestRegisteredAny(getRequestType());
    }

    /**
     * Shows the spinner and loads contacts for the current account. An account based on a mail
     * address is first mapped to its root account; if none is found, the method returns without
     * loading.
     */
    public void loadAddresses() {
        hideLoadingIndicator();
        ViewUtils.setVisibility(mProgressBar, View.VISIBLE);
        AccountModel account = getAccountForId(getAccountId());
        if (account.isMailAddressBased()) {
            // may have to map mail address to account instance.
            account = accountStore.findRoot(account);
            if (account == null) {
                return;
            }
        }
        final Context appContext = getAppContext();
        final AccountModel accountForLoad = account;
        // shouldRun does the load and always returns true, so runTask follows and passes the list
        // kept in results to onAddressesLoaded.
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            List<CachedTextModel> results;

            @Override
            public boolean shouldRun() {
                results = ContactsLoader.loadContactsFrom(appContext, accountForLoad, getFilter());
                return true;
            }

            @Override
            public void runTask() {
                onAddressesLoaded(results);
            }
        });
    }

    protected abstract ContactsLoader.ContactSource getFilter();

    public abstract boolean hasSearchHeader();

    /**
     * Stops the spinner, enables pull-to-refresh again, ends any refresh animation and resets the
     * header to its first icon; the pull steps run only once the pull view exists.
     */
    protected void finishLoading() {
        ViewUtils.setVisibility(mProgressBar, View.GONE);
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setEnabledRefresh(true);
            mPullToRefreshView.stopRefreshing();
            setPullIconVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    /**
     * A null or empty list goes to updateEmptyState. Without an activity or a default account, the
     * method returns and no rows are shown.
     */
    protected void displayAddresses(List<CachedTextModel> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            updateEmptyState();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AccountModel account = getDefaultAccount();
        if (account == null) {
            return;
        }


        // Displays available nicknames only.
        final List<CachedTextModel> availableList = new ArrayList<>();
        // Entries whose address fails DomainUtils.isValidEmail are dropped. The adapter may
        // therefore end up with no rows.
        for (CachedTextModel ac: contacts) {
            // hide invalid account
            if (!DomainUtils.isValidEmail(ac.getAddress())) {
                continue;
            }
            availableList.add(ac);
        }

        // The adapter receives only the rows that passed the address check and is themed with the
        // default account's name.
        mAdapter = new ThemedDetailListAdapter(activity, R.layout.layout_preference_list_item_with_detail, availableList, account.getAccountName());
        mListView.setOnItemClickListener((adapterView, view, position, id) -> onAddressClicked(adapterView, view, position, id));
        mListView.setAdapter(mAdapter);
        // Re-enables pull-to-refresh, which was disabled in onCreateView and onStartRefresh.
        finishLoading();

        // notify callback
        Listener callback = getCallbackListener();
        if (callback != null) {
            callback.onListLoaded(this);
        }
    }

    @Override
    public void onTouchRelease(boolean flag) {
    }

    @Override
    public void onPullEnd() {
        clearChildPressedStates();
    }

    @Override
    public void onPullProgress(float headerViewHeight, float threshold) {
        // The header has three states. Past the threshold, only the third icon shows. Pulled back
        // below it while the third was showing, the second shows. Otherwise the first shows,
        // unless the second is still visible mid-animation; then the icons are left alone until
        // that animation reaches its last frame.
        if (headerViewHeight >= threshold) {
            setPullIconVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        } else if (mPullIconThird != null && mPullIconThird.isShown()) {
            setPullIconVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        } else {
            if (mPullIconSecond != null && mPullIconSecond.isShown()
                    && !AnimationHelper.isAnimationAtLastFrame(mPullIconSecond)) {
                return;
            }
            setPullIconVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public boolean onStartRefresh() {
        // Stamped so that onAddressesLoaded can hold the new rows until one second after the pull
        // began.
        mLastRefreshTime = System.currentTimeMillis();

        mListView.setAdapter(null);
        mAdapter = null;
        mProgressBar.setVisibility(View.VISIBLE);
        // Refresh stays disabled until finishLoading re-enables it.
        mPullToRefreshView.setEnabledRefresh(false);
        hideLoadingIndicator();
        reloadData();

        // notify callback
        Listener callback = getCallbackListener();
        if (callback != null) {
            callback.onListLoading(this);
        }
        return true;
    }

    protected void reloadData() {
        loadAddresses();
    }

    /**
     * Counts rows through the list view's current adapter, so it returns 0 before the view exists
     * and while the list is cleared during a reload.
     */
    public int getItemCount() {
        if (mListView == null) {
            return 0;
        }
        Adapter adapter = mListView.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    public CachedTextModel getAddressAt(int position) {
        return mAdapter != null ? (CachedTextModel) mAdapter.getItem(position) : null;
    }

    /**
     * Clears the pull header and reapplies the default account's toolbar icons to it;
     * onOrientationChanged calls this.
     */
    public void refreshPullView() {
        if (mPullToRefreshView == null) {
            return;
        }

        mPullToRefreshView.clearPullView();
        ThemeApplier.applyToolbarIcons(getActivity(), mPullToRefreshView.getPullView(), false, getDefaultAccount().getAccountName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment's search request under its simple class name; onDestroy removes
        // it by the same key.
        MailRequestManager.getInstance().addListener(this.getClass().getSimpleName(), getSearchRequest());
    }

    public void onAddressesLoaded(final List<CachedTextModel> contacts) {
        // Zero means the load was not started by a pull, so rows show at once. After a pull, a
        // result that arrives within a second is held back: if 300 ms have passed,
        // displayAddresses runs 700 ms later. A zero, negative or longer gap shows the rows at
        // once.
        if (mLastRefreshTime <= 0) {
            displayAddresses(contacts);
        } else {
            // receive response
            long passed = System.currentTimeMillis() - mLastRefreshTime;
            if (0 < passed && passed < 1000) {
                // if less than 1 second has passed since the refresh started,
                // delay the display until 1 second has passed.
                TaskExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayAddresses(contacts);
                    }
                }, 1000 - passed);
            } else {
                // otherwise, display the response then.
                displayAddresses(contacts);
            }
        }
        // Reset right away, before any delayed display runs, so the next load that is not started
        // by a pull is shown immediately.
        mLastRefreshTime = 0; // clear
    }

    protected abstract ActionListener getSearchRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_preference_master_detail, container, false);
        mPullToRefreshView = (YMailPullToRefreshView) contentView.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshView.setPullToRefreshListener(this);
        // Pull-to-refresh stays off until the first load finishes and finishLoading enables it.
        mPullToRefreshView.setEnabledRefresh(false);
        mPullIconFirst = (ImageView) mPullToRefreshView.findViewById(R.id.pull_icon_first);
        mPullIconSecond = (ImageView) mPullToRefreshView.findViewById(R.id.pull_icon_second);
        mPullIconThird = (ImageView) mPullToRefreshView.findViewById(R.id.pull_icon_third);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        mListView = (ListView) contentView.findViewById(android.R.id.list);
        mProgressBar.setVisibility(View.VISIBLE);
        mListView.setDivider(null);

        final FragmentActivity activity = getActivity();
        if (hasTheme()) {
            ThemeApplier.applyToolbarIcons(activity, mPullToRefreshView.getPullView(), true, getDefaultAccount().getAccountName());
        }
        loadAddresses();

        hasSearchHeader();

        return contentView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MailRequestManager.getInstance().removeListenerByKey(this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void scrollToPosition(int destPos) {
        if (mListView != null) {
            mListView.setSelection(destPos);
        }
    }

    /**
     * The host activity gets callbacks only when it implements Listener; otherwise this returns
     * null and callers skip the call.
     */
    protected Listener getCallbackListener() {
        Activity activity = getActivity();
        return (activity instanceof Listener) ? ((Listener) activity) : null;
    }

    protected void showEmptyView() {
        ViewUtils.setVisible(getEmptyView(true), true);
    }

    /**
     * Hide loading indicator view if exists.
     */
    protected void hideLoadingIndicator() {
        // Uses getEmptyView(false), where showEmptyView uses getEmptyView(true). The indicator is
        // hidden and its animation cleared.
        View currentView = getEmptyView(false);
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
            currentView.clearAnimation();
        }

    }

    protected abstract View getEmptyView(boolean load);

    protected abstract long getLastSyncTime();
}
