/*
 * Key name for the error code in the worker's failure output.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

/**
 * ワーカーで使用するデータの出力用データフィールド。
 */
object OutputDataField {
    const val ERROR_CODE_FIELD = "error_code"
}
