/*
 * Builds the message dialogs for registering blocked addresses. create picks a factory by dialog
 * type, and each factory chains MessageDialogBuilder setters on a fresh instance: title, text,
 * button labels, a numeric code and a layout. The two confirm variants also store the candidate
 * addresses as an argument, which getBlockedAddresses reads back later. Codes 1031 to 1036 tell
 * the variants apart, and createNotice shares 1036 with the exceeding-limit error.
 */
package app.dialogs

import app.R
import app.dialog.UIRegisteredBlockedAddress

class BlockedAddressDialog : MessageDialogBuilder() {

    /**
     * Reads the list stored under this key; in this class only createConfirmAllRegister and
     * createConfirmPossibleRegister put it there.
     */
    fun getBlockedAddresses(): List<String> {
        return getTextArrayParam("ymail:args:blocked_address_list")
    }

    companion object {

        /**
         * The when is used as a value with no else branch, so it must cover every DialogType, and
         * a new type will not compile until it has a branch here. Only the two confirm variants
         * receive the address list.
         */
        fun create(dialogType: UIRegisteredBlockedAddress.DialogType, possibleBlockedAddressList: List<String>): BlockedAddressDialog {
            val dialog: BlockedAddressDialog = when (dialogType) {
                UIRegisteredBlockedAddress.DialogType.CONFIRM_ALL_REGISTER -> {
                    createConfirmAllRegister(possibleBlockedAddressList)
                }
                UIRegisteredBlockedAddress.DialogType.CONFIRM_POSSIBLE_REGISTER -> {
                    createConfirmPossibleRegister(possibleBlockedAddressList)
                }
                UIRegisteredBlockedAddress.DialogType.ERROR_MIXED_YAHOO_OFFICIAL_AND_ALREADY_REGISTERED -> {
                    createMixedOfficialAndRegisteredError()
                }
                UIRegisteredBlockedAddress.DialogType.ERROR_ONLY_ALREADY_REGISTERED -> {
                    createOnlyRegisteredError()
                }
                UIRegisteredBlockedAddress.DialogType.ERROR_ONLY_YAHOO_OFFICIAL -> {
                    createOnlyOfficialError()
                }
                UIRegisteredBlockedAddress.DialogType.ERROR_EXCEEDING_LIMIT -> {
                    createExceedingLimitError()
                }
            }
            // This is applied to every result after the branch, so the mixed and exceeding-limit
            // errors, which never set it themselves, also end up non-cancelable.
            dialog.setCancelable(false)
            return dialog
        }

        /**
         * Uses the same title, text and code 1036 as the exceeding-limit error, but with a single
         * OK button and no notes argument, where createExceedingLimitError has two buttons and
         * notes.
         */
        fun createNotice(): BlockedAddressDialog {
            val dialog = BlockedAddressDialog()
            dialog.setTexts(
                    R.string.registered_blocking_address_exceeding_limit_dialog_title,
                    R.string.registered_blocking_address_exceeding_limit_dialog_text1,
                    R.string.common_ok,
                    null)
                    .setCode(1036)
                    .setLayout(R.layout.alert_dialog_blocking)
                    .setCancelable(false)
            return dialog
        }

        /**
         * Code 1031, with register and cancel buttons, the addresses to register, and the shared
         * description as notes text.
         */
        private fun createConfirmAllRegister(possibleBlockedAddressList: List<String>): BlockedAddressDialog {
            val dialog = BlockedAddressDialog()
            dialog.setTexts(
                    R.string.registered_blocking_address_confirm_register_dialog_title,
                    R.string.registered_blocking_address_confirm_register_dialog_text1,
                    R.string.registered_blocking_address_confirm_register_dialog_button,
                    R.string.common_cancel)
                    .setCode(1031)
                    .setLayout(R.layout.alert_dialog_blocking)
                    .putStringListArg("ymail:args:blocked_address_list", possibleBlockedAddressList)
                    .putStringResArg("ymail:args:notes_text", R.string.registered_blocking_address_description)
            return dialog
        }

        /**
         * Code 1034 uses the layout that has an alert area and adds no notes text.
         */
        private fun createConfirmPossibleRegister(possibleBlockedAddressList: List<String>): BlockedAddressDialog {
            val dialog = BlockedAddressDialog()
            dialog.setTexts(
                    R.string.filter_blocking_address_confirm_register_dialog_title,
                    R.string.filter_blocking_address_confirm_register_dialog_text1,
                    R.string.filter_blocking_address_confirm_register_dialog_button,
                    R.string.common_cancel)
                    .setCode(1034)
                    .setLayout(R.layout.alert_dialog_blocking_with_alert)
                    .putStringListArg("ymail:args:blocked_address_list", possibleBlockedAddressList)
            return dialog
        }

        /**
         * This is public and can be used without going through create, so it sets non-cancelable
         * itself.
         */
        fun createOnlyOfficialError(): BlockedAddressDialog {
            val dialog = BlockedAddressDialog()
            dialog.setTexts(
                    R.string.registered_blocking_address_exist_yahoo_official_address_dialog_title,
                    R.string.registered_blocking_address_exist_yahoo_official_address_dialog_text1,
                    R.string.common_ok,
                    null)
                    .setCode(1032)
                    .setLayout(R.layout.alert_dialog_blocking)
                    .setCancelable(false)
            return dialog
        }

        /**
         * Passes a null title, so only the already-registered text and one OK button are shown.
         */
        fun createOnlyRegisteredError(): BlockedAddressDialog {
            val dialog = BlockedAddressDialog()
            dialog.setTexts(
                    null,
                    R.string.registered_blocking_address_already_registered_address_dialog_text1,
                    R.string.common_ok,
                    null)
                    .setCode(1033)
                    .setLayout(R.layout.alert_dialog_blocking)
                    .setCancelable(false)
            return dialog
        }

        private fun createMixedOfficialAndRegisteredError(): BlockedAddressDialog {
            val dialog = BlockedAddressDialog()
            dialog.setTexts(
                    R.string.registered_blocking_address_exceeding_mixed_address_dialog_title,
                    R.string.registered_blocking_address_exceeding_mixed_address_dialog_text1,
                    R.string.common_ok,
                    null)
                    .setCode(1035)
                    .setLayout(R.layout.alert_dialog_blocking)
            return dialog
        }

        /**
         * The second button is close rather than cancel, and the notes argument repeats the
         * description used by createConfirmAllRegister.
         */
        private fun createExceedingLimitError(): BlockedAddressDialog {
            val dialog = BlockedAddressDialog()
            dialog.setTexts(
                    R.string.registered_blocking_address_exceeding_limit_dialog_title,
                    R.string.registered_blocking_address_exceeding_limit_dialog_text1,
                    R.string.registered_blocking_address_exceeding_limit_dialog_button,
                    R.string.common_close)
                    .setCode(1036)
                    .setLayout(R.layout.alert_dialog_blocking)
                    .putStringResArg("ymail:args:notes_text", R.string.registered_blocking_address_description)
            return dialog
        }
    }
}
