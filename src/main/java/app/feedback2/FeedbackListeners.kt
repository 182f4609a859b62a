package app.feedback2

/**
 * Outcome of one feedback API request as FeedbackClient.sendRequest reports it: exactly one of
 * the three is called per request.
 */
interface FeedbackCallback {
    /** The server answered; statusCode is the HTTP status and responseBody the body read. */
    fun onSuccess(statusCode: Int?, responseBody: String?)

    /** The request failed; statusCode is null when no HTTP status was received. */
    fun onError(statusCode: Int?)

    fun onTimeout()
}

/** Result of FeedbackClient.sendFeedback: onSuccess only for 204. */
interface FeedbackListener {
    fun onTimeout()
    fun onError(statusCode: Int?)
    fun onSuccess(statusCode: Int?)
}

/** Result of FeedbackClient.sendEnquete: onSuccess only for 204. */
interface EnqueteListener {
    fun onTimeout()
    fun onError(statusCode: Int?)
    fun onSuccess(statusCode: Int?)
}

/** Result of FeedbackClient.fetchStatus: onSuccess only for 200, with the parsed status. */
interface StatusListener {
    fun onTimeout()
    fun onError(statusCode: Int?)
    fun onSuccess(statusCode: Int?, status: FeedbackStatusResponseData?)
}

/**
 * The answer sent by FeedbackClient.sendEnquete; qn is the index of the chosen answer.
 */
data class EnqueteRequestData(val qn: Int)
