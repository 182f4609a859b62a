package model.user

/**
 * フィルタ数
 *
 * @property value 設定されているフィルタの数
 */
data class FilterCount(val value: Int)
