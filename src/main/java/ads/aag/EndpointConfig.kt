/*
 * Chooses the ad lookup URL from the build type, from whether an access token is present, and from
 * a debug-only target name.
 */
package ads.aag

import yjad.util.Logger

internal class EndpointConfig {

    private val productionTarget = "PRODUCTION"
    private val betaTarget = "BETA"
    private val stubTarget = "AAG_EXTERNAL_STUB"
    private val uiTestTarget = "UITEST"

    private fun productionUrl(useElookup: Boolean) =
        if (useElookup) {
            "https://aag.api.example/v2/ads/elookup"
        } else {
            "https://aag.api.example/v2/ads/lookup"
        }

    private fun betaUrl(useElookup: Boolean) =
        if (useElookup) {
            "https://aagtest.example/v2/ads/elookup"
        } else {
            "https://aagtest.example/v2/ads/lookup"
        }

    /**
     * Release builds ignore targetEndPoint entirely. In debug, null or the beta name gives beta,
     * and the stub and UI-test names give fixed URLs that ignore useElookup. Any other string logs
     * a warning and falls back to beta.
     */
    fun resolveEndpoint(
        useElookup: Boolean,
        isDebug : Boolean,
        targetEndPoint: String?
    ) = if (!isDebug) {
        // リリースビルドのときは常にプロダクションのURLを使用する
        productionUrl(useElookup)
    } else {
        // デバッグビルドのときはtargetEndPointに応じてURLを変更する
        // 想定外の値の場合はベータのエンドポイントを返す
        when (targetEndPoint) {
            null, betaTarget -> betaUrl(useElookup)
            stubTarget -> "https://aag.api.example/stub"
            uiTestTarget -> "http://localhost:8880/v2/ads/lookup"
            else -> {
                Logger.warn("Invalid endpoint")
                Logger.warn("Set beta setting as target endpoint")
                betaUrl(useElookup)
            }
        }
    }
}
