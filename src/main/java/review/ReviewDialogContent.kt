/*
 * Groups a step's image, buttons and closedButton flag under its Destination.
 */
package review

data class ReviewDialogContent(
    val id: Destination,
    val imageUrl: String,
    val button: ReviewDialogButton,
    val closedButton: Boolean,
)
