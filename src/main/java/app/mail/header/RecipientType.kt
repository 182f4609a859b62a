/*
 * Pairs each mail header recipient role with a fixed integer code.
 */
package app.mail.header

enum class RecipientType(val value: Int) {
    TO(0x01),
    CC(0x02),
    BCC(0x03),
    FROM(0x04),
    REPLYTO(0x05)
}
