/*
 * Full header of a message, adding to the base header its size, priority, message id, date text
 * and numeric dates, unread count, inbox services, brand, verification, attachment summary and
 * separate DKIM, SPF and DMARC authentication results. IApiMessageModel reads getSize and
 * getReceivedDate here for its own getSize and getReceivedTime, which fall back to 0 when a
 * message has no header.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSDkimAuthenticationModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSDmarcAuthenticationModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSpfAuthenticationModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailInboxServiceModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageAttachmentSummaryModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageBrandModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageVerificationModel;

public interface IApiMessageHeaderModel extends IApiMessageHeaderBaseModel {

    int getSize();

    int getPriority();

    String getMessageId();

    List<YMailInboxServiceModel> getInboxServices();

    String getDateText();

    JWSDkimAuthenticationModel getDkimAuthentication();

    JWSSpfAuthenticationModel getSpfAuthentication();

    JWSDmarcAuthenticationModel getDmarcAuthentication();

    int getDate();

    int getReceivedDate();

    int getUnreadCount();

    YMailMessageBrandModel getBrand();

    YMailMessageVerificationModel getVerification();

    YMailMessageAttachmentSummaryModel getAttachment();
}
