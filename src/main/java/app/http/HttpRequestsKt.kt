/*
 * String extensions that treat the receiver as the request path and forward it to the matching
 * HttpRequests method.
 */
package app.http

import com.github.kittinunf.fuel.core.Request as HttpResponse

/**
 * For example, "/folders".httpGet() builds a GET request with no parameters, because parameters
 * defaults to null.
 */
fun String.httpGet(
    parameters: List<Pair<String, Any?>>? = null,
): HttpResponse = this.let { path ->
    HttpRequests.get(
        path = path,
        parameters = parameters,
    )
}

/**
 * Forwards to HttpRequests.post with the string as its path.
 */
fun String.httpPost(
    parameters: List<Pair<String, Any?>>? = null,
): HttpResponse = this.let { path ->
    HttpRequests.post(
        path = path,
        parameters = parameters,
    )
}

/**
 * Forwards to HttpRequests.delete with the string as its path.
 */
fun String.httpDelete(
    parameters: List<Pair<String, Any?>>? = null,
): HttpResponse = this.let { path ->
    HttpRequests.delete(
        path = path,
        parameters = parameters,
    )
}

/**
 * Forwards to HttpRequests.head with the string as its path.
 */
fun String.httpHead(
    parameters: List<Pair<String, Any?>>? = null,
): HttpResponse = this.let { path ->
    HttpRequests.head(
        path = path,
        parameters = parameters,
    )
}
