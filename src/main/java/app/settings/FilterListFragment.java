/*
 * Shows the default account's message filters as a list and opens an action dialog for the filter
 * that is tapped. onActivityCreated first runs onSetup, which fills a FilterListAdapter from
 * SessionCache and asks MailRequestManager for fresh user settings. It then obtains the
 * FilterListViewModel and uses it for the activity title. onViewReady attaches this fragment as
 * the list's click, long-click and touch listener. onTouch records the row under each ACTION_DOWN,
 * and onItemLongClick replays that row through onItemClick.
 */
package app.settings;

import app.ui.FilterListAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.dialogs.Dialogs;

import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageFilterListActivity;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.presentation.filter.FilterListViewModel;

import account.AccountModel;

import app.filter.MiffyFilterItem;

import app.mail.MailRequestManager;

import app.mail.util.SessionCache;

import app.request.CallbackRegistry;
import app.request.TaskExecutor;

import app.util.DoubleTapUtils;
import app.util.FragmentUtils;
import app.util.ViewUtils;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

public class FilterListFragment extends StatefulListFragment<FilterListAdapter> implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Assigned in onActivityCreated only after onSetup has run, so showNoContent returns early if
     * it is reached before then.
     */
    private FilterListViewModel mViewModel;
    private ListView mListView;
    /**
     * Row under the most recent ACTION_DOWN, as computed by onTouch; ListView.pointToPosition
     * gives -1 when the touch misses every row.
     */
    private int mSelectedPosition;

    /**
     * Clears the adapter's highlight only when it is still on the given position, so a later
     * selection elsewhere is left alone.
     */
    private void clearSelectionAt(int position) {
        final FilterListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getSelectedIndex() != position) {
            return;
        }

        // The 100 ms delay keeps the pressed row highlighted briefly before the adapter resets to
        // -1 (no selection) and redraws.
        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setSelectedIndex(-1);
                adapter.notifyDataSetChanged();
            }
        }, 100);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_preference_expandable_list;
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        // Cached filters are shown at once, and a network refresh is started in parallel.
        AccountModel account = getDefaultAccount();
        String accountName = account.getAccountName();
        final FragmentActivity activity = getActivity();
        FilterListAdapter adapter = new FilterListAdapter(activity, accountName);
        setAdapter(adapter);
        MailRequestManager mailRequestManager = MailRequestManager.getInstance();
        ActionListener actionListener = activity instanceof ActionListener ? (ActionListener) activity : null;
        List<YMailMessageFilterBaseModel> models = SessionCache.getFilters(accountName);
        // A null cache leaves the adapter empty and the view state unchanged, but the refresh
        // below is still requested.
        if (models != null) {
            adapter.addAll(models);
            adapter.notifyDataSetChanged();
            updateState(ViewState.NO_CONTENT, true);
        }
        CallbackRegistry callbacks = CallbackRegistry.getInstance();

        // Asks for settings only when no GetMessageFilter request for this account is already
        // registered, so repeated setups do not stack duplicate requests.
        if (!callbacks.isRequestRegistered(SyncAction.GetMessageFilter, accountName)) {
            mailRequestManager.updateUserSettings(activity, account, actionListener, true, null, false);
        }

    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        if (view == null) {
            return;
        }
        View listView = view.findViewById(getListViewId());
        // If the id does not resolve to a ListView, mListView stays null and no listeners are
        // attached, so onTouch is never called.
        if (!(listView instanceof ListView)) {
            return;
        }
        FragmentActivity activity = getActivity();
        mListView = (ListView) listView;
        mListView.setSelector(getTheme().getListSelector(activity));
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnTouchListener(this);
        if (hasTheme()) {
            ThemeApplier.applyListTheme(activity, mListView, getDefaultAccount().getAccountName());
        }
    }

    @Override
    protected void showNoContent() {
        setContentVisible(false);

        applyStateViews(0, 0, 0, 0, -1, getLoadingViewId());
        applyStateViews(0, R.string.ymail_filter_edit_not_found, 0, 0, getNoContentViewId(), getGeneralErrorViewId());

        final Activity activity = getActivity();
        final AccountModel account = getDefaultAccount();
        final FilterListViewModel viewModel = mViewModel;
        if (viewModel == null || account == null || activity == null) {
            return;
        }
        // The view model's filter name is passed as the format argument of the not-found string.
        MiffyFilterItem selectedFilter = viewModel.getFilters(account);
        TextView tv = activity.findViewById(R.id.no_filter_text);

        tv.setText(getString(R.string.ymail_filter_edit_not_found, selectedFilter.getName()));
    }

    /**
     * Left empty so no loading animation starts for this list.
     */
    @Override
    protected void startLoadingAnimation() {
    }

    @Override
    protected void setContentVisible(boolean visible) {
        // Toggles the progress view found by findLoadingView, not the list itself.
        ViewUtils.setVisible(findLoadingView(), visible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here, after super, because it needs getActivity() to build the adapter and to
        // start the request.
        onSetup(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(FilterListViewModel.class);
        final FragmentActivity activity = getActivity();
        final AccountModel account = getDefaultAccount();
        final FilterListViewModel viewModel = mViewModel;
        if (viewModel == null || account == null) {
            return;
        }
        // Only this activity type gets its title set, taken from the view model's filter name.
        if (activity instanceof YMailMessageFilterListActivity) {
            YMailMessageFilterListActivity tempActivity = (YMailMessageFilterListActivity) activity;
            MiffyFilterItem selectedFilter = viewModel.getFilters(account);
            tempActivity.setTitleText(selectedFilter.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns unless DoubleTapUtils.isDoubleTap() reports true, and also when a child fragment
        // tagged "1046" is present.
        if (!DoubleTapUtils.isDoubleTap() || FragmentUtils.hasChildFragment(this, String.valueOf(1046))) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof YMailMessageFilterBaseModel)) {
            return;
        }
        YMailMessageFilterBaseModel filter = (YMailMessageFilterBaseModel) item;

        List<String> buttons = Arrays.asList(getResources().getStringArray(R.array.ymail_filter_list_dialog_buttons));
        // The dialog id 1045 doubles as its fragment tag, and the tapped filter travels to the
        // dialog under "selected_filter".
        Dialogs.createChoiceDialogFromList(R.string.button_cancel, 1045, buttons)
                .putArgument("selected_filter", filter)
                .showInActivity(getActivity(), String.valueOf(1045));
        // Uses the filter's own index rather than the list position, so the highlight is cleared
        // only when the two match in the adapter.
        clearSelectionAt(filter.getIndex());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.Filter.INSTANCE, "filter_setting_list", "select_filter", null, null, true);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.FilterEdit.INSTANCE, "filter_setting_dialog", "show", null, null, true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the position saved by onTouch instead of the position argument, then returns true
        // so the long press is consumed.
        onItemClick(parent, view, mSelectedPosition, id);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                ListView list = mListView;
                mSelectedPosition = list.pointToPosition((int) event.getX(), (int) event.getY());
            }
        }
        // Returning false lets the ListView go on handling the touch, so clicks and long clicks
        // still fire.
        return false;
    }

    @Override
    protected View findLoadingView() {
        // Returns null before the view exists or after it is destroyed; ViewUtils.setVisible
        // receives that value from setContentVisible.
        View view = getView();
        if (view != null) {
            return view.findViewById(R.id.progress);
        }
        return null;
    }

}
