package tutorial

/**
 * Content of the update tutorial: the image to show, its message, and the event name it is logged
 * under. Values come from the experiment assignment and fall back to "default".
 */
data class TutorialItem(
    val imageUrl: String,
    val message: String,
    val eventNameForLog: String,
)
