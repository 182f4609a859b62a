/*
 * Sorts the addresses a user checked into three groups: addresses that can never be registered,
 * addresses already in the blocked list, and addresses that could be added. It then picks which
 * confirm or error dialog to show and keeps the addable addresses for the register step. create is
 * the only builder shown here, and its dialog type is null when no branch matches.
 */
package app.dialog

data class UIRegisteredBlockedAddress(
    val dialogType: DialogType?,
    val possibleRegisteredList: List<String>,
) {

    enum class DialogType {
        CONFIRM_ALL_REGISTER,

        CONFIRM_POSSIBLE_REGISTER,

        ERROR_ONLY_YAHOO_OFFICIAL,
        ERROR_ONLY_ALREADY_REGISTERED,
        ERROR_MIXED_YAHOO_OFFICIAL_AND_ALREADY_REGISTERED,
        ERROR_EXCEEDING_LIMIT,
    }

    companion object {

        @JvmStatic
        fun create(
            blockedAddressList: List<String>,
            checkedList: List<String>,
        ): UIRegisteredBlockedAddress {
            val yahooOfficialList = mutableListOf<String>()
            val alreadyRegisteredList = mutableListOf<String>()
            val possibleRegisteredList = mutableListOf<String>()

            // Addresses ending in mail.weltalin.co.jp are never registered. Every other address is
            // sorted by whether blockedAddressList already holds it. A duplicate in checkedList is
            // counted once per occurrence.
            checkedList.map { address ->
                if (address.endsWith("mail.weltalin.co.jp")) {
                    yahooOfficialList.add(address)
                } else {
                    if (!blockedAddressList.contains(address)) {
                        possibleRegisteredList.add(address)
                    } else {
                        alreadyRegisteredList.add(address)
                    }
                }
            }

            // Branches are tried in order. The first three catch every case with nothing addable
            // and at least one other address, so later branches see either some addable address or
            // an empty checkedList.
            val dialogType = if (
                possibleRegisteredList.isEmpty()
                && alreadyRegisteredList.isNotEmpty()
                && yahooOfficialList.isEmpty()
            ) {
                DialogType.ERROR_ONLY_ALREADY_REGISTERED
            } else if (
                possibleRegisteredList.isEmpty()
                && alreadyRegisteredList.isNotEmpty()
                && yahooOfficialList.isNotEmpty()
            ) {
                DialogType.ERROR_MIXED_YAHOO_OFFICIAL_AND_ALREADY_REGISTERED
            } else if (
                possibleRegisteredList.isEmpty()
                && yahooOfficialList.isNotEmpty()
                && alreadyRegisteredList.isEmpty()
            ) {
                DialogType.ERROR_ONLY_YAHOO_OFFICIAL
            } else if (
                (possibleRegisteredList.isNotEmpty() && 1000 < blockedAddressList.size + possibleRegisteredList.size)
                || 1000 <= blockedAddressList.size
            ) {
                DialogType.ERROR_EXCEEDING_LIMIT
            } else if (
                (possibleRegisteredList.isNotEmpty() && yahooOfficialList.isNotEmpty())
                || alreadyRegisteredList.isNotEmpty()
            ) {
                DialogType.CONFIRM_POSSIBLE_REGISTER
            } else if (
                possibleRegisteredList.isNotEmpty()
                && yahooOfficialList.isEmpty()
                && alreadyRegisteredList.isEmpty()
            ) {
                DialogType.CONFIRM_ALL_REGISTER
            } else {
                // Reached only when checkedList is empty and the blocked list holds fewer than
                // 1000 entries.
                null
            }

            // The addable list comes back with every dialog type. It is empty for the three
            // ERROR_ONLY/MIXED types but may hold addresses for ERROR_EXCEEDING_LIMIT.
            return UIRegisteredBlockedAddress(
                dialogType = dialogType,
                possibleRegisteredList = possibleRegisteredList,
            )
        }
    }
}
