package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;

/**
 * JWS/CASCADE のレスポンスモデルです。
 *
 * <p>
 * レスポンスのうち、error と result にアクセスできるようにしています。<br>
 * result の型はジェネリクス型 R で指定します。<br>
 */
public class YMailApiResponseModel<R> {

    /**
     * Filled from the top-level "error" key and left null when the response has none.
     */
    @SerializedName("error")
    protected YMailErrorModel mError;

    /**
     * Subclasses fix R, which decides what the "result" key is parsed into.
     */
    @SerializedName("result")
    protected R mResult;


    // G E T T E R

    public YMailErrorModel getError() {
        return mError;
    }

    public R getResult() {
        return mResult;
    }

}
