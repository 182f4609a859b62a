/*
 * Maps header recipient types to recipient roles. TO, CC and BCC map by name, and every other
 * type, including FROM and REPLYTO, becomes NONE.
 */
package draftmapper

import app.mail.header.RecipientType

fun RecipientType.toRecipientRole(): melvira.RecipientType {
    return when (this) {
        RecipientType.TO -> melvira.RecipientType.TO
        RecipientType.CC -> melvira.RecipientType.CC
        RecipientType.BCC -> melvira.RecipientType.BCC
        else -> melvira.RecipientType.NONE
    }
}
