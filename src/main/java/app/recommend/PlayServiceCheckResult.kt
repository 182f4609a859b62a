/*
 * Models the result of a Play services availability check; only an error from outside Play
 * services carries an integer error code.
 */
package app.recommend

sealed class PlayServiceCheckResult {
    /** 使用可能 */
    object Available : PlayServiceCheckResult()

    /** 使用不可 */
    object Unavailable : PlayServiceCheckResult()

    /** 不明 */
    object Unknown : PlayServiceCheckResult()

    /** Play services 以外のエラー */
    data class NotPlayService(val errorCode: Int) : PlayServiceCheckResult()
}
