/*
 * Non-sealed interface offering Idle and Active singletons; exhaustive whens need else.
 */
package app.wakeup

interface WakeUpState {

    object Idle : WakeUpState

    object Active : WakeUpState
}
