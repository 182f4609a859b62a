/*
 * Same behaviour as the cancel callback: cancelling runs the conditional task, and retrying runs
 * it and then drops the account from AccountTokenHelper for the activity it holds.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import migration.MigrationCallback;

import account.AccountModel;

import app.request.TaskExecutor;

import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;

class MigrationRetryCallback implements MigrationCallback {
    /**
     * Executed on both cancel and retry; the account and activity are only needed to remove the
     * account on retry.
     */
    final TaskExecutor.ConditionalTask conditionalTask;
    final AccountModel account;
    final YMailBaseActionBarActivity activity;

    MigrationRetryCallback(YMailBaseActionBarActivity activity, TaskExecutor.ConditionalTask conditionalTask, AccountModel account) {
        this.activity = activity;
        this.conditionalTask = conditionalTask;
        this.account = account;
    }

    @Override
    public void onCancel() {
        TaskExecutor.executeTask(conditionalTask);
    }

    @Override
    public void onRetry() {
        TaskExecutor.executeTask(conditionalTask);
        // Removal follows the execute call, so the task is scheduled before the account
        // disappears.
        AccountTokenHelper.from(activity).removeAccount(account);
    }
}
