/*
 * Gson-bound save-message response. The result reads a "message" object, which is a
 * JWSMessageListModel extended with captcha and "spame" fields, and a "simpleBody" object holding
 * an "attachments" list. Each getter returns null when its enclosing object is absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSCaptchaModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageListModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailPartModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailSaveMessageResult;

public class JWSSaveMessageResponse
        extends YMailApiResponseModel<JWSSaveMessageResponse.JWSSaveMessageResult> {

    /**
     * Private subclass that adds the two save-only fields to the list model; only
     * JWSSaveMessageResult reads them.
     */
    private static class JWSSaveMessageModel extends JWSMessageListModel {

        @SerializedName("captcha")
        private JWSCaptchaModel mCaptchaModel;

        @SerializedName("spame")
        private String mSpamType;
    }

    private static class JWSSaveMessagePartModel {

        @SerializedName("attachments")
        private List<YMailPartModel> mPartList;
    }

    public static class JWSSaveMessageResult implements IYMailSaveMessageResult {

        /**
         * Public constant for callers to compare against the value returned by getSpamType.
         */
        public static final String SPAM_TYPE_CHALLENGE = "C";

        @SerializedName("message")
        private JWSSaveMessageModel mMessage;

        @SerializedName("simpleBody")
        private JWSSaveMessagePartModel mSimpleBody;

        @Override
        public String getSubject() {
            // Reports the message's getComposeSessionId value as the subject, so for this backend
            // the interface's subject holds that id.
            return (mMessage == null) ? null : mMessage.getComposeSessionId();
        }

        @Override
        public List<YMailPartModel> getParts() {
            // Returns the "attachments" list from "simpleBody" directly, without copying it.
            return (mSimpleBody == null) ? null : mSimpleBody.mPartList;
        }

        public JWSCaptchaModel getCaptcha() {
            // Null both when "message" is absent and when it has no "captcha" object.
            return (mMessage == null) ? null : mMessage.mCaptchaModel;
        }

        public String getSpamType() {
            return (mMessage == null) ? null : mMessage.mSpamType;
        }

        @Override
        public String getMid() {
            return (mMessage == null) ? null : mMessage.getMid();
        }
    }

}
