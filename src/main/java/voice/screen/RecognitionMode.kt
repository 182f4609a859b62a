/*
 * Lists the two recognition modes, PHRASE and CONTINUOUS, as plain constants.
 */
package voice.screen

enum class RecognitionMode {
    PHRASE,
    CONTINUOUS
}
