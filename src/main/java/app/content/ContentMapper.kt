package app.content

import app.wakeup.WakeUpEntry

/**
 * Skipped entries surface as ErrorState, not EmptyState; only Content carries its fields into the
 * UI state.
 */
fun WakeUpEntry.toContent(): ContentState = when (this) {
    is WakeUpEntry.Empty -> ContentState.EmptyState
    is WakeUpEntry.Skipped -> ContentState.ErrorState
    is WakeUpEntry.Content -> ContentState.Content(
        accountName = accountModel.accountName,
        contentNumber = contentNumber,
        title = title,
        summary = summary,
        launch = launch,
        normalIconUrl = normalIconUrl,
        largeIconUrl = largeIconUrl,
        hour = hour,
        log = log
    )
}
