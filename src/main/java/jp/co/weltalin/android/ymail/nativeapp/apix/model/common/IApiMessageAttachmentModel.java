/*
 * Write-only contract for filling in one attachment of a message: its disposition, file name, uri,
 * file model, source, and the mid and part id that locate it. CascadeMessageAttachmentModel
 * discards the source.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

public interface IApiMessageAttachmentModel {

    void setDisposition(final String disposition);

    void setFileName(final String fileName);

    void setUri(final String uri);

    void setFileModel(final YMailAttachFileModelBase fileModel);

    void setSource(final String source);

    void setMidAndPartId(final String mid, final String partId);
}
