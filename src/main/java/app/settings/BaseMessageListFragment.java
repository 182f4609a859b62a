package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.AccountModel;
import ad.model.NativeAdData;
import app.account5.AccountInfo;
import app.account6.AccountCounter;
import app.account6.FolderModel;
import app.adlog.AdLogInfo;
import app.adlog.HeaderDisplayMode;
import app.adlog.MessageListAdDisplayConfig;
import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.callback.ListCallback;
import app.callback.ListLoadListener;
import app.callback.SnackbarListener;
import app.di.MainComponent;
import app.dialog.DialogArguments;
import app.filter.MiffyFilterItem;
import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.MailTaskFactory;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.mail.util.AppUtils;
import app.mail.util.CrashReporter;
import app.mail.util.MenuUtils;
import app.mail.util.SnackbarHelper;
import app.prefetch.ListViewPrefetcher;
import app.prefetch.PrefetchLoader;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.ui.MailListAdapter;
import dagger.hilt.EntryPoints;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.log.Tracker;
import messageaction.DeleteAction;
import messageaction.MessageAction;
import messageaction.MoveAction;
import sync.listener.ActionListener;
import telrebex.TelreBexUtils;
import ui.messagelist.MessageListViewModel;
import ui.messagelist.MessageListViewModelFactory;
import ymail.folder.FolderFinder2;

/**
 * A list of messages of one account: it loads pages through MailRequestManager, keeps the
 * selection in the adapter, runs message actions (move, read, star, delete) as tasks and offers
 * their undo through a snackbar. The host activity hears of selections and requests through
 * {@link MessageListHost}.
 */
