/*
 * Names the SASL mechanisms on offer, and `toString` gives each one's wire name.
 */
package mail.address

enum class AuthMechanism(private val string: String) {
    XOAUTH2("XOAUTH2");

    override fun toString(): String = string
}
