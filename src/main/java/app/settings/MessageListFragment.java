package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import account.AccountModel;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.mail.MailRequestManager;
import app.mail.apix.ApiMapper;
import app.mail.util.GuideHelper;
import app.request.CallbackRegistry;
import app.request.RequestParams;
import app.ui.MailListAdapter;
import jp.co.weltalin.android.appnativeemg.appnativeemg.EmgViews;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import kotlin.Unit;
import repository.RepositoryHolder;
import sync.listener.ActionListener;
import telrebex.TelreBexUtils;

/**
 * The mail list of one folder of the selected account, the main content of the message list
 * activity. The activity hands it the folder and filter ("folder", "extra_filter_type" arguments)
 * and asks it to load, reload and page; the results come back through MailRequestManager.
 */
public class MessageListFragment extends BaseMessageListFragment implements MessageListController {

    private View emergencyHeader;
    private boolean initialLoading;

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        Bundle args = getArguments();
        initialLoading = args != null && args.getBoolean("initial_loading", false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = getCallbackListener();
        if (list != null && emergencyHeader == null) {
            FrameLayout header = new FrameLayout(view.getContext());
            emergencyHeader = header;
            emergencyHeader.setVisibility(View.GONE);
            list.addHeaderView(emergencyHeader, null, false);
            // The notice server's emergency notices, each shown above the rows until it is closed.
            EmgViews notices = new EmgViews(view.getContext());
            header.addView(notices);
            notices.setCloseListener(info -> {
                header.setVisibility(notices.hasVisibleView() ? View.VISIBLE : View.GONE);
                return Unit.INSTANCE;
            });
            RepositoryHolder.INSTANCE.getData().observe(getViewLifecycleOwner(), emgs -> {
                notices.bind(emgs);
                header.setVisibility(notices.hasVisibleView() ? View.VISIBLE : View.GONE);
            });
        }
        updateEmgBackground();
    }

    /** Created with "initial_loading", the list asks for its first page itself once it is set up. */
    @Override
    public void onReady() {
        super.onReady();
        if (initialLoading) {
            initialLoading = false;
            // A list just set up has no load of its own under way: a list request still registered for its account is left
            // from a screen that went away before the answer, and would keep this first page queued for ever.
            AccountModel account = getAccount();
            if (account != null) {
                CallbackRegistry.getInstance().unregisterRequest(ActionListener.SyncAction.GetMessageList, account.getAccountName());
                CallbackRegistry.getInstance().unregisterRequest(ActionListener.SyncAction.GetMoreMessages, account.getAccountName());
            }
            loadData(filterType);
        }
    }

    @Override
    public void onDestroyView() {
        emergencyHeader = null;
        super.onDestroyView();
    }

    @Override
    public Screen getScreen() {
        FolderModel folder = getFolder();
        if (folder == null) {
            return Screen.MailListInbox.INSTANCE;
        }
        if (folder.isFolderType(FolderType.INBOX)) {
            return Screen.MailListInbox.INSTANCE;
        } else if (folder.isFolderType(FolderType.MAIN)) {
            return Screen.MailListMain.INSTANCE;
        } else if (folder.isFolderType(FolderType.PROMOTION)) {
            return Screen.MailListPromotion.INSTANCE;
        } else if (folder.isFolderType(FolderType.DRAFT)) {
            return Screen.MailListDraft.INSTANCE;
        } else if (folder.isFolderType(FolderType.SENT)) {
            return Screen.MailListSent.INSTANCE;
        } else if (folder.isFolderType(FolderType.BULK)) {
            return Screen.MailListBulk.INSTANCE;
        } else if (folder.isFolderType(FolderType.TRASH)) {
            return Screen.MailListTrash.INSTANCE;
        } else if (folder.isFolderType(FolderType.STAR)) {
            return Screen.MailListStar.INSTANCE;
        } else if (folder.isFolderType(FolderType.IMPORTANT)) {
            return Screen.MailListImportant.INSTANCE;
        } else if (folder.isFolderType(FolderType.ALL_MAIL)) {
            return Screen.MailListAll.INSTANCE;
        }
        return Screen.MailListUser.INSTANCE;
    }

    /** The id of the one folder shown, or null when no folder is set. */
    public String getSingleFolderId() {
        FolderModel folder = getFolder();
        return folder != null ? folder.getFid() : null;
    }

    // ---- loading ---------------------------------------------------------------------------------

    public void loadMessages(ApiMapper.FlagFilter filter, int pageSize) {
        loadMessages(getFolder(), filter, pageSize);
    }

