/*
 * Builds the header parameter text with mime4j EncoderUtil when constructed and returns that text
 * from toString.
 */
package mail.mime

import org.apache.james.mime4j.codec.EncoderUtil

sealed class HeaderParameter(private val value: String) {
    /**
     * The name becomes a UTF-8 base64 encoded word before it is wrapped as the filename parameter.
     */
    class Filename(name: String): HeaderParameter(
        EncoderUtil.encodeHeaderParameter(
            "filename",
            EncoderUtil.encodeEncodedWord(
                name,
                EncoderUtil.Usage.TEXT_TOKEN,
            0,
                Charsets.UTF_8,
                EncoderUtil.Encoding.B
            )
        )
    )

    /**
     * The size goes in as its plain decimal string.
     */
    class Size(size: Long): HeaderParameter(EncoderUtil.encodeHeaderParameter("size", size.toString()))

    override fun toString(): String = value
}
