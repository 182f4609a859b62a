package mail.address2

import org.apache.james.mime4j.codec.EncoderUtil

/**
 * Mail address with an optional display name, formatted as "name <address>".
 */
class MailAddress2(
    private val displayName: String?,
    private val address: String
) {

    override fun toString(): String {
        // With no display name the bare address is returned, without angle brackets.
        return if (displayName == null) {
            address
        } else if (EncoderUtil.hasToBeEncoded(displayName, 0)) {
            var name: String
            name = EncoderUtil.encodeAddressDisplayName(displayName)
            // Fold the encoded name at each space onto a continuation line
            val nameStrings = name.split(" ".toRegex()).toTypedArray()
            val crlf = "\r\n"
            if (nameStrings.size > 1) {
                name = ""
                for (i in nameStrings.indices) {
                    name = if (i == 0) {
                        nameStrings[i]
                    } else {
                        name + crlf + " " + nameStrings[i]
                    }
                }
            }
            name + " <" + address + ">"
        } else {
            EncoderUtil.encodeAddressDisplayName(displayName) + " <" + address + ">"
        }
    }
}
