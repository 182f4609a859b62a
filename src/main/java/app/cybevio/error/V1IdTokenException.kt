package app.cybevio.error

/**
 * A CybeVio v1 ID token could not be checked; the message is the cause's, when it had one.
 */
class V1IdTokenException(message: String? = null) : Exception(message)
