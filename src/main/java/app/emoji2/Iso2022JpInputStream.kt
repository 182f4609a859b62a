/*
 * Converts an ISO-2022-JP byte stream into Shift_JIS bytes, one byte per read() call. Escape
 * sequences are consumed without output and only switch charsetState. Each following printable
 * byte is then passed through unchanged, shifted into the half-width range, or paired with the
 * next byte and mapped to a two-byte code. The second byte of such a pair is parked in pendingChar
 * and returned by the next read(). The bulk read just loops over read(), so it keeps that byte
 * order.
 */
package app.emoji2

import java.io.FilterInputStream
import java.io.InputStream
import java.nio.charset.MalformedInputException

/**
 * An [InputStream] that reads ISO-2022-JP encoded bytes from [inputStream] and returns them as Shift_JIS bytes.
 *
 * @param inputStream the ISO-2022-JP encoded source
 * @throws IOException
 * @throws MalformedInputException on an unknown escape sequence or an invalid JIS X 0208 byte
 */
class Iso2022JpInputStream(inputStream: InputStream) : FilterInputStream(inputStream) {
  private var charsetState: CharsetMode = CharsetMode.ASCII
  /**
   * Holds the trail byte of a converted two-byte character until the next read() returns it. It is
   * null whenever no byte is owed.
   */
  private var pendingChar: Int? = null

  override fun read(): Int {
    if (pendingChar != null) {
      val char = pendingChar!!
      pendingChar = null
      return char
    }
    var char: Int
    while (true) {
      char = super.read()
      if (char != 0x1B) { // ESC
        break
      }
      val escapeType = super.read()
      if (escapeType != 0x24) { // $
        when (escapeType) {
          0x28 -> when (super.read()) { // (
            0x42 -> charsetState = CharsetMode.ASCII // B
            0x49 -> charsetState = CharsetMode.JISX0201 // I
            0x4A -> charsetState = CharsetMode.ASCII // J
            else -> throw MalformedInputException(0)
          }
          else -> throw MalformedInputException(0)
        }
        continue
      }
      when (super.read()) {
        0x40 -> charsetState = CharsetMode.JISX0208 // @
        0x42 -> charsetState = CharsetMode.JISX0208 // B
        else -> throw MalformedInputException(0)
      }
    }

    // A line break drops back to ASCII, so a two-byte mode never carries over onto the next line.
    // End of stream (-1) falls through every branch and is returned as it is.
    if (char == 0x0A || char == 0x0D) {
      charsetState = CharsetMode.ASCII
    } else if (char in 0x21 until 0x7F) {
      when (charsetState) {
        CharsetMode.ASCII -> {}
        CharsetMode.JISX0201 -> char += 0x80

        CharsetMode.JISX0208 -> {
          val char2 = super.read()
          // End of stream arrives here as -1, so a lead byte with no trail byte is also rejected.
          if (char2 < 0x21 || char2 >= 0x7F) {
            throw MalformedInputException(0)
          }
          // Worked example: bytes 0x30 0x21 give row (0x31)/2 + 0x70 = 0x88. Because 0x30 is even,
          // the column is 0x21 + 0x7E = 0x9F. So 0x88 is returned now and 0x9F on the next call.
          val row = (char + 1) / 2 + if (char < 0x5F) 0x70 else 0xB0
          val column = char2 + if (char % 2 == 0) 0x7E else if (char2 < 0x60) 0x1F else 0x20
          pendingChar = column
          char = row
        }
      }
    }
    return char
  }

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    if (len == 0) {
      return 0
    }
    var count = 0
    while (count < len) {
      val c = read()
      if (c == -1) {
        break
      }
      b[off + count] = c.toByte()
      count++
    }
    // Returns -1 only when the stream ended before any byte was stored, as InputStream requires.
    return if (count == 0) -1 else count
  }

  /**
   * The current mode of the charset.
   */
  private enum class CharsetMode {
    ASCII,
    JISX0201,
    JISX0208
  }
}
