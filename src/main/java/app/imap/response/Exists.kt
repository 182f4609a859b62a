/*
 * Carries the message count reported by an untagged EXISTS response.
 */
package app.imap.response

data class Exists(val count: Long): Response2()
