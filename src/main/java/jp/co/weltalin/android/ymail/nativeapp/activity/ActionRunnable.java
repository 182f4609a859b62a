package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.settings.MessageDetailFragment;

/**
 * Calls refreshContent on the fragment on whatever thread runs it. The activity is only stored.
 */
class ActionRunnable implements Runnable {

    final YMailMessageDetailActivity activity;
    final MessageDetailFragment action;

    ActionRunnable(YMailMessageDetailActivity activity, MessageDetailFragment action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        action.refreshContent();
    }
}
