/*
 * Common base for mail API tasks run on TaskExecutor: a subclass supplies perform() and
 * getOperation(), and the base handles listener notification, request registration and timing logs
 * around it. finish() stamps the start time, registers the request and notifies listeners, then
 * queues the task. shouldRun() then stores either perform()'s RequestParams in result, or the
 * exception in error together with failure params. runTask() reports from that stored state. The
 * listeners map is shared with callers and locked while it is iterated. Call setCallback,
 * setOption and setOperation before finish() if they should appear in the start parameters.
 */
package app.mail.tasks;

import android.app.Application;
import android.content.Context;

import java.io.FileNotFoundException;
import java.util.Map;

import account.AccountModel;
import app.database.MailboxDao;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.mail.MessageActionBatcher;
import app.request.CallbackRegistry;
import app.request.ErrorHandler;
import app.request.RequestParams;
import app.request.TaskExecutor;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiMaintenanceException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel;
import protocol.ProtocolType;
import sync.listener.ActionListener;

/**
 * Lifecycle: finish() notifies listeners of the start and queues the task. shouldRun then runs
 * perform() on the executor and stores any exception. runTask reports exactly one outcome.
 */
public abstract class BaseApiTask implements TaskExecutor.ConditionalTask {
    /**
     * Optional listener placed in params as callback_target; this class never notifies it
     * directly.
     */
    protected ActionListener callback;
    protected AccountModel account;
    protected Context context;
    /**
     * Set only by shouldRun when perform() throws; runTask takes the failure path when it is
     * non-null.
     */
    protected Exception error;
    /**
     * Protocol mode captured at construction, which isJwsMigrated later compares with the
     * account's current mode.
     */
    private ProtocolType authMode;
    protected final Map<String, ActionListener> listeners;
    protected String mailboxId;
    protected Object option;
    protected RequestParams result;
    /**
     * Built at the moment perform() fails, so it reflects fields such as mailboxId as they stood
     * then.
     */
    protected RequestParams failureResult;
    /**
     * Caller-supplied action, written to params as related_task_name; it is separate from
     * getOperation(), which drives notifications and logging.
     */
    protected ActionListener.SyncAction operation;
    private long startTime = 0;

