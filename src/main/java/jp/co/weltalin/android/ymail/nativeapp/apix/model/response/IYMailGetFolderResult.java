/*
 * Read view of a folder-list result, generic over the folder model type that each backend parses.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;

public interface IYMailGetFolderResult<T extends IApiFolderModel> {

    List<T> getFolders();
}
