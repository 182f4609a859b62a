/*
 * Holds the streams of one output segment, built from a string or a literal. The companion
 * supplies CRLF and space delimiters.
 */
package http.body

import mail.imap.literal.Literal
import java.io.InputStream

class Segments private constructor(val streams: List<InputStream>) {

  companion object DELIMITERS {
    fun crlf() = Segments("\r\n")
    fun space() = Segments(" ")
  }

  constructor(string: String) : this(listOf(string.toInputStream()))

  constructor(literal: Literal) : this(literal.toStreams())
}
