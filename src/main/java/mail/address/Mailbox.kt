/*
 * Builds a "local@domain" mailbox string. Only the public constructor can make one, and it checks
 * the local part against `localPartPattern`. The domain arrives already checked by `Domain`.
 */
package mail.address

import parser.isSuccess

class Mailbox private constructor(private val mailbox: String) {
    constructor(localPart: String, domain: Domain) : this("$localPart@$domain") {
        require(localPartPattern.parseAll(localPart).isSuccess()) {
            "Invalid format localPart: $localPart"
        }
    }

    override fun toString(): String = mailbox
}
