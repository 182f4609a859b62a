/*
 * Describes a folder by id, name, parent fid and child fids, so a folder tree can be built from
 * parent and child links; CascadeFolderModel keeps no such links and answers null for both.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

public interface IApiFolderBaseModel extends IApiFidModel {

    String getName();

    void setName(final String name);

    List<String> getChildFids();

    void setChildFids(final List<String> childFids);

    String getParentFid();

    void setParentFid(final String parentFid);
}
