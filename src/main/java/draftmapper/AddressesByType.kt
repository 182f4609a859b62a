package draftmapper

import mailsettings.RecipientType

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel

import melvira.RecipientEntry

private fun RecipientEntry.toMailAddressModel() = YMailMailAddressModel(mailAddress.email, mailAddress.name)

/**
 * Unknown address types fall into TO. Groups keep input order, and absent types get no key.
 */
fun List<RecipientEntry>.groupAddressesByType() = groupBy { entry ->
    when (entry.addressType) {
        is mailmodel.RecipientType.To -> RecipientType.TO
        is mailmodel.RecipientType.Cc -> RecipientType.CC
        is mailmodel.RecipientType.Bcc -> RecipientType.BCC
        is mailmodel.RecipientType.From -> RecipientType.FROM
        is mailmodel.RecipientType.ReplyTo -> RecipientType.REPLYTO
        else -> RecipientType.TO
    }
}.mapValues { (_, entries) -> entries.map { entry -> entry.toMailAddressModel() } }
