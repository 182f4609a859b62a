/*
 * Gives empty bodies to the failure, success, error, progress and completion callbacks, so
 * subclasses override only what they need. onStart2 and onCancel get no body here, so each
 * concrete subclass must still implement them.
 */
package sync.listener;

import app.request.RequestParams;

public abstract class NoOpActionListener implements ActionListener {

    @Override
    public void onFailure(SyncAction actionCode, Throwable error, RequestParams reqParams) {
    }

    @Override
    public void onSuccess(SyncAction actionCode, RequestParams reqParams) {
    }

    @Override
    public void onError(SyncAction actionCode, Throwable error, RequestParams reqParams) {
    }

    @Override
    public void onProgress(SyncAction actionCode, String message, RequestParams reqParams) {
    }

    @Override
    public void onComplete(SyncAction actionCode, RequestParams reqParams) {
    }
}
