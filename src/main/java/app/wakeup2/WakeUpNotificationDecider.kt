/*
 * Decides which wake-up notification to show, if any, from server information, the saved rotation
 * position, the days since last launch and the per-account conditions. Guards run first and return
 * Skipped or Empty. The notifications are then reordered from the saved position, and the first
 * available one is chosen. Its first content supplies the title and summary, which are built with
 * the selected account's unread count.
 */
package app.wakeup2

import app.launch.NotLaunchedDay
import app.wakeup.UserCondition
import app.wakeup.WakeUpContentNumber
import app.wakeup.WakeUpEntry
import app.wakeup.WakeUpInformation
import app.wakeup.WakeUpTextType

internal object WakeUpNotificationDecider {

    fun decide(
        wakeUpInformation: WakeUpInformation,
        savedContentNumber: WakeUpContentNumber,
        notLaunchedDay: NotLaunchedDay,
        userConditions: List<UserCondition>,
        osVersion: Int,
        applicationVersion: Int
    ): WakeUpEntry {

        // An unsupported OS returns Skipped, which is kept apart from Empty and is checked before
        // every other guard.
        if (wakeUpInformation.unsupported.containsOsVersion(osVersion)) {
            return WakeUpEntry.Skipped
        }

        if (userConditions.isEmpty()) {
            return WakeUpEntry.Empty
        }

        if (userConditions.none { it.accountModel.selected }) {
            return WakeUpEntry.Empty
        }

        if (!wakeUpInformation.intervalDays.isValid(notLaunchedDay)) {
            return WakeUpEntry.Empty
        }

        // 通知コンテンツがなかったら何もできない
        if (wakeUpInformation.notifications.isEmpty()) {
            return WakeUpEntry.Empty
        }

        // The empty check above ensures that cycle always receives a positive size.
        val cycledNotifications = wakeUpInformation.rotateNotifications(
            startNumber = savedContentNumber.cycle(wakeUpInformation.notifications.size)
        )

        // obtain subject of wake up
        val notification = cycledNotifications.find {
            it.isAvailable(userConditions, osVersion, applicationVersion)
        } ?: return WakeUpEntry.Empty

        val content = notification.getFirstContent()
        // The saved number is the index in the original list, not in the reordered one. For
        // example, with notifications [A, B, C] reordered to [C, A, B] and C unavailable, A is
        // chosen and the number is 0.
        val currentNumber = WakeUpContentNumber(wakeUpInformation.notifications.indexOf(notification))

        val title = with(content.title) {
            // first { isSelected } throws NoSuchElementException when no condition is selected.
            // The selected-condition check above rules that out.
            WakeUpTextType.Factory.buildText(
                type = type,
                text = text,
                unReadCount = userConditions.first { it.accountModel.selected }.unReadCount,
                notLaunchedDay = notLaunchedDay
            )
        }

        val summary = with(content.summary) {
            WakeUpTextType.Factory.buildText(
                type = type,
                text = text,
                unReadCount = userConditions.first { it.accountModel.selected }.unReadCount,
                notLaunchedDay = notLaunchedDay
            )
        }

        // The account used here is the first selected condition, the same one whose unread count
        // fed the title and summary.
        val accountModel = userConditions.first { it.accountModel.selected }.accountModel

        return WakeUpEntry.Content(
                contentNumber = currentNumber,
                accountModel = accountModel,
                title = title,
                summary = summary,
                launch = content.launch,
                largeIconUrl = content.icon.large,
                normalIconUrl = content.icon.normal,
                hour = content.firstHourCandidate(),
                log = content.log
            )
    }
}
