/*
 * Carries the message count reported by an untagged RECENT response.
 */
package app.imap.response

data class Recent(val count: Long): Response2()
