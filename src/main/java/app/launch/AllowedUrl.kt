package app.launch

import java.io.Serializable

/**
 * value may be empty when no URL is allowed.
 */
data class AllowedUrl(val value: List<String>) : Serializable
