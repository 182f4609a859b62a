package app.api2

import app.api.ApiResult

interface AppBehaviorJsonApi {
    /**
     * targetUrl에서 JSON 문자열을 가져온다.
     */
    suspend fun get(targetUrl: String): ApiResult<String>
}
