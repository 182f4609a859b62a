/*
 * Describes what a review dialog step shows, or that nothing is shown, and offers three preset
 * steps that chain together. The default Step1 step branches to Step2Positive or Step2Negative;
 * the positive step leads to GoToReview or Finish; the negative step leads only to Finish. Each
 * button carries the Destination it moves to, so the presets form the flow by identifier alone.
 */
package review

sealed interface ReviewContent {

    data class Content(
        val version: Int,
        val id: Destination,
        private val imageUrl: String,
        val button: ReviewDialogButton,
        val closedButton: Boolean,
    ) : ReviewContent {
        /**
         * Only createDefault uses version 1; the two follow-up presets use version 0.
         */
        companion object ContentPresets {
            fun createDefault(): Content {
                return Content(
                    version = 1,
                    id = Destination.Step1,
                    imageUrl = "default",
                    button = ReviewDialogButton(
                        ReviewDialogButtonContent(
                            text = "使いやすい",
                            destinationId = Destination.Step2Positive,
                        ),
                        ReviewDialogButtonContent(
                            text = "よくない",
                            destinationId = Destination.Step2Negative,
                        ),
                    ),
                    closedButton = true,
                )
            }

            fun createSupport(): Content {
                return Content(
                    version = 0,
                    id = Destination.Step2Positive,
                    imageUrl = "default",
                    button = ReviewDialogButton(
                        ReviewDialogButtonContent(
                            text = "応援する",
                            destinationId = Destination.GoToReview,
                        ),
                        ReviewDialogButtonContent(
                            text = "アプリを終了",
                            destinationId = Destination.Finish,
                        ),
                    ),
                    closedButton = false,
                )
            }

            /**
             * Has a single button; negativeButton is null, so whatever renders it must handle a
             * missing second button.
             */
            fun createExitOnly(): Content {
                return Content(
                    version = 0,
                    id = Destination.Step2Negative,
                    imageUrl = "default",
                    button = ReviewDialogButton(
                        ReviewDialogButtonContent(
                            text = "アプリを終了",
                            destinationId = Destination.Finish,
                        ),
                        null,
                    ),
                    closedButton = false,
                )
            }
        }
    }

    /**
     * Stands for the case with no dialog to show, instead of a null Content.
     */
    object NoContent : ReviewContent
}
