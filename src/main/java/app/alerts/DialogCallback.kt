package app.alerts

import androidx.fragment.app.DialogFragment

/**
 * ダイアログの実装にあるボタンの処理に対して任意で処理を実装したい場合使う
 */
interface DialogCallback {
    /**
     * ポジティブ処理押下時の処理
     */
    fun onPositive(fragment: DialogFragment)

    /**
     * ネガティブボタン処理押下時の処理
     */
    fun onNegative(fragment: DialogFragment)
}
