/*
 * Runs after postActions hands over a batch of finished actions. It picks the ad flag for
 * applyResult from the first action, applies any pending local folder changes, then prunes hidden
 * rows and refreshes the adapter, counts and search header.
 */
package app.settings;

import app.account5.AccountInfo;
import app.ui.MailListAdapter;
import messageaction.MessageAction;
import app.mail.settings.ActionType;

import java.util.List;

class MoveResultTask extends BaseMessageListFragment.ReloadTask {

    final SearchResultFragment fragment;
    final List results;

    MoveResultTask(SearchResultFragment fragment, List items, List results) {
        fragment.super(items);
        this.fragment = fragment;
        this.results = results;
    }

    @Override
    protected void complete() {
        // The first result decides both the ad flag and the local updates, so results must be
        // non-empty and hold MessageAction objects.
        MessageAction task = (MessageAction) results.get(0);
        boolean searchAll = fragment.isAllFoldersSearch();
        ActionType actionType = task.getActionType();
        boolean showAd;
        // In an all-folders search, MOVE, PROMOTION and UNPROMOTION results pass false to
        // applyResult; every other case passes true.
        if (searchAll) {
            switch (actionType) {
                case MOVE:
                case PROMOTION:
                case UNPROMOTION:
                    showAd = false;
                    break;
                default:
                    showAd = true;
                    break;
            }
        } else {
            showAd = true;
        }
        super.applyResult(showAd);

        List<AccountInfo> messages = task.getChangedMessages();
        // pendingUpdate comes from handleMessageChange. In an all-folders search the moved rows
        // stay listed with new folder data, so the method ends here without pruning or recounting.
        if (SearchResultFragment.isPendingUpdate(fragment)
                && messages != null && !messages.isEmpty()) {
            SearchResultFragment.applyLocalMessages(fragment, messages, task, true);
            SearchResultFragment.applyLocalFolders(fragment, messages, task, true);
            SearchResultFragment.setPendingUpdate(fragment, false);
            if (searchAll) {
                return;
            }
        }

        MailListAdapter adapter = fragment.getAdapter();
        adapter.removeHiddenItems();
        if (!adapter.isEmpty()) {
            fragment.resetState();
        }
        adapter.reloadFidMap();
        adapter.notifyDataSetChanged();
        SearchResultFragment.applyCounts(fragment, results, true);
        fragment.updateSearchHeader(true);
    }
}
