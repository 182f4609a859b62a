/*
 * Fetches one user's text notice pattern from urlBase plus /text_position; getPattern turns a
 * request error or a null parse into Failure.
 */
package targetpattern

import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.pattern.TargetTextPositionPatternResponse

class PromotionTextPositionPatternApi(private val urlBase: String) : TargetTextPositionApi {

    override suspend fun fetchTextPosition(guid: String): ApiResult<TargetTextPositionPatternResponse> =
        getPattern("$urlBase/text_position", guid) { TargetTextPositionPatternResponse.parse(it) }
}
