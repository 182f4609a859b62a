/*
 * Local receiver bound to a YMailMessageListActivity that reacts to an app theme update by
 * flagging messages as loading, applying the theme change and setting the sidebar state to false.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

class LocalReceiverTask extends YMailBaseActionBarActivity.LocalReceiver {
    final YMailMessageListActivity activity;

    LocalReceiverTask(YMailMessageListActivity activity) {
        // LocalReceiver is an inner class of YMailBaseActionBarActivity, so this qualified super
        // call makes the given activity its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override // jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity.LocalReceiver
    protected void onAppThemeUpdated() {
        // Loading is flagged before the theme change is applied, and the sidebar state is reset
        // last.
        this.activity.setLoadingMessages(true);
        this.activity.applyThemeChange();
        YMailMessageListActivity.setSidebarState(this.activity, Boolean.FALSE);
    }
}
