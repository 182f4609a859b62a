package model.user

/**
 * @param [value] 判定に使う件数（未読数など）
 */
data class Threshold(val value: Int)
