/*
 * Shows a swipeable ViewPager of message detail pages for a folder, filter or search result, and
 * fetches further pages from the server as the user nears the end. onCreateView reads the launch
 * arguments, builds the adapter from a first local page of up to 100 messages, and jumps to the
 * launch message; if that message can't be found, the activity is finished. A ViewPagerPrefetcher
 * follows page selection and, after a short delay, calls loadMoreIfNeeded, which issues a
 * GetMoreMessages or SearchMoreMessages request. One shared load callback either merges the
 * messages it carries into the adapter or, after one second, shows an error on the last page.
 * Removing the current message plays an animation of a snapshot of its page while the page is
 * dropped.
 */
package app.settings;

import account.AccountModel;

import app.ui.MessageFragmentPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import view.animation.SimpleAnimationListener;

import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;

import app.account5.AccountInfo;

import app.util.AnimationHelper;
import app.util.BundleUtils;

import app.mail.MailRequestManager;
import app.mail.YMailDataManager;

import app.emoji2.ImapException;

import app.appeal.InboxTabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.widget.ViewSnapshot;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageDetailActivity;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;
import sync.listener.NoOpActionListener;

import app.account6.FolderModel;

import telrebex.TelreBexUtils;

import app.prefetch.PrefetchLoader.LoadState;
import app.prefetch.ViewPagerPrefetcher;

import protocol.ProtocolType;

import app.request.CallbackRegistry;
import app.request.RequestParams;
import app.request.TaskExecutor;

import sync.SyncErrorType;

import app.telemetry.FetchType;

import app.mail.util.AppUtils;
import app.mail.util.BodyFormatter;
import app.mail.util.CrashReporter;
import app.mail.util.FolderListUtils;
import app.mail.util.SessionCache;

public class MessageDetailPagerFragment extends BaseContactFragment implements ViewPager.OnPageChangeListener {
    /**
     * Null until setupPagerAdapter succeeds, so nearly every method checks it before use.
     */
    private MessageFragmentPagerAdapter pagerAdapter;
    private ViewPager pager;
    private FolderModel folder;
    /**
     * Launch code from "extra_from": 7 marks a search-result list, and FolderListUtils decides
     * which other values count as syncable (filter), special or no-select.
     */
    private int from;
    /**
     * Flag filter from "extra_filter_type"; may be null, which requestNextPage treats like All.
     */
    private ApiMapper.FlagFilter filterType;
    /**
     * Created lazily, shared by every fetch request and the MailRequestManager registration, and
     * dropped in releaseCallback.
     */
    private ActionListener loadCallback;
    private ImageView backgroundImage;
    /**
     * Reused for every removal animation; its previous snapshot is recycled before a new one is
     * taken and on orientation change.
     */
    private ViewSnapshot transitionHelper;
    /**
     * Tracks the load state (LOADING, FORCE, FAILED, SUPPRESSED and idle) and calls load() when
     * more pages are wanted.
     */
    private ViewPagerPrefetcher stateController;
    /**
     * Placeholder item attached to the adapter while a fetch runs; handleLoadedMessages passes it
     * to setLoading when results arrive.
     */
    private MessageFragmentPagerAdapter.LoadingItem adapterObserver;
    /**
     * Makes the swipe event log at most once per fragment instance.
     */
    private boolean swipeTracked;

    /**
     * Finds the adapter index of the launch message, keyed by the "extra_message_bean" item's
     * ymumid, or by the notification's message id when there's no bean. Returns -1 with no
     * adapter, with neither item present, or when the lookup throws.
     */
    private int findInitialPosition(Bundle bundle) {
        if (this.pagerAdapter == null) {
            return -1;
        }
        AccountInfo info = BundleUtils.getSerializable(bundle, "extra_message_bean", AccountInfo.class);
        // A notification (new mail, reminder) hands its message on as "fcm_message".
        NotificationHelper.MailMessage pushed = BundleUtils.getSerializable(bundle, "fcm_message", NotificationHelper.MailMessage.class);
        if (info == null && pushed == null) {
            return -1;
        }
        int index;
        try {
            index = this.pagerAdapter.findIndexByYmumid(info != null ? info.getYmumid() : pushed.getMessageId());
        } catch (Exception ignored) {
            CrashReporter.recordException2(new Exception("getPosition error"));
            return -1;
        }
        return index;
    }

