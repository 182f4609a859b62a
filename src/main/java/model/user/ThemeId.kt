package model.user

/**
 * テーマID
 *
 * @property value テーマIDの値
 */
data class ThemeId(val value: String?) {
    /**
     * 有効なテーマ情報かを判定する
     */
    val isValid get() = !value.isNullOrEmpty() && value != "default"

    /**
     * This empty companion object lets extension functions be declared on ThemeId.Companion.
     */
    companion object
}
