/*
 * Read view of a message-list result, generic over the message model type that each backend
 * parses.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageListModel;

public interface IYMailGetMessageListResult<T extends IApiMessageListModel> {

    List<T> getMessages();
}
