/*
 * Declares the app's preferences DataStores as Context extension properties, each delegate backed
 * by its own named file.
 */
package app.support

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The name argument, not the property name, picks the file on disk, so changing the name leaves
 * values saved earlier behind. Two delegates sharing a name in one process would open the same
 * file twice, which DataStore rejects.
 */
val Context.jsonConfigDataStore: DataStore<Preferences> by preferencesDataStore(name = "json_config")
val Context.targetPromotionPositionDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "target_promotion_position")

val Context.messageFilterDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "message_filter")

val Context.functionAppealDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "function_appeal")

val Context.symeNiaDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "lyp_premium")

val Context.highlightNotificationDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "highlight_notification")

val Context.remoteNotificationDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "remote_notification")

val Context.voiceAssistAgreementDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "voice_assist_agreement")

/**
 * The file name differs from the property name, and the string must stay as it is to reach values
 * already stored.
 */
val Context.brileTraDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "recommend_setting")

val Context.htmlExplanationDataStore: DataStore<Preferences> by
    preferencesDataStore(name = "html_explanation")
