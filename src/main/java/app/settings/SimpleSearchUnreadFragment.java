package app.settings;

import app.mail.apix.ApiMapper.FlagFilter;
import sync.listener.ActionListener.SyncAction;

import jp.co.weltalin.android.ymail.log.Screen;

/**
 * Search list limited to unread messages. The flag filter and the sync action are kept paired for
 * the unread search.
 */
public class SimpleSearchUnreadFragment extends SearchMessageListFragment {

    @Override
    protected FlagFilter getSearchScope() {
        return FlagFilter.Unread;
    }

    @Override
    protected SyncAction getSearchType() {
        return SyncAction.SearchUnreadMessages;
    }

    @Override
    public Screen getScreen() {
        return Screen.SimpleSearchUnread.INSTANCE;
    }
}
