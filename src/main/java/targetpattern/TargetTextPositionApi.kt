package targetpattern

import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.pattern.TargetTextPositionPatternResponse

/**
 * Fetches the text position pattern the server has set for one user (by guid).
 */
interface TargetTextPositionApi {
    suspend fun fetchTextPosition(guid: String): ApiResult<TargetTextPositionPatternResponse>
}
