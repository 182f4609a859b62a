package targetpattern

import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.pattern.TargetPromotionPositionPatternResponse

/**
 * Fetches the promotion banner pattern targeted at one user (by guid).
 */
interface TargetPromotionPositionApi {
    suspend fun fetchPromotionPosition(guid: String): ApiResult<TargetPromotionPositionPatternResponse>
}
