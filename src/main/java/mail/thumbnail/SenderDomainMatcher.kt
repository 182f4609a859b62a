/*
 * Checks a From address's domain against YahooDomains.domains, counting subdomains as matches.
 */
package mail.thumbnail

import app.setup.YahooDomains

/**
 * 送信者ドメインがメールドメインかどうかを判定するロジック。
 */
object SenderDomainMatcher {
    /**
     * 指定されたFromアドレスのドメインがメールドメインリストに含まれているかを判定します。
     */
    fun isFromMailDomain(fromAddress: String): Boolean {
        val senderMailDomain = fromAddress.substringAfterLast("@")
        // The leading dots allow subdomains: a.example.com matches example.com, but badexample.com
        // doesn't.
        return YahooDomains.domains.any { ".$senderMailDomain".endsWith(".$it") }
    }
}
