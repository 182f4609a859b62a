/*
 * Masking levels read by RecognizedText; NONE or null leaves text unmasked.
 */
package voice.screen

enum class MaskMode {
    NONE,
    SCREEN,
    SCREEN_AND_RESULT
}
