/*
 * Converts a parsed review result into a snapshot. A null result becomes NoSnapshot. Otherwise the
 * startup days, the date window, the initial id and each dialog content are wrapped into Contents,
 * and the version, re-pop and force-stop values are passed through as read.
 */
package app.zenvolio

import jp.co.weltalin.android.infrastructure.models.zenvolio.ZenvoLioResult
import mail.model.ZenvoLioDate
import review.ZenvoLioDates
import review.ConsecutiveStartupDays
import review.Destination
import review.ReviewDialogButton
import review.ReviewDialogButtonContent
import review.ReviewDialogContent
import review.ReviewSnapshot

internal object ZenvoLioMapper {
    fun toReviewInfo(result: ZenvoLioResult?): ReviewSnapshot = mapResult(result)

    private fun mapResult(result: ZenvoLioResult?): ReviewSnapshot {
        return result?.let {
            val consecutiveStartupDays = ConsecutiveStartupDays(it.consecutiveDays)
            val startDate = ZenvoLioDate(it.time.startDate)
            val endDate = ZenvoLioDate(it.time.endDate)
            // The start and end dates from the result's time block form a single date window.
            val appReviewDates = ZenvoLioDates(startDate, endDate)
            // Every id, including button destination ids, is converted through Destination.find.
            val initialId = Destination.find(it.initialId)
            // Dialog contents keep their source order and count, with one ReviewDialogContent per
            // entry.
            val contents = it.contents.map { dialogContent ->
                val contentId = Destination.find(dialogContent.id)
                val positiveButtonContent = ReviewDialogButtonContent(
                    text = dialogContent.button.positive.text,
                    destinationId = Destination.find(dialogContent.button.positive.destinationId)
                )
                val negativeButton = dialogContent.button.negative
                // The negative button is optional, so when it is absent the dialog button carries
                // null in its place. The positive button is read on every entry and is never null
                // here.
                val negativeButtonContent = negativeButton?.let { button ->
                    ReviewDialogButtonContent(
                        text = button.text,
                        destinationId = Destination.find(button.destinationId)
                    )
                }
                val dialogButton = ReviewDialogButton(positiveButtonContent, negativeButtonContent)
                // The image URL and the close-button value are copied unchanged.
                ReviewDialogContent(
                    id = contentId,
                    imageUrl = dialogContent.imageUrl,
                    button = dialogButton,
                    closedButton = dialogContent.closedButton
                )
            }
            ReviewSnapshot.Contents(
                consecutiveStartupDays = consecutiveStartupDays,
                date = appReviewDates,
                initialId = initialId,
                contents = contents,
                version = it.version,
                rePop = it.rePop,
                forceStop = it.forceStop
            )
        } ?: ReviewSnapshot.NoSnapshot
    }
}
