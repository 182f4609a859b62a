/*
 * Holds a static builder that pairs the GetDefaultFrom call name with an account id and sets no
 * query. The protected constructor passes null for every base argument. buildRequestBody and
 * getModelClass throw AbstractMethodError, so only the static builder produces a request.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import app.apix.request.ApiRequest;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailVoidRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSGetDefaultFromResponse;

public class GetDefaultFromApi extends MailApiRequest<YMailVoidRequest, JWSGetDefaultFromResponse> {

    protected GetDefaultFromApi() {
        super(null, null, null, null);
    }

    public static ApiRequest buildGetDefaultFromRequest(String accountId) {
        return ApiMapper.createRequestPair("GetDefaultFrom", accountId);
    }

    @Override
    protected String buildRequestBody(YMailVoidRequest request) {
        throw new AbstractMethodError();
    }

    @Override
    protected Class getModelClass() {
        throw new AbstractMethodError();
    }
}
