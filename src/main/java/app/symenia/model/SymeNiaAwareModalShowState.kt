/*
 * Converts a boolean show flag into the matching SymeNiaShowState value, true to Show.
 */
package app.symenia.model

//該当するモーダルを出すか
data class SymeNiaAwareModalShowState(
    val shouldShow: Boolean,
) {
    fun toShowState(): SymeNiaShowState {
        return when(shouldShow) {
            true -> SymeNiaShowState.Show
            false -> SymeNiaShowState.NotShow
        }
    }
}
