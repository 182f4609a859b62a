/*
 * Wraps each Context extension data store from app.support in its typed store implementation, with
 * one provider per store. Each provider reads the extension property on the given context and
 * passes it to a new wrapper, so two calls give separate wrappers over whatever instance that
 * property returns. Several interfaces are backed by classes with unrelated names; for example,
 * DisplayCountStore uses BrileTraDataStoreImpl and AccountStateStore uses
 * TargetPromotionPositionDataStoreImpl. Search by the returned type when tracing where a store
 * comes from.
 */
package app.di

import android.content.Context
import appeal.AppealDataStore
import appeal.FunctionAppealDataStoreImpl
import app.datastore.ExplanationHtmlDataStoreImpl
import app.datastore.HtmlDataStore
import app.datastore.highlightnotification.HighlightNotificationDataStore
import app.datastore.highlightnotification.HighlightNotificationDataStoreImpl
import app.datastore.symenia.SymeNiaDataStore
import app.datastore.symenia.SymeNiaDataStoreImpl
import mail.messagefilter.MessageFilterDataStoreImpl
import mail.messagefilter.MessageFilterSizeStore
import app.remotenotification.TopicIdStore
import app.remotenotification.TopicIdStoreImpl
import app.support.functionAppealDataStore
import app.support.highlightNotificationDataStore
import app.support.htmlExplanationDataStore
import app.support.symeNiaDataStore
import app.support.messageFilterDataStore
import app.support.brileTraDataStore
import app.support.remoteNotificationDataStore
import app.support.targetPromotionPositionDataStore
import app.support.voiceAssistAgreementDataStore
import app.voiceassist.VoiceAssistAgreementDataStoreImpl
import app.voiceassist.VoiceAssistAgreementStore
import lanvofen.AccountStateStore
import lanvofen.TargetPromotionPositionDataStoreImpl
import list.display.DisplayCountStore
import list.display.BrileTraDataStoreImpl

class DataStoreModule {
    fun provideHtmlDataStore(
        context: Context
    ): HtmlDataStore = ExplanationHtmlDataStoreImpl(context.htmlExplanationDataStore)

    fun provideAppealDataStore(
        context: Context
    ): AppealDataStore = FunctionAppealDataStoreImpl(context.functionAppealDataStore)

    fun provideHighlightNotificationDataStore(
        context: Context
    ): HighlightNotificationDataStore = HighlightNotificationDataStoreImpl(context.highlightNotificationDataStore)

    fun provideSymeNiaDataStore(
        context: Context
    ): SymeNiaDataStore = SymeNiaDataStoreImpl(context.symeNiaDataStore)

    /**
     * MessageFilterSizeStore is backed by MessageFilterDataStoreImpl over the message-filter data
     * store.
     */
    fun provideMessageFilterSizeStore(
        context: Context
    ): MessageFilterSizeStore = MessageFilterDataStoreImpl(context.messageFilterDataStore)

    /**
     * DisplayCountStore reads and writes through the brileTra data store, not a store named after
     * display counts.
     */
    fun provideDisplayCountStore(
        context: Context
    ): DisplayCountStore = BrileTraDataStoreImpl(context.brileTraDataStore)

    /**
     * TopicIdStore is built over the remote-notification data store.
     */
    fun provideTopicIdStore(
        context: Context
    ): TopicIdStore = TopicIdStoreImpl(context.remoteNotificationDataStore)

    /**
     * AccountStateStore is backed by the target-promotion-position data store.
     */
    fun provideAccountStateStore(
        context: Context
    ): AccountStateStore = TargetPromotionPositionDataStoreImpl(context.targetPromotionPositionDataStore)

    fun provideVoiceAssistAgreementStore(
        context: Context
    ): VoiceAssistAgreementStore = VoiceAssistAgreementDataStoreImpl(context.voiceAssistAgreementDataStore)
}
