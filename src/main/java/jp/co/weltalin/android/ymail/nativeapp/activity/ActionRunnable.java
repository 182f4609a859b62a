/*
 * Defers a content refresh: running this object tells the held detail fragment to refresh, so the
 * call can be handed anywhere a Runnable is accepted.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.settings.MessageDetailFragment;

class ActionRunnable implements Runnable {

    final YMailMessageDetailActivity activity;
    final MessageDetailFragment fragment;

    ActionRunnable(YMailMessageDetailActivity activity, MessageDetailFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshContent();
    }
}
