/*
 * Carries the settings for one review dialog as read-only properties; being a data class, it
 * compares by value and supports copy.
 */
package ui.reviewdialog

import app.exitdialog.code.StatusCode
import review.Destination
import review.ReviewDialogButtonContent

data class UiReviewDialog(
    val version: Int,
    val reviewDialogId: Destination,
    val imageResourceId: Int,
    val positiveButton: ReviewDialogButtonContent,
    val negativeButton: ReviewDialogButtonContent?,
    val showClosedButton: Boolean,
    val minWidth: Int,
    val dialogId: StatusCode
)
