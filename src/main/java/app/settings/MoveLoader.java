/*
 * Wraps one move of the fragment's current list from one folder to another, built with
 * MailTaskFactory.createFeedbackTask, in a one-element action list. moveToFolder runs it.
 */
package app.settings;

import app.account6.FolderModel;
import app.mail.MailTaskFactory;
import messageaction.MoveAction;
import app.util.CollectionUtils;

import java.util.List;

class MoveLoader extends BaseMessageListFragment.ListActionTask<MoveAction> {

    final SearchResultFragment fragment;
    final FolderModel fromFolder;
    final FolderModel toFolder;
    final boolean keepAd;

    MoveLoader(SearchResultFragment fragment, FolderModel fromFolder, FolderModel toFolder, boolean keepAd) {
        fragment.super();
        this.fragment = fragment;
        this.fromFolder = fromFolder;
        this.toFolder = toFolder;
        this.keepAd = keepAd;
    }

    @Override
    protected void performTask() {
        // adWasShown takes keepAd before the task runs. handleActionResult reads it to choose
        // between the filter appeal and the undo snackbar, then resets it to false.
        fragment.adWasShown = keepAd;
        super.performTask();
    }

    @Override
    protected List<MoveAction> load() {
        return CollectionUtils.singletonList(MailTaskFactory.
                createFeedbackTask(context, fragment.getDefaultAccount(), currentList,
                        fromFolder, toFolder, false));
    }
}
