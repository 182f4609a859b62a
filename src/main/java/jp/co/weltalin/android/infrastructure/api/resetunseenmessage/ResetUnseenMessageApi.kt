package jp.co.weltalin.android.infrastructure.api.resetunseenmessage

/**
 * Callers get a non-null String from value. No other contract is declared.
 */
interface ResetUnseenMessageApi {
    val value: String
}
