package app.ui.mail

import androidx.compose.runtime.Immutable

/**
 * 表示用アドレス
 * @property name 氏名
 * @property address メールアドレス
 */
@Immutable
data class UiAddress(
    val name: String?,
    val address: String,
) {
    /**
     * 名前の表示文字列\
     * [name]が空の場合は[address]の値を、ある場合は[name]の値を返す
     */
    val displayName: String
        get() = if (name.isNullOrBlank()) address else name
}
