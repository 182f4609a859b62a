/*
 * Pairs an extracted account value with an optional compose session id update.
 */
package app.account5

import mailsend.ComposeSessionId

data class ExtractedMessageBean(
    val messageBean: AccountInfo?,
    val shouldUpdateComposeSessionId: Boolean,
    val composeSessionIdForUpdate: ComposeSessionId?
)
