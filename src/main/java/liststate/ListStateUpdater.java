package liststate;

import account.AccountModel;
import app.mail.apix.ApiMapper;
import app.settings.MessageListFragment;

/**
 * Brings the message list in line with the list state the activity keeps for an account (the
 * filter it shows).
 */
public final class ListStateUpdater {

    private ListStateUpdater() {
    }

    /**
     * With reload the list asks for its first page again under the filter; otherwise the filter is
     * only kept for the list's next load. A list that shows another account is left alone.
     */
    public static void update(MessageListFragment fragment, boolean reload, AccountModel account, ApiMapper.FlagFilter listState) {
        AccountModel shown = fragment.getAccount();
        if (shown == null || !shown.getAccountName().equals(account.getAccountName())) {
            return;
        }
        if (reload) {
            fragment.applyFilter(listState);
        } else {
            fragment.setFilterType(listState);
        }
    }
}
