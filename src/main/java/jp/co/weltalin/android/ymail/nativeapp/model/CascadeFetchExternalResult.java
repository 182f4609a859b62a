/*
 * Response model in which Gson fills fetchResults directly on the response. getResult returns the
 * object itself, so the envelope and the payload are one object.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

/**
 * 外部アカウント取り込みのレスポンスをjson形式の文字列から作成するのに利用。
 */
public class CascadeFetchExternalResult extends YMailApiResponseModel<IYMailFetchExternalMailResult> implements IYMailFetchExternalMailResult {
    /**
     * Gson maps the "fetchResults" key here, and the field stays null when that key is absent.
     */
    @SerializedName("fetchResults")
    private List<YMailFetchExternalMailResultModel> mResult;

    @Override
    public List<YMailFetchExternalMailResultModel> getFetchResults() {
        return mResult;
    }

    @Override
    public IYMailFetchExternalMailResult getResult() {
        return this;
    }
}
