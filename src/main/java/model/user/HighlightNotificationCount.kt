package model.user

/**
 * ハイライト通知件数
 *
 * @property notificationLevel 設定されているハイライト通知の件数
 */
data class HighlightNotificationCount(val notificationLevel: Int)
