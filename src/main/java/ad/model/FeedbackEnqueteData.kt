/*
 * Serializable survey entry pairing optional text with an optional number qn.
 */
package ad.model

import java.io.Serializable

data class FeedbackEnqueteData(
    val text: String?,
    val qn: Int?
) : Serializable
