/*
 * Serializable holder for ad feedback settings: a type, endpoint URLs, two parameter strings and
 * survey entries.
 */
package ad.model

import java.io.Serializable

/**
 * Every field is optional, and enquete defaults to a new empty list for each instance.
 */
data class FeedbackData(
    var type: String? = null,
    var optoutUrl: String? = null,
    var statusApiUrl: String? = null,
    var blockApiUrl: String? = null,
    var enqueteApiUrl: String? = null,
    var paramsM: String? = null,
    var paramsO: String? = null,
    var enquete: MutableList<FeedbackEnqueteData> = ArrayList()
) : Serializable
