/*
 * Builds, for each folder group of the fragment's selected mails, a MarkReadAction through
 * MailTaskFactory.createSaveTask with the default account and the constructor flag.
 * SearchResultFragment.onReadAction starts it and passes its showAd value as that flag.
 */
package app.settings;

import java.util.List;

import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.mail.MailTaskFactory;
import messageaction.MarkReadAction;

class DigestLoader extends SearchResultFragment.GroupedLoader<MarkReadAction> {

    final SearchResultFragment fragment;
    final boolean flag;

    DigestLoader(SearchResultFragment fragment, boolean flag) {
        fragment.super();
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    protected MarkReadAction createItem(List<AccountInfo> items, FolderModel folder) {
        return MailTaskFactory.createSaveTask(context, fragment.getDefaultAccount(), items,
                folder, flag);
    }
}
