/*
 * Read view of a message-detail result that exposes a single message through
 * IApiMessageDetailModel.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageDetailModel;

public interface IYMailGetMessageDetailResult {

    IApiMessageDetailModel getMessage();
}
