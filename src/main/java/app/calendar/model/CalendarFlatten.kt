/*
 * Recursively flattens the messages nested in a message's parts into one list.
 */
package app.calendar.model

import mail.detail.MessageDetailApiCommonResponseMessage

internal fun MessageDetailApiCommonResponseMessage.flattenCalendars(): List<MessageDetailApiCommonResponseMessage> {
  // Parts without a message are dropped, and each kept message is renamed under its parent, so mid
  // m with part 2 becomes m_2.
  val oneLevelCalendarParts = parts.map {
    it.message?.copy(
        mid = "${mid}_${it.partId}",
        parentUid = mid
    )
  }.filterIsInstance<MessageDetailApiCommonResponseMessage>()

  // nested parts are flattened recursively and appended after the direct ones
  val flattenedToFlatten = oneLevelCalendarParts
      .map {
        it.flattenCalendars()
      }
      .flatten()

  // Direct children come first, then all deeper descendants; the receiver itself is not included.
  return oneLevelCalendarParts + flattenedToFlatten
}
