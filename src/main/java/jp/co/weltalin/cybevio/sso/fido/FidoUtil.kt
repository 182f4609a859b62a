/*
 * Decides whether device verification can be offered and whether a promotion should be shown, and
 * it records FIDO failure and promotion times. Both checks first ask the FIDO client for a
 * user-verifying platform authenticator and then read login state from YJLoginManager. The
 * promotion check also reads the per-user log entry that updateFidoLogTimes writes to DataStorage.
 * After saving, updateFidoLogTimes passes the entry's text, along with the stored shared tokens
 * and snonce, to SharedDataSaver.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.content.Context
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.data.storage.FidoLogList
import jp.co.weltalin.cybevio.sdk.SharedData
import kotlinx.coroutines.tasks.await
import webview.WebViewSettings
import shareddata.SharedDataSaver
import auth.storage.DataStorage
import jp.co.weltalin.cybevio.core.util.CybeVioLogger
import jp.co.weltalin.cybevio.core.util.TimeSource

object FidoUtil {
    private val TAG = FidoUtil::class.java.simpleName

    /**
     * Returns true only when the authenticator check succeeds and the user is fully logged in with
     * a refresh token and stored web view settings. Each return inside let exits the whole
     * function, because let is inline.
     */
    suspend fun mayVerifyAvailable(context: Context): Boolean =
        YJLoginManager.getInstance().let { ycManager ->
            // Fido チェック (the FIDO library's failure, as on a device without its API, counts as not available)
            if (!runCatching { Fido2Utils.createFido2ApiClient(context)
                .isUserVerifyingPlatformAuthenticatorAvailable().await() }.getOrDefault(false)
            ) {
                CybeVioLogger.log(TAG, "[isVerifyAvailable] authenticator not available ")
                return false
            }
            // ログインチェック
            if (!YJLoginManager.isFullyLoggedIn(context)
                || ycManager.getRefreshToken(context) == null
                || WebViewSettings.getSettings(context) == null
            ) {
                CybeVioLogger.log(TAG, "[isVerifyAvailable] not login")
                return false
            }
            true
        }

    /**
     * Runs its checks in a fixed order and returns at the first one that decides. A disabled
     * promotion, no authenticator or no login gives false. A missing log entry gives true. A zero
     * failure time gives false before the interval is checked.
     */
    suspend fun shouldDisplayPromotion(context: Context): Boolean =
        YJLoginManager.getInstance().let { ycManager ->
            // プロモーション可否チェック
            ycManager.localAuthenticationPromotionOptions.let { promotionOption ->
                if (!promotionOption.promotionEnabled) {
                    CybeVioLogger.log(TAG, "[isPromotionTarget] unable promotion.")
                    return false
                }
            }
            // Fido チェック (the FIDO library's failure counts as not available)
            if (!runCatching { Fido2Utils.createFido2ApiClient(context)
                .isUserVerifyingPlatformAuthenticatorAvailable().await() }.getOrDefault(false)
            ) {
                CybeVioLogger.log(TAG, "[isPromotionTarget] authenticator not available.")
                return false
            }
            // ログインチェック
            val yid = ycManager.getSessionId(context)
            if (!YJLoginManager.isFullyLoggedIn(context) || yid == null) {
                CybeVioLogger.log(TAG, "[isPromotionTarget] not login.")
                return false
            }
            // 起動ターゲットチェック fido 試行なし
            var fidoLog =
                DataStorage.getInstance().getFidoLogEntry(context, yid)
                    ?: run {
                        CybeVioLogger.log(TAG, "[isPromotionTarget] promotion target. never used fido.")
                        return true
                    }

            // fido 失敗日時
            fidoLog.lastFailureTime.let {
                // A zero failure time blocks the promotion whatever the promotion time is.
                if (it == 0L) {
                    CybeVioLogger.log(TAG, "[isPromotionTarget] lastFailureTime is 0.")
                    return false
                }
            }

            // 次のプロモーション日時が来ていないか
            TimeSource.now().let { now ->
                val duration =
                    ycManager.localAuthenticationPromotionOptions.displayInterval.let { if (it > 0) it else 0L }
                val diffDays = fidoLog.lastPromotionTime + duration
                if (now < diffDays) {
                    CybeVioLogger.log(
                        TAG,
                        "[isPromotionTarget] now:$now next promotion time:$diffDays."
                    )
                    return false
                }
            }
            CybeVioLogger.log(TAG, "[isPromotionTarget] promotion target. next promotion time is satisfied.")
            true
        }

    /**
     * Update FIDO log times.
     *
     * @param applicationContext applicationContext
     * @param lastFailureTime last failure time.
     * If it's null, should not update the value.
     *
     * @param lastPromotionTime last promotion time.
     * If it's null, should not update the value.
     *
     * For e.g.
     *
     * update with failure time.
     *
     * val now = TimeSource.now()
     * updateFidoLogTimes(applicationContext = applicationContext, lastFailureTime = now)
     *
     * update with promotion time.
     * val now = TimeSource.now()
     * updateFidoLogTimes(applicationContext = applicationContext, lastPromotionTime = now)
     */
    fun updateFidoLogTimes(
        applicationContext: Context,
        lastFailureTime: Long? = null,
        lastPromotionTime: Long? = null
    ) {
        // When neither value is given, nothing is read or written.
        if (lastFailureTime == null && lastPromotionTime == null) {
            return
        }
        // fido ログ更新、保存
        val ds = DataStorage.getInstance()
        // Without a stored login id, the update is dropped silently.
        val loginYid = ds.getLoginYid(applicationContext) ?: return
        val fidoOldLogEntry = ds.getFidoLogEntry(applicationContext, loginYid)
        val now = TimeSource.now()
        // An existing entry is copied before its fields are set. With no entry, a new one is built
        // using the current time for both constructor arguments.
        val fidoLog = fidoOldLogEntry?.copy() ?: FidoLogList.FidoLog(now, now)
        lastFailureTime?.let {
            fidoLog.lastFailureTime = it
        }
        lastPromotionTime?.let {
            fidoLog.lastPromotionTime = it
        }
        ds.saveFidoLogEntry(applicationContext, loginYid, fidoLog)
        // 他アプリと共有
        val sdkVer1Token = ds.getV1SharedIdToken(applicationContext)
        val snonce = ds.getSnonce(applicationContext)
        val sdkVer2Token = ds.getV2SharedIdToken(applicationContext)
        // The shared record carries the stored tokens and snonce unchanged, alongside the updated
        // log's string form.
        val data = SharedData(sdkVer1Token, snonce, sdkVer2Token, fidoLog.toString())
        // The trailing lambda only logs the saved entry.
        SharedDataSaver(applicationContext).save(data) {
            CybeVioLogger.log(
                TAG,
                "[updateAndShareFidoLog] updated:$fidoLog",
            )
        }
    }
}
