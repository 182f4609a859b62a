/*
 * Holds a static builder for the SendMessage call. The builder pairs the call name with an
 * endpoint and sets the given message id on it. The protected constructor passes null for every
 * base argument, and the two overridden hooks throw AbstractMethodError, so only the static
 * builder produces a request.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import app.apix.request.ApiRequest;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSendMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailSaveMessageResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class SendMessageApi extends MailApiRequest<YMailSendMessageRequest, YMailApiResponseModel<? extends IYMailSaveMessageResult>> {


    public static ApiRequest buildSendMessageRequest(String apiEndpoint, String messageId) {
        // setMessageId attaches the id of the message to send to the pair built from the call name
        // and endpoint.
        return ApiMapper.createRequestPair("SendMessage", apiEndpoint)
                .setMessageId(messageId);
    }

    @Override
    protected String buildRequestBody(YMailSendMessageRequest request) {
        throw new AbstractMethodError();
    }

    @Override
    protected Class getModelClass() {
        throw new AbstractMethodError();
    }

    protected SendMessageApi() {
        super(null, null, null, null);
    }
}
