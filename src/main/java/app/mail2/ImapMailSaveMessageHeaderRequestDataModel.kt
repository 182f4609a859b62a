/*
 * Holds save-side header data in which only the sender is required, while the recipient lists and
 * the subject may be null. Equality and hashing cover all five fields, and null counts as a
 * distinct value.
 */
package app.mail2

class ImapMailSaveMessageHeaderRequestDataModel(
    val from: AddressRequestData,
    val toList: List<AddressRequestData>?,
    val ccList: List<AddressRequestData>?,
    val bccList: List<AddressRequestData>?,
    val subject: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImapMailSaveMessageHeaderRequestDataModel) return false

        if (from != other.from) return false
        if (toList != other.toList) return false
        if (ccList != other.ccList) return false
        if (bccList != other.bccList) return false
        if (subject != other.subject) return false

        return true
    }

    override fun hashCode(): Int {
        var result = from.hashCode()
        // A null list adds 0 to the hash but an empty list adds 1, the hash of an empty List, and
        // equals also tells null and empty apart.
        result = 31 * result + (toList?.hashCode() ?: 0)
        result = 31 * result + (ccList?.hashCode() ?: 0)
        result = 31 * result + (bccList?.hashCode() ?: 0)
        result = 31 * result + (subject?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "ImapMailSaveMessageHeaderRequestDataModel(" +
        "from=$from, " +
        "toList=$toList, " +
        "ccList=$ccList, " +
        "bccList=$bccList, " +
        "subject=$subject" +
        ")"
}
