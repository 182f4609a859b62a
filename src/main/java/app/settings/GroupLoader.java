/*
 * Builds, for each folder group of the selected mails, a StarAction through
 * MailTaskFactory.createPendingMailTask with the default account and the constructor flag.
 * SearchResultFragment.onMoveAction starts it on TaskExecutor and passes its showAd value as that
 * flag.
 */
package app.settings;

import java.util.List;

import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.mail.MailTaskFactory;
import messageaction.StarAction;

class GroupLoader extends SearchResultFragment.GroupedLoader<StarAction> {

    final SearchResultFragment fragment;
    final boolean flag;

    GroupLoader(SearchResultFragment fragment, boolean flag) {
        fragment.super();
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    protected StarAction createItem(List<AccountInfo> items, FolderModel folder) {
        return MailTaskFactory.createPendingMailTask(context, fragment.getDefaultAccount(),
                items, folder, flag);
    }
}
