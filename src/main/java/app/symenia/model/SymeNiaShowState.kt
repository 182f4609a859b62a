/*
 * Two-valued show state produced from SymeNiaAwareModalShowState.
 */
package app.symenia.model

enum class SymeNiaShowState {
    Show,
    NotShow
}
