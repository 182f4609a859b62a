/*
 * Sets a message body string and its attachments, typed by the attachment model T.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

public interface IApiSimpleBodyModel<T extends IApiMessageAttachmentModel> {

    void setBody(String body);

    void setAttachments(List<T> attachments);
}
