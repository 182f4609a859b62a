/*
 * Gson-mapped model of the message-move API response. Its result carries a list of per-message
 * error entries under "error" and, for the CASCADE protocol, the requested mids plus the source
 * and destination folders. The CASCADE batch table also maps MoveMessages to this result class.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMidInfo;

import protocol.ProtocolType;

/**
 * メッセージ移動APIのレスポンスモデルです。
 */
public class YMailMoveMessageResponse extends YMailApiResponseModel<YMailMoveMessageResponse.YMailMoveMessageResult> {

    /**
     * メッセージ移動APIのリザルトです。<br>
     */
    public static class YMailMoveMessageResult {

        /**
         * Read from the result's own "error" key, which is separate from the top-level "error"
         * field that the response inherits.
         */
        @SerializedName("error")
        private List<YMailMidInfo> mErrorList;
        public List<YMailMidInfo> getErrorList() { return mErrorList; }

        // C A S C A D E

        @ApiField(ProtocolType.CASCADE)
        @SerializedName("mid")
        private List<String> mMidList;

        /**
         * The source and destination folders have no getters in this class.
         */
        @ApiField(ProtocolType.CASCADE)
        @SerializedName("sourceFolder")
        private CascadeFolderModel mSourceFolder;
        @ApiField(ProtocolType.CASCADE)
        @SerializedName("destinationFolder")
        private CascadeFolderModel mDestinationFolder;

        /**
         * 移動をリクエストしたメッセージのmidのリストを返します。<br>
         * JWSの場合、フィールドが未定義なのでnullになります。<br>
         *
         * @return midのリスト（JWSの場合はnull）
         */
        public List<String> getMidList() {
            return mMidList;
        }
    }
}