    public BaseApiTask(Context context, AccountModel account, Map<String, ActionListener> listeners, String mailboxId) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.listeners = listeners;
        this.account = account;
        this.mailboxId = mailboxId;
        authMode = createAuthMode();
    }

    @Override
    public boolean shouldRun() {
        try {
            // Exceptions of every type are caught here, including checked ones rethrown unchecked
            // by handleApiError, so runTask has exactly one outcome to report.
            result = perform();
        } catch (Exception e) {
            failureResult = createFailureParams();
            error = e;
        }
        return true;
    }

    @Override
    public void runTask() {
        if (error != null) {
            reportFailure();
        } else {
            reportSuccess();
        }
    }

    protected void handleApiError(YMailApiException e) {
        if (JwsModelConverter.isJediUserError(e)) {
            // This kind of user error counts as recoverable: the primary mailbox id is reloaded
            // and control returns to the caller, which can then retry.
            loadMailboxId();
        } else {
            // Any other API error leaves unchanged through sneakyThrow, so callers need not
            // declare it again.
            throw sneakyThrow(e);
        }
    }

    protected abstract ActionListener.SyncAction getOperation();

    protected abstract RequestParams perform() throws FileNotFoundException, InterruptedException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException;

    private Screen screen() {
        return Screen.ApiTask.INSTANCE;
    }

    protected RequestParams createParams() {
        return buildParams(null, null);
    }

    protected RequestParams createFailureParams() {
        return createParams();
    }

    protected RequestParams buildParams(Object request, Object response) {
        RequestParams params = new RequestParams(request, response);
        params.put("related_task_name", this.operation);
        params.put("option", this.option);
        params.put("accountName", this.account.getAccountName());
        ActionListener actionListener = this.callback;
        if (actionListener != null) {
            params.put("callback_target", actionListener);
        }
        // jws_migrated is added only when the account has moved from CASCADE to JWS_V3 since the
        // task was built.
        if (isJwsMigrated()) {
            params.put("jws_migrated", Boolean.TRUE);
        }
        return params;
    }

    protected void notifyError(RequestParams params, Exception e, ActionListener.SyncAction action) {
        // Runs on both outcomes (reportSuccess passes a null exception), so the registration made
        // by recordStart is removed either way, even when there are no listeners.
        recordFailure(action);
        if (this.listeners == null) {
            return;
        }
        int code = errorCode(e);
        // Locking the shared map keeps this loop from racing with other code that changes the map
        // under the same lock.
        synchronized (this.listeners) {
            for (ActionListener listener : this.listeners.values()) {
                ErrorHandler.dispatchError(listener, action, e, code, params);
            }
        }
    }

    protected void notifyStart(RequestParams params, ActionListener.SyncAction action) {
        recordStart(action);
        Map<String, ActionListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            for (ActionListener listener : this.listeners.values()) {
                listener.onStart2(action, params);
            }
        }
    }

    protected boolean isReady() throws YMailApiMaintenanceException, YMailOfflineException, YMailRefreshTokenException {
        // Pending local actions are pushed first; their sync result is what this method returns,
        // even when mailbox resolution runs afterwards.
        boolean result = MessageActionBatcher.syncPendingActions(this.context, this.account);
        if (isJwsMigrated()) {
            resolveMailbox();
        }
        return result;
    }

    protected ProtocolType createAuthMode() {
        return MailApis.getApiModeForAccount(this.context, this.account);
    }

    protected int errorCode(Throwable throwable) {
        return ErrorHandler.getErrorCode(throwable);
    }

    protected String ensureMailboxId() {
        if (this.mailboxId == null) {
            loadMailboxId();
        }
        return this.mailboxId;
    }

    protected boolean isJwsMigrated() {
        // Example: a task built while the account used CASCADE and run after it moved to JWS_V3
        // returns true; a task built under JWS_V3 returns false.
        return this.authMode == ProtocolType.CASCADE && createAuthMode() == ProtocolType.JWS_V3;
    }

    protected void loadMailboxId() {
        // Reads only the MAILBOX_ID column; when there is no primary mailbox, mailboxId keeps its
        // previous value, which may be null.
        YMailMailBoxModel primaryMailbox = MailboxDao.getInstance().queryPrimaryMailbox(this.context, new String[]{"MAILBOX_ID"}, this.account.getAccountName());
        if (primaryMailbox != null) {
            this.mailboxId = primaryMailbox.getId();
        }
    }

    protected void recordFailure(ActionListener.SyncAction action) {
        CallbackRegistry.getInstance().unregisterRequest(action, this.account.getAccountName());
    }

    protected void reportFailure() {
        notifyError(this.failureResult, this.error, getOperation());
        // The difference in milliseconds, narrowed to int; a start at 1000 and an end at 2500 log
        // 1500.
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Application app = YMailApplication.requireApplication();
        String operationName = getOperation().name();
        Tracker.getInstance(app).sendTimeLog(screen(), "processing_time", "error", operationName, elapsedTime, false);

        String errorName = this.error.getClass().getSimpleName();
        // The exception's simple class name is sent as the event label, one event per failure.
        Tracker.getInstance(app).sendEventLog(screen(), "error", operationName, errorName, null, false);
    }

    protected void resolveMailbox() {
        ensureMailboxId();
    }

    protected void recordStart(ActionListener.SyncAction action) {
        startTime = System.currentTimeMillis();
        CallbackRegistry.getInstance().registerRequest(action, this.account.getAccountName());
    }

    protected void reportSuccess() {
        // Success is dispatched through notifyError with a null exception, which also unregisters
        // the request.
        notifyError(result, null, getOperation());
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Application app = YMailApplication.requireApplication();
        Tracker.getInstance(app).sendTimeLog(screen(), "processing_time", "success", getOperation().name(), elapsedTime, false);
    }

    public void finish() {
        // notifyStart returns before the task is queued, so the start notification and
        // registration always come before any outcome report.
        notifyStart(createParams(), getOperation());
        TaskExecutor.executeTask(this);
    }

    public void setCallback(ActionListener actionListener) {
        this.callback = actionListener;
    }

    public void setOption(Object option) {
        this.option = option;
    }

    public void setOperation(ActionListener.SyncAction action) {
        this.operation = action;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
