/*
 * Builds the send-message request around one param, written as "param" and either a JWS or a
 * Cascade form. The JWS form mirrors the JWS save param but writes only the compose session id, a
 * captcha param and the destination folder; header, body, flags, reply target, mid and captcha map
 * are transient. Its setHeaders turns the captcha map into a query string that drives a
 * JWSCaptchaRequestParam. The Cascade form reuses the Cascade save param and replaces its nested
 * destination with flat fid and mid fields.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.UriUtils;

import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeSaveMessageModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailReplyToModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam;
import protocol.ProtocolType;

public class YMailSendMessageRequest extends YMailApiRequestModel<IYMailSendMessageParam> {
    /**
     * Written under the same name that JWS_PARAM_NAME holds.
     */
    @SerializedName("param")
    @ApiField(ProtocolType.JWS_V3)
    private IYMailSendMessageParam mParam;

    public static final String JWS_PARAM_NAME = "param";

    /**
     * JWS send form; unlike the JWS save param it has no new-message flag, so setReplyTo only
     * stores the target.
     */
    public static class JWSSendMessageParam implements IYMailSendMessageParam<JWSSimpleBodyModel>, YMailSaveMessageRequest.IJWSActionModelProvider {
        @SerializedName("csid")
        private String mSessionId;

        @SerializedName("captcha")
        private JWSCaptchaRequestParam mCaptchaParam;

        @SerializedName("destinationFolder")
        private YMailSaveMessageRequest.JWSDestinationInfo mDestination;

        /**
         * Transient like the fields after it, so none of them is written with this param; they
         * serve callers through the getters.
         */
        private transient JWSSimpleBodyModel mSimpleBody;

        private transient IApiMessageFlagModel mFlags;

        private transient IApiMessageHeaderBaseModel mHeader;

        private transient YMailReplyToModel mReplyTo;

        private transient String mMid;

        private transient Map<String, String> mCaptcha;

        private transient JWSActionModel mActionModel;

        @Override
        public void setActionModel(JWSActionModel actionModel) {
            mActionModel = actionModel;
        }

        @Override
        public JWSActionModel getActionModel() {
            return mActionModel;
        }

        @Override
        public String getFolderId() {
            return mDestination == null ? null : mDestination.getFid();
        }

        @Override
        public void setComposeSessionId(String composeSessionId) {
            mSessionId = composeSessionId;
        }

        @Override
        public String getComposeSessionId() {
            return mSessionId;
        }

        @Override
        public void setMid(String mid) {
            mMid = mid;
        }

        @Override
        public String getMid() {
            return mMid;
        }

        @Override
        public void setFolderId(String folderId) {
            // Reuses the save request's destination type, so the folder is written as {"id": ...}
            // under "destinationFolder".
            if (mDestination == null) {
                mDestination = new YMailSaveMessageRequest.JWSDestinationInfo();
            }
            mDestination.setFid(folderId);
        }

        @Override
        public IApiMessageHeaderBaseModel getHeader() {
            return mHeader;
        }

        @Override
        public void setHeader(IApiMessageHeaderBaseModel messageHeader) {
            mHeader = messageHeader;
        }

        @Override
        public void setFlags(IApiMessageFlagModel flags) {
            mFlags = flags;
        }

        /**
         * The subject travels in the header model and the text in the body model; with no model
         * set, the getter gives null and the setter keeps nothing.
         */
        @Override
        public String getSubject() {
            return mHeader == null ? null : mHeader.getSubject();
        }

        @Override
        public void setSubject(String subject) {
            if (mHeader != null) {
                mHeader.setSubject(subject);
            }
        }

        @Override
        public String getBody() {
            return mSimpleBody == null ? null : mSimpleBody.getText();
        }

        @Override
        public void setBody(String body) {
            if (mSimpleBody != null) {
                mSimpleBody.setBody(body);
            }
        }

        @Override
        public IApiMessageFlagModel getFlags() {
            return mFlags;
        }

        @Override
        public void setReplyTo(YMailReplyToModel replyTo) {
            mReplyTo = replyTo;
        }

        @Override
        public YMailReplyToModel getReplyTo() {
            return mReplyTo;
        }

        @Override
        public JWSSimpleBodyModel getBodyModel() {
            return mSimpleBody;
        }

        @Override
        public void setBodyModel(JWSSimpleBodyModel body) {
            mSimpleBody = body;
        }

        /**
         * The raw map is always kept for getHeaders, even when no captcha param is sent.
         */
        @Override
        public void setHeaders(Map<String, String> value) {
            mCaptcha = value;

            // The query string comes from UriUtils.appendParams applied to an empty Uri with the
            // map; the captcha param receives that string, not the map.
            String query = UriUtils.appendParams(Uri.EMPTY, mCaptcha).getQuery();

            // A null map, or one that yields a null or empty query, drops the captcha param
            // instead of sending an empty one.
            if (mCaptcha != null && !TextUtils.isEmpty(query)) {
                // The existing captcha param is reused across calls and only its query is
                // replaced; a new one is built once, with a null argument.
                if (mCaptchaParam == null) {
                    mCaptchaParam = new JWSNewCaptchaRequestParam(null);
                }
                mCaptchaParam.updateParamListQuery(query);
            } else {
                mCaptchaParam = null;
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            return mCaptcha;
        }
    }

    /**
     * Cascade send form: it overrides the folder and mid accessors to use flat "fid" and "mid"
     * fields, so the inherited destination object is not created through them. Header copying,
     * subject, body and flags behave as in the parent.
     */
    public static class CascadeSendMessageParam extends YMailSaveMessageRequest.CascadeSaveMessageParam implements IYMailSendMessageParam<CascadeSaveMessageModel> {
        @SerializedName("fid")
        private String mFid;

        @SerializedName("mid")
        private String mMid;

        @Override
        public String getFolderId() {
            return mFid;
        }

        /**
         * Like the parent, it stores no compose session id, and the getter below returns null.
         */
        @Override
        public void setComposeSessionId(String composeSessionId) {
            // do nothing.
        }

        @Override
        public String getComposeSessionId() {
            return null;
        }

        @Override
        public void setMid(String mid) {
            mMid = mid;
        }

        @Override
        public String getMid() {
            return mMid;
        }

        @Override
        public void setFolderId(String folderId) {
            mFid = folderId;
        }
    }
}
