/*
 * Adds a folder id to FidHolder; CascadeFolderModel keeps its fid and its folder id as one value.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import app.contract2.FidHolder;

public interface IApiFidModel extends FidHolder {

    String getFolderId();

    void setFolderId(final String folderId);
}
