/*
 * A message model that also gives its body parts; CascadeMessageDetailModel returns the list read
 * from the "part" key, or null when the key is absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailPartModel;

public interface IApiMessageDetailModel extends IApiMessageModel {

    List<YMailPartModel> getParts();
}
