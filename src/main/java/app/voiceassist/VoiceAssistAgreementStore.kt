package app.voiceassist

import kotlinx.coroutines.flow.Flow

/**
 * An interface for a data store that manages preferences related to voice assistant agreement
 * dialogs.
 *
 * This interface defines the contract for persisting and observing the user's preference
 * to suppress the agreement dialog for the voice assistant feature.
 */
interface VoiceAssistAgreementStore {
  /**
   * Suppresses the voice assistant agreement dialog.
   *
   * This function writes to the underlying data store that the agreement dialog should
   * not be shown again.
   */
  suspend fun saveIsSuppressVoiceAssistAgreementDialog()

  /**
   * Observes the state of the voice assistant agreement dialog suppression.
   *
   * This function returns a [Flow] that emits a [Boolean] value whenever the suppression
   * preference changes. A value of `true` indicates that the dialog should be suppressed,
   * while `false` means it should be shown.
   *
   * @return A [Flow] emitting the current suppression state.
   */
  fun loadIsSuppressVoiceAssistAgreementDialog(): Flow<Boolean>
}
