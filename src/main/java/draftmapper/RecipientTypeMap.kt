/*
 * Maps recipient roles back to header types. TO, CC and BCC match, and any other role, such as
 * NONE, gives null.
 */
package draftmapper

import app.mail.header.RecipientType

fun melvira.RecipientType.toRecipientType(): RecipientType? = when (this) {
    melvira.RecipientType.TO -> RecipientType.TO
    melvira.RecipientType.CC -> RecipientType.CC
    melvira.RecipientType.BCC -> RecipientType.BCC
    else -> null
}