    /** Requests the first page of the folder; a null filter keeps the one in effect. */
    public void loadMessages(FolderModel folder, ApiMapper.FlagFilter filter, int pageSize) {
        AccountModel account = getAccount();
        FragmentActivity activity = getActivity();
        if (folder == null || account == null || activity == null) {
            return;
        }
        setFolder(folder);
        if (filter != null) {
            filterType = filter;
        }
        onLoadingChanged(true);
        MailRequestManager.getInstance().fetchMessagesWithFilter(activity, account, folder.getFid(), pageSize, filterType,
                app.mail.apix.MailApis.getMailboxId(activity, account), TelreBexUtils.resolveFolderType(folder));
    }

    /** Shows another folder: the list is emptied and its first page requested. */
    public void reloadFolder(FolderModel folder, ApiMapper.FlagFilter filter, int pageSize) {
        onFolderChangedStarted(true);
        clearAdapter();
        resetScrollPosition();
        loadMessages(folder, filter, pageSize);
    }

    @Override
    public void reload(ApiMapper.FlagFilter filter) {
        reloadFolder(getFolder(), filter, getPageSize());
    }

    public void applyFilter(ApiMapper.FlagFilter filter) {
        setFilterType(filter);
        reload(filter);
    }

    public void reloadList() {
        loadMessages(getFolder(), filterType, getPageSize());
    }

    /** After external mail was fetched for the folder, its first page is asked for again. */
    public void onSearchMore(FolderModel folder, ApiMapper.FlagFilter filter, int pageSize) {
        loadMessages(folder, filter, pageSize);
    }

    /** The pull-to-refresh look while the request the activity made runs. */
    public void startRefresh() {
        onRefreshChanged(true);
    }

    /** The list content is back after a sync: the empty view shows only for an empty list. */
    public void refreshListState() {
        onRefreshChanged(false);
        updateState(ViewState.NO_CONTENT, true);
        refreshList();
    }

    /** The list hears of its requests again, as after the activity re-registered itself. */
    public void registerResultListener() {
        MailRequestManager.getInstance().addListener(getClass().getName(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerResultListener();
    }

    @Override
    public void onDestroy() {
        MailRequestManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /** The fragment was shown again by the activity; its screen is logged. */
    public void onShown() {
        logScreen(getClass().getSimpleName(), getScreen());
    }

    /** Back from another screen: rows may have changed state (read, star). */
    public void onReturnedFromActivity() {
        refreshList();
    }

    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams params) {
        super.onCancel(action, params);
        if (action == ActionListener.SyncAction.GetMessageList) {
            onRefreshChanged(false);
        }
    }

    /** The chosen folder name is logged as the filter menu's folder. */
    public void showFilterMenu(String folderName) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "filter_menu", "show", folderName, null, true);
    }

    // ---- guides --------------------------------------------------------------------------------------

    public void showBackToInboxGuide() {
        FragmentActivity activity = getActivity();
        FolderModel folder = getFolder();
        if (activity == null || folder == null || !folder.isFolderType(FolderType.MAIN)) {
            return;
        }
        GuideHelper.showGuide(activity, R.id.view_folder_root, GuideHelper.GuideType.BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE, new GuideHelper.GuideActionListener() {
            @Override
            public void onGuideShown() {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "back_to_inbox_guide", "show", null, null, true);
            }

            @Override
            public void onGuideDismissed() {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "back_to_inbox_guide", "close", null, null, true);
            }
        });
    }

    public void dismissSenderIconGuide() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            GuideHelper.dismissGuide(activity, R.id.view_folder_root, GuideHelper.GuideType.MESSAGE_LIST_SENDER_ICON_GUIDE);
        }
    }

    // ---- header ----------------------------------------------------------------------------------

    /** True while no emergency notice is shown above the rows. */
    public boolean isEmgHeaderHidden() {
        return emergencyHeader == null || emergencyHeader.getVisibility() != View.VISIBLE;
    }

    public void updateEmgBackground() {
        if (emergencyHeader != null && getContext() != null) {
            emergencyHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.appemg_background));
        }
    }

    /** The rows take the colours of the current theme. */
    public void updateHeaderColors() {
        MailListAdapter adapter = getAdapter();
        AccountModel account = getAccount();
        if (adapter != null && account != null) {
            adapter.updateTheme(account);
            adapter.notifyDataSetChanged();
        }
    }

    /** The separator of the list follows the current theme. */
    public void refreshHeaderViews() {
        ListView list = getCallbackListener();
        FragmentActivity activity = getActivity();
        if (list == null || activity == null || !canApplyTheme()) {
            return;
        }
        ThemeDrawables theme = getTheme();
        list.setDivider(theme.getSeparatorDrawable(activity, false, false));
    }
}
