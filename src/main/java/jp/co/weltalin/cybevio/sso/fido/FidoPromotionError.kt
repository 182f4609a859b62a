/*
 * Error kinds for the promotion flow; the only one is a failed service URL fetch.
 */
package jp.co.weltalin.cybevio.sso.fido

enum class FidoPromotionError(val message: String) {
    FETCH_SERVICE_URL_ERROR("fetch service_url error")
}
