/*
 * Read view of a saved-message result: subject, parts and message id; the implementations can
 * return null for any of them.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailPartModel;

public interface IYMailSaveMessageResult {

    String getSubject();

    List<YMailPartModel> getParts();

    String getMid();
}
