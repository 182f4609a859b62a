package model.user

/**
 * 未読数などの件数のしきい値
 *
 * @property value 件数
 */
data class Threshold(val value: Int)
