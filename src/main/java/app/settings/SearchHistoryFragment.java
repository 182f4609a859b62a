/*
 * Lists the recent search queries saved for the default account and runs a search when one is
 * tapped. onActivityCreated builds the list through a TaskExecutor.ConditionalTask: shouldRun
 * loads the queries and runTask binds a SearchHistoryAdapter and an item-click handler. A click
 * passes the query token to YMailSearchActivity.performSearch. The adapter reports removals and
 * clears back through the Listener methods, which log events and show a toast.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import account.AccountModel;

import app.account6.AccountToken;

import app.mail.YMailDataManager;

import app.request.TaskExecutor;

import app.strings.MailStrings;

import app.ui.SearchHistoryAdapter;

import app.util.ToastUtils;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSearchActivity;

public class SearchHistoryFragment extends SearchFolderFragment implements
        SearchHistoryAdapter.Listener {

    /**
     * Does nothing when the hosting activity is not available as a YMailSearchActivity.
     */
    private void runSearch2(String query) {
        YMailSearchActivity activity = getSearchActivity();
        if (activity != null) {
            activity.performSearch(this, query);
        }
    }

    /**
     * Returns without loading anything if the layout lacks the history list or there is no default
     * account.
     */
    private void setupHistoryList(final Activity activity, View root) {
        final ListView listView = root.findViewById(R.id.search_history_list);
        if (listView == null) {
            return;
        }
        final AccountModel account = getDefaultAccount();
        if (account == null) {
            return;
        }
        final String accountName = account.getAccountName();
        // shouldRun loads the history and decides whether runTask binds it. With no saved queries, no
        // adapter is set.
        TaskExecutor.ConditionalTask task = new TaskExecutor.ConditionalTask() {

            List<AccountToken> items;

            @Override
            public boolean shouldRun() {
                List<AccountToken> items = this.items = YMailDataManager.findRecentSearchQuery(activity, account);
                if (items == null || items.isEmpty()) {
                    return false;
                }
                // One blank AccountToken is appended after the stored queries, so three saved
                // queries bind four items.
                items.add(new AccountToken());
                return true;
            }

            @Override
            public void runTask() {
                List<AccountToken> items = this.items;
                // The fragment's view may be gone by the time runTask executes.
                if (items == null || SearchHistoryFragment.this.isViewMissing()) {
                    return;
                }
                // The adapter uses separate header and row layouts, and it calls back into this
                // fragment for removals and clears.
                SearchHistoryAdapter adapter = new SearchHistoryAdapter(activity, R.layout.ymail_search_item_header_history, R.layout.ymail_search_item_history, items, account);
                adapter.setListener(SearchHistoryFragment.this);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this::handleItemClick);
            }

            // Reads the adapter back from the ListView, so a click that arrives before binding, or
            // with another adapter set, is ignored.
            private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = listView.getAdapter();
                if (!(adapter instanceof SearchHistoryAdapter)) {
                    return;
                }
                SearchHistoryAdapter historyAdapter = (SearchHistoryAdapter) adapter;
                AccountToken item = (AccountToken) historyAdapter.getItem(position);
                // A null item skips the search, but the history click is still logged below.
                if (item != null) {
                    searchFromHistory(SearchHistoryFragment.this, item.getToken());
                }

                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "search_form", "history", null, null, true);
            }
        };
        TaskExecutor.executeTask(task);
    }

    @Override
    public Screen getScreen() {
        return Screen.SearchQuery.INSTANCE;
    }

    @Override
    public void onItemRemoved() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "search_form", "delete", null, null, true);
    }

    @Override
    public void onCleared() {
        ToastUtils.showCenteredToast(getAppContext(), R.string.search_history_cleared);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "search_form", "all_delete", null, null, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first so getView() returns the root inflated by onCreateView before the list
        // is set up.
        super.onActivityCreated(savedInstanceState);
        YMailSearchActivity activity = getSearchActivity();
        View fragmentRoot = getView();
        if (activity == null || fragmentRoot == null) {
            return;
        }
        setupHistoryList(activity, fragmentRoot);
        showFolderGuideOnce();
        logScreen(MailStrings.getInputName(getAppContext()), getScreen());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by super is discarded; this fragment's history layout is what is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_search_history, container, false);
    }

    /**
     * Static entry point used by the anonymous task's click handler to reach the private
     * runSearch2.
     */
    static void searchFromHistory(SearchHistoryFragment fragment, String token) {
        fragment.runSearch2(token);
    }

}
