package deeplink

import fq.DeepLinkIdToken
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException

/**
 * What a login deep link's token says: the account the link is meant for.
 */
class DeepLinkLoginParams(dltoken: String) {
    /**
     * The ID named in the token, the name a signed-in account goes by; null when the token cannot
     * be read, which the account selection treats as no destination.
     */
    val destinationAccountName: String? = try {
        DeepLinkIdToken(dltoken).userId
    } catch (e: IdTokenException) {
        null
    }
}
