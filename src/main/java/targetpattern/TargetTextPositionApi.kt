package targetpattern

import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.pattern.TargetTextPositionPatternResponse

/**
 * Fetches the text notice pattern targeted at one user (by guid).
 */
interface TargetTextPositionApi {
    suspend fun fetchTextPosition(guid: String): ApiResult<TargetTextPositionPatternResponse>
}
