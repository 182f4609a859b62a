/*
 * Choices of message filter for mail listing; getMailListBySearch defaults to ALL.
 */
package app.folder

enum class MailFilter {
  ALL,
  READ,
  UNREAD,
  FLAG
}
