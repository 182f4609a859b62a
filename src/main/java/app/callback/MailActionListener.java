/*
 * Extends BaseListener with action, refresh and close callbacks, plus a failure callback that
 * carries a position, a SyncAction, a Throwable and a message.
 */
package app.callback;

import app.request.RequestParams;
import sync.listener.ActionListener.SyncAction;

public interface MailActionListener extends BaseListener {

    void onMailAction(SyncAction action, RequestParams result);

    void onRefresh();

    void onClose();

    void onActionFailed(int position, SyncAction action, Throwable error, String message);

}
