package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.IApiCollaborationModel;

/**
 * Header, flags and ids are read-only through this interface.
 */
public interface IApiMessageModel extends IApiCollaborationModel {

    String getComposeSessionId();

    IApiMessageHeaderModel getHeader();

    boolean isRead();

    IApiMessageFlagModel getFlags();

    String getMid();

    String getHeaderId();
}
