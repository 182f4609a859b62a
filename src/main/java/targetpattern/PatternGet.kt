package targetpattern

import app.api.ApiResult
import com.github.kittinunf.fuel.httpGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One GET of a pattern endpoint with the user's guid; the body is handed to [parse], and a request
 * error or an unparsable body becomes a Failure.
 */
internal suspend fun <T> getPattern(url: String, guid: String, parse: (String) -> T?): ApiResult<T> {
    return try {
        val (_, response, result) = withContext(Dispatchers.IO) {
            url.httpGet(listOf("guid" to guid)).timeout(5000).response()
        }
        val (_, error) = result
        if (error != null) throw error
        val body = parse(String(response.data))
        if (body == null) ApiResult.Failure("parse", "Unparsable pattern response") else ApiResult.Success(body)
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        ApiResult.Failure("unknown", e.message ?: "Unknown Error", e)
    }
}
