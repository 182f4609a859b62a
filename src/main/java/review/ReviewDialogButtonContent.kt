/*
 * Binds a button label to the Destination its press leads to.
 */
package review

data class ReviewDialogButtonContent(
    val text: String,
    val destinationId: Destination,
)
