/*
 * Maps blocked-address dialog ids to message keys, collects the display names of checked accounts,
 * and tells whether a request belongs to the blocked-address update for a given activity. The
 * three functions share no state and can be called in any order.
 */
package app.mail.util

import android.app.Activity
import app.account5.AccountInfo
import app.request.RequestParams
import sync.listener.ActionListener

object BlockedAddressUtil {

    @JvmStatic
    fun blockedAddressMessage(dialogId: Int): String? {
        // Only the eight listed ids have a key. Any other id, including zero, yields null.
        return when (dialogId) {
            1031 -> "blocked_address_all"
            1032 -> "blocked_address_only_official"
            1033 -> "blocked_address_only_registered"
            1034 -> "blocked_address_part"
            1035 -> "blocked_address_mix_not_available"
            1036 -> "blocked_address_limit"
            1043 -> "blocked_address_empty"
            1044 -> "blocked_address_input_invalid"
            else -> null
        }
    }

    @JvmStatic
    fun collectCheckedAddresses(checkedList: List<AccountInfo>): List<String> =
        checkedList
            .filter { it.selectedItem?.displayName != null }
            .map { it.selectedItem.displayName }
            .toList()

    @JvmStatic
    fun canSetBlockedAddress(activity: Activity?, info: RequestParams?): Boolean =
        info != null && info.isCallbackTarget(activity)
                && info.isRelatedTask(ActionListener.SyncAction.SetBlockedAddress)

}
