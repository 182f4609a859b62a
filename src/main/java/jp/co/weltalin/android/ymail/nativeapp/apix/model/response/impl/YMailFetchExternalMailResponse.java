/*
 * Response model for mail-fetch requests. Gson fills fetchResults into a list of per-fetch
 * entries, each holding a status string and a count of fetched mails, and getResult exposes that
 * same list through the base class's generic accessor.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主にサーバのメール取得を行うリクエストに対するレスポンス
 *
 */
public class YMailFetchExternalMailResponse extends YMailApiResponseModel {

    @SerializedName("fetchResults")
    private List<YMailFetchExternalMailResult> mResult;

    @Override
    public Object getResult() {
        return getResults();
    }

    /**
     * Returns null when the response had no fetchResults, because the field has no initializer.
     */
    public List<YMailFetchExternalMailResult> getResults() {
        return mResult;
    }

    /**
     * 外部メールアドレスからメール取得のレスポンスModel
     *
     */
    public static class YMailFetchExternalMailResult {

        /** 成功を表す文字列 */
        public static final String STATUS_SUCCESS = "success";

        /** メール取得のステータス */
        @SerializedName("status")
        private String mStatus;

        /** 取得できたメールの件数 */
        @SerializedName("numFetched")
        private int mNumFetched;

        public int getNumFetched() {
            return mNumFetched;
        }

        /**
         * A fetch succeeded when this equals STATUS_SUCCESS; the count from getNumFetched defaults
         * to 0 when absent.
         */
        public String getStatus() {
            return mStatus;
        }
    }
}
