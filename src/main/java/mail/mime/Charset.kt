/*
 * Three charset labels; toString returns the lowercase text, for example utf-8.
 */
package mail.mime

enum class Charset(private val value: String) {
    US_ASCII("us-ascii"),
    ISO_2022_JP("iso-2022-jp"),
    UTF_8("utf-8");

    override fun toString(): String = value
}
