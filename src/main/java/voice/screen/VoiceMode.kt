package voice.screen

import app.speech3.RecognizeDomain

/**
 * Voice recognition modes.
 */
enum class VoiceMode {
    /**
     * Each mode comes in a pair; the _8K variant shares its base mode's domain.
     */
    SEARCH, SEARCH_8K,
    TALK, TALK_8K,
    CARNAVI, CARNAVI_8K;

    /**
     * Returns the RecognizeDomain corresponding to this mode.
     */
    fun toDialogueType(): RecognizeDomain {
        // The when has no else branch, so a new constant needs its own branch here or the code
        // will not compile.
        return when (this) {
            SEARCH, SEARCH_8K -> RecognizeDomain.VoiceSearch
            TALK, TALK_8K -> RecognizeDomain.Dialogue
            CARNAVI, CARNAVI_8K -> RecognizeDomain.Carnavi
        }
    }
}
