/*
 * Response whose fetch results sit in a nested result object rather than on the response itself,
 * which sets it apart from CascadeFetchExternalResult. The nested class maps the "fetchResults"
 * key and is the response's generic result type.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class JWSFetchExternalResponse extends YMailApiResponseModel<JWSFetchExternalResponse.JWSFetchExternalMailResult> {
    /**
     * Declared static so it can be created without an enclosing response instance.
     */
    public static class JWSFetchExternalMailResult implements IYMailFetchExternalMailResult {
        @SerializedName("fetchResults")
        private List<YMailFetchExternalMailResultModel> mResult;

        @Override
        public List<YMailFetchExternalMailResultModel> getFetchResults() {
            return mResult;
        }
    }
}