public abstract class BaseMessageListFragment extends StatefulListFragment<MailListAdapter>
        implements ActionListener, ListLoadListener, ListCallback, SnackbarListener, MailListAdapter.Listener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActionMode.Callback {

    /** Page size of every list request. */
    protected static final int PAGE_SIZE = 100;

    protected FolderModel folder;
    protected ApiMapper.FlagFilter filterType = ApiMapper.FlagFilter.All;
    protected MessageListViewModel viewModel;
    /** How ads are placed in the list: no interval or offset and one ad, until the ad config says otherwise. */
    protected MessageListAdDisplayConfig adPlacement = new MessageListAdDisplayConfig(0, 0, 1, null);
    /** Actions done but not yet offered for undo; applyPendingActions offers them. */
    protected List<MessageAction> pendingActionItems;
    /** Set while a result arrived during loading or suppression; such a result shows no ad. */
    protected boolean isLoadingMore;
    /** Set while a next page is requested, so scrolling does not ask for it again. */
    protected boolean refreshPending;
    /** One-shot: the next action result was started with an ad already shown. */
    protected boolean adWasShown;
    /** A reload is due once the current action is done. */
    protected boolean pendingReload;

    private ListViewPrefetcher scrollHandler;
    private ActionMode actionMode;
    private Snackbar snackbar;
    private boolean loading;
    private boolean pulling;
    private boolean refreshEnabled = true;
    private boolean flickEnabled;
    private boolean editMode;

    /**
     * The activity that shows a message list hears of it through these calls.
     */
    public interface MessageListHost {
        void onMessageSelected(AccountInfo msg, int index);

        void onDeleteRequested(int messageCount, boolean isThread);

        void onSpamRequested(int messageCount, boolean isBulkOrTrash, boolean isThreadMode);

        void onListUpdated();

        void onListLoaded();

        void onFilterFolderSelected(String selectedFolderId);

        /** The selection is to be moved: the host asks for the folder. */
        void onMoveRequested();

        boolean hasFeature();
    }

    // ---- lifecycle ----------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable("folder") instanceof FolderModel) {
                folder = (FolderModel) args.getSerializable("folder");
            }
            if (args.getSerializable("extra_filter_type") instanceof ApiMapper.FlagFilter) {
                filterType = (ApiMapper.FlagFilter) args.getSerializable("extra_filter_type");
            }
        }
        Context appContext = requireContext().getApplicationContext();
        MainComponent component = EntryPoints.get(appContext, MainComponent.class);
        viewModel = new ViewModelProvider(this,
                new MessageListViewModelFactory(appContext, component.mailSaveUseCase(), this, args))
                .get(MessageListViewModel.class);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        if (adapter == null) {
            setAdapter(createAdapter());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = getCallbackListener();
        if (list != null) {
            list.setOnItemClickListener(this);
            scrollHandler = createScrollHandler();
            list.setOnScrollListener(this);
        }
        setRefreshEnabled(refreshEnabled);
        // The ads the list asked for fill its ad rows; without any ("no ad") they show empty.
        viewModel.getAds().observe(getViewLifecycleOwner(), ads -> onAdsLoaded(ads));
        viewModel.getErrors().observe(getViewLifecycleOwner(), error -> onAdsLoaded(null));
    }

    private void onAdsLoaded(List<NativeAdData> ads) {
        MailListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        List<Pair<NativeAdData, AdLogInfo>> items = new ArrayList<>();
        boolean ymobile = AccountConfigHolder.instance.resolveAccountStoreForApp(getAccountKey()).isYmobile();
        for (NativeAdData ad : ads != null ? ads : Collections.<NativeAdData>emptyList()) {
            items.add(new Pair<>(ad, new AdLogInfo(getScreen(), adPlacement.getBucketId(), String.valueOf(ad.getDesignCode()), items.size() + 1, ymobile, false)));
        }
        adapter.setAdItems(items);
        adapter.setShowAdPlaceholder(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and its adapter exist by now, so what onSetup starts can fill them.
        onSetup(savedInstanceState);
        onReady();
    }

    @Override
    public void onDestroyView() {
        finishActionMode();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.reminder_list_fragment;
    }

    protected MailListAdapter createAdapter() {
        return new MailListAdapter(requireActivity(), getAccount(), this);
    }

    // ---- state ---------------------------------------------------------------------------------

    public AccountModel getAccount() {
        return getDefaultAccount();
    }

    public FolderModel getFolder() {
        return folder;
    }

    public void setFolder(FolderModel folder) {
        this.folder = folder;
    }

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    public String getAccountKey() {
        AccountModel account = getAccount();
        return account != null ? account.getAccountName() : null;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public MiffyFilterItem getAdSettings() {
        return viewModel.getFilterInfo(getDefaultAccount());
    }

    public boolean isBusy() {
        return loading || refreshPending;
    }

    public boolean isPulling() {
        return pulling;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Prefetching is held back, as after the last page or while an action runs. */
    public boolean isSuppressed() {
        return scrollHandler != null && scrollHandler.getState() == PrefetchLoader.LoadState.SUPPRESSED;
    }

    protected boolean isListRefreshing() {
        return pulling;
    }

    protected boolean canApplyTheme() {
        return isAdded() && hasTheme();
    }

    public void setFilterType(ApiMapper.FlagFilter filterType) {
        this.filterType = filterType;
    }

    public void setFlagFilter(ApiMapper.FlagFilter filterType) {
        setFilterType(filterType);
        onFilterChanged(filterType);
    }

    protected void setEditMode(boolean isEdit) {
        editMode = isEdit;
        MailListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setSelectionEnabled(isEdit);
        }
        if (!isEdit) {
            finishActionMode();
        }
    }

    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    protected void setFlickEnabled(boolean enabled) {
        flickEnabled = enabled;
    }

    /** The same state rule as updateState: a list with items drops the state views instead. */
    protected void showState(ViewState newState, boolean forceShow) {
        updateState(newState, forceShow);
    }

    public void showToast(int resId) {
        Toast.makeText(getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    // ---- hooks of the kinds of list -------------------------------------------------------------

    protected int getItemCount() {
        MailListAdapter adapter = getAdapter();
        return adapter != null ? adapter.getMailCount() : 0;
    }

    public void onFilterChanged(ApiMapper.FlagFilter filter) {
        loadData(filter);
    }

    protected void onRefreshChanged(boolean refresh) {
        pulling = refresh;
    }

    protected void onFolderChangedStarted(boolean folderChanged) {
        if (folderChanged) {
            clearSelection();
        }
    }

    protected void onLoadingChanged(boolean loading) {
        this.loading = loading;
        if (loading) {
            showLoadingView();
        } else {
            hideLoadingViews();
        }
    }

    /** The list is set up: scrolling to its end may ask for the next page. */
    public void onReady() {
        resumeScrollHandler();
    }

    public void onFolderSelectionChanged(FolderModel folder, InboxTabType tabType, boolean updateUi) {
        setFolder(folder);
        if (updateUi) {
            loadData(filterType);
        }
    }

    public FolderModel getSelectedMessage() {
        return folder;
    }

    public void setSelectedMessage(FolderModel folderModel) {
        setFolder(folderModel);
    }

    public void onSyncAction(ActionListener.SyncAction action, RequestParams data) {
        logScreenAction(action, data);
    }

    /** Requests the first page of the folder with the given filter. */
    public void loadData(ApiMapper.FlagFilter filter) {
        AccountModel account = getAccount();
        FragmentActivity activity = getActivity();
        if (account == null || folder == null || activity == null) {
            return;
        }
        if (filter != null) {
            filterType = filter;
        }
        onLoadingChanged(true);
        MailRequestManager.getInstance().fetchMessagesWithFilter(activity, account, folder.getFid(), getPageSize(), filterType,
                MailApis.getMailboxId(activity, account), TelreBexUtils.resolveFolderType(folder));
    }

    protected void loadData() {
        loadData(filterType);
    }

    public void onRefreshStart() {
        onRefreshChanged(true);
        loadData(filterType);
    }

    // ---- paging --------------------------------------------------------------------------------

    protected ListViewPrefetcher createScrollHandler() {
        return new ListViewPrefetcher() {
            @Override
            protected void load() {
                onFlagsChanged2(false);
            }
        };
    }

    protected boolean shouldLoadMore(int current, int last) {
        return current >= last - 1 && !refreshPending;
    }

    /** Requests the page after the last loaded message. */
    protected void onFlagsChanged2(boolean showProgress) {
        AccountModel account = getAccount();
        MailListAdapter adapter = getAdapter();
        FragmentActivity activity = getActivity();
        if (account == null || adapter == null || activity == null || folder == null) {
            return;
        }
        List<AccountInfo> items = adapter.getMailItems();
        if (items.isEmpty() || !shouldLoadMore(items.size(), adapter.getCount())) {
            return;
        }
        refreshPending = true;
        // The next page by position: an anchor mail would be looked up in the page's list of uids
        // (MailUidHelper.pageMessagesByUid), which the web API's list does not carry, so none is given.
        MailRequestManager.getInstance().fetchMoreMessagesWithFilter(activity, account, folder.getFid(), getPageSize(),
                null, items.size(), filterType, MailApis.getMailboxId(activity, account), TelreBexUtils.resolveFolderType(folder), this);
        if (showProgress) {
            showLoadingView();
        }
    }

    protected void setLoadState(PrefetchLoader.LoadState state) {
        if (scrollHandler != null) {
            scrollHandler.setState(state);
        }
    }

    protected void resumeScrollHandler() {
        setLoadState(PrefetchLoader.LoadState.IDLE);
    }

    /** A page shorter than the page size was the last one: no further page is prefetched. */
    protected void showLoadMoreFooter(int loaded, int pageSize) {
        if (loaded < pageSize) {
            setLoadState(PrefetchLoader.LoadState.SUPPRESSED);
        } else {
            resumeScrollHandler();
        }
    }

    protected int getCountInfo(RequestParams params) {
        return YMailDataManager.getLoadedMessageCount(params);
    }

    protected void logMoreRead() {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "list", "more_read", null, null, true);
    }

    protected void logScreenAction(ActionListener.SyncAction action, RequestParams params) {
        // No account is selected for a moment after the shown one is removed (its ID deleted); nothing is logged then.
        if (action != null && params != null && getDefaultAccount() != null && isCurrentAccount(RequestParams.getAccountName(params))) {
            Log.d(getClass().getSimpleName(), action.name());
        }
    }

    // ---- list content --------------------------------------------------------------------------

    /** Replaces (or, without clear, extends) the shown messages. */
    protected void setMessages(List<AccountInfo> messages, boolean clear, boolean notify) {
        MailListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (clear) {
            adapter.clearItems();
        }
        adapter.addMails(messages);
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    public void appendMessages(List<AccountInfo> messages, int pageSize) {
        setMessages(messages, false, true);
        showLoadMoreFooter(messages.size(), pageSize);
        resetState();
    }

    public void refreshList() {
        MailListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The list is emptied and its first page asked for again with the given filter. */
    public void reload(ApiMapper.FlagFilter filter) {
        clearAdapter();
        resetScrollPosition();
        loadData(filter);
    }

    public void clearAdapter() {
        MailListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    /** The messages listed now; empty without an adapter. */
    public List<AccountInfo> getItems() {
        MailListAdapter adapter = getAdapter();
        return adapter != null ? adapter.getMailItems() : new ArrayList<>();
    }

    public void clearItems() {
        clearAdapter();
    }

    /** The empty view shows while the list has no rows. */
    protected void showEmptyView() {
        updateState(ViewState.NO_CONTENT, true);
    }

    protected AccountInfo findMessage(String ymumid) {
        MailListAdapter adapter = getAdapter();
        if (adapter == null || ymumid == null) {
            return null;
        }
        for (AccountInfo item : adapter.getAllMails()) {
            if (ymumid.equals(item.getYmumid())) {
                return item;
            }
        }
        return null;
    }

    /** Drops the messages the pending actions took out of this list (moved or deleted; a read or star mark keeps them). */
    protected void removePendingMessages() {
        MailListAdapter adapter = getAdapter();
        if (adapter == null || pendingActionItems == null) {
            return;
        }
        for (MessageAction action : pendingActionItems) {
            if (!(action instanceof MoveAction || action instanceof DeleteAction)) {
                continue;
            }
            List<AccountInfo> changed = action.getChangedMessages();
            if (changed != null) {
                for (AccountInfo message : changed) {
                    adapter.removeMailItem(message);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Puts messages back after an undo; null entries (messages no longer found) are skipped. */
    protected void restoreMessages(List<AccountInfo> messages) {
        List<AccountInfo> restored = new ArrayList<>();
        for (AccountInfo message : messages) {
            if (message != null && findMessage(message.getYmumid()) == null) {
                restored.add(message);
            }
        }
        setMessages(restored, false, true);
    }

    /** Marks the given messages read in the local store. */
    protected void markFolderRead(List<AccountInfo> messages) {
        AccountModel account = getAccount();
        FragmentActivity activity = getActivity();
        if (account == null || activity == null || messages.isEmpty()) {
            return;
        }
        TaskExecutor.executeTask(new ListActionTask<MessageAction>(messages) {
            @Override
            protected List<MessageAction> load() {
                return Collections.singletonList(MailTaskFactory.createSaveTask(context, account, messages, folder, true));
            }
        });
    }

    // ---- selection and action mode --------------------------------------------------------------

    public boolean isActionMode() {
        return actionMode != null;
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    public void clearSelection() {
        MailListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        finishActionMode();
    }

    public void toggleSelectAll() {
        MailListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        adapter.notifyDataSetChanged();
        onSelectionCountChanged(adapter.getSelectedCount(), null);
    }

    /** The host confirmed the delete: the selection goes to the trash. */
    public void deleteSelected() {
        AccountModel account = getAccount();
        if (account == null) {
            return;
        }
        Context appContext = getAppContext();
        String trashId = FolderFinder2.findFolderId(account, FolderType.TRASH, MailApis.getApiModeForAccount(appContext, account));
        moveToFolder(YMailDataManager.getFolder(appContext, trashId, account), null, false);
    }

    /** The host confirmed the truncate: the selection is deleted for good. */
    public void truncateSelected() {
        AccountModel account = getAccount();
        FolderModel srcFolder = folder;
        runLoader(new ListActionTask<MessageAction>() {
            @Override
            protected List<MessageAction> load() {
                return Collections.singletonList(MailTaskFactory.createMarkTask(context, account, currentList, srcFolder, false));
            }
        });
    }

    /** Hands the selection to the host, which asks and then deletes (or truncates) it. */
    protected void deleteOrTruncate(MailListAdapter adapter, boolean truncate) {
        MessageListHost host = getHost2();
        if (adapter == null || host == null || adapter.getSelectedCount() == 0) {
            return;
        }
        host.onDeleteRequested(adapter.getSelectedCount(), truncate);
    }

    @Override
    public void onSelectionCountChanged(int count, View view) {
        FragmentActivity activity = getActivity();
        if (count == 0) {
            finishActionMode();
            return;
        }
        if (actionMode == null && activity instanceof AppCompatActivity) {
            actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
        }
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(count));
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        setEditMode(true);
        mode.getMenuInflater().inflate(R.menu.menu_messagelist_selection, menu);
        // The actions take the list's bottom bar while the mode lasts; their taps come back to this callback.
        MenuUtils.setupMenuContainer(requireActivity(), menu, R.id.custom_menu_container, MenuUtils.createActionMenuListener(mode, this),
                MenuUtils.createPopupCallback(mode, this), getAccountKey());
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.selected_all_check) {
            toggleSelectAll();
        } else if (id == R.id.action_read || id == R.id.action_unread) {
            onReadAction(id == R.id.action_read);
        } else if (id == R.id.action_star) {
            onMoveAction(true);
        } else if (id == R.id.action_move) {
            MessageListHost host = getHost2();
            if (host != null) {
                host.onMoveRequested();
            }
        } else if (id == R.id.action_mail_report) {
            showSpam(false);
        } else if (id == R.id.action_delete) {
            deleteOrTruncate(getAdapter(), folder != null && folder.isTrashOrBulk());
        } else if (id == R.id.action_reminder_set) {
            onReminderAction();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets a reminder on the selection through Dialogs' reminder dialogs, which the host answers: the exact-alarm
     * permission is asked for first where Android needs it, as the reminder list's edit button does.
     */
    protected void onReminderAction() {
        FragmentActivity activity = getActivity();
        MailListAdapter adapter = getAdapter();
        if (activity == null || adapter == null) {
            return;
        }
        List<AccountInfo> selected = new ArrayList<>(adapter.getSelectedMails());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && !app.util.AlarmUtils.getAlarmManager(activity).canScheduleExactAlarms()) {
            app.dialogs.Dialogs.showReminderPermission(activity, selected, getScreen());
        } else {
            app.dialogs.Dialogs.showReminderSettings(activity, selected, getScreen());
        }
        finishActionMode();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        MailListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        editMode = false;
        // The bar gets the folder's menu back.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    // ---- clicks, touches, scrolling -------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountInfo message = MailListAdapter.getMailFromView(view);
        if (message == null) {
            return;
        }
        // In selection mode a tap flips the row's check, as a long press on its mail layer does.
        View mailLayer = view.findViewById(R.id.message_list_item_container);
        if (editMode && mailLayer != null && getAdapter() != null) {
            getAdapter().onLongClick(mailLayer);
        } else {
            onItemSelected(message, position);
        }
    }

    /** A tapped row goes to a host that opens messages itself, else to the list host. */
    @Override
    public void onItemSelected(AccountInfo accountInfo, int position) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchResultFragment.MessageListCallback) {
            ((SearchResultFragment.MessageListCallback) activity).onMessageClicked(accountInfo, position);
            return;
        }
        MessageListHost host = getHost2();
        if (host != null) {
            host.onMessageSelected(accountInfo, position);
        }
    }

    @Override
    public void onFlagsChanged(boolean isChecked, boolean isMessageRead) {
        MailListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        onListTouchEvent(event);
        return false;
    }

    protected void onListTouchEvent(MotionEvent event) {
        if (flickEnabled && event.getAction() == MotionEvent.ACTION_DOWN && snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollHandler != null) {
            scrollHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (getActivity() instanceof AbsListView.OnScrollListener) {
            ((AbsListView.OnScrollListener) getActivity()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollHandler != null) {
            scrollHandler.onScrollStateChanged(view, scrollState);
        }
        if (getActivity() instanceof AbsListView.OnScrollListener) {
            ((AbsListView.OnScrollListener) getActivity()).onScrollStateChanged(view, scrollState);
        }
    }

    public void resetScrollPosition() {
        scrollToTop();
    }

    // ---- loading views ---------------------------------------------------------------------------

    protected void showLoadingView() {
        View view = findLoadingView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            setLoadingView(view);
            startLoadingAnimation();
        }
    }

    protected void hideLoadingView() {
        View view = findLoadingView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        stopLoadingAnimation();
    }

    protected void hideLoadingViews() {
        hideLoadingView();
        onRefreshChanged(false);
    }

    protected void showNetworkErrorView() {
        applyNetworkErrorState();
    }

    protected void dismissProgress() {
        hideLoadingViews();
    }

    protected void onCancelLoad() {
        loading = false;
        refreshPending = false;
        hideLoadingViews();
        if (state != null) {
            setState(state);
        }
    }

    protected void onLoadComplete() {
        hideLoadingViews();
    }

    public void cancelLoading() {
        onCancelLoad();
    }

    // ---- ads ---------------------------------------------------------------------------------------

    /** Whether ads go in the header only, in the list as well, or nowhere, for this many mails. */
    protected HeaderDisplayMode calcHeaderMode(MessageListAdDisplayConfig config, int mailCount) {
        if (mailCount == 0 || config.getNum() == 0 || !AppUtils.isNetworkAvailable(getAppContext())) {
            return HeaderDisplayMode.NONE;
        }
        if (config.getOffset() > mailCount) {
            return HeaderDisplayMode.HEADER_ONLY;
        }
        if (config.getInterval() == 0) {
            return HeaderDisplayMode.NORMAL;
        }
        int normalAdsNum = ((mailCount - config.getOffset()) / config.getInterval()) + 1;
        return normalAdsNum >= config.getNum() ? HeaderDisplayMode.NORMAL : HeaderDisplayMode.HEADER_ONLY;
    }

    /** The list processing type an ad request carries for a header mode. */
    protected int headerModeFor(HeaderDisplayMode mode) {
        return mode.ordinal();
    }

    // ---- message actions -----------------------------------------------------------------------

    /** Runs a task over the current selection unless the list is busy with one already. */
    protected void runLoader(ListActionTask<?> loader) {
        if (pendingReload) {
            setLoadState(PrefetchLoader.LoadState.SUPPRESSED);
        }
        TaskExecutor.executeTask(loader);
    }

    public <T extends MessageAction> void postActions(List<T> results) {
        TaskExecutor.executeTask(new ReloadTask(results));
    }

    protected void onMoveAction(boolean showAd) {
        if (getActivity() == null) {
            return;
        }
        AccountModel account = getAccount();
        TaskExecutor.executeTask(new ListActionTask<MessageAction>() {
            @Override
            protected List<MessageAction> load() {
                return Collections.singletonList(MailTaskFactory.createPendingMailTask(context, account, currentList, folder, showAd));
            }
        });
    }

    protected void onReadAction(boolean showAd) {
        if (getActivity() == null) {
            return;
        }
        AccountModel account = getAccount();
        TaskExecutor.executeTask(new ListActionTask<MessageAction>() {
            @Override
            protected List<MessageAction> load() {
                return Collections.singletonList(MailTaskFactory.createSaveTask(context, account, currentList, folder, showAd));
            }
        });
    }

    public void showSpam(boolean showAd) {
        MessageListHost host = getHost2();
        MailListAdapter adapter = getAdapter();
        if (host == null || adapter == null) {
            return;
        }
        boolean bulkOrTrash = folder != null && folder.isAnyFolderType(FolderType.BULK, FolderType.TRASH);
        host.onSpamRequested(adapter.getSelectedCount(), bulkOrTrash, false);
    }

    public void moveToFolder(FolderModel destFolder, InboxTabType tabType, boolean showSnackbar) {
        if (destFolder == null) {
            return;
        }
        AccountModel account = getAccount();
        FolderModel srcFolder = folder;
        runLoader(new ListActionTask<MoveAction>() {
            @Override
            protected List<MoveAction> load() {
                return Collections.singletonList(MailTaskFactory.createMoveTask(context, account, currentList, srcFolder, destFolder, false));
            }
        });
    }

    public void loadFolder(FolderModel folder, boolean showAd) {
        moveToFolder(folder, null, showAd);
    }

    public void onNewMessages() {
        loadData(filterType);
    }

    /** A swiped message goes to the trash of its folder's account. */
    protected void swipeMessage(AccountInfo item, FolderModel srcFolder, boolean completed) {
        AccountModel account = getAccount();
        if (!completed || account == null) {
            return;
        }
        Context appContext = getAppContext();
        String trashId = FolderFinder2.findFolderId(account, FolderType.TRASH, MailApis.getApiModeForAccount(appContext, account));
        FolderModel trash = YMailDataManager.getFolder(appContext, trashId, account);
        if (trash == null) {
            return;
        }
        List<AccountInfo> items = Collections.singletonList(item);
        TaskExecutor.executeTask(new ListActionTask<MoveAction>(items) {
            @Override
            protected List<MoveAction> load() {
                return Collections.singletonList(MailTaskFactory.createMoveTask(context, account, currentList, srcFolder, trash, false));
            }
        });
    }

    protected void onLayout(AccountInfo item, boolean completed) {
        swipeMessage(item, folder, completed);
    }

    /** One action finished: the host's list hears of it, and the list redraws. */
    protected void handleAction(MessageAction action, boolean result) {
        MailListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        MessageListHost host = getHost2();
        if (host != null) {
            host.onListUpdated();
        }
    }

    /** Actions done: offered for undo, and the host's list hears of them. */
    protected <T extends MessageAction> void handleActionResult(List<T> results, boolean suppressed, List<AccountInfo> messages) {
        FragmentActivity activity = getActivity();
        if (activity != null && !suppressed) {
            SnackbarHelper.showUndoSnackbar(this, activity, results, !adWasShown, false);
        }
        if (activity instanceof ListLoadListener) {
            ((ListLoadListener) activity).onListLoaded(results, suppressed);
        }
        adWasShown = false;
    }

    protected <T extends MessageAction> void onMessagesLoadedGeneric(T task, String actionType, boolean completed) {
        handleAction(task, completed);
    }

    /**
     * Offers the pending actions for undo; with none pending (the mails were changed on another
     * screen, as the detail), the list is loaded again.
     */
    public void applyPendingActions(boolean removeItems) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (pendingActionItems == null) {
            loadData(filterType);
            return;
        }
        SnackbarHelper.showUndoSnackbar(this, activity, pendingActionItems, true, removeItems);
        pendingActionItems = null;
    }

    public void clearPending() {
        pendingActionItems = null;
        pendingReload = false;
    }

    /** Runs the pending actions now; autoEdit keeps the selection mode on afterwards. */
    public void performPendingAction(List<MessageAction> actions, boolean autoEdit) {
        List<MessageAction> toRun = actions != null ? actions : pendingActionItems;
        if (toRun != null && !toRun.isEmpty()) {
            postActions(toRun);
        }
        pendingActionItems = null;
        setEditMode(autoEdit);
    }

    /** The addresses the user confirmed in the blocked-address dialog are set as blocked. */
    public void openPromotionSettings(List<String> blockedAddresses) {
        AccountModel account = getAccount();
        if (account == null || blockedAddresses == null || blockedAddresses.isEmpty()) {
            return;
        }
        MailRequestManager.getInstance().setBlockedAddresses(getActivity(), account, this, blockedAddresses, null);
    }

    public void onPromotionReported(boolean isSuccess) {
        onReportResult(isSuccess);
    }

    public void onSpamReported(boolean isSuccess) {
        onReportResult(isSuccess);
    }

    private void onReportResult(boolean isSuccess) {
        if (isSuccess) {
            clearSelection();
            loadData(filterType);
        } else {
            Toast.makeText(getAppContext(), R.string.dialog_caption_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onRemindAction(ApiMapper.FlagFilter filter) {
        loadData(filter != null ? filter : filterType);
    }

    public void onConnectivity(boolean enabled, boolean active) {
        if (!enabled) {
            setState(ViewState.NETWORK_DISABLE);
        } else if (state == ViewState.NETWORK_DISABLE) {
            resetState();
        }
    }

    /** Answers of the dialogs this list opened; any not handled here leave the dialog open. */
    public boolean onDialogAction(DialogInterface dialog, DialogArguments<?> arguments, int which) {
        return false;
    }

    public void onDialogBack(DialogInterface dialogInterface, DialogArguments<?> arguments, boolean ok) {
        dialogInterface.dismiss();
    }

    public void reloadFolders(FolderModel folder, boolean force) {
        AccountModel account = getAccount();
        if (account != null) {
            MailRequestManager.getInstance().getFolders(getActivity(), account, this, folder, ActionListener.SyncAction.GetFolders);
        }
    }

    // ---- ActionListener --------------------------------------------------------------------------

    @Override
    public void onStart2(ActionListener.SyncAction action, RequestParams params) {
        logScreenAction(action, params);
    }

    @Override
    public void onSuccess(ActionListener.SyncAction action, RequestParams params) {
        logScreenAction(action, params);
        onCancelLoad();
    }

    @Override
    public void onFailure(ActionListener.SyncAction action, Throwable error, RequestParams params) {
        onActionFailed(action, error, params);
    }

    protected void onActionFailed(ActionListener.SyncAction action, Throwable error, RequestParams params) {
        onCancelLoad();
        CrashReporter.recordException2(error);
    }

    @Override
    public void onError(ActionListener.SyncAction action, Throwable error, RequestParams params) {
        onActionFailed(action, error, params);
        setState(ViewState.GENERAL_ERROR);
    }

    @Override
    public void onProgress(ActionListener.SyncAction action, String key, RequestParams params) {
        logScreenAction(action, params);
        onCancelLoad();
    }

    /** Results of this list's requests: a first page replaces the list, a next page extends it. */
    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams params) {
        // While no account is selected (the shown one just removed) no result is taken; the next load brings it.
        if (params == null || getDefaultAccount() == null || !isCurrentAccount(RequestParams.getAccountName(params))) {
            return;
        }
        List<AccountInfo> messages = YMailDataManager.getLoadedMessages(params);
        YMailGetMessageListRequest.YMailGetMessageListParam request = RequestParams.getRequestAs(params, YMailGetMessageListRequest.YMailGetMessageListParam.class);
        // A page asked for another folder (a load still under way when the list moved on) is not this list's.
        if (messages == null || request == null || folder == null || !TextUtils.equals(request.getFid(), folder.getFid())) {
            return;
        }
        if (action == ActionListener.SyncAction.GetMessageList) {
            refreshPending = false;
            onLoadingChanged(false);
            // The folder's first page asks for its ads, as a search result does.
            HeaderDisplayMode headerMode = calcHeaderMode(adPlacement, messages.size());
            if (headerMode != HeaderDisplayMode.NONE && folder != null) {
                viewModel.fetchAds(headerModeFor(headerMode), folder.getFid());
            }
            setMessages(messages, true, true);
            showLoadMoreFooter(getCountInfo(params), getPageSize());
            updateState(ViewState.NO_CONTENT, true);
            MessageListHost host = getHost2();
            if (host != null) {
                host.onListLoaded();
            }
        } else if (action == ActionListener.SyncAction.GetMoreMessages) {
            refreshPending = false;
            appendMessages(messages, getPageSize());
        }
    }

    @Override
    public void onComplete(ActionListener.SyncAction action, RequestParams params) {
        onCancelLoad();
        onLoadComplete();
    }

    // ---- ListLoadListener / ListCallback / SnackbarListener --------------------------------------

    @Override
    public <T extends MessageAction> void onListLoaded(List<T> newList, boolean isMorePage) {
        for (T action : newList) {
            handleAction(action, isMorePage);
        }
    }

    /** The undo of a snackbar: the actions are reversed and the list reloaded. */
    @Override
    public <T extends MessageAction> void onListReady(List<T> newList) {
        TaskExecutor.executeTask(new ReloadTask(newList));
    }

    @Override
    public void onSnackbarShown(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    // ---- moves reported by the host --------------------------------------------------------------

    public void onFolderMoved(FolderModel fromFolder, AccountCounter destFolderCounter, boolean moveAll) {
        onMessagesUpdated(fromFolder, moveAll);
    }

    /** The rows changed through an action of this list: the host's list hears of it. */
    protected void onMessagesUpdated() {
        MessageListHost host = getHost2();
        if (host != null) {
            host.onListUpdated();
        }
    }

    /** The host picked the folder the selection goes to (MailTaskFactory.TaskCallback's call). */
    public void onMessagesUpdated(FolderModel destFolder, boolean moveAll) {
        moveToFolder(destFolder, null, moveAll);
    }

    protected void onMoveItem(AccountInfo message, int position) {
        onItemSelected(message, position);
    }

    protected void setEmptyVisible(boolean isVisible) {
        if (isVisible) {
            setState(ViewState.NO_CONTENT);
        } else {
            resetState();
        }
    }

    protected void setLoading(boolean isLoading) {
        onLoadingChanged(isLoading);
    }

    protected void setRetryVisible(boolean isVisible) {
        if (isVisible) {
            setState(ViewState.GENERAL_ERROR);
        } else {
            resetState();
        }
    }

    /** The host activity, when it shows message lists. */
    protected MessageListHost getHost2() {
        FragmentActivity activity = getActivity();
        return activity instanceof MessageListHost ? (MessageListHost) activity : null;
    }

    // ---- tasks -----------------------------------------------------------------------------------

    /**
     * Builds message actions off the main thread (load; MailTaskFactory applies each as it makes
     * it), then shows their result on the main thread (complete). The selection is taken when the
     * task is made.
     */
    public abstract class ListActionTask<T extends MessageAction> implements TaskExecutor.ConditionalTask {
        protected final Context context;
        protected List<AccountInfo> currentList;
        protected List<T> items;

        protected ListActionTask() {
            this(getAdapter() != null ? new ArrayList<>(getAdapter().getSelectedMails()) : null);
        }

        protected ListActionTask(List<AccountInfo> currentList) {
            FragmentActivity activity = getActivity();
            this.context = activity != null ? activity.getApplicationContext() : null;
            this.currentList = currentList;
        }

        protected abstract List<T> load();

        @Override
        public boolean shouldRun() {
            if (context == null || currentList == null || currentList.isEmpty()) {
                return false;
            }
            items = load();
            return items != null;
        }

        @Override
        public void runTask() {
            if (!isAdded()) {
                return;
            }
            performTask();
        }

        protected void performTask() {
            complete();
        }

        protected void complete() {
            if (items == null) {
                return;
            }
            List<MessageAction> done = new ArrayList<>();
            for (T action : items) {
                if (action != null) {
                    done.add(action);
                }
            }
            pendingActionItems = done;
            removePendingMessages();
            clearSelection();
            handleActionResult(items, false, currentList);
        }
    }

    /**
     * Reverses actions (the undo of a snackbar) off the main thread, then reloads the list on it.
     */
    public class ReloadTask implements TaskExecutor.ConditionalTask {
        protected final Context context;
        protected final List<? extends MessageAction> actions;

        public ReloadTask(List<? extends MessageAction> actions) {
            FragmentActivity activity = getActivity();
            this.context = activity != null ? activity.getApplicationContext() : null;
            this.actions = actions;
        }

        @Override
        public boolean shouldRun() {
            if (context == null || actions == null || actions.isEmpty()) {
                return false;
            }
            for (MessageAction action : actions) {
                action.apply(true);
            }
            return true;
        }

        @Override
        public void runTask() {
            if (isAdded()) {
                complete();
            }
        }

        protected void complete() {
            applyResult(true);
        }

        protected void applyResult(boolean showAd) {
            adWasShown = !showAd;
            onSuccess();
        }

        protected void onSuccess() {
            loadData(filterType);
        }
    }
}
