/*
 * Four filter choices for mails: all, unread, read and starred.
 */
package mail.list

enum class MailFilter {
    All,
    Unread,
    Read,
    Starred
}
