/*
 * Contract for sending QualaNex parameters and getting back a parsed feedback response, possibly
 * throwing JSONException.
 */
package app.feedback

import org.json.JSONException
import qualanex.QualaNexParams

interface FeedbackApi {
    @Throws(JSONException::class)
    fun execute(params: QualaNexParams): FeedbackApiResponse
}
