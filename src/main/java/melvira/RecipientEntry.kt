package melvira

import mail.model.AddressType
import mail.model.MailAddress2

/**
 * 送信先アドレスのデータ。
 */
sealed class RecipientEntry(
    /** @see mail.model.MailAddress2 */
    val mailAddress: MailAddress2,
    /** @see mail.model.AddressType */
    val addressType: AddressType
) {
    /** 初期の送信先アドレスデータ。 */
    class InitialAddress(mailAddress: MailAddress2, addressType: AddressType) : RecipientEntry(mailAddress, addressType)
    /** 送信先アドレスデータ。 */
    class Address(mailAddress: MailAddress2, addressType: AddressType) : RecipientEntry(mailAddress, addressType)
}
