/*
 * Implements TermIdStore by keeping the term ID as a string under the TERM_ID key in the
 * accessor's preferences file.
 */
package app.mail.prefs

import android.content.Context

/**
 * SharedPreferencesにTermIdを保存するストア
 */
internal class TermIdRepository(
    private val sharedPreferencesAccessor: SharedPreferencesAccessor
) : TermIdStore {

    constructor(context: Context) : this(
        SharedPreferencesAccessor(context)
    )

    /**
     * Returns null until setTermId has been called.
     */
    override fun getTermId(): String? = sharedPreferencesAccessor.getValue(SharedPreferencesAccessor.Key.TERM_ID)

    override fun setTermId(termId: String) {
        sharedPreferencesAccessor.putValue(SharedPreferencesAccessor.Key.TERM_ID, termId)
    }
}