    /**
     * Reads the folder from the arguments once and caches it, so updateFolder later changes this
     * same object.
     */
    private FolderModel getFolder() {
        if (this.folder == null) {
            this.folder = BundleUtils.getSerializable(getArguments(), "folder", FolderModel.class);
        }
        return this.folder;
    }

    /**
     * Wherever both modes are tested, filter mode is checked first and wins over search mode.
     */
    private boolean isFilterMode() {
        return FolderListUtils.isSyncableType(from);
    }

    private boolean isSearchFrom() {
        return 7 == this.from;
    }

    /**
     * Local first-page size; requestMessages sends its own literal 100 for server fetches.
     */
    private int getPageSize() {
        return 100;
    }

    /**
     * Moves the pager to the launch message without animation. If the message can't be found,
     * loading is suppressed and the activity finishes with a fade. If the launch message is the
     * last page, the next page is requested at once instead of waiting for a swipe.
     */
    private void restorePosition(Bundle bundle) {
        int position = findInitialPosition(bundle);
        if (position == -1) {
            setLoadingState(false);
            Activity activity = getActivity();
            if (activity != null) {
                CrashReporter.recordException2(new Exception("Can't get Initial Message Position Error. Detail Activity is Finished"));
                activity.overridePendingTransition(R.anim.ymail_animation_alpha, R.anim.ymail_animation_alpha);
                activity.finish();
            }
            return;
        }
        pager.setCurrentItem(position, false);
        if (position == getPageCount() - 1) {
            tryLoadMore(position);
        }
    }

    /**
     * Builds the adapter from offset 0, up to getPageSize items of stored messages. The query
     * depends on the mode: a flag-filter search, the search-result list, the folder's list, or an
     * empty list when there is no folder. Without arguments or a default account it returns early
     * and leaves both pagerAdapter and stateController null.
     */
    private void setupPagerAdapter() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String launchFlag = args.getString("extra_launch");
        FolderModel folder = getFolder();
        FragmentActivity activity = getActivity();
        int pageSize = getPageSize();
        AccountModel account = getDefaultAccount();
        if (account == null) {
            return;
        }

        List<AccountInfo> messages;
        if (isFilterMode()) {
            messages = YMailDataManager.getSearchList(activity, this.filterType, 0, pageSize, account, true, true);
        } else if (isSearchFrom()) {
            messages = YMailDataManager.getMessageListPage(activity, account, 0, pageSize, true, true, true);
        } else if (folder != null) {
            messages = YMailDataManager.getMessageList(activity, folder, this.filterType, 0, pageSize, account,
                    getAccountSettingsFor(account.getAccountName()), true, true);
        } else {
            messages = new ArrayList<>();
        }

