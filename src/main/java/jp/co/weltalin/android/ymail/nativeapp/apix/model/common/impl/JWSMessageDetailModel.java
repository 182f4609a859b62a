/*
 * Maps a message detail response with three parts: a message object holding the id, header and
 * flags, a simple body holding text, html and attachment parts, and an external POP account
 * string. The nested classes serve only as Gson targets. The getters reach through them and return
 * null whenever the enclosing object is absent. Nothing here is set after parsing, and
 * getComposeSessionId returns null in every case.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;

public class JWSMessageDetailModel implements IApiMessageDetailModel {

    @SerializedName("message")
    private JWSMessageDetail mMessage;

    @SerializedName("simpleBody")
    private JWSSimpleBody mSimpleBody;

    @SerializedName("externalPopAccount")
    private String mExternalPopAccount;

    private static class JWSSimpleBody {

        @SerializedName("text")
        private String mText;

        @SerializedName("html")
        private String mHtml;

        @SerializedName("attachments")
        private List<YMailPartModel> mPartList;
    }

    private static class JWSMessageDetail {

        @SerializedName("id")
        private String mMid;

        @SerializedName("header")
        private JWSMessageHeaderModel mHeader;

        @SerializedName("flags")
        private JWSMessageFlagModel mFlags;
    }

    @Override
    public String getComposeSessionId() {
        return null;
    }

    @Override
    public IApiMessageHeaderModel getHeader() {
        if (mMessage == null) {
            return null;
        }

        return mMessage.mHeader;
    }

    @Override
    public IApiMessageFlagModel getFlags() {
        if (mMessage == null) {
            return null;
        }

        return mMessage.mFlags;
    }

    @Override
    public String getMid() {
        if (mMessage == null) {
            return null;
        }

        return mMessage.mMid;
    }

    @Override
    public boolean isRead() {
        IApiMessageFlagModel flags = getFlags();
        if (flags == null) {
            return false;
        }

        return Boolean.TRUE.equals(flags.getAnswered());
    }

    @Override
    public List<YMailPartModel> getParts() {
        if (mSimpleBody == null) {
            return null;
        }

        return mSimpleBody.mPartList;
    }

    @Override
    public String getHeaderId() {
        return mExternalPopAccount;
    }

}
