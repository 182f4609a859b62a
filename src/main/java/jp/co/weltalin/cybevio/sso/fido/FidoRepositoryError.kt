package jp.co.weltalin.cybevio.sso.fido

/**
 * Errors of the FIDO server requests made by FidoRepository.
 */
internal enum class FidoRepositoryError {
    /** The request failed or the server answered with an error status */
    REQUEST_ERROR,

    /** The response had no Location header */
    NOT_FOUND_LOCATION_HEADER_ERROR,

    /** The Location header had no session parameter */
    NOT_FOUND_SESSION_ERROR,

    /** The response body could not be parsed */
    PARSE_RESPONSE_ERROR,

    /** The callback uri could not be parsed */
    PARSE_CALLBACK_URI_ERROR,

    /** The server did not return the grant url */
    NOT_GRANT_URL,
}
