/*
 * Builds the sender address list for an account from its sender contacts, leaving out entries
 * whose extra is "DEA". Addresses are ordered so that four fixed domain suffixes come first, then
 * single-label .name domains, then the rest in their loaded order, and duplicates are removed. The
 * entry whose extra is "DEFAULT" gives the default address and its index in that list.
 * isJapanAddress is true when the default address ends with one of the first four suffixes.
 * Everything is computed in init, so the object is a snapshot and does not see later contact
 * changes.
 */
package app.announce2

import android.content.Context
import account.AccountModel
import app.account6.AccountBase
import app.account6.AccountExtended
import app.mail.util.AddressUtils

class AccountFilter(
    private val context: Context,
    private val accountModel: AccountModel
) {

    companion object {
        private val yahooDomainPattern = Regex("@yahoo\\.co\\.jp$")
        private val ymailDomainPattern = Regex("@ymail\\.ne\\.jp$")
        private val yahooNeDomainPattern = Regex("@yahoo\\.ne\\.jp$")
        private val ybbDomainPattern = Regex("@ybb\\.ne\\.jp$")
        private val namePattern = Regex("@[a-zA-Z0-9\\-]+\\.name$")

        // Priority order: JP domains first, then .name domains
        private val allPatterns = arrayOf(
            yahooDomainPattern, ymailDomainPattern, yahooNeDomainPattern,
            ybbDomainPattern, namePattern
        )

        // JP-domain subset used for .jp top-domain detection
        private val jpPatterns = arrayOf(
            yahooDomainPattern, ymailDomainPattern, yahooNeDomainPattern, ybbDomainPattern
        )
    }

    /**
     * This is initialised before the init block because property initialisers and init run in
     * declaration order, and findDefaultAddress and mapAddresses both read it.
     */
    private val entityList: List<AccountBase> = loadAccounts()

    val defaultAddress: String

    private val addresses: List<String>

    val filteredAddresses: List<String>

    val defaultIndex: Int

    val hasMultipleAccounts: Boolean

    val isJapanAddress: Boolean

    init {
        // With no AccountExtended marked DEFAULT, including when no contacts are found, this is "".
        defaultAddress = findDefaultAddress()
        addresses = mapAddresses()
        // distinct runs after the ordering, so each address keeps the position of its first
        // occurrence.
        filteredAddresses = filterAddresses().distinct()
        // The default address comes from the same account list, so this index is -1 only when there is none.
        defaultIndex = filteredAddresses.indexOf(defaultAddress)
        hasMultipleAccounts = filteredAddresses.size >= 2
        // An empty default address matches no pattern, so this is false in that case.
        isJapanAddress = jpPatterns.any { pattern -> pattern.containsMatchIn(defaultAddress) }
    }

    private fun findDefaultAddress(): String =
        entityList.firstOrNull { account ->
            account is AccountExtended && "DEFAULT" == account.extra
        }?.displayName ?: ""

    private fun loadAccounts(): List<AccountBase> =
        AddressUtils.collectSenderContacts(context, accountModel)?.let { accountList ->
            accountList.filterNot { account ->
                account is AccountExtended && "DEA" == account.extra
            }
        } ?: emptyList()

    private fun mapAddresses(): List<String> =
        entityList.map { account -> account.displayName }

    private fun filterAddresses(): List<String> {
        val remaining = addresses.toMutableList()
        val result = ArrayList<String>()

        for (pattern in allPatterns) {
            val matched = remaining.filter { address ->
                pattern.containsMatchIn(address)
            }
            result.addAll(matched)
            // removeAll drops every equal entry, so later patterns never place an address a second
            // time.
            remaining.removeAll(matched)
        }

        result.addAll(remaining)
        return result
    }
}
