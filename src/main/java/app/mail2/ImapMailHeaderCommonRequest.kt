/*
 * Carries the header fields of one mail: date, sender, the to, cc and bcc recipient lists,
 * subject, message id, an optional in-reply-to id and the reference ids. Two instances are equal
 * only when all nine fields match. Hashing folds the same nine fields with the factor 31, so equal
 * headers always hash alike.
 */
package app.mail2

import java.util.Date

class ImapMailHeaderCommonRequest(
    val date: Date,
    val from: ApiAddressRequest,
    val toList: List<ApiAddressRequest>,
    val ccList: List<ApiAddressRequest>,
    val bccList: List<ApiAddressRequest>,
    val subject: String,
    val messageId: String,
    val inReplyTo: String?,
    val references: List<String>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImapMailHeaderCommonRequest) return false

        // Date equality compares the millisecond instant, so two dates from the same moment match
        // even when they are different objects.
        if (date != other.date) return false
        if (from != other.from) return false
        // List equality is element by element and in order, so the same recipients listed in a
        // different order make the headers unequal.
        if (toList != other.toList) return false
        if (ccList != other.ccList) return false
        if (bccList != other.bccList) return false
        if (subject != other.subject) return false
        if (messageId != other.messageId) return false
        if (inReplyTo != other.inReplyTo) return false
        if (references != other.references) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + toList.hashCode()
        result = 31 * result + ccList.hashCode()
        result = 31 * result + bccList.hashCode()
        result = 31 * result + subject.hashCode()
        result = 31 * result + messageId.hashCode()
        // A missing in-reply-to id adds 0 to the hash, and two nulls count as equal in equals.
        result = 31 * result + (inReplyTo?.hashCode() ?: 0)
        result = 31 * result + references.hashCode()
        return result
    }

    override fun toString(): String = "ImapMailSaveApiMessageHeaderCommonRequest(" +
        "date=$date, " +
        "from=$from, " +
        "toList=$toList, " +
        "ccList=$ccList, " +
        "bccList=$bccList, " +
        "subject=$subject, " +
        "messageId=$messageId, " +
        "inReplyTo=$inReplyTo, " +
        "references=$references" +
        ")"
}
