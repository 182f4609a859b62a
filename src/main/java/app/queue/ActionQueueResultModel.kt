/*
 * Wraps one boolean result in an immutable data class.
 */
package app.queue

data class ActionQueueResultModel(
    val result: Boolean
)
