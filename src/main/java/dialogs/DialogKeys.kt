/*
 * Maps dialog button presses, permission choices and repop flags to fixed string keys for the mail
 * feedback and smart category dialogs.
 */
package dialogs

import android.content.DialogInterface
import permission.PermissionSetting

object DialogKeys {

    @JvmStatic
    fun textForWhich(which: Int): String? = when (which) {
        DialogInterface.BUTTON_POSITIVE -> "enabled"
        DialogInterface.BUTTON_NEGATIVE -> "disabled"
        DialogInterface.BUTTON_NEUTRAL -> "later"
        else -> null
    }

    @JvmStatic
    fun textForAction(action: PermissionSetting?): String? = when (action) {
        PermissionSetting.LATER -> "later"
        PermissionSetting.ENABLED -> "enabled"
        PermissionSetting.DISABLED -> "disabled"
        PermissionSetting.DISABLED_2 -> "disable_page2"
        PermissionSetting.CANCEL -> "go_page1"
        else -> null
    }

    @JvmStatic
    fun mailFeedbackKey(isRePop: Boolean): String {
        return if (isRePop) {
            "mail_feedback_dialog_repop"
        } else {
            "mail_feedback_dialog"
        }
    }

    fun smartCategoryKey(isRePop: Boolean): String {
        return if (isRePop) {
            "smart_category_register_dialog_repop"
        } else {
            "smart_category_register_dialog"
        }
    }

    fun smartCategoryPage2Key(isRePop: Boolean): String {
        return if (isRePop) {
            "smart_category_register_dialog_page2_repop"
        } else {
            "smart_category_register_dialog_page2"
        }
    }
}
