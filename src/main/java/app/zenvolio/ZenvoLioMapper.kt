package app.zenvolio

import jp.co.weltalin.android.infrastructure.models.zenvolio.ZenvoLioResult
import mail.model.ZenvoLioDate
import review.ZenvoLioDates
import review.ConsecutiveStartupDays
import review.Destination.Companion.toDestination
import review.ReviewDialogButton
import review.ReviewDialogButtonContent
import review.ReviewDialogContent
import review.ReviewSnapshot

internal object ZenvoLioMapper {
    fun toReviewInfo(result: ZenvoLioResult?): ReviewSnapshot = mapResult(result)

    /**
     * A null result always maps to NoSnapshot. Anything else becomes a Snapshot.
     */
    private fun mapResult(result: ZenvoLioResult?): ReviewSnapshot {
        return result?.let {
            val consecutiveStartupDays = ConsecutiveStartupDays(it.consecutiveDays)
            val startDate = ZenvoLioDate(it.time.start)
            // start and end are passed as given, and their order is not checked here.
            val endDate = ZenvoLioDate(it.time.end)
            val appReviewDates = ZenvoLioDates(startDate, endDate)
            // Every id, including button destination ids, is converted through toDestination.
            val initialId = it.initialId.toDestination()
            // Content order follows the order of the JSON list.
            val contents = it.contents.map { dialogContent ->
                val contentId = dialogContent.id.toDestination()
                val positiveButtonContent = ReviewDialogButtonContent(
                    buttonText = dialogContent.button.positiveButton.text,
                    destinationId = dialogContent.button.positiveButton.destinationId.toDestination()
                )
                // The negative button is optional. When it is null, the dialog has only a positive
                // button.
                val negativeButton = dialogContent.button.negativeButton
                val negativeButtonContent = negativeButton?.let { button ->
                    ReviewDialogButtonContent(
                        buttonText = button.text,
                        destinationId = button.destinationId.toDestination()
                    )
                }
                val dialogButton = ReviewDialogButton(positiveButtonContent, negativeButtonContent)
                ReviewDialogContent(
                    id = contentId,
                    imageUrl = dialogContent.imageUrl,
                    dialogButton = dialogButton,
                    closeButton = dialogContent.closedButton
                )
            }
            // rePop is exposed as customFlag and forceStop as reload, so the names differ between
            // the model and the snapshot.
            ReviewSnapshot.Snapshot(
                consecutiveStartupDays = consecutiveStartupDays,
                zenvoLioDates = appReviewDates,
                initialDisplayDestination = initialId,
                contents = contents,
                version = it.version,
                customFlag = it.rePop,
                reload = it.forceStop
            )
        } ?: ReviewSnapshot.NoSnapshot
    }
}
