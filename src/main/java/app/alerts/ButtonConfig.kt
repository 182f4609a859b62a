/*
 * Holds one dialog button's label and click handler, built by a block that sets both through
 * Builder.
 */
package app.alerts

import androidx.fragment.app.DialogFragment

/**
 * ConfirmDialog, SingleButtonDialogにボタンを設定する際に使用する
 *
 * @property text ボタンに表示させるテキスト
 * @property onClick 押された際に実行する関数
 */
class ButtonConfig private constructor(val text: String, val onClick: (DialogFragment) -> Unit) {
    class Builder {
        lateinit var text: String
        lateinit var onClick: (DialogFragment) -> Unit

        fun build(init: Builder.() -> Unit): ButtonConfig {
            init(this)
            // Throws UninitializedPropertyAccessException if the block left text or onClick unset.
            return ButtonConfig(text, onClick)
        }
    }
}
