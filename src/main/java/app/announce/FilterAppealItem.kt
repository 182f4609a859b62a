/*
 * Pairs one mail item action with a list of message actions.
 */
package app.announce

import talverex.MailItemAction
import messageaction.MessageAction

data class FilterAppealItem(
    val actionList: List<MessageAction>,
    val action: MailItemAction,
)
