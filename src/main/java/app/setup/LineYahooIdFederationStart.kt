/*
 * Builds the start address for an identity federation flow, switching host by isStaging.
 */
package app.setup

internal data class LineYahooIdFederationStart(
    val isStaging: Boolean = false,
) {
    /**
     * Both branches append the same query string, so staging and production differ only in host.
     * The success and cancel callback values are percent-encoded, so each travels as a single
     * query parameter and differs only in its result value.
     */
    val url get() = if (isStaging) {
        "https://id-stg.lylink.weltalin.co.jp/federation/ly/promotion/start/" +
                "?useCaseCode=01-yj-pp_modal-ym_app&successUrl=yjmail-app%3A%2F%2FfinishFederation%3Fresult%3Dsuccess&cancelUrl=yjmail-app%3A%2F%2FfinishFederation%3Fresult%3Dcancel"
    } else {
        "https://id.lylink.weltalin.co.jp/federation/ly/promotion/start/" +
                "?useCaseCode=01-yj-pp_modal-ym_app&successUrl=yjmail-app%3A%2F%2FfinishFederation%3Fresult%3Dsuccess&cancelUrl=yjmail-app%3A%2F%2FfinishFederation%3Fresult%3Dcancel"
    }

    companion object
}
