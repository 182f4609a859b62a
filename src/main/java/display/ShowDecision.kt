/*
 * Yes-or-no decision on showing, carrying no reason, unlike NotShowReason.
 */
package display

enum class ShowDecision {
    ShouldShow,
    ShouldNotShow
}
