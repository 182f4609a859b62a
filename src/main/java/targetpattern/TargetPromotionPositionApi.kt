package targetpattern

import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.pattern.TargetPromotionPositionPatternResponse

/**
 * Fetches the promotion position pattern the server has set for one user (by guid).
 */
interface TargetPromotionPositionApi {
    suspend fun fetchPromotionPosition(guid: String): ApiResult<TargetPromotionPositionPatternResponse>
}
