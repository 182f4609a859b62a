/*
 * A message as shown in a list, adding a snippet and label strings.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

public interface IApiMessageListModel extends IApiMessageModel {

    String getSnippet();

    List<String> getLabels();
}
