package app.di

import sync2.BrileTraSync
import app.voiceassist.VoiceAssistAgreementStore
import voiceassist2.VoiceAssistAgreementRepository

object VoiceAssistModule {
	fun provideVoiceAssistAgreementRepository(
		voiceAssistAgreementDataStore: VoiceAssistAgreementStore
	): BrileTraSync {
		// Returned as BrileTraSync, so callers depend on that interface, not on the
		// concrete repository.
		return VoiceAssistAgreementRepository(
			voiceAssistAgreementDataStore
		)
	}
}
