package targetpattern

import app.api.ApiResult
import app.json.MoshiHolder
import com.github.kittinunf.fuel.httpGet
import jp.co.weltalin.android.infrastructure.api.pattern.PatternErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging2.Logger
import java.io.IOException

/**
 * One GET of a pattern for a guid under the given url base. A body of the error form becomes a
 * Failure carrying the server's status and message; any other failure uses the code "unknown".
 */
internal suspend fun <T : Any> fetchPattern(urlBase: String, guid: String, type: Class<T>): ApiResult<T> {
    val ret: ApiResult<T> = try {
        val (_, response, result) = withContext(Dispatchers.IO) {
            urlBase.httpGet(listOf("guid" to guid)).timeout(5000).response()
        }
        val json = String(response.data, Charsets.UTF_8)
        val error = result.component2()
        if (error != null) {
            val errorBody = runCatching { MoshiHolder.moshi.adapter(PatternErrorResponse::class.java).fromJson(json) }.getOrNull()
            if (errorBody != null) {
                ApiResult.Failure(code = errorBody.status.toString(), errorMessage = errorBody.message, throwable = error)
            } else {
                throw error
            }
        } else {
            if (json.isBlank()) throw IOException("Json is BLANK!!!!")
            val body = MoshiHolder.moshi.adapter(type).fromJson(json) ?: throw IOException("Json is null")
            ApiResult.Success(body)
        }
    } catch (t: Exception) {
        ApiResult.Failure(code = "unknown", errorMessage = t.message ?: "Unknown Error", throwable = t)
    }
    if (ret is ApiResult.Failure) {
        Logger.Api.log(ret.code, ret.errorMessage, ret.throwable)
    }
    return ret
}
