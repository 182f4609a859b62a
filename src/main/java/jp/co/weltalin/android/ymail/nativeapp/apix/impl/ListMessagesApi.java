/*
 * Abstract holder for the ListMessages call. A static builder turns a list parameter into a query
 * on the call descriptor. The URL and model-class methods throw AbstractMethodError until a
 * subclass overrides them.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import app.apix.request.ApiRequest;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageListModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailApiRequestModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageListResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public abstract class ListMessagesApi extends MailApiRequest<YMailGetMessageListRequest, YMailApiResponseModel<? extends IYMailGetMessageListResult<? extends IApiMessageListModel>>> {

    protected ListMessagesApi() {
        // All four base constructor arguments are passed as null.
        super(null, null, null, null);
    }

    public static ApiRequest newListMessagesCall(String crumb, YMailGetMessageListRequest.YMailGetMessageListParam param) {
        // The query comes from ApiMapper.buildMessageListQuery over the given parameter and is set
        // on a ListMessages descriptor for the crumb.
        return ApiMapper.createRequestPair("ListMessages", crumb).setQuery(ApiMapper.buildMessageListQuery(param));
    }

    protected String getUrl(YMailGetMessageListRequest request) {
        // Throws for any call that is not overridden.
        throw new AbstractMethodError();
    }

    protected Class getModelClass() {
        throw new AbstractMethodError();
    }

}
