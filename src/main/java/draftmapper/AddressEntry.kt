/*
 * Converts address models into recipient entries: the primary mappers make initial-address entries
 * and the secondary mappers make plain address entries. Each list mapper keeps input order and
 * gives every element the same recipient type.
 */
package draftmapper

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel

import melvira.RecipientEntry

import mail.model.MailAddress2
import mail.model.RecipientType

/**
 * The model's address goes first and its name second, so an empty name stays empty rather than
 * falling back to the address.
 */
private fun YMailMailAddressModel.toPrimaryEntry(addressType: RecipientType) =
    RecipientEntry.InitialAddress(MailAddress2(address, name), addressType)

fun List<YMailMailAddressModel>.toPrimaryEntries(addressType: RecipientType) =
    map { model -> model.toPrimaryEntry(addressType) }

private fun YMailMailAddressModel.toSecondaryEntry(addressType: RecipientType) =
    RecipientEntry.Address(MailAddress2(address, name), addressType)

fun List<YMailMailAddressModel>.toSecondaryEntries(addressType: RecipientType) =
    map { model -> model.toSecondaryEntry(addressType) }
