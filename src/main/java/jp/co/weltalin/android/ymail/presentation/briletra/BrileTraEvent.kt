/*
 * Six events that carry no data, each a singleton, so a when over them matches by identity.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

sealed interface BrileTraEvent {

    object StartEvent : BrileTraEvent

    object NextEvent : BrileTraEvent

    object BackEvent : BrileTraEvent

    object SkipEvent : BrileTraEvent

    object FinishEvent : BrileTraEvent

    object RetryEvent : BrileTraEvent
}
