package app.symenia.model

/**
 * Only Show makes isShowSymeNia return true; the default uses NotShow.
 */
enum class SymeNiaVisibility {
    Show,
    NotShow,
}
