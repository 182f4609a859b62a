/*
 * Holds the type, subtype and disposition strings that part fields are compared against with
 * exact, case-sensitive equality.
 */
package app.calendar4

sealed class MailPartMimeType(val typeString: String) {
    object TextSubtype : MailPartMimeType("text")
    object HtmlSubtype : MailPartMimeType("html")
    object PlainSubtype : MailPartMimeType("plain")
    object ImageSubtype : MailPartMimeType("image")
    object InlineSubtype : MailPartMimeType("inline")
    object PmailDxSubtype : MailPartMimeType("x-pmaildx")
}
