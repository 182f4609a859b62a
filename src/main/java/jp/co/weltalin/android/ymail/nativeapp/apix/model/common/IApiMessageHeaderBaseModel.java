/*
 * Addressing and subject of a message: a single sender, plus lists for To, Cc, Bcc and Reply-To
 * whose entries are YMailMailAddressModel. Each of these can be read and set except Reply-To,
 * which can only be read.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;

public interface IApiMessageHeaderBaseModel {

    YMailMailAddressModel getFrom();

    void setFrom(final YMailMailAddressModel model);

    List<YMailMailAddressModel> getTo();

    void setTo(final List<YMailMailAddressModel> list);

    List<YMailMailAddressModel> getCc();

    void setCc(final List<YMailMailAddressModel> list);

    void setBcc(final List<YMailMailAddressModel> list);

    List<YMailMailAddressModel> getBcc();

    String getSubject();

    void setSubject(final String subject);

    List<YMailMailAddressModel> getReplyTo();
}
