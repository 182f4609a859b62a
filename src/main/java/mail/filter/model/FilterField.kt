/*
 * Names the message part a filter criterion tests, keyed by an upper-case string.
 */
package mail.filter.model

sealed class FilterField(internal val value: String) {
  object To : FilterField("TO")
  object Sender : FilterField("SENDER")
  object ToOrCc : FilterField("TOORCC")
  object Subject : FilterField("SUBJECT")
  object Body : FilterField("BODY")

  companion object {
    /**
     * Visible only inside the module; an unmatched string such as "CC" falls back to Sender rather
     * than to the first-declared To.
     */
    internal fun fromValue(value: String): FilterField = when (value) {
      Sender.value -> Sender
      To.value -> To
      ToOrCc.value -> ToOrCc
      Subject.value -> Subject
      Body.value -> Body
      else -> Sender
    }
  }
}
