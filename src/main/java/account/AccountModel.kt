/*
 * Describes one mail account and derives the strings shown for it from its provider, which
 * AccountType decodes from an integer. accountName, displayAddress and isMailAddressBased each
 * branch on that provider. getMaskedMailAddress shortens displayAddress through ellipsize. For an
 * Undefined provider whose address contains '@', it throws IllegalStateException.
 */
package account

import account.AccountType.Provider
import mail.model.AuthenticationId

data class AccountModel(
    val accountId: AccountId = AccountId(0),
    val mailAddress: String,
    val authenticationId: AuthenticationId,
    val name: String,
    val accountType: AccountType,
    val selected: Boolean = false,
    val isDeleted: Boolean = false
) {
    companion object {}

    /**
     * Yahoo accounts are named by their authentication ID, Google, SoftBank, Docomo and Au by
     * mailAddress, and Undefined by name.
     */
    val accountName: String
        get() = when (accountType.provider) {
            Provider.Yahoo -> authenticationId.value

            Provider.Google,
            Provider.SoftBank,
            Provider.Docomo,
            Provider.Au -> mailAddress

            else -> name
        }

    /**
     * Mail-address providers always show mailAddress, even when it is empty.
     */
    val displayAddress: String
        get() = when (isMailAddressBased) {
            true -> mailAddress
            // Yahoo and Undefined show mailAddress if non-empty, otherwise the authentication ID
            // passed through IdMasker.mask.
            false -> if (mailAddress.isNotEmpty()) mailAddress
            else IdMasker.mask(authenticationId.value)
        }

    /**
     * True for Google, SoftBank, Docomo and Au; false for Yahoo and Undefined.
     */
    val isMailAddressBased: Boolean
        get() = when (accountType.provider) {
            Provider.Google,
            Provider.SoftBank,
            Provider.Docomo,
            Provider.Au -> true

            else -> false
        }

    /**
     * 表示用アドレスの'@'より前の部分がlimit文字を超える場合は省略する。
     * グーグルのアドレスの場合、'@'に続く部分は最大9文字までにする。
     */
    fun getMaskedMailAddress(limit: Int): String {
        val mailAddress = displayAddress
        // An ID whose mail address is not known yet shows its masked ID (no '@'), kept whole.
        if ('@' !in mailAddress) return mailAddress
        // split[0] is the part before the first '@' and split[1] the part after it, up to any next
        // '@'.
        val split = mailAddress.split("@")
        return when (accountType.provider) {
            Provider.Yahoo,
            Provider.SoftBank,
            Provider.Docomo,
            Provider.Au -> ellipsize(split[0], limit) + "@" + split[1]

            Provider.Google -> {
                // A Google domain over nine characters keeps five leading and four trailing
                // characters, e.g. "example.co.jp" becomes "examp...o.jp".
                val domain = if (split[1].length > 9) ellipsize(split[1], 9) else split[1]
                ellipsize(split[0], limit) + "@" + domain
            }
            else -> throw IllegalStateException()
        }
    }

    /**
     * 文字列が上限文字数を超えた場合、前半と後半を合わせてlimit文字だけ残し、間に'...'を挿入する。
     * limitが奇数の場合は、前半部分の文字数を一つ大きくする。
     * 例: limitが9の場合、"abcdefghijklm" -> "abcde...jklm"
     */
    private fun ellipsize(text: String, limit: Int): String {
        if (text.length <= limit) return text
        // For an odd limit, front takes the extra character: limit 9 gives front 5 and rear 4.
        // Limit 0 on non-empty text gives just "...".
        val front = limit / 2 + limit % 2
        val rear = limit - front
        return text.substring(0, front) + "..." + text.substring(text.length - rear)
    }
}
