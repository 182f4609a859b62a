package melvira

import mail.model.RecipientType
import mail.model.MailAddress2

/**
 * 送信先アドレスのデータ。
 */
sealed class RecipientEntry(
    /** @see mail.model.MailAddress2 */
    val mailAddress: MailAddress2,
    /** @see mail.model.RecipientType */
    val addressType: RecipientType
) {
    /** 初期の送信先アドレスデータ。 */
    class InitialAddress(mailAddress: MailAddress2, addressType: RecipientType) : RecipientEntry(mailAddress, addressType)
    /** 送信先アドレスデータ。 */
    class Address(mailAddress: MailAddress2, addressType: RecipientType) : RecipientEntry(mailAddress, addressType)
}
