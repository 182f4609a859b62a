/*
 * Key names under which callers put this worker's input data.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

/**
 * ワーカーで使用するデータの入力用データフィールド。
 */
object InputDataField {
    const val ACCOUNT_FIELD = "account_name"
    const val SUB_FIELD = "sub"
}
