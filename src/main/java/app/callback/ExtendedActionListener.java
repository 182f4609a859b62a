/*
 * Merges OrientationGuard.Callback and BaseListener, and adds an isEnabled query and an onAction
 * callback that receives a SyncAction with RequestParams.
 */
package app.callback;

import app.request.RequestParams;
import jp.co.weltalin.android.common.widget.OrientationGuard;
import sync.listener.ActionListener.SyncAction;

public interface ExtendedActionListener extends OrientationGuard.Callback, BaseListener {

    boolean isEnabled();

    void onAction(SyncAction action, RequestParams result);

}
