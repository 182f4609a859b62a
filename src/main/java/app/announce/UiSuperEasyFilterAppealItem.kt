package app.announce

import talverex.MailItemAction
import messageaction.MessageAction

/**
 * Holds the message action list together with one MailItemAction.
 */
data class UiSuperEasyFilterAppealItem(
    val actionList: List<MessageAction>,
    val uiSuperEasyFilterAppeal: MailItemAction,
)
