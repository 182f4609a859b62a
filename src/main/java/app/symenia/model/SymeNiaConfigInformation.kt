/*
 * Wraps a SymeNiaVisibility with a boolean check that is true only for Show; the default is
 * NotShow.
 */
package app.symenia.model

data class SymeNiaConfigInformation(
    val shouldShowSymeNia: SymeNiaVisibility
) {

    fun isShowSymeNia(): Boolean {
        return shouldShowSymeNia == SymeNiaVisibility.Show
    }

    companion object {
        fun createDefault(): SymeNiaConfigInformation {
            return SymeNiaConfigInformation(SymeNiaVisibility.NotShow)
        }
    }
}
