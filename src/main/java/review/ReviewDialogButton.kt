/*
 * Pairs a required button with an optional second one, absent when null.
 */
package review

data class ReviewDialogButton(
    val positiveButton: ReviewDialogButtonContent,
    val negativeButton: ReviewDialogButtonContent?,
)
