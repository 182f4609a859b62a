/*
 * Checked exception that carries the raw batch result map. YMailBatchExecuteApi.shouldRetry throws
 * it with that map once it finds an error entry.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * BatchのAPIの返す結果にエラーが含まれている場合の例外。
 */
@Keep
public class YMailBatchException extends Exception {

    private Map<String, Object> mResponse;

    public YMailBatchException(Map<String, Object> response) {
        mResponse = response;
    }

    public Map<String, Object> getResponse() {
        return mResponse;
    }

}
