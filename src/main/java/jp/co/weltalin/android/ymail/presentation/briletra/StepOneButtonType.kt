/*
 * Binds each of the two button types to the string resource used as its label.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import androidx.annotation.StringRes
import jp.co.weltalin.android.ymail.R

sealed class StepOneButtonType(@StringRes val stringId: Int) {
    object ConfirmButton: StepOneButtonType(R.string.setting_return2_setting)
    object CancelButton: StepOneButtonType(R.string.screen_dialog_cancel)
}
