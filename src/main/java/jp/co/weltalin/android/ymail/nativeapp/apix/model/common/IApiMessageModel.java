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

    /** The size its header reports; 0 without a header. */
    default int getSize() {
        IApiMessageHeaderModel header = getHeader();
        return header == null ? 0 : header.getSize();
    }

    /** The received date its header reports; 0 without a header. */
    default int getReceivedTime() {
        IApiMessageHeaderModel header = getHeader();
        return header == null ? 0 : header.getReceivedDate();
    }

    /** 1 while the message is flagged, else 0. */
    default int getFlagStatus() {
        IApiMessageFlagModel flags = getFlags();
        return flags != null && Boolean.TRUE.equals(flags.getFlagged()) ? 1 : 0;
    }
}
