/*
 * Gson-mapped model of the mailbox-list API response. Its result holds the "mailboxes" JSON array
 * as YMailMailBoxModel entries.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel;

/**
 * メールボックス一覧取得APIのレスポンスモデルです。
 */
public class YMailGetMailBoxesResponse extends YMailApiResponseModel<YMailGetMailBoxesResponse.YMailGetMailBoxesResult> {

    /**
     * メールボックス一覧取得APIのリザルトです。<br>
     */
    public static class YMailGetMailBoxesResult {
        @SerializedName("mailboxes")
        private List<YMailMailBoxModel> mMailBoxes;

        /**
         * Null when the response has no "mailboxes" key; the list is returned without copying.
         */
        public List<YMailMailBoxModel> getMailBoxes() {
            return mMailBoxes;
        }
    }
}
