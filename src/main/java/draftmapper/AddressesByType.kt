/*
 * Groups recipient entries into address-model lists keyed by header recipient type. Each entry's
 * type is translated first, and then its email and name are copied into a model.
 */
package draftmapper

import app.mail.header.RecipientType

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel

import melvira.RecipientEntry

private fun RecipientEntry.toMailAddressModel() = YMailMailAddressModel(mailAddress.email, mailAddress.name)

/**
 * Types that no entry has get no key in the map. Keys keep the order in which they first appear.
 * Any unmatched type, including unexpected subclasses, is filed under TO.
 */
fun List<RecipientEntry>.groupAddressesByType() = groupBy { entry ->
    when (entry.addressType) {
        is mail.model.RecipientType.To -> RecipientType.TO
        is mail.model.RecipientType.Cc -> RecipientType.CC
        is mail.model.RecipientType.Bcc -> RecipientType.BCC
        is mail.model.RecipientType.From -> RecipientType.FROM
        is mail.model.RecipientType.ReplyTo -> RecipientType.REPLYTO
        else -> RecipientType.TO
    }
}.mapValues { (_, entries) -> entries.map { entry -> entry.toMailAddressModel() } }
