package http2

import http.HttpMethod
import java.net.HttpURLConnection
import java.net.ProtocolException

/**
 * Sets the request method. PATCH is written straight into the "method" field,
 * also on a wrapped "delegate" connection if there is one.
 */
@Throws(IllegalAccessException::class, ProtocolException::class)
fun HttpURLConnection.forceMethod(method: HttpMethod) {
    // PATCH bypasses requestMethod because that setter rejects methods outside its fixed list with
    // ProtocolException.
    when (method) {
        HttpMethod.PATCH -> {
            try {
                // A wrapping connection is updated through its delegate first; a class without
                // that field is skipped.
                val delegateField = javaClass.getDeclaredField("delegate")
                delegateField.isAccessible = true
                (delegateField.get(this) as HttpURLConnection?)?.let { delegateConnection ->
                    delegateConnection.forceMethod(method)
                }
            } catch (e: NoSuchFieldException) {
            }
            forceMethodField(this, javaClass, method)
        }
        else ->
            requestMethod = method.value
    }
}

/** Looks for the "method" field up the class hierarchy while it stays an [HttpURLConnection]. */
private fun forceMethodField(connection: HttpURLConnection, clazz: Class<in HttpURLConnection>, method: HttpMethod) {
    try {
        val methodField = clazz.getDeclaredField("method")
        methodField.isAccessible = true
        methodField.set(connection, method.value)
    } catch (e: NoSuchFieldException) {
        // Climbing stops once the superclass is no longer an HttpURLConnection, leaving the method
        // unset without error.
        if (HttpURLConnection::class.java.isAssignableFrom(clazz.superclass)) {
            forceMethodField(connection, clazz.superclass, method)
        }
    }
}
