/*
 * Fetches one user's promotion banner pattern by a GET to urlBase plus /promotion_position, with
 * the body parsed by the response type's fromJson.
 */
package targetpattern

import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.pattern.TargetPromotionPositionPatternResponse

class PromotionPositionPatternApi(private val urlBase: String) : TargetPromotionPositionApi {

    override suspend fun fetchPromotionPosition(guid: String): ApiResult<TargetPromotionPositionPatternResponse> =
        getPattern("$urlBase/promotion_position", guid) { TargetPromotionPositionPatternResponse.fromJson(it) }
}
