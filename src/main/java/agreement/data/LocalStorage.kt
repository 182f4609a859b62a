/*
 * Keeps two values per guid in a Preferences DataStore: whether the user agreed, and when the
 * dialog was last shown. Each read takes the first emitted snapshot of the data, and each write
 * goes through edit. Every method catches any Throwable and logs a failure specific to that
 * operation. Reads then return null and writes return nothing, so a storage error never reaches
 * the caller.
 */
package agreement.data

import app.logging.Logger
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import json.DateAdapter
import logging.AgreementLogger
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// 同意状態と最終表示日時をローカルに保持する
internal class LocalStorage(
    private val logger: Logger,
    private val dataStore: DataStore<Preferences>
) {
    suspend fun readAgreed(guid: String): Boolean? {
        return try {
            dataStore.data.map {
                // A missing key reads as false, so null from this method only ever means the read
                // failed, never that nothing was stored.
                it[Keys.agreementStatusKey(guid)] ?: false
            }.first()
        } catch (e: Throwable) {
            AgreementLogger.ErrorLogger.LocalStorageErrors.logReadStatusFailure()
            null
        }
    }

    suspend fun readLastDisplayedDate(guid: String): Date? {
        return try {
            dataStore.data.map {
                it[Keys.lastDisplayedDateKey(guid)]
            }.first()?.let {
                // A stored string that does not parse throws, is caught below and also yields
                // null.
                DateAdapter.dateFormat.parse(it)
            }
        } catch (e: Throwable) {
            AgreementLogger.ErrorLogger.LocalStorageErrors.logReadDateFailure()
            null
        }
    }

    suspend fun writeAgreed(guid: String) {
        try {
            dataStore.edit {
                // This is only ever set to true; nothing in this class clears it.
                it[Keys.agreementStatusKey(guid)] = true
            }
        } catch (e: Throwable) {
            AgreementLogger.ErrorLogger.LocalStorageErrors.logWriteStatusFailure()
        }
    }

    suspend fun writeLastDisplayedDate(lastDisplayedDate: Date, guid: String) {
        try {
            dataStore.edit {
                // Stored as text in DateAdapter.dateFormat, the same format
                // readLastDisplayedDate parses.
                it[Keys.lastDisplayedDateKey(guid)] = DateAdapter.dateFormat.format(lastDisplayedDate)
            }
        } catch (e: Throwable) {
            AgreementLogger.ErrorLogger.LocalStorageErrors.logWriteDateFailure()
        }
    }

    private object Keys {
        /**
         * The guid is a prefix that keeps users' keys apart; guid "abc" gives
         * "abc_agreementStatus" and "abc_lastDisplayedDate".
         */
        fun agreementStatusKey(guid: String) = booleanPreferencesKey(guid + "_agreementStatus")
        fun lastDisplayedDateKey(guid: String) = stringPreferencesKey(guid + "_lastDisplayedDate")
    }
}
