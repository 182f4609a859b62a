/*
 * Reads and writes a single term ID string, with null meaning none is stored.
 */
package app.mail.prefs

interface TermIdStore {
    fun getTermId(): String?

    fun setTermId(termId: String)
}