        this.pagerAdapter = new MessageFragmentPagerAdapter(activity, account, getChildFragmentManager(),
                R.id.message_view_pager, folder, messages, launchFlag, this.from);
        // The prefetcher wraps the adapter, so it can only be created here, once the adapter
        // exists.
        createStateController();
    }

    /**
     * load() runs loadMoreIfNeeded after a 100 ms post rather than inside the prefetcher's own
     * call. isNearEnd narrows the inherited test: the first visible page must also not be a ready
     * message page.
     */
    private void createStateController() {
        this.stateController = new ViewPagerPrefetcher(this.pagerAdapter) {
            @Override
            protected void load() {
                TaskExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageDetailPagerFragment.this.loadMoreIfNeeded();
                    }
                }, 100);
            }

            @Override
            protected boolean isNearEnd() {
                return super.isNearEnd() && !MessageDetailPagerFragment.this.isMessageAt(this.firstVisibleItem);
            }
        };
    }

    /**
     * True only for a MessageDetailFragment whose isReady(null) is true; any other fragment, or
     * none, counts as false.
     */
    private boolean isMessageAt(int position) {
        if (this.pagerAdapter == null) {
            return false;
        }
        Fragment f = this.pagerAdapter.getFragment(position);
        return !(f instanceof MessageDetailFragment) ? false : ((MessageDetailFragment) f).isReady(null);
    }

    /**
     * Forces a load unless the list is known to be complete or the page at position already holds
     * a ready message. Returns whether a load was forced, which removeCurrentMessage uses when one
     * page is left.
     */
    private boolean tryLoadMore(int position) {
        if (this.stateController == null) {
            return false;
        }
        if (isMessageEnd() || isMessageAt(position)) {
            return false;
        }
        this.stateController.setState(LoadState.FORCE);
        this.stateController.maybeLoad();
        return true;
    }

    /**
     * requestMoreMessages also returns true when a matching request is already in flight, so the
     * listener and placeholder are attached in that case too.
     */
    private void loadMoreIfNeeded() {
        if (requestMoreMessages()) {
            registerLoadCallback();
            registerObserver();
        }
    }

    /**
     * Registers under a fixed key, the MessageDetailFragment simple name, which releaseCallback
     * uses to remove it.
     */
    private void registerLoadCallback() {
        if (this.loadCallback == null) {
            this.loadCallback = createLoadCallback();
        }
        MailRequestManager.getInstance().addListener(getPageTag(), this.loadCallback);
    }

    /**
     * Dropping loadCallback makes the next request build a fresh listener.
     */
    private void releaseCallback() {
        MailRequestManager.getInstance().removeListenerByKey(getPageTag());
        this.loadCallback = null;
    }

    /**
     * The same LoadingItem is reused and attached again on every load.
     */
    private void registerObserver() {
        if (this.pagerAdapter == null) {
            return;
        }
        if (this.adapterObserver == null) {
            this.adapterObserver = new MessageFragmentPagerAdapter.LoadingItem();
        }
        this.pagerAdapter.attachLoading(this.adapterObserver);
    }

    private String getPageTag() {
        return MessageDetailFragment.class.getSimpleName();
    }

    /**
     * The list counts as finished if the launcher set "extra_message_end" or the prefetcher is in
     * SUPPRESSED, as after an empty result or a failed initial lookup.
     */
    public boolean isMessageEnd() {
        Bundle args = getArguments();
        return (args != null && args.getBoolean("extra_message_end", false)) || isInState(LoadState.SUPPRESSED);
    }

    /**
     * Sends a server fetch for up to 100 messages after yahooMessageId. It returns true without a
     * new request when the same or a related request for this account is already registered, so
     * repeated triggers don't stack. It returns false when detached or for any other action.
     */
    private boolean requestMessages(SyncAction action, String folderId, String yahooMessageId, int position) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        AccountModel account = getDefaultAccount();
        String accountId = account.getAuthenticationId().getValue();
        CallbackRegistry registry = CallbackRegistry.getInstance();
        if (registry.isRequestRegistered(action, accountId) || registry.isRelatedRequestRegistered(action, accountId)) {
            return true;
        }
        if (this.loadCallback == null) {
            this.loadCallback = createLoadCallback();
        }
        MailRequestManager requestManager = MailRequestManager.getInstance();
        InboxTabType inboxTabType = null;
        // For special launch codes, or when the current page has no message, inboxTabType stays
        // null in the request.
        if (!FolderListUtils.isSpecialType(this.from)) {
            MessageDetailFragment current = getCurrentFragment();
            if (current != null) {
                AccountInfo info = current.getMessage();
                if (info != null) {
                    inboxTabType = TelreBexUtils.resolveMessageFolderType(info);
                }
            }
        }
        switch (action) {
            case GetMoreMessages:
                String mailboxId = MailApis.getMailboxId(activity, account);
                requestManager.fetchMoreMessagesWithFilter(activity, account, folderId, 100, yahooMessageId, position,
                        this.filterType, mailboxId, inboxTabType, this.loadCallback);
                return true;
            case SearchMoreMessages:
                // buildSearchParams yields either a filter value or a map of search word and
                // folder, depending on protocol and filter.
                requestManager.searchMoreMessages(activity, account, buildSearchParams(activity, accountId), 100,
                        yahooMessageId, position, inboxTabType, this.loadCallback);
                return true;
            default:
                return false;
        }
    }

    /**
     * Finds the last real message in the adapter's items and asks for the page after it. On JWS_V3
     * accounts launched with code 3 or 4, the launch code itself is the filter given to
     * findLastIndex and findLastMessage; otherwise the flag filter is. With no adapter or no item
     * list, position 0 and a null message are sent.
     */
    public boolean requestMoreMessages() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        FolderModel folder = getFolder();
        if (folder == null) {
            return false;
        }

        int position = 0;
        AccountInfo info = null;
        MessageFragmentPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            List<AccountInfo> items = adapter.getItems();
            if (items != null) {
                Object filter;
                if (MailApis.getApiModeForAccount(getAppContext(), getDefaultAccount()) != ProtocolType.JWS_V3) {
                    filter = this.filterType;
                } else if (this.from == 4 || this.from == 3) {
                    filter = this.from;
                } else {
                    filter = this.filterType;
                }
                position = YMailDataManager.findLastIndex(items, filter);
                info = (AccountInfo) YMailDataManager.findLastMessage(items, filter);
            }
        }

        return requestNextPage(folder.getFid(), position, info);
    }

    /**
     * Filter mode always searches, search-result lists never fetch, and folder lists skip the
     * fetch only when there's no last message and no narrowing filter. In filter mode the detail
     * activity's pending change count is added to the position. For example, last index 42 with 3
     * pending changes sends 45.
     */
    private boolean requestNextPage(String fid, int position, AccountInfo info) {
        String mid = info != null ? info.getMid() : null;
        if (isFilterMode()) {
            FragmentActivity activity = getActivity();
            int syncedPos = position;
            if (activity instanceof YMailMessageDetailActivity) {
                syncedPos += ((YMailMessageDetailActivity) activity).getPendingChangeCount();
            }
            return requestMessages(SyncAction.SearchMoreMessages, fid, mid, syncedPos);
        }
        if (isSearchFrom()) {
            return false;
        }
        if (mid == null && (this.filterType == null || ApiMapper.FlagFilter.All.equals(this.filterType))) {
            return false;
        }
        return requestMessages(SyncAction.GetMoreMessages, fid, mid, position);
    }

    /**
     * Returns the launch code's filter value unless the account uses JWS_V3 or IMAP and that
     * filter is All. Only in that case does it build a two-entry map of search word and search
     * folder from the arguments, or return null without arguments.
     */
    private Object buildSearchParams(Context context, String accountId) {
        Object filter = AppUtils.getFilterType(this.from);
        ProtocolType protocolType = MailApis.getApiModeForAccount(context, getAccountForId(accountId));
        if ((protocolType != ProtocolType.JWS_V3 && protocolType != ProtocolType.IMAP)
                || !ApiMapper.FlagFilter.All.equals(filter)) {
            return filter;
        }
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("extra_key_search_word", args.getString("extra_key_search_word"));
        params.put("search_folder", args.getString("search_folder"));
        return params;
    }

    /**
     * Applies a fetch result. An empty or null list suppresses further loading, clears the
     * placeholder and finishes the activity if no page remains. Otherwise the adapter's items are
     * replaced and the previous page is restored.
     */
    private void handleLoadedMessages(List<AccountInfo> messages) {
        if (this.pager == null || this.pagerAdapter == null) {
            return;
        }
        boolean noItems = messages == null || messages.isEmpty();
        setLoadingState(!noItems);
        this.pagerAdapter.setLoading(this.adapterObserver, noItems);
        if (noItems) {
            if (this.pagerAdapter.getCount() == 0) {
                finishActivity();
            }
            return;
        }

        // The position is read before setItems and restored in a posted runnable, but only if it
        // isn't the last page. With 50 pages, position 49 gives 49 + 1 < 50, which is false, so
        // the pager is left alone.
        int currentPosition = this.pager.getCurrentItem();
        this.pagerAdapter.setItems(messages);
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (currentPosition + 1 < MessageDetailPagerFragment.this.pagerAdapter.getCount()) {
                    MessageDetailPagerFragment.this.pager.setCurrentItem(currentPosition);
                }
            }
        });
    }

    /**
     * False whenever no prefetcher exists.
     */
    private boolean isInState(LoadState state) {
        return this.stateController != null && this.stateController.getState() == state;
    }

    /**
     * true marks the prefetcher idle so it may load again; false suppresses it, which isMessageEnd
     * then reads as the end of the list.
     */
    private void setLoadingState(boolean loading) {
        if (this.stateController == null) {
            return;
        }
        if (loading) {
            this.stateController.markIdle();
        } else {
            this.stateController.suppress();
        }
    }

    /**
     * Every handler acts only on GetMoreMessages and SearchMoreMessages; all other actions return
     * at once.
     */
    private NoOpActionListener createLoadCallback() {
        return new NoOpActionListener() {
            @Override
            public void onStart2(SyncAction action, final RequestParams params) {
            }

            // After one second, and only if the view still exists, shows the SYNC_OFFLINE status
            // on the last page.
            @Override
            public void onSuccess(SyncAction action, final RequestParams params) {
                switch (action) {
                    case GetMoreMessages:
                    case SearchMoreMessages:
                        TaskExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MessageDetailPagerFragment.this.isViewDetached()) {
                                    return;
                                }
                                MessageDetailPagerFragment.this.showLoadError(SyncErrorType.SYNC_OFFLINE);
                            }
                        }, 1000);
                        return;
                    default:
                        return;
                }
            }

            // The fetched messages arrive in params under "loaded_messages". After they are
            // applied, listeners are notified of an error with a null cause. A value of the wrong
            // type there is dropped through the ClassCastException catch.
            @Override
            public void onCancel(SyncAction action, RequestParams params) {
                switch (action) {
                    case GetMoreMessages:
                    case SearchMoreMessages:
                        try {
                            if (MessageDetailPagerFragment.this.isViewDetached()) {
                                return;
                            }

                            MessageDetailPagerFragment.this.handleLoadedMessages((List) params.get("loaded_messages"));
                            MailRequestManager.getInstance().notifyListenersOfError(action, params, null, this);
                            return;
                        } catch (ClassCastException e) {
                            return;
                        }
                    default:
                        return;
                }
            }

            // Waits one second, then maps an ImapFailureException to NON_EXISTENT_FOLDER and any
            // other error to SYNC_ERROR.
            @Override
            public void onFailure(SyncAction action, final Throwable error, RequestParams params) {
                switch (action) {
                    case GetMoreMessages:
                    case SearchMoreMessages:
                        TaskExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleError(error);
                            }
                        }, 1000);
                        return;
                    default:
                        return;
                }
            }

            private void handleError(Throwable error) {
                if (MessageDetailPagerFragment.this.isViewDetached()) {
                    return;
                }

                SyncErrorType type = error instanceof ImapException.ImapFailureException ? SyncErrorType.NON_EXISTENT_FOLDER : SyncErrorType.SYNC_ERROR;
                MessageDetailPagerFragment.this.showLoadError(type);
            }
        };
    }

    /**
     * The delayed callbacks check this because they may run after the view is gone.
     */
    private boolean isViewDetached() {
        return getView() == null;
    }

    // Shows the error on the last page and marks loading as failed.
    private void showLoadError(SyncErrorType errorType) {
        if (this.pagerAdapter == null) {
            return;
        }

        // The message goes only onto a last page that is a ready MessageDetailFragment. show gets
        // false as its second argument for NON_EXISTENT_FOLDER and true for every other type.
        // FAILED is set even when nothing was shown.
        int pageCount = this.pagerAdapter.getCount();
        MessageDetailFragment last = this.pagerAdapter.getFragmentAt(pageCount - 1);
        if (errorType != null && last != null && last.isReady(null)) {
            last.back(errorType, true);
            last.show(BodyFormatter.getStatusMessage(getAppContext(), errorType), errorType != SyncErrorType.NON_EXISTENT_FOLDER);
        }

        if (this.stateController != null) {
            this.stateController.setState(LoadState.FAILED);
        }
    }

    /**
     * Hands the page's message to the detail activity only if it is a real message with labels,
     * not the loading placeholder.
     */
    private void showMessageAt(int position) {
        if (this.pagerAdapter == null) {
            return;
        }
        MessageDetailFragment current = this.pagerAdapter.getFragmentAt(position);
        if (current == null) {
            return;
        }
        AccountInfo info = current.getMessage();
        if (info != null && !(info instanceof MessageFragmentPagerAdapter.LoadingItem) && info.getLabels() != null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof YMailMessageDetailActivity) {
                ((YMailMessageDetailActivity) activity).loadMessageDetail(info, true);
            }
        }
    }

    private void setSwipeTracked(boolean swipeTracked) {
        this.swipeTracked = swipeTracked;
    }

    public boolean isSwipeTracked() {
        return this.swipeTracked;
    }

    public MessageDetailFragment getCurrentFragment() {
        return this.pagerAdapter != null && this.pager != null
                ? this.pagerAdapter.getFragmentAt(this.pager.getCurrentItem()) : null;
    }

    public int getPageCount() {
        return this.pagerAdapter == null ? 0 : this.pagerAdapter.getCount();
    }

    /**
     * Positions without a MessageDetailFragment are skipped, so the list can be shorter than
     * getPageCount.
     */
    public List<MessageDetailFragment> getAllFragments() {
        List<MessageDetailFragment> result = new ArrayList<>();
        if (this.pagerAdapter == null) {
            return result;
        }

        int count = this.pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            MessageDetailFragment current = this.pagerAdapter.getFragmentAt(i);
            if (current != null) {
                result.add(current);
            }
        }

        return result;
    }

    public boolean isLoading() {
        return isInState(LoadState.LOADING);
    }

    public boolean hasFailed() {
        return isInState(LoadState.FAILED);
    }

    /**
     * Animates a snapshot of the current page, backs up the item list for refreshPages, then
     * removes the page. Returns false when no page is left. With one page left, it returns false
     * only if a further load was forced for it. With two or more, it returns true.
     */
    public boolean removeCurrentMessage(int exitAnimationId) {
        if (this.pagerAdapter == null || this.pager == null) {
            return false;
        }

        int currentPosition = this.pager.getCurrentItem();
        // The snapshot is taken before removeAt, while the page still has its view.
        animateTransition(this.pagerAdapter.getFragment(currentPosition), exitAnimationId);
        this.pagerAdapter.backupItems();
        this.pagerAdapter.removeAt(currentPosition);
        int pageCount = this.pagerAdapter.getCount();
        switch (pageCount) {
            case 0:
                return false;
            case 1:
                return !tryLoadMore(0);
            default:
                return true;
        }
    }

    /**
     * Brings back the items saved by backupItems in removeCurrentMessage and redraws all pages.
     */
    public void refreshPages() {
        if (this.pagerAdapter == null) {
            return;
        }
        this.pagerAdapter.restoreItems();
        this.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The selected message is loaded into the activity first; the prefetcher sees the new position
     * last, after the one-time swipe log and the activity's pending folder change.
     */
    @Override
    public void onPageSelected(int position) {
        showMessageAt(position);
        FragmentActivity activity = getActivity();
        if (activity instanceof YMailMessageDetailActivity) {
            YMailMessageDetailActivity detail = (YMailMessageDetailActivity) activity;
            if (!isSwipeTracked()) {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(detail.getScreen(), FetchType.Content2.INSTANCE.getName(), "swipe", null, null, true);
                setSwipeTracked(true);
            }
            detail.applyFolderChange();
        }
        if (this.stateController != null) {
            this.stateController.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 2 is ViewPager.SCROLL_STATE_SETTLING, so the options menu is rebuilt as the pager
        // settles onto a page.
        if (state == 2) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Writes the new fid and server name into the cached folder, then gives it to the adapter and
     * redraws. If there's no folder in the arguments, the adapter receives null.
     */
    public void updateFolder(String fid, String serverName) {
        FolderModel currentFolder = getFolder();
        if (currentFolder != null) {
            currentFolder.setFid(fid);
            currentFolder.setFolderId(serverName);
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setFolder(currentFolder);
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws a snapshot of the given page into the background image and runs the exit animation on
     * that image. A missing fragment, view, context or animation skips the effect.
     * message_detail_zoom_fade is built in code; any other id is loaded as a resource and given
     * 400 ms with fill-after.
     */
    private void animateTransition(Fragment currentFragment, int animationId) {
        if (currentFragment == null) {
            return;
        }

        View container = getView();
        if (container == null) {
            return;
        }

        View currentView = currentFragment.getView();
        if (currentView == null) {
            return;
        }

        Context context = getActivity();
        if (context == null) {
            return;
        }

        Animation animation;
        if (animationId == R.anim.message_detail_zoom_fade) {
            int pivotY;
            Resources resources = context.getResources();
            if (resources != null) {
                pivotY = resources.getDimensionPixelOffset(R.dimen.ymail_message_detail_animation_offset);
            } else {
                pivotY = 0;
            }
            // The zoom pivots at x equal to the offset and y equal to the offset plus the
            // container height. With a 16 px offset and a 600 px container, the page shrinks
            // toward (16, 616).
            animation = createZoomFadeAnimation(pivotY, pivotY + container.getHeight());
        } else {
            animation = AnimationHelper.loadAnimation(context, animationId);
            if (animation != null) {
                animation.setDuration(400);
                animation.setFillAfter(true);
            }
        }

        if (animation == null) {
            return;
        }

        // backgroundImage is looked up again in the current view and cleared before use, so the
        // listener below targets the view this animation runs on.
        resetBackgroundImage(container);
        if (this.transitionHelper == null) {
            this.transitionHelper = new ViewSnapshot();
        } else {
            // Frees the previous snapshot before a new one replaces it.
            this.transitionHelper.recycle();
        }
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MessageDetailPagerFragment.this.backgroundImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MessageDetailPagerFragment.this.backgroundImage.setVisibility(View.INVISIBLE);
            }
        });

        this.backgroundImage.setImageDrawable(this.transitionHelper.snapshot(currentView));
        this.backgroundImage.clearAnimation();
        this.backgroundImage.startAnimation(animation);
    }

    private void resetBackgroundImage(View view) {
        if (view == null) {
            return;
        }
        this.backgroundImage = view.findViewById(R.id.background_image);
        this.backgroundImage.setImageDrawable(null);
    }

    /**
     * Scales to zero over 400 ms with acceleration while fading to half opacity between 100 ms and
     * 400 ms. AnimationSet(false) keeps each child's own interpolator, and fill-after holds the
     * final frame until the listener hides the image.
     */
    private Animation createZoomFadeAnimation(int pivotX, int pivotY) {
        AnimationSet animationSet = new AnimationSet(false);
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, (float) pivotX, (float) pivotY);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);

        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setStartOffset(100);
        alphaAnimation.setDuration(300);
        scaleAnimation.setDuration(400);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Transit 0 is FragmentTransaction.TRANSIT_NONE. Entering with none or open uses fade-in
        // or slide-in unless the launch code is a no-select type; leaving on close slides out;
        // everything else uses the default.
        switch (transit) {
            case 0:
                if (!enter || FolderListUtils.isNoSelectType(this.from)) {
                    return super.onCreateAnimation(transit, enter, nextAnim);
                }
                return AnimationHelper.loadAnimation(getActivity(), R.anim.message_detail_fade_in);
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN /*4097*/:
                if (!enter || FolderListUtils.isNoSelectType(this.from)) {
                    return super.onCreateAnimation(transit, enter, nextAnim);
                }
                return AnimationHelper.loadAnimation(getActivity(), R.anim.message_detail_slide_in);
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE /*8194*/:
                if (enter) {
                    return super.onCreateAnimation(transit, enter, nextAnim);
                }
                return AnimationHelper.loadAnimation(getActivity(), R.anim.message_detail_slide_out);
            default:
                return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * The launch code must be read before the mode checks and setupPagerAdapter. The adapter must
     * exist before the pager receives it and restorePosition searches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.from = arguments.getInt("extra_from");
        }

        // Filter and search modes first cache the account's folder list in SessionCache under the
        // account name.
        if (isFilterMode() || isSearchFrom()) {
            AccountModel accountInfo = getDefaultAccount();
            List<FolderModel> folderList = YMailDataManager.getFolderList(getActivity(), accountInfo, false);
            SessionCache.setFolders(folderList, accountInfo.getAccountName());
        }

        this.filterType = (ApiMapper.FlagFilter) arguments.getSerializable("extra_filter_type");
        setupPagerAdapter();
        View view = inflater.inflate(R.layout.ymail_view_message_detail, container, false);
        this.pager = view.findViewById(R.id.message_view_pager);
        this.pager.setAdapter(this.pagerAdapter);
        restorePosition(arguments);
        // Removing first guarantees a single registration of this listener.
        this.pager.removeOnPageChangeListener(this);
        this.pager.addOnPageChangeListener(this);
        return view;
    }

    /**
     * After rotation, backgroundImage is read from the new view and the old snapshot is freed.
     */
    @Override
    public void onOrientationChanged() {
        super.onOrientationChanged();
        if (this.transitionHelper != null) {
            resetBackgroundImage(getView());
            this.transitionHelper.recycle();
        }
    }

    /**
     * Unregisters the shared listener so MailRequestManager stops calling into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCallback();
    }
}
