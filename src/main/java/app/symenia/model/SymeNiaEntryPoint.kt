/*
 * Fixed set of three entry point values, including a HIDE option.
 */
package app.symenia.model

enum class SymeNiaEntryPoint {
    BENEFIT,
    REGISTRATION,
    HIDE,
}
