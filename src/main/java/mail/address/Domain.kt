/*
 * Wraps a domain string and rejects it at construction unless all of it parses as `domainPattern`.
 */
package mail.address

import parser.isSuccess

class Domain(private val value: String) {
    init {
        require(domainPattern.parseAll(value).isSuccess()) {
            "Invalid format: $value"
        }
    }

    override fun toString(): String = value
}
