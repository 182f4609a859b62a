/*
 * Declares the values that reply, forward and draft-save requests carry: the mid, flags, header
 * model, subject, reply-to, folder id, compose session id and an extra string header map. The body
 * is available both as a plain string and as a typed body model. That model is bound to a simple
 * body model whose attachment type the implementation chooses. Implementations fill these through
 * the setters, and the request builder reads them back through the getters.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request;

import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailReplyToModel;

/**
 * 返信、転送、新規ドラフトメール保存、下書きドラフトメール保存のAPIに渡すインターフェース
 */
public interface IYMailSaveMessageParam<T extends IApiSimpleBodyModel<? extends IApiMessageAttachmentModel>> {

    /**
     * Header names for a human-verification answer and its image URL, given as string keys like
     * those held by the getHeaders map.
     */
    public static final String CAPTCHA_ANSWER_FIELD = "X-HumanVerification-Answer";
    public static final String CAPTCHA_IMAGE_URL_FIELD = "X-HumanVerification-ImageUrl";

    public String getBody();
    public String getMid();
    public IApiMessageFlagModel getFlags();
    public IApiMessageHeaderBaseModel getHeader();
    /**
     * Returns the typed body model; its attachment element type comes from the type parameter, so
     * callers get a concrete attachment model without casting.
     */
    public T getBodyModel();
    public String getSubject();
    public YMailReplyToModel getReplyTo();
    public Map<String, String> getHeaders();
    public void setFlags(IApiMessageFlagModel flags);
    public void setMid(String mid);
    public void setHeader(IApiMessageHeaderBaseModel header);
    public void setBody(String body);
    public void setBodyModel(T bodyModel);
    public void setSubject(String subject);
    public void setReplyTo(YMailReplyToModel replyTo);
    public String getFolderId();
    public void setFolderId(String folderId);
    public String getComposeSessionId();
    public void setComposeSessionId(String composeSessionId);
    public void setHeaders(Map<String, String> headers);
}
