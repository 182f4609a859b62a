/*
 * Each guard returns Hidden as soon as it fails. Mail-address-based accounts, a hidden inbox,
 * users who opted out and an unexpired last appeal time are all checked before the suspending
 * repository call. The repository's state must then allow the user's farm and layer, and only
 * after that does the unread count decide.
 */
package app.mail3

import account.AccountModel
import app.appeal.AllReadAppealDisplay
import app.appeal.AllReadAppealUserInformation
import app.appeal.FolderDataModel
import app.task.SuspendTask

object AppealTypeExtractor {

    /** Decides whether the all-read appeal is shown for the given inbox. */
    suspend fun getAppealType(
        account: AccountModel,
        inbox: FolderDataModel?,
        userInformation: AllReadAppealUserInformation,
        allReadAppealMiffyRepository: SuspendTask,
    ): AllReadAppealDisplay {
        if (account.isMailAddressBased) return AllReadAppealDisplay.Hidden
        if (!userInformation.launchSetting.isInboxVisible()) return AllReadAppealDisplay.Hidden
        if (userInformation.noMoreAppeal) return AllReadAppealDisplay.Hidden
        if (!userInformation.lastAppealTime.isExpired()) return AllReadAppealDisplay.Hidden

        // This call runs only after every local check has passed.
        val allReadAppealState = allReadAppealMiffyRepository.execute()
        if (!allReadAppealState.canAppeal(userInformation.farm, userInformation.userLayer)) return AllReadAppealDisplay.Hidden

        // Shown only when the inbox holds at least 1000 unread mails
        return if (inbox != null && inbox.unreadCount >= 1000) {
            AllReadAppealDisplay.Show(inbox)
        } else {
            AllReadAppealDisplay.Hidden
        }
    }
}
