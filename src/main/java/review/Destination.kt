/*
 * Names each dialog step as a singleton keyed by a string identifier, and Finder maps an
 * identifier back to its step.
 */
package review

sealed class Destination(val identifier: String) {

    companion object Finder {
        fun find(identifier: String): Destination {
            return when (identifier) {
                Init.identifier -> Init
                Step1.identifier -> Step1
                Step2Positive.identifier -> Step2Positive
                Step2Negative.identifier -> Step2Negative
                GoToReview.identifier -> GoToReview
                Finish.identifier -> Finish
                else -> {
                    Init
                }
            }
        }
    }

    object Init : Destination("init")

    object Step1 : Destination("step_1")

    object Step2Positive : Destination("step_2_positive")

    object Step2Negative : Destination("step_2_negative")

    object GoToReview : Destination("go_to_review")

    object Finish : Destination("finish")
}
