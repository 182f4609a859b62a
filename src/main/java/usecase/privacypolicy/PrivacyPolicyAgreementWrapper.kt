/*
 * Passes a guid to the injected lambda and returns its nullable answer unchanged.
 */
package usecase.privacypolicy

class PrivacyPolicyAgreementWrapper(private val agreementLocalCacheChecker: (guid: String) -> Boolean?) {
    fun isAgreementCached(guid: String): Boolean? {
        return agreementLocalCacheChecker.invoke(guid)
    }
}
