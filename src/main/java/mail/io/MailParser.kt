package mail.io

import app.mime.Encoding
import java.io.InputStream

/**
 * Reads a whole message to tell which transfer encoding it can be sent with as is.
 */
object MailParser {
    /**
     * Binary when a NUL byte, a bare CR or LF, or a line longer than 998 octets occurs; EightBit
     * when any byte is above 0x7F; otherwise SevenBit. The stream is read to its end and closed.
     */
    fun detectEncoding(inputStream: InputStream): Encoding {
        var eightBit = false
        var lineLength = 0
        var previous = -1
        inputStream.buffered().use { stream ->
            while (true) {
                val byte = stream.read()
                if (byte == -1) break
                when {
                    byte == 0 -> return Encoding.Binary
                    byte == '\n'.code -> {
                        if (previous != '\r'.code) return Encoding.Binary
                        lineLength = 0
                    }
                    previous == '\r'.code -> return Encoding.Binary
                    byte == '\r'.code -> {}
                    else -> {
                        if (byte > 0x7F) eightBit = true
                        if (++lineLength > 998) return Encoding.Binary
                    }
                }
                previous = byte
            }
        }
        return when {
            previous == '\r'.code -> Encoding.Binary
            eightBit -> Encoding.EightBit
            else -> Encoding.SevenBit
        }
    }
}
