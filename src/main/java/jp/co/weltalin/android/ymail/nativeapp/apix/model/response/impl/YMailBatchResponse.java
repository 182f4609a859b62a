/*
 * Models a batch API response whose result is a map from response name to object, and pairs each
 * CASCADE or JWS response name with the model class it stands for in two static lookup tables.
 * getTypedResult reads one entry by name and casts it to the requested class, turning every miss
 * into null rather than an exception. The CASCADE table points at nested result classes, while the
 * JWS table points at whole response classes, so callers must pick the class that matches the
 * protocol.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;
import jp.co.weltalin.android.ymail.nativeapp.model.CascadeFetchExternalResult;
import jp.co.weltalin.android.ymail.nativeapp.model.JWSFetchExternalResponse;

/**
 * batch APIのレスポンスのモデルクラスです。<br>
 *
 * <p>
 * {@link #getResult()} の戻り値は {@link YMailBatchResult} のインスタンスです。<br>
 * このクラスは単純に、Mapを継承しています。これに対して、{@link #getTypedResult(String, Class)} に
 * レスポンス名と型を指定することで、その型にキャストしたレスポンスの実体のモデルが返ります。<br>
 *
 * <p>
 * {@link #CASCADE_RESPONSE_MAP} と {@link #JWS_RESPONSE_MAP} が、レスポンス名とモデルのクラスの対応を定義しています。<br>
 */
public class YMailBatchResponse extends YMailApiResponseModel<YMailBatchResponse.YMailBatchResult> {

    /**
     * Key under which a CASCADE batch carries an error entry. It is registered against
     * YMailErrorModel below, so getTypedResult(CASCADE_BATCH_ERROR_RESPONSE_NAME,
     * YMailErrorModel.class) reads it.
     */
    public static final String CASCADE_BATCH_ERROR_RESPONSE_NAME = "Error";

    /**
     * CASCADE形式のレスポンスに対して、レスポンス名（キー）とそのレスポンスを表すモデルのクラス（実体）のペアのMapです。
     */
    public static final Map<String, Class<?>> CASCADE_RESPONSE_MAP;
    static {
        CASCADE_RESPONSE_MAP = new HashMap<String, Class<?>>();
        CASCADE_RESPONSE_MAP.put("ListFolders", CascadeFolderResponse.CascadeFolderResult.class);
        CASCADE_RESPONSE_MAP.put("ListMessages", CascadeMessageListResponse.CascadeMessageListResult.class);
        CASCADE_RESPONSE_MAP.put("GetDisplayMessage", CascadeMessageDetailResponse.CascadeMessageDetailResult.class);
        // Several names share one class: SearchMessages reuses the ListMessages result, and
        // CreateFolder and RenameFolder share the post-folder result.
        CASCADE_RESPONSE_MAP.put("SearchMessages", CascadeMessageListResponse.CascadeMessageListResult.class);
        CASCADE_RESPONSE_MAP.put("CreateFolder", CascadePostFolderResponse.CascadePostFolderResult.class);
        CASCADE_RESPONSE_MAP.put("RenameFolder", CascadePostFolderResponse.CascadePostFolderResult.class);
        CASCADE_RESPONSE_MAP.put("GetUserData", YMailGetUserDataResponse.YMailGetUserDataResult.class);
        CASCADE_RESPONSE_MAP.put("GetUserLocalFeatureData", CascadeGetUserLFDataResponse.CascadeGetUserLFDataResult.class);
        CASCADE_RESPONSE_MAP.put("FetchExternalMail", CascadeFetchExternalResult.class);
        CASCADE_RESPONSE_MAP.put("MoveMessages", YMailMoveMessageResponse.YMailMoveMessageResult.class);
        CASCADE_RESPONSE_MAP.put("GetFilters", CascadeMessageFilterResponse.CascadeMessageFilterResult.class);
        CASCADE_RESPONSE_MAP.put("SendMessage", CascadeSaveMessageResponse.CascadeSaveMessageResult.class);
        CASCADE_RESPONSE_MAP.put(CASCADE_BATCH_ERROR_RESPONSE_NAME, YMailErrorModel.class);
    }

    /**
     * JWS形式のレスポンスに対して、レスポンスの名前（キー）とそのレスポンスを表すモデルのクラス（実体）のペアのMapです。
     */
    public static final Map<String, Class<?>> JWS_RESPONSE_MAP;
    static {
        // Unlike the CASCADE table, the keys here include SaveMessage, GetAccounts and
        // GetDefaultFrom and leave out GetUserData, MoveMessages and Error, so a lookup by name
        // can hit one table and miss the other.
        JWS_RESPONSE_MAP = new HashMap<String, Class<?>>();
        JWS_RESPONSE_MAP.put("FetchExternalMail", JWSFetchExternalResponse.class);
        JWS_RESPONSE_MAP.put("ListFolders", JWSFolderResponse.class);
        JWS_RESPONSE_MAP.put("ListMessages", JWSMessageListResponse.class);
        // The result of this class returns only the first message of its list from getMessage.
        JWS_RESPONSE_MAP.put("GetDisplayMessage", JwsV2MessageDetailResponse.class);
        JWS_RESPONSE_MAP.put("SearchMessages", JWSMessageListResponse.class);
        JWS_RESPONSE_MAP.put("CreateFolder", JWSPostFolderResponse.class);
        JWS_RESPONSE_MAP.put("RenameFolder", JWSPostFolderResponse.class);
        JWS_RESPONSE_MAP.put("GetFilters", JWSMessageFilterResponse.class);
        JWS_RESPONSE_MAP.put("SendMessage", JWSSaveMessageResponse.class);
        JWS_RESPONSE_MAP.put("SaveMessage", JWSSaveMessageResponse.class);
        JWS_RESPONSE_MAP.put("GetAccounts", JWSAccountsResponse.class);
        JWS_RESPONSE_MAP.put("GetUserLocalFeatureData", JWSGetUserLFDataResponse.class);
        JWS_RESPONSE_MAP.put("GetDefaultFrom", JWSGetDefaultFromResponse.class);
    }

    /**
     * 指定した名前のレスポンスを、指定した型にキャストして返します。<br>
     * 結果が無い場合や型が一致しない場合は null を返します。
     *
     * @param name レスポンス名
     * @param clazz 返すモデルのクラス
     * @return レスポンスのモデル
     */
    public <T> T getTypedResult(String name, Class<T> clazz) {
        // A response without a result object returns null before any lookup.
        if (mResult == null) {
            return null;
        }
        // An absent name gives null here, and Class.cast(null) returns null, so a missing entry
        // also ends as null.
        Object result = mResult.get(name);
        try {
            // Example: if the "ListFolders" entry is a CascadeFolderResult, asking for
            // CascadeFolderResult.class returns it, while asking for
            // JwsV2MessageDetailResponse.class throws ClassCastException, which is caught below.
            return clazz.cast(result);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * batch API の結果を表すクラスです。<br>
     * 実質 HashMapです。
     */
    public static class YMailBatchResult extends HashMap<String, Object> {}


    /** batchのエラーモデル */
    public static class JWSBatchErrorModel {
        /**
         * Names the failed batch request, either as a CASCADE response name or as a JWS API method
         * name, and is paired with its status code.
         */
        @SerializedName("id")
        private String mId; // Cascade response名 / JWS API メソッド名
        @SerializedName("statusCode")
        private int mStatusCode; // エラーコード
    }

    /** batchのJWSのステータス */
    public static class JWSBatchStatus {
        // JWSのみ
        private List<JWSBatchErrorModel> mFailedRequests;
    }
}
