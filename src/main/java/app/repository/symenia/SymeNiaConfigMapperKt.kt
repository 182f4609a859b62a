/*
 * Maps a parsed config JSON result to SymeNiaConfigInformation, turning its nullable show flag
 * into a visibility.
 */
package app.repository.symenia

import app.symenia.model.SymeNiaConfigInformation
import app.symenia.model.SymeNiaVisibility
import jp.co.weltalin.android.infrastructure.models.symenia.SymeNiaConfigJsonResult

internal fun SymeNiaConfigJsonResult.toSymeNiaConfigInformation(): SymeNiaConfigInformation {
    return SymeNiaConfigInformation(
        shouldShowSymeNia = when(this.shouldShowSymeNia) {
            true -> SymeNiaVisibility.Show
            false -> SymeNiaVisibility.NotShow
            // A missing flag is treated the same as false, so absent config hides the feature.
            null -> SymeNiaVisibility.NotShow
        },
    )
}
