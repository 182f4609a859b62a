/*
 * Builds the save-message request around one protocol-specific parameter object, either the JWS
 * form or the Cascade form, both reached through IYMailSaveMessageParam. setSaveMessageParam
 * stores the param, copies its body model into the request's own simpleBody field and, for a JWS
 * param, its action model into the actions field, then passes it to the base class as its first
 * param. Body and action model are read only at that moment, so they must be set on the param
 * before it is handed over. Gson skips transient fields by default, so each param writes only its
 * non-transient fields. The Cascade param copies header fields into its message model whenever
 * header or message is set, so either order works.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeSaveMessageModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailReplyToModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import protocol.ProtocolType;

public class YMailSaveMessageRequest extends YMailApiRequestModel<IYMailSaveMessageParam> {
    /**
     * Written as "message"; set only through setSaveMessageParam, which also fills the two fields
     * below from the same param.
     */
    @SerializedName("message")
    @ApiField(ProtocolType.JWS_V3)
    private IYMailSaveMessageParam mSaveMessageParam;

    /**
     * Filled only when a JWS param is passed; passing a Cascade param or null leaves whatever
     * value was there before.
     */
    @SerializedName("actions")
    @ApiField(ProtocolType.JWS_V3)
    private JWSActionModel mAction;

    /**
     * A reference taken once in setSaveMessageParam; a later setBodyModel on the param does not
     * reach this field until setSaveMessageParam runs again.
     */
    @SerializedName("simpleBody")
    @ApiField(ProtocolType.JWS_V3)
    private IApiSimpleBodyModel mSimpleBody;

    /**
     * Lets a JWS param carry an action model that the save request lifts into its own actions
     * field; the send request's JWS param implements it as well.
     */
    public static interface IJWSActionModelProvider {
        public void setActionModel(JWSActionModel actionModel);
        public JWSActionModel getActionModel();
    }

    /**
     * JWS form: the body model, action model and mid are transient, so they leave through the
     * outer request's fields or not at all.
     */
    public static class JWSSaveMessageParam implements IYMailSaveMessageParam<JWSSimpleBodyModel>, IJWSActionModelProvider {
        /**
         * Derived only by setReplyTo and false until that runs, so a param that never gets
         * setReplyTo is not marked new.
         */
        @SerializedName("newMessage")
        private boolean mNewMessage;

        /**
         * Created on the first setFolderId; until then getFolderId returns null and no "folder"
         * object is written.
         */
        @SerializedName("folder")
        private JWSDestinationInfo mDestination;

        @SerializedName("headers")
        private IApiMessageHeaderBaseModel mHeader;

        @SerializedName("flags")
        private IApiMessageFlagModel mFlags;

        @SerializedName("csid")
        private String mComposeSessionId;

        @SerializedName("inReplyTo")
        private YMailReplyToModel mReplyTo;

        /**
         * Written as "captcha" but reached only through setHeaders and getHeaders.
         */
        @SerializedName("captcha")
        private Map<String, String> mCaptcha;

        private transient JWSSimpleBodyModel mSimpleBody;

        private transient JWSActionModel mActionModel;

        private transient String mMid;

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
            mComposeSessionId = composeSessionId;
        }

        @Override
        public String getComposeSessionId() {
            return mComposeSessionId;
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
            // Lazy creation means setFolderId(null) still creates the object, holding a null id.
            if (mDestination == null) {
                mDestination = new JWSDestinationInfo();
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
            // A null reply target marks the message as new: setReplyTo(null) gives true, while
            // passing any reply model gives false.
            mNewMessage = replyTo == null;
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

        @Override
        public void setHeaders(Map<String, String> value) {
            mCaptcha = value;
        }

        @Override
        public Map<String, String> getHeaders() {
            return mCaptcha;
        }

        public JWSSaveMessageParam() {
            //do nothing
        }

        /**
         * Copies mid, folder id, header, reply target, body model and compose session id; flags,
         * captcha map and action model are not copied. Header and body model are shared
         * references, so changes through one param show in the other. Because setFolderId and
         * setReplyTo run even on null values, the copy always has a destination object and its
         * new-message flag follows the source's reply target. A null source leaves every field at
         * its default.
         */
        public JWSSaveMessageParam(IYMailSaveMessageParam<JWSSimpleBodyModel> model) {
            if (model != null) {
                setMid(model.getMid());
                setFolderId(model.getFolderId());
                setHeader(model.getHeader());
                setReplyTo(model.getReplyTo());
                setBodyModel(model.getBodyModel());
                setComposeSessionId(model.getComposeSessionId());
            }
        }
    }

    /**
     * Cascade form: header, reply target and captcha map are transient, so header data is written
     * only after being copied into the message model.
     */
    public static class CascadeSaveMessageParam implements IYMailSaveMessageParam<CascadeSaveMessageModel> {
        @SerializedName("message")
        private CascadeSaveMessageModel mMessage;
        @SerializedName("destination")
        private CascadeDestinationInfo mDestinationInfo;
        @SerializedName("setFlags")
        private IApiMessageFlagModel mFlags;

        private transient IApiMessageHeaderBaseModel mHeader;
        private transient YMailReplyToModel mReplyTo;
        private transient Map<String, String> mCaptcha;

        /**
         * Does nothing until both header and message exist. It copies values once, so later edits
         * to the header object are not mirrored until setHeader or setBodyModel runs again.
         */
        private void copyHeaderToMessage() {
            if (mMessage == null || mHeader == null) {
                return;
            }
            mMessage.setFrom(mHeader.getFrom());
            mMessage.setCc(mHeader.getCc());
            mMessage.setBcc(mHeader.getBcc());
            mMessage.setTo(mHeader.getTo());
            mMessage.setReplyTo(mHeader.getReplyTo());
            mMessage.setSubject(mHeader.getSubject());
        }

        @Override
        public String getFolderId() {
            return mDestinationInfo == null ? null : mDestinationInfo.getFid();
        }

        /**
         * The Cascade form keeps no compose session id; the getter below always returns null.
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
            // The destination info has no instance setters, so the package-private static setter
            // writes the mid into the lazily created object.
            if (mDestinationInfo == null) {
                mDestinationInfo = new CascadeDestinationInfo();
            }
            CascadeDestinationInfo.setMid(mDestinationInfo, mid);
        }

        @Override
        public String getMid() {
            return mDestinationInfo == null ? null : mDestinationInfo.getMid();
        }

        @Override
        public void setFolderId(String folderId) {
            if (mDestinationInfo == null) {
                mDestinationInfo = new CascadeDestinationInfo();
            }
            CascadeDestinationInfo.setFid(mDestinationInfo, folderId);
        }

        @Override
        public IApiMessageHeaderBaseModel getHeader() {
            return mHeader;
        }

        /**
         * Copying right after assignment lets the header be set before or after the message.
         */
        @Override
        public void setHeader(IApiMessageHeaderBaseModel messageHeader) {
            mHeader = messageHeader;
            copyHeaderToMessage();
        }

        @Override
        public void setFlags(IApiMessageFlagModel flags) {
            mFlags = flags;
        }

        /**
         * Subject and text live in the message model; with no message set, the getter gives null
         * and the setter keeps nothing.
         */
        @Override
        public String getSubject() {
            return mMessage == null ? null : mMessage.getSubject();
        }

        /**
         * Writes only to the message model, so the header object's subject can differ from the
         * written subject afterwards.
         */
        @Override
        public void setSubject(String subject) {
            if (mMessage != null) {
                mMessage.setSubject(subject);
            }
        }

        @Override
        public String getBody() {
            return mMessage == null ? null : mMessage.getText();
        }

        @Override
        public void setBody(String body) {
            if (mMessage != null) {
                mMessage.setBody(body);
            }
        }

        @Override
        public IApiMessageFlagModel getFlags() {
            return mFlags;
        }

        /**
         * Unlike the JWS form, the reply target changes no other field and is transient, so it is
         * not written with this param.
         */
        @Override
        public void setReplyTo(YMailReplyToModel replyTo) {
            mReplyTo = replyTo;
        }

        @Override
        public YMailReplyToModel getReplyTo() {
            return mReplyTo;
        }

        @Override
        public CascadeSaveMessageModel getBodyModel() {
            return mMessage;
        }

        @Override
        public void setBodyModel(CascadeSaveMessageModel value) {
            mMessage = value;
            copyHeaderToMessage();
        }

        @Override
        public void setHeaders(Map<String, String> value) {
            mCaptcha = value;
        }

        @Override
        public Map<String, String> getHeaders() {
            return mCaptcha;
        }
    }

    /**
     * Takes the raw interface so either protocol form fits. A null param clears only
     * mSaveMessageParam; simpleBody and actions keep the values from the previous param, and the
     * base class still gets the null.
     */
    public void setSaveMessageParam(IYMailSaveMessageParam param) {
        mSaveMessageParam = param;
        if (param != null) {
            mSimpleBody = param.getBodyModel();
            if (param instanceof JWSSaveMessageParam) {
                mAction = ((JWSSaveMessageParam)param).getActionModel();
            }
        }
        super.setFirstParam(param);
    }

    /**
     * Written as {"id": ...}; the send request reuses it for its destination folder.
     */
    public static class JWSDestinationInfo {
        @SerializedName("id")
        private String mFid;

        public String getFid() {
            return mFid;
        }

        public void setFid(String fid) {
            mFid = fid;
        }
    }

    /**
     * Its setters are static and package-private, so only code in this package can fill mid and
     * fid.
     */
    public static class CascadeDestinationInfo {
        @SerializedName("mid")
        private String mMid;

        @SerializedName("fid")
        private String mFid;

        static void setFid(CascadeDestinationInfo info, String fid) {
            info.mFid = fid;
        }

        static void setMid(CascadeDestinationInfo info, String mid) {
            info.mMid = mid;
        }

        public String getFid() {
            return mFid;
        }

        public String getMid() {
            return mMid;
        }
    }
}
