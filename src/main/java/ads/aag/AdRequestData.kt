package ads.aag

import android.content.Context

/**
 * Ad Request Data
 */
internal data class AdRequestData(
    val context: Context,
    val adUnitId: String,
    val accessToken: String?,
    val sdkVersionName: String?,
    val bucketId: String?, val customParameter: Map<String, String>?,
    val themeType: Int,
    val ifaFromService: String?,
    val optoutFromService: Boolean?,
    val targetEndPoint: String?,
    val isDebug: Boolean,
    val listener: AdEventListener?
)
