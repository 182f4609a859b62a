/*
 * Holds a static builder that pairs the ListFolders call name with an account id and sets no
 * query. The result type is a YMailApiResponseModel of a folder result over some IApiFolderModel.
 * The protected constructor passes null for all base arguments. buildRequestBody and getModelClass
 * throw AbstractMethodError, so the static builder is what callers can use to get a request.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import app.apix.request.ApiRequest;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class ListFoldersApi extends MailApiRequest<YMailGetFolderRequest, YMailApiResponseModel<? extends IYMailGetFolderResult<? extends IApiFolderModel>>> {

    protected ListFoldersApi() {
        super(null, null, null, null);
    }

    public static ApiRequest buildListFoldersRequest(String accountId) {
        // Only the call name and the account id go into the pair.
        return ApiMapper.createRequestPair("ListFolders", accountId);
    }

    @Override
    protected String buildRequestBody(YMailGetFolderRequest request) {
        throw new AbstractMethodError();
    }

    @Override
    protected Class getModelClass() {
        throw new AbstractMethodError();
    }
}
