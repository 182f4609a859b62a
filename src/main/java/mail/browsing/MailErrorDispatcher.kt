/*
 * Maps an optional ErrorItem onto one ActionListener callback, chosen by its error code and, for
 * temporary unavailability, by its type; some cases report nothing at all.
 */
package mail.browsing

import app.folder.ErrorItem
import app.info.ActionListener
import app.info.InfoStore

object MailErrorDispatcher {

    fun handleError(
        errorItem: ErrorItem?,
        actionType: ActionListener.ActionType?,
        infoStore: InfoStore?,
        listener: ActionListener
    ) {
        // A missing error item is still reported as a failure, but with no throwable.
        if (errorItem == null) {
            listener.onActionFailed(actionType, null, infoStore)
            return
        }

        when (errorItem.errorCode) {
            "Offline" -> {
                listener.onActionCancelled(actionType, infoStore)
            }

            "EP-5017", "Client.AccountDeactivated" -> {
                listener.onActionQueued(actionType, infoStore)
            }

            "Server.ServiceTemporarilyUnavailable" -> {
                // Only the two maintenance types report a start with the item's related URL; any
                // other type returns with no callback.
                when (errorItem.type) {
                    "PlannedMaintenance", "UrgentMaintenance" -> {
                        listener.onActionStart(actionType, errorItem.relatedUrl, infoStore)
                    }

                    else -> return
                }
            }

            "MN-1000", "MN-2000", "MN-3000", "MN-4000" -> {
                listener.onActionStart(actionType, "https://announce.example/maintenance/urgent.html", infoStore)
            }

            "AccountJediUser" -> {
                // Nothing is reported for this error code
            }

            else -> {
                // Codes not listed above fall through to a failure that carries the item's
                // throwable.
                listener.onActionFailed(actionType, errorItem.throwable, infoStore)
            }
        }
    }
}
