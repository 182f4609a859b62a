/*
 * Abstract holder for the GetUserLocalFeatureData call. It offers a static builder for the call
 * descriptor. Its URL and model-class methods throw AbstractMethodError, so a subclass has to
 * override both before they are used.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import app.apix.request.ApiRequest;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailApiRequestModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetUserLFDataResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public abstract class GetUserLocalFeatureDataApi extends MailApiRequest<YMailGetUserLFDataRequest, YMailApiResponseModel<? extends IYMailGetUserLFDataResult>> {

    protected GetUserLocalFeatureDataApi() {
        // All four base constructor arguments are passed as null.
        super(null, null, null, null);
    }

    public static ApiRequest newLocalFeatureCall(String crumb) {
        // The descriptor carries only the call name and the crumb.
        return ApiMapper.createRequestPair("GetUserLocalFeatureData", crumb);
    }

    protected String getUrl(YMailGetUserLFDataRequest request) {
        // Fails on any call that reaches it without a subclass override.
        throw new AbstractMethodError();
    }

    protected Class getModelClass() {
        throw new AbstractMethodError();
    }

}
