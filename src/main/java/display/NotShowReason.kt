/*
 * Lists one outcome for showing content and two named reasons for not showing it.
 */
package display

enum class NotShowReason {
    NotShowByImportantInformation,
    NotShowByConfig,
    Show
}
