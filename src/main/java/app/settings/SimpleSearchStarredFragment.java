package app.settings;

import app.mail.apix.ApiMapper.FlagFilter;
import sync.listener.ActionListener.SyncAction;

import jp.co.weltalin.android.ymail.log.Screen;

/**
 * Search list limited to flagged messages. The flag filter and the sync action are kept paired for
 * the starred search.
 */
public class SimpleSearchStarredFragment extends SearchMessageListFragment {

    @Override
    protected FlagFilter getSearchScope() {
        return FlagFilter.Flag;
    }

    @Override
    protected SyncAction getSearchType() {
        return SyncAction.SearchStarredMessages;
    }

    @Override
    public Screen getScreen() {
        return Screen.SimpleSearchStarred.INSTANCE;
    }

    @Override
    public void onFlagsChanged(boolean deleted, boolean updateUnreadCount) {
        super.onFlagsChanged(deleted, updateUnreadCount);
    }

}
