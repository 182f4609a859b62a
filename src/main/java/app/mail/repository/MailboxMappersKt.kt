/*
 * Copies mail2 request models into their Api request counterparts field for field, with no change
 * to any value.
 */
package app.mail.repository

import app.mail2.AddressRequest
import app.mail2.ApiAddressRequest
import app.mail2.ApiMessageFlagRequest
import app.mail2.MessageFlagRequest

fun AddressRequest.toMailboxSummary(): ApiAddressRequest = ApiAddressRequest(email, name)

fun MessageFlagRequest.toMailboxDetail(): ApiMessageFlagRequest =
    ApiMessageFlagRequest(
        hasAttachment = hasAttachment,
        isFlag = isFlag,
        isForwarded = isForwarded,
        isHam = isHam,
        isRead = isRead,
        isReplied = isReplied,
        isSpam = isSpam
    )
